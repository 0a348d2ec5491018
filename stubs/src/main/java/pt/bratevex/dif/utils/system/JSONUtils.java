// Stand-in for the absent DIF host framework: helpers to read values of JSON objects.
package pt.bratevex.dif.utils.system;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * Helpers to read values of JSON objects.
 */
public class JSONUtils {

	/**
	 * @param json
	 *            the JSON object
	 * @param key
	 *            the key of the value
	 * @param nullWhenInvalid
	 *            true to give null for a value that is not a number, false to raise a
	 *            {@link NumberFormatException}
	 * @return the value as a number, or null when the key is missing, null or blank
	 */
	public static Long getJSONLongValue(JSONObject json, String key, boolean nullWhenInvalid) {
		Object value = json == null ? null : json.opt(key);
		if (value == null || value instanceof JSONNull || value.toString().trim().isEmpty())
			return null;
		if (value instanceof Number)
			return ((Number) value).longValue();
		try {
			return Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			if (nullWhenInvalid)
				return null;
			throw e;
		}
	}
}
