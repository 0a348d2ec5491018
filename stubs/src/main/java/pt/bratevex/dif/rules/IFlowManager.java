// Stand-in for the absent DIF host framework: the manager that creates the flow instances.
package pt.bratevex.dif.rules;

import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;

/**
 * Creates the instances of the registered {@code @Flow} classes.
 */
public interface IFlowManager {

	/**
	 * @param flowClass
	 *            the abstract {@code @Flow} class
	 * @return an instance of the flow
	 */
	AbstractFlow getFlowInstance(Class<? extends AbstractFlow> flowClass) throws MissingContextException, FlowException;
}
