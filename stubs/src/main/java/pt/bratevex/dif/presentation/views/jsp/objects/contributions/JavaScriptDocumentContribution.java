// Stand-in for the absent DIF host framework: a script contribution to a page.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * A script of the page: a script file, or snippets that run in the head or once the page has
 * loaded.
 */
public class JavaScriptDocumentContribution extends AbstractDocumentContribution {

	private ScriptletScope		scope		= ScriptletScope.HEAD;
	private final StringBuilder	snippets	= new StringBuilder();
	private final String		url;

	/**
	 * A snippet contribution, filled with {@link #addJavaScriptSnippet(String)}.
	 */
	public JavaScriptDocumentContribution() {
		this((String) null, null);
	}

	/**
	 * @param scope
	 *            where the snippet runs
	 * @param snippet
	 *            the script code
	 */
	public JavaScriptDocumentContribution(ScriptletScope scope, String snippet) {
		this((String) null, null);
		this.scope = scope;
		addJavaScriptSnippet(snippet);
	}

	/**
	 * @param id
	 *            the id (a file is added once per page)
	 * @param url
	 *            the script file's URL
	 */
	public JavaScriptDocumentContribution(String id, String url) {
		super(id);
		this.url = url;
	}

	/**
	 * @param snippet
	 *            the script code to add
	 */
	public void addJavaScriptSnippet(String snippet) {
		if (snippet != null)
			snippets.append(snippet).append('\n');
	}

	@Override
	public String getHTML() {
		if (url != null)
			return "<script type=\"text/javascript\" src=\"" + escapeAttribute(url) + "\"></script>\n";
		if (scope == ScriptletScope.ON_LOAD)
			return "<script type=\"text/javascript\">\nwindow.addEventListener('load', function() {\n" + snippets
					+ "});\n</script>\n";
		return "<script type=\"text/javascript\">\n" + snippets + "</script>\n";
	}

	public void setScope(ScriptletScope scope) {
		this.scope = scope;
	}

	/**
	 * @param order
	 *            the order (lower comes first)
	 * @return this contribution
	 */
	public JavaScriptDocumentContribution setOrder(int order) {
		setOrderValue(order);
		return this;
	}
}
