/*
 * Abstract flow base whose instances come from the flow manager rather than from direct
 * construction.
 */
package pt.bratevex.dsign.rules;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.annotations.Flow;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;

@Flow(name="DSignFlows")
public abstract class DSignFlow extends AbstractFlow {

	/**
	 * Resolved once from the IoC registry when the class loads, so the registry must already be
	 * set up by then.
	 */
	private static IFlowManager						flowManager	= DIFIoCRegistry.getRegistry().getImplementation(IFlowManager.class);
	
	private DSignRules						adocRules;
	
	public DSignFlow() {	}

	public static DSignFlow getInstance() throws MissingContextException, FlowException {
		// The manager builds the concrete instance, because this class is abstract and cannot be
		// created with new.
		return (DSignFlow) flowManager.getFlowInstance(DSignFlow.class);
	}

}
