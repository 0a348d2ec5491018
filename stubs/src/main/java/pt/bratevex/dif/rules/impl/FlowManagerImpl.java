// Stand-in for the absent DIF host framework: the flow manager.
package pt.bratevex.dif.rules.impl;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.annotations.Flow;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;

/**
 * Hands out one instance of each {@code @Flow} class that a bound {@link IFlowRegistrator}
 * registers (see {@link RegisteredClassesInstantiator}).
 */
public class FlowManagerImpl extends RegisteredClassesInstantiator implements IFlowManager {

	@Override
	public AbstractFlow getFlowInstance(Class<? extends AbstractFlow> flowClass) throws FlowException {
		try {
			return (AbstractFlow) getInstance(flowClass, Flow.class);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new FlowException("Cannot create the flow " + flowClass.getName(), e);
		}
	}

	@Override
	protected void register(ClassesRegistry registry) {
		for (IFlowRegistrator registrator : DIFIoCRegistry.getRegistry().getImplementations(IFlowRegistrator.class)) {
			registrator.registerFlow(registry);
		}
	}
}
