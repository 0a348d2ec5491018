/*
 * A plain holder for the four pieces of content an add-on can contribute. Each piece is set and
 * read on its own, and each has a has method that reports whether that piece is present before a
 * caller uses it.
 */
package pt.bratevex.comquest.business.api.addons;

import pt.bratevex.utils.common.StringUtils;

/**
 * Content that an add-on contributes to a survey instance or answer: HTML, CSS, JavaScript and a
 * comma separated list of JavaScript libraries.
 */
public class SurveyContentContribution {

	private String cssContent;
	private String htmlContent;
	private String javaScriptContent;
	private String javaScriptLibs;

	public String getCssContent() {
		return cssContent;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public String getJavaScriptContent() {
		return javaScriptContent;
	}

	public String getJavaScriptLibs() {
		return javaScriptLibs;
	}

	/**
	 * Present means StringUtils.isNotBlank holds, so content it judges blank counts as absent. The
	 * other three has methods follow the same rule.
	 */
	public boolean hasCssContent() {
		return StringUtils.isNotBlank(cssContent);
	}

	public boolean hasHtmlContent() {
		return StringUtils.isNotBlank(htmlContent);
	}

	public boolean hasJavaScriptContent() {
		return StringUtils.isNotBlank(javaScriptContent);
	}

	public boolean hasJavaScriptLibs() {
		return StringUtils.isNotBlank(javaScriptLibs);
	}

	public void setCssContent(String cssContent) {
		this.cssContent = cssContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public void setJavaScriptContent(String javaScriptContent) {
		this.javaScriptContent = javaScriptContent;
	}

	public void setJavaScriptLibs(String javaScriptLibs) {
		this.javaScriptLibs = javaScriptLibs;
	}
}
