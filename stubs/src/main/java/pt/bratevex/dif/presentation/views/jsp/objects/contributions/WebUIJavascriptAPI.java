// Stand-in for the absent DIF host framework: gives the script library implementation in use.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * Gives the script library implementation the tags write their contributions for.
 */
public class WebUIJavascriptAPI {

	private static final WebUIJavascriptAPI	INSTANCE	= new WebUIJavascriptAPI();
	private final IWebUIJavascriptAPI		impl		= new WebUIJavascriptExtImpl();

	/**
	 * @return the instance
	 */
	public static WebUIJavascriptAPI getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the implementation in use
	 */
	public IWebUIJavascriptAPI getAPIImpl() {
		return impl;
	}
}
