/*
 * Registers the DSign rule group class with the framework's class registry when rules are
 * registered.
 */
package pt.bratevex.dsign.rules;

import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;

public class DSignRulesRegistrator implements IRulesRegistrator {

	public DSignRulesRegistrator() {
	}

	@Override
	public void registerRules(ClassesRegistry classesRegistry) {
		classesRegistry.addClass(DSignRules.class);
	}

}
