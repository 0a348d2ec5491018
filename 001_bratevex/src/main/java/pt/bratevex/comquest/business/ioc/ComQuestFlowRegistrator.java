/*
 * Adds the ComQuestFlow class to the classes registry it is given, which is the only flow this
 * registrator contributes.
 */
package pt.bratevex.comquest.business.ioc;

import pt.bratevex.comquest.business.rules.ComQuestFlow;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;

public class ComQuestFlowRegistrator implements IFlowRegistrator {

	public void registerFlow(ClassesRegistry classesRegistry) {
		classesRegistry.addClass(ComQuestFlow.class);
	}
}
