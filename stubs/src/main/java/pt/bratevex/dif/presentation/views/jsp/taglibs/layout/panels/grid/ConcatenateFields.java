// Stand-in for the absent DIF host framework: a grid column joining several attributes.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * A column joining the non-empty values of several attributes with a separator.
 */
public class ConcatenateFields extends AbstractCalcField {

	private final String[] attributes;
	private final String separator;

	/**
	 * @param attributes the attributes (paths), comma separated
	 * @param separator the text between two values
	 */
	public ConcatenateFields(String attributes, String separator) {
		this.attributes = attributes.split(",");
		this.separator = separator;
	}

	/**
	 * @return the first attribute
	 */
	@Override
	public String getOrderByField() {
		return attributes[0].trim();
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		StringBuilder result = new StringBuilder();
		for (String attribute : attributes) {
			String value = JSONResponseUtils.getValueAsString(record, attribute.trim());
			if (StringUtils.isNotBlank(value))
				result.append(result.length() == 0 ? "" : separator).append(value);
		}
		return result.toString();
	}
}
