// Stand-in for the absent DIF host framework: helpers that write links and icons.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers that write the links to stages and documents, and icons. A stage's page is
 * "page?stage=&lt;stage&gt;", an event of the stage adds "&amp;event=&lt;event&gt;".
 */
public class TagLibUtils {

	private static String escape(String text) {
		return StringEscapeUtils.escapeHtml(text);
	}

	/**
	 * @param stage
	 *            the stage id
	 * @param event
	 *            the document event
	 * @param parameters
	 *            the parameters ("a=1&amp;b=2", a leading "&amp;" allowed)
	 * @return the link of the stage's document event
	 */
	public static String getDocLink(String stage, String event, String parameters) {
		return getStageLinkWithParameters(stage, "event=" + event + (parameters == null || parameters.isEmpty() ? ""
				: (parameters.startsWith("&") ? "" : "&") + parameters));
	}

	/**
	 * @param cssClass
	 *            the icon's CSS class
	 * @param size
	 *            the icon's size in pixels
	 * @param inline
	 *            true for an icon inside a line of text
	 * @return the icon
	 */
	public static String getIconImage(String cssClass, int size, boolean inline) {
		return "<img src=\"img/s.gif\" class=\"" + escape(cssClass) + (inline ? " inlineIcon" : "") + "\" width=\"" + size
				+ "\" height=\"" + size + "\"/>";
	}

	/**
	 * @return a link (see {@link #getLink(String, String, String, String, String, String, boolean)})
	 */
	public static String getLink(String url, String cssClass, String content, String title, String target, String id) {
		return getLink(url, cssClass, content, title, target, id, false);
	}

	/**
	 * @param url
	 *            the URL, or the script to run when javaScript is true
	 * @param cssClass
	 *            the CSS class, or null
	 * @param content
	 *            the link's content (HTML)
	 * @param title
	 *            the link's title, or null
	 * @param target
	 *            the target window, or null
	 * @param id
	 *            the link's id, or null
	 * @param javaScript
	 *            true when url is a script to run on click
	 * @return the link
	 */
	public static String getLink(String url, String cssClass, String content, String title, String target, String id,
			boolean javaScript) {
		return "<a href=\"" + (javaScript ? "#\" onclick=\"" + escape(url) + " return false;" : escape(url)) + "\""
				+ (cssClass == null ? "" : " class=\"" + escape(cssClass) + "\"")
				+ (title == null ? "" : " title=\"" + escape(title) + "\"")
				+ (target == null ? "" : " target=\"" + escape(target) + "\"") + (id == null ? "" : " id=\"" + escape(id) + "\"")
				+ ">" + (content == null ? "" : content) + "</a>";
	}

	/**
	 * @param stage
	 *            the stage id
	 * @return the link of the stage's page
	 */
	public static String getStageLink(String stage) {
		return "page?stage=" + stage;
	}

	/**
	 * @param stage
	 *            the stage id
	 * @param parameters
	 *            the parameters ("a=1&amp;b=2", a leading "&amp;" allowed)
	 * @return the link of the stage's page with the parameters
	 */
	public static String getStageLinkWithParameters(String stage, String parameters) {
		if (parameters == null || parameters.isEmpty())
			return getStageLink(stage);
		return getStageLink(stage) + (parameters.startsWith("&") ? "" : "&") + parameters;
	}
}
