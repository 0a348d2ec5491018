// Stand-in for the absent DIF host framework: general helpers.
package pt.bratevex.utils.common;

/**
 * General helpers.
 */
public class CommonUtils {

	/**
	 * @return the value, or the default when the value is null
	 */
	public static Object nvl(Object value, Object defaultValue) {
		return value == null ? defaultValue : value;
	}
}
