// Stand-in for the absent DIF host framework: a module's registration of its DEM entities.
package pt.bratevex.dif.dem.config;

import pt.bratevex.dif.dem.managers.IDEMManager;

/**
 * Bound in the IoC registry by a module; the host hands it the DEM manager so that it registers the module's
 * applications, services and stages.
 */
public interface IEntityRegistration {

	/**
	 * @param demManager
	 *            the DEM manager to register with
	 */
	void registerEntities(IDEMManager demManager);
}
