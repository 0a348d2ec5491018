// Stand-in for the absent DIF host framework: a file input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * A file input. The value is the id of the document already stored, which may be kept or, when
 * allowed, deleted ("&lt;id&gt;_delete").
 */
public class InputFileDefinition extends AbstractInputDefinition {

	private boolean allowDelete;

	public InputFileDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		StringBuilder html = new StringBuilder();
		if (getValue() != null && !getValue().isEmpty()) {
			html.append("<span class=\"currentDocument\">" + escape(getValue()) + "</span>");
			if (allowDelete)
				html.append("<input type=\"checkbox\" name=\"" + escape(getId()) + "_delete\" value=\"true\"/>");
		}
		if (!isReadonly())
			html.append("<input type=\"file\" " + getCommonAttributes() + "/>");
		return html.toString();
	}

	/**
	 * @param allowDelete
	 *            true to let the stored document be deleted
	 */
	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}
}
