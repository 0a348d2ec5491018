// Stand-in for the absent DIF host framework: the registry of the lists of values bound to bean attributes.
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the lists of values bound to bean attributes (one list per class and attribute;
 * a list bound again replaces the former).
 */
public class LOVProvider {

	private static final Map<String, LOVProviderDefinition> LOVS = new ConcurrentHashMap<String, LOVProviderDefinition>();

	static void bind(LOVProviderDefinition lov) {
		LOVS.put(lov.getBeanClass().getName() + "#" + lov.getAttribute(), lov);
	}

	/**
	 * @return a new list of values, registered when it is bound
	 */
	public static LOVProviderDefinition registerLOV() {
		return new LOVProviderDefinition();
	}
}
