// Stand-in for the absent DIF host framework: a bean holding any attributes, e.g. one SQL row.
package pt.bratevex.dif.model.sql;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Bean whose attributes are name/value pairs (names match ignoring case), such as a row read by a
 * {@link SQLDataSet}.
 */
public class GenericBeanAttributes implements IBeanAttributes {

	private final CaseInsensitiveHashMap<Object> values = new CaseInsensitiveHashMap<Object>();
	private IBeanAttributesDefinition definitions;

	/**
	 * Empty bean, with no definitions.
	 */
	public GenericBeanAttributes() {}

	/**
	 * @param definitions the definitions of the attributes (of the data set that read it)
	 */
	GenericBeanAttributes(IBeanAttributesDefinition definitions) {
		this.definitions = definitions;
	}

	@Override
	public Object getAttribute(String attributeName) {
		return values.get(attributeName);
	}

	/**
	 * @return the value as text (numbers in plain notation, dates as JDBC prints them), or null
	 */
	@Override
	public String getAttributeAsString(String attributeName) {
		Object value = values.get(attributeName);
		if (value == null)
			return null;
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	@Override
	public IBeanAttributesDefinition getDefinitions() {
		return definitions;
	}

	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
		values.put(attributeName, attributeValue);
	}

	@Override
	public void setAttributeFromString(String attributeName, String attributeValue) {
		values.put(attributeName, attributeValue);
	}

	/**
	 * Attributes are flat: the dotted name is the attribute name.
	 */
	@Override
	public void setNestedAttribute(String attributeName, Object attributeValue) {
		setAttribute(attributeName, attributeValue);
	}

	/**
	 * Attributes are flat: the dotted name is the attribute name.
	 */
	@Override
	public void setNestedAttributeFromString(String attributeName, String attributeValue) {
		setAttributeFromString(attributeName, attributeValue);
	}

	/**
	 * @return the attributes, in the order set
	 */
	public Map<String, Object> getValues() {
		return values;
	}

	/**
	 * @return the attributes as text, in the order set
	 */
	public Map<String, String> getValuesAsStringMap() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String name : values.keySet())
			result.put(name, getAttributeAsString(name));
		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + values;
	}
}
