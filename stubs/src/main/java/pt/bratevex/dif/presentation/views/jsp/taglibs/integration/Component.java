// Stand-in for the absent DIF host framework: a tag that shows another stage's page inside the page.
package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;

/**
 * A tag that shows another stage's page inside the page: in an iframe, or else as a link to it.
 */
public class Component extends AbstractDIFTag {

	private static final long	serialVersionUID	= 1L;

	private boolean				iframe;
	private String				parameters;
	private boolean				renderImmediate		= true;
	private String				stageID;

	@Override
	protected void cleanUp() {
		iframe = false;
		parameters = null;
		renderImmediate = true;
		stageID = null;
		super.cleanUp();
	}

	@Override
	public int customDoStartTag() throws JspException {
		String url = StringEscapeUtils.escapeHtml(TagLibUtils.getStageLinkWithParameters(stageID, parameters));
		if (iframe)
			write("<iframe" + (getId() == null ? "" : " id=\"" + StringEscapeUtils.escapeHtml(getId()) + "\"") + " src=\"" + url
					+ "\"" + (renderImmediate ? "" : " loading=\"lazy\"") + " class=\"component\"></iframe>");
		else
			write("<div class=\"component\"><a href=\"" + url + "\">" + StringEscapeUtils.escapeHtml(stageID) + "</a></div>");
		return SKIP_BODY;
	}

	/**
	 * @param iframe
	 *            true to show the page in an iframe
	 */
	public void setIframe(boolean iframe) {
		this.iframe = iframe;
	}

	/**
	 * @param parameters
	 *            the parameters of the stage's page ("a=1&amp;b=2")
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * @param renderImmediate
	 *            false to load the page only when it comes into view
	 */
	public void setRenderImmediate(boolean renderImmediate) {
		this.renderImmediate = renderImmediate;
	}

	/**
	 * @param stageID
	 *            the id of the stage to show
	 */
	public void setStageID(String stageID) {
		this.stageID = stageID;
	}
}
