// Stand-in for the absent DIF host framework: the script library that page contributions are written for.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * The script library that the tags' page contributions are written for.
 */
public interface IWebUIJavascriptAPI {

	/**
	 * @return the contributions that turn on the tips of the page's elements
	 */
	DocumentContributions getTipsInitializer();
}
