// Stand-in for the absent DIF host framework: a grid column with a default for empty values.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * A column showing an attribute, or a default text when it is empty.
 */
public class NVL extends AbstractCalcField {

	private final String attribute;
	private final String defaultValue;

	/**
	 * @param attribute the attribute (path) to show
	 * @param defaultValue the text shown when it is empty
	 */
	public NVL(String attribute, String defaultValue) {
		this.attribute = attribute;
		this.defaultValue = defaultValue;
	}

	@Override
	public String getOrderByField() {
		return attribute;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		return StringUtils.nvl(JSONResponseUtils.getValueAsString(record, attribute), defaultValue);
	}
}
