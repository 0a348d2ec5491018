/*
 * Registers the DSign flow class with the framework's class registry when flows are registered.
 */
package pt.bratevex.dsign.rules;

import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;

public class DSignFlowRegistrator implements IFlowRegistrator {

	public DSignFlowRegistrator() {
	}

	@Override
	public void registerFlow(ClassesRegistry classesRegistry) {
		classesRegistry.addClass(DSignFlow.class);
	}

}
