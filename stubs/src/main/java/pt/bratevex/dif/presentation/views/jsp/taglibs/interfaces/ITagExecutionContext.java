// Stand-in for the absent DIF host framework: what a tag being rendered offers to the objects it renders.
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIJavascriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIModeDescriptor;

/**
 * What a tag being rendered offers to the objects it renders: the page's contributions, the
 * language and the tag's messages.
 */
public interface ITagExecutionContext {

	/**
	 * @return the scripts and styles collected for the page
	 */
	DocumentContributions getContributions();

	/**
	 * @return the language of the page
	 */
	String getLanguage();

	/**
	 * @param key
	 *            the message key
	 * @return the tag's message in the page's language
	 */
	String getTagMessage(String key);

	/**
	 * @return the script library the contributions are written for
	 */
	WebUIJavascriptAPI getWebUIJavascriptAPI();

	/**
	 * @return the page's rendering mode
	 */
	WebUIModeDescriptor getWebUIModeDescriptor();
}
