// Stand-in for the absent DIF host framework: a bean whose attributes are read and written by name.
package pt.bratevex.utils.common;

/**
 * Bean with attributes accessed by name. Dotted names ("a.b") navigate through related beans.
 */
public interface IBeanAttributes {

	/**
	 * @param attributeName the attribute name or dotted path
	 * @return the value, or null
	 */
	Object getAttribute(String attributeName);

	/**
	 * @param attributeName the attribute name or dotted path
	 * @return the value as text
	 */
	String getAttributeAsString(String attributeName);

	/**
	 * @return the attribute definitions of this bean
	 */
	IBeanAttributesDefinition getDefinitions();

	/**
	 * @param attributeName the attribute name
	 * @param attributeValue the value to set
	 */
	void setAttribute(String attributeName, Object attributeValue);

	/**
	 * @param attributeName the attribute name
	 * @param attributeValue the value to set, as text
	 */
	void setAttributeFromString(String attributeName, String attributeValue);

	/**
	 * @param attributeName the dotted path of the attribute
	 * @param attributeValue the value to set
	 */
	void setNestedAttribute(String attributeName, Object attributeValue);

	/**
	 * @param attributeName the dotted path of the attribute
	 * @param attributeValue the value to set, as text
	 */
	void setNestedAttributeFromString(String attributeName, String attributeValue);
}
