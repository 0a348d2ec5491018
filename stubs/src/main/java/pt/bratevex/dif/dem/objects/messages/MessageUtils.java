// Stand-in for the absent DIF host framework: picks between a text and its translation.
package pt.bratevex.dif.dem.objects.messages;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;

/**
 * A translatable text is stored as a value in the default language plus a translation in the other language. These
 * helpers give the one to show in a given language.
 */
public class MessageUtils {

	/**
	 * @return the text to show in the request language
	 * @see #getTranslation(String, String, String)
	 */
	public static String getTranslation(IDIFContext context, String value, String translation) {
		return getTranslation(context.getLanguage(), value, translation);
	}

	/**
	 * @param language
	 *            the language
	 * @param value
	 *            the text in the default language
	 * @param translation
	 *            the text in the other language, or null
	 * @return the translation when the language is not the default one and the translation is not blank, else the
	 *         value
	 */
	public static String getTranslation(String language, String value, String translation) {
		return needsTranslation(language) && translation != null && !translation.trim().isEmpty() ? translation : value;
	}

	/**
	 * @return T if the request language is not the default language
	 */
	public static boolean needsTranslation(IDIFContext context) {
		return needsTranslation(context.getLanguage());
	}

	private static boolean needsTranslation(String language) {
		return language != null && !language.equalsIgnoreCase(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
	}
}
