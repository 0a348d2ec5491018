// Stand-in for the absent DIF host framework: the attribute definitions of a bean class.
package pt.bratevex.utils.common;

import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * The attribute definitions of a bean, keyed by attribute name.
 */
public interface IBeanAttributesDefinition {

	/**
	 * @return the definitions keyed by attribute name (case-insensitive)
	 */
	CaseInsensitiveHashMap<AttributeDefinition> getAttributesDefinition();
}
