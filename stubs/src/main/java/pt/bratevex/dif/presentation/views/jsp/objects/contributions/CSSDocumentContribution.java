// Stand-in for the absent DIF host framework: a style contribution to a page.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * A style of the page: a style sheet file, or style rules written in the page.
 */
public class CSSDocumentContribution extends AbstractDocumentContribution {

	private final StringBuilder	classes	= new StringBuilder();
	private final String		url;

	/**
	 * A rules contribution, filled with {@link #addClass(String)}.
	 */
	public CSSDocumentContribution() {
		this(null, null);
	}

	/**
	 * @param id
	 *            the id (a file is added once per page)
	 * @param url
	 *            the style sheet's URL
	 */
	public CSSDocumentContribution(String id, String url) {
		super(id);
		this.url = url;
	}

	/**
	 * @param css
	 *            style rules to add
	 * @return this contribution
	 */
	public CSSDocumentContribution addClass(String css) {
		if (css != null)
			classes.append(css).append('\n');
		return this;
	}

	@Override
	public String getHTML() {
		if (url != null)
			return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + escapeAttribute(url) + "\"/>\n";
		return "<style type=\"text/css\">\n" + classes + "</style>\n";
	}
}
