// Stand-in for the absent DIF host framework: an application registered in the DEM manager.
package pt.bratevex.dif.dem.interfaces;

/**
 * An application known to the DEM manager, as returned by {@code IDEMManager.getApplication}.
 */
public interface IApplication {

	/**
	 * @return the application id (e.g. "comquest")
	 */
	String getID();
}
