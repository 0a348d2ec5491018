// Stand-in for the absent DIF host framework: a grid column that translates a value.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Map;

import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;

/**
 * A column showing an attribute translated through a map of values to descriptions; a value the
 * map does not hold is shown as it is.
 */
public class Decode extends AbstractCalcField {

	private final String attribute;
	private final Map<String, ?> descriptions;

	/**
	 * @param attribute the attribute (path) to translate
	 * @param descriptions the descriptions, by value
	 */
	public Decode(String attribute, Map<String, ?> descriptions) {
		this.attribute = attribute;
		this.descriptions = descriptions;
	}

	@Override
	public String getOrderByField() {
		return attribute;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String value = JSONResponseUtils.getValueAsString(record, attribute);
		Object description = value == null ? null : descriptions.get(value);
		return description == null ? value : description.toString();
	}
}
