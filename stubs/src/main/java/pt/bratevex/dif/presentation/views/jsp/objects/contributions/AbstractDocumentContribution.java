// Stand-in for the absent DIF host framework: one contribution (script or style) to a page.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * One contribution to the page a tag is rendered in (a script or a style sheet). Contributions
 * with the same id are added once; lower orders come first.
 */
public abstract class AbstractDocumentContribution {

	private final String	id;
	private int				order	= 0;

	/**
	 * @param id
	 *            the id (null for a contribution that is never shared)
	 */
	protected AbstractDocumentContribution(String id) {
		this.id = id;
	}

	/**
	 * @return the HTML that puts the contribution in the page
	 */
	public abstract String getHTML();

	public String getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	protected void setOrderValue(int order) {
		this.order = order;
	}

	/**
	 * @return the text escaped for an HTML attribute
	 */
	protected static String escapeAttribute(String text) {
		return org.apache.commons.lang.StringEscapeUtils.escapeHtml(text);
	}
}
