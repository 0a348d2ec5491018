// Stand-in for the absent DIF host framework: one option of a list (key, name, description).
package pt.bratevex.dif.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * One option of a list of options: its key, its name and its description.
 *
 * @param <T>
 *            the key type
 */
public class Option<T> {

	/**
	 * @param beans
	 *            the beans
	 * @param keyAttribute
	 *            the attribute of a bean that is the key of its option
	 * @param valueAttribute
	 *            the attribute of a bean that is the name of its option
	 * @return one option per bean, in the order of the beans
	 */
	public static List<Option<String>> listToOptions(List<? extends IBeanAttributes> beans, String keyAttribute, String valueAttribute) {
		List<Option<String>> options = new ArrayList<Option<String>>();
		for (IBeanAttributes bean : beans)
			options.add(new Option<String>(bean.getAttributeAsString(keyAttribute), bean.getAttributeAsString(valueAttribute)));
		return options;
	}

	/**
	 * @param map
	 *            the names by key
	 * @return one option per entry, in the order of the map
	 */
	public static <K> List<Option<K>> mapToObjectOptions(Map<K, String> map) {
		List<Option<K>> options = new ArrayList<Option<K>>();
		for (Map.Entry<K, String> entry : map.entrySet())
			options.add(new Option<K>(entry.getKey(), entry.getValue()));
		return options;
	}

	/**
	 * @param map
	 *            the names by key
	 * @return one option per entry, in the order of the map
	 */
	public static List<Option<String>> mapToOptions(Map<String, String> map) {
		return mapToObjectOptions(map);
	}

	private final String	description;
	private final T			key;
	private final String	value;

	public Option(T key, String value) {
		this(key, value, null);
	}

	public Option(T key, String value, String description) {
		this.key = key;
		this.value = value;
		this.description = description;
	}

	/**
	 * @return the key
	 */
	public T getKey() {
		return key;
	}

	/**
	 * @return the name
	 */
	public String getValue() {
		return value;
	}
}
