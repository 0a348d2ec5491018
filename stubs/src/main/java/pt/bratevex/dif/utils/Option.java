// Stand-in for the absent DIF host framework: one option of a list (key, name, description).
package pt.bratevex.dif.utils;

/**
 * One option of a list of options: its key, its name and its description.
 *
 * @param <T>
 *            the key type
 */
public class Option<T> {

	private final String	description;
	private final T			key;
	private final String	value;

	public Option(T key, String value, String description) {
		this.key = key;
		this.value = value;
		this.description = description;
	}
}
