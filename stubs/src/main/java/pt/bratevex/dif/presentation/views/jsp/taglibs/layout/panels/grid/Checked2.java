// Stand-in for the absent DIF host framework: a grid column showing a flag as a check box.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;

/**
 * A column showing a flag attribute as a read-only check box, checked when it holds the checked
 * value (in plain text mode, the value itself).
 */
public class Checked2 extends AbstractCalcField {

	private final String attribute;
	private final String checkedValue;

	/**
	 * @param attribute the attribute (path) holding the flag
	 * @param checkedValue the value that means checked
	 */
	public Checked2(String attribute, String checkedValue) {
		this.attribute = attribute;
		this.checkedValue = checkedValue;
	}

	@Override
	public String getOrderByField() {
		return attribute;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String value = JSONResponseUtils.getValueAsString(record, attribute);
		if (isPlainTextMode())
			return value;
		return "<input type=\"checkbox\" disabled=\"disabled\"" + (checkedValue.equals(value) ? " checked=\"checked\"" : "") + "/>";
	}
}
