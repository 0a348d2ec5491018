// Stand-in for the absent DIF host framework: string helpers.
package pt.bratevex.utils.common;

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
	 * @return the value, or the default when the value is null
	 */
	public static String nvl(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	/**
	 * @return the object's string, or null when the object is null
	 */
	public static String toStringOrNull(Object object) {
		return object == null ? null : object.toString();
	}
}
