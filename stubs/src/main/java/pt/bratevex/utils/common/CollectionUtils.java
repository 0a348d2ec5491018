// Stand-in for the absent DIF host framework: collection helpers.
package pt.bratevex.utils.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection helpers. A key value string holds "key=value" pairs separated by commas
 * ("a=1,b=2"). Every pair is written with its "=", so a part without "=" after a pair belongs to
 * that pair's value ("a=1,2,b=3" gives a "1,2"); one at the start gives its key a null value.
 */
public class CollectionUtils {

	/**
	 * @return the map as a key value string, in the map's order ("a=1,b=2"; a null value is written
	 *         "null")
	 */
	public static String keyValueMapToString(Map<String, String> map) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			pairs.add(entry.getKey() + "=" + entry.getValue());
		}
		return listToSeparatedString(pairs, ",");
	}

	/**
	 * @return the pairs of the key value string, in their order (empty when the text is blank)
	 */
	public static Map<String, String> keyValueStringToMap(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (StringUtils.isNotBlank(text)) {
			String key = null;
			for (String pair : text.split(",")) {
				int separator = pair.indexOf('=');
				if (separator < 0 && key != null) {
					map.put(key, map.get(key) + "," + pair);
				} else if (separator < 0) {
					map.put(pair.trim(), null);
				} else {
					key = pair.substring(0, separator).trim();
					map.put(key, pair.substring(separator + 1));
				}
			}
		}
		return map;
	}

	/**
	 * @return the items' strings separated by commas ("a,b,c"), or null when the list is null
	 */
	public static String listToCommaSeparatedString(List<?> list) {
		return org.apache.commons.lang.StringUtils.join(list, ",");
	}

	/**
	 * @return the attribute of each bean, as a string, separated by commas ("5,9"), or null when
	 *         the list is null
	 */
	public static String listToCommaSeparatedString(List<? extends IBeanAttributes> list, String attributeName) {
		return listToSeparatedString(list, attributeName, ",");
	}

	/**
	 * @return the items' strings joined by the separator, or null when the list is null
	 */
	public static String listToSeparatedString(List<?> list, String separator) {
		return org.apache.commons.lang.StringUtils.join(list, separator);
	}

	/**
	 * @return the attribute of each bean, as a string, joined by the separator ("5,9" for the "id"
	 *         of two beans), or null when the list is null
	 */
	public static String listToSeparatedString(List<? extends IBeanAttributes> list, String attributeName, String separator) {
		if (list == null) {
			return null;
		}
		List<String> values = new ArrayList<String>();
		for (IBeanAttributes bean : list) {
			values.add(bean.getAttributeAsString(attributeName));
		}
		return listToSeparatedString(values, separator);
	}

	/**
	 * @return the items' strings joined by the separator, in the set's order, or null when the set
	 *         is null
	 */
	public static String setToSeparatedString(Set<?> set, String separator) {
		return set == null ? null : listToSeparatedString(new ArrayList<Object>(set), separator);
	}

	/**
	 * @return the pairs of the key value string (same as {@link #keyValueStringToMap(String)})
	 */
	public static Map<String, String> stringToKeyValueMap(String text) {
		return keyValueStringToMap(text);
	}

	/**
	 * @param ignoreNullValues
	 *            T to leave out the keys whose value is null
	 * @param keysAndValues
	 *            keys and values, one after the other
	 * @return the map of the keys to their values, in the given order
	 */
	public static Map<String, String> toMap(boolean ignoreNullValues, String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int index = 0; index + 1 < keysAndValues.length; index += 2) {
			if (!ignoreNullValues || keysAndValues[index + 1] != null) {
				map.put(keysAndValues[index], keysAndValues[index + 1]);
			}
		}
		return map;
	}

	/**
	 * @param keysAndValues
	 *            keys and values, one after the other
	 * @return the map of the keys to their values, in the given order
	 */
	public static Map<String, String> toMap(String... keysAndValues) {
		return toMap(false, keysAndValues);
	}
}
