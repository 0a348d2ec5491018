// Stand-in for the absent DIF host framework: the base of the attribute definitions of a model class.
package pt.bratevex.dif.model.utils;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Base of the XFieldAttributes classes: subclasses build the map of their definitions, which is
 * built once and then shared.
 */
public abstract class AbstractBeanAttributesDefinition implements IBeanAttributesDefinition {

	private CaseInsensitiveHashMap<AttributeDefinition> definitions;

	/**
	 * @return a new map of the definitions, keyed by property name
	 */
	protected abstract CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap();

	@Override
	public synchronized CaseInsensitiveHashMap<AttributeDefinition> getAttributesDefinition() {
		if (definitions == null)
			definitions = createDefinitionsMap();
		return definitions;
	}
}
