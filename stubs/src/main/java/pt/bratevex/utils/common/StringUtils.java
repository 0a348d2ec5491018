// Stand-in for the absent DIF host framework: string helpers.
package pt.bratevex.utils.common;

import java.text.Normalizer;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * Splits a camel case name into words: "javaScriptLibs" gives "Java Script Libs".
	 *
	 * @param text
	 *            the camel case text
	 * @return the words, separated by a space, the first letter in upper case
	 */
	public static String camelCaseToString(String text) {
		if (isBlank(text)) {
			return text;
		}
		String words = text.replaceAll("([\\p{Ll}\\d])(\\p{Lu})", "$1 $2");
		return Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}

	/**
	 * Pads the text on the left with the filler up to the length: ("7", 3, "0") gives "007".
	 *
	 * @return the padded text (a longer text is kept whole), or null when the text is null
	 */
	public static String fillStringLeft(String text, int length, String filler) {
		return org.apache.commons.lang.StringUtils.leftPad(text, length, filler);
	}

	/**
	 * @return the first character of the text, or null when the text is null or empty
	 */
	public static Character getFirstChar(String text) {
		return text == null || text.isEmpty() ? null : text.charAt(0);
	}

	/**
	 * @return true when the text is null, empty or only white space
	 */
	public static boolean isBlank(String text) {
		return org.apache.commons.lang.StringUtils.isBlank(text);
	}

	/**
	 * @return true when the text has a character other than white space
	 */
	public static boolean isNotBlank(String text) {
		return org.apache.commons.lang.StringUtils.isNotBlank(text);
	}

	/**
	 * @return at most the first length characters of the text, or null when the text is null
	 */
	public static String left(String text, Integer length) {
		return org.apache.commons.lang.StringUtils.left(text, length);
	}

	/**
	 * @return the value's string, or the default when the value is null
	 */
	public static String nvl(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * @return the text without its diacritics ("Ação" gives "Acao"), or null when the text is null
	 */
	public static String removeAccents(String text) {
		return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/**
	 * @return the text with every occurrence of the searched text replaced, or null when the text
	 *         is null
	 */
	public static String replace(String text, String searched, String replacement) {
		return org.apache.commons.lang.StringUtils.replace(text, searched, replacement);
	}

	/**
	 * @return the object's string, or null when the object is null
	 */
	public static String toStringOrNull(Object object) {
		return object == null ? null : object.toString();
	}

	/**
	 * @return the text with its first character in upper case, or the text when it is null or empty
	 */
	public static String toUpperFirstChar(String text) {
		return org.apache.commons.lang.StringUtils.capitalize(text);
	}
}
