// Stand-in for the absent DIF host framework: a date input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * A date input (a text input marked as a date; the value keeps the stage's date format).
 */
public class InputDateDefinition extends AbstractInputDefinition {

	public InputDateDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		return "<input type=\"text\" class=\"date\" " + getCommonAttributes() + " value=\"" + escape(getValue()) + "\"/>";
	}
}
