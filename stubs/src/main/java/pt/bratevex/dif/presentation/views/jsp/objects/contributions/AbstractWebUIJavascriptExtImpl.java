// Stand-in for the absent DIF host framework: the page contributions of the script library.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * Page contributions for the script library: library files and event handlers. The handlers are
 * attached with the plain DOM API.
 */
public abstract class AbstractWebUIJavascriptExtImpl implements IWebUIJavascriptAPI {

	/**
	 * @param descriptor
	 *            the page's rendering mode
	 * @param elementId
	 *            the id of the element
	 * @param event
	 *            the event name (e.g. "click")
	 * @param handler
	 *            the handler: a function name or a function expression
	 * @return the contribution that attaches the handler once the page has loaded
	 */
	public DocumentContributions getAttachToEvent(WebUIModeDescriptor descriptor, String elementId, String event,
			String handler) {
		DocumentContributions contributions = new DocumentContributions();
		contributions.addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,
				"var el = document.getElementById('" + elementId + "');\nif (el) el.addEventListener('" + event + "', "
						+ handler + ");"));
		return contributions;
	}

	/**
	 * @param lib
	 *            the library
	 * @param descriptor
	 *            the page's rendering mode
	 * @return the contribution of the library's script file
	 */
	public DocumentContributions getExtLib(ExtDependencyLibs lib, WebUIModeDescriptor descriptor) {
		DocumentContributions contributions = new DocumentContributions();
		contributions.addContribution(new JavaScriptDocumentContribution(lib.name(), lib.getURL()));
		return contributions;
	}

	/**
	 * Plain HTML tips are the elements' title attributes: nothing to turn on.
	 */
	@Override
	public DocumentContributions getTipsInitializer() {
		return new DocumentContributions();
	}
}
