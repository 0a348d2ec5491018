// Stand-in for the absent DIF host framework: HTTP helpers.
package pt.bratevex.dif.utils.http;

/**
 * HTTP helpers.
 */
public class HttpUtils {

	/**
	 * @return the address the program is reached at, ending with "/": the system property
	 *         {@code dif.baseURL}, else {@code http://localhost:<port>/} with the port of the system
	 *         property {@code dif.http.port} (8080 by default)
	 */
	public static String getBaseURL() {
		String baseURL = System.getProperty("dif.baseURL", "http://localhost:" + System.getProperty("dif.http.port", "8080") + "/");
		return baseURL.endsWith("/") ? baseURL : baseURL + "/";
	}
}
