// Stand-in for the absent DIF host framework: a check box of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * A check box. It is checked when its value is "true", "Y", "S", "1" or "on". In a check list,
 * it is one of the list's boxes.
 */
public class InputCheckDefinition extends AbstractInputDefinition {

	private InputCheckListDefinition checkListDefinition;

	public InputCheckDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		return "<input type=\"checkbox\" " + getCommonAttributes() + " value=\"true\"" + (isChecked() ? " checked=\"checked\"" : "")
				+ (isReadonly() ? " disabled=\"disabled\"" : "")
				+ (checkListDefinition == null ? "" : " class=\"" + escape(checkListDefinition.getId()) + "Check\"") + "/>";
	}

	/**
	 * @return true when the value means checked
	 */
	public boolean isChecked() {
		String value = getValue();
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("S")
				|| value.equals("1") || value.equalsIgnoreCase("on"));
	}

	/**
	 * @param checkListDefinition
	 *            the check list the box belongs to
	 * @return this definition
	 */
	public InputCheckDefinition setCheckListDefinition(InputCheckListDefinition checkListDefinition) {
		this.checkListDefinition = checkListDefinition;
		return this;
	}

	@Override
	public InputCheckDefinition setFieldGroupDefinition(InputFieldGroupDefinition fieldGroupDefinition) {
		super.setFieldGroupDefinition(fieldGroupDefinition);
		return this;
	}
}
