// Stand-in for the absent DIF host framework: a text input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * A text input. With "render value as HTML" the value is shown as HTML content instead.
 */
public class InputTextDefinition extends AbstractInputDefinition {

	private boolean	renderValueAsHTML;
	private boolean	renderValueAsHTMLFullWidth;

	public InputTextDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		if (renderValueAsHTML)
			return "<div id=\"" + escape(getId()) + "\" class=\"htmlValue" + (renderValueAsHTMLFullWidth ? " fullWidth" : "")
					+ "\">" + (getValue() == null ? "" : getValue()) + "</div>";
		return "<input type=\"text\" " + getCommonAttributes() + " value=\"" + escape(getValue()) + "\""
				+ (getPlaceHolder() == null ? "" : " placeholder=\"" + escape(getPlaceHolder()) + "\"") + "/>";
	}

	/**
	 * @param renderValueAsHTML
	 *            true to show the value as HTML content instead of an input
	 */
	public void setRenderValueAsHTML(boolean renderValueAsHTML) {
		this.renderValueAsHTML = renderValueAsHTML;
	}

	/**
	 * @param renderValueAsHTMLFullWidth
	 *            true for HTML content that takes the form's full width
	 */
	public void setRenderValueAsHTMLFullWidth(boolean renderValueAsHTMLFullWidth) {
		this.renderValueAsHTMLFullWidth = renderValueAsHTMLFullWidth;
	}
}
