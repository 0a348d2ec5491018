// Stand-in for the absent DIF host framework: the DEM manager (registered applications).
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.IApplication;

/**
 * Holds the applications, services and stages registered with the host.
 */
public interface IDEMManager {

	/**
	 * @param applicationID
	 *            the application id (e.g. "comquest")
	 * @return the application registered under that id, or null
	 */
	IApplication getApplication(String applicationID);
}
