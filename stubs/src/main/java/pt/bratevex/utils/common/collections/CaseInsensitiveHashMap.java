// Stand-in for the absent DIF host framework: a map with case-insensitive String keys.
package pt.bratevex.utils.common.collections;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map whose String keys are matched ignoring case. Keys keep the case of their first insertion
 * and the insertion order.
 *
 * @param <V> the value type
 */
public class CaseInsensitiveHashMap<V> extends LinkedHashMap<String, V> {

	private static final long serialVersionUID = 1L;

	/** Lower-cased key to the key as stored */
	private final Map<String, String> storedKeys = new HashMap<String, String>();

	/**
	 * @param key the key in any case
	 * @return the key as stored, or the given key when absent
	 */
	private String storedKey(Object key) {
		if (!(key instanceof String))
			return (String) key;
		String stored = storedKeys.get(((String) key).toLowerCase());
		return stored == null ? (String) key : stored;
	}

	@Override
	public V put(String key, V value) {
		String stored = storedKey(key);
		if (key != null && !storedKeys.containsKey(key.toLowerCase()))
			storedKeys.put(key.toLowerCase(), key);
		return super.put(stored, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends V> map) {
		for (Map.Entry<? extends String, ? extends V> entry : map.entrySet())
			put(entry.getKey(), entry.getValue());
	}

	@Override
	public V get(Object key) {
		return super.get(storedKey(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(storedKey(key));
	}

	@Override
	public V remove(Object key) {
		String stored = storedKey(key);
		if (key instanceof String)
			storedKeys.remove(((String) key).toLowerCase());
		return super.remove(stored);
	}

	@Override
	public void clear() {
		storedKeys.clear();
		super.clear();
	}
}
