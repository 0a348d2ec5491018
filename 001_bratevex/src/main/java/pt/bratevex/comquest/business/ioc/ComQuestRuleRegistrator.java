/*
 * Adds the ComQuestRules class to the classes registry it is given, which is the only rules class
 * this registrator contributes.
 */
package pt.bratevex.comquest.business.ioc;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;

public class ComQuestRuleRegistrator implements IRulesRegistrator {

	public void registerRules(ClassesRegistry classesRegistry) {
		classesRegistry.addClass(ComQuestRules.class);
	}

}
