// Stand-in for the absent DIF host framework: a hidden input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * A hidden input.
 */
public class InputHiddenDefinition extends AbstractInputDefinition {

	public InputHiddenDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		return "<input type=\"hidden\" id=\"" + escape(getId()) + "\" name=\"" + escape(getId()) + "\" value=\""
				+ escape(getValue()) + "\"/>";
	}
}
