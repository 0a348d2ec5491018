// Stand-in for the absent DIF host framework: the settings the host starts with.
package pt.bratevex.dif.startup;

/**
 * The settings the host starts with, from Java system properties.
 */
public class DIFStartupConfiguration {

	/**
	 * @return T if the host runs in developer mode (system property {@code dif.developerMode=true}): caches are
	 *         refreshed on each use
	 */
	public static boolean getDeveloperMode() {
		return Boolean.getBoolean("dif.developerMode");
	}
}
