// Stand-in for the absent DIF host framework: a presentation rule between parameters.
package pt.bratevex.dif.dem.objects.parameters.rules;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * A presentation rule that a parameter (the controlling one) sets on other parameters, depending on its value.
 * Implementations are bound in the IoC registry under the rule id.
 */
public interface IParameterRule {

	/**
	 * @return T if the rule, as things stand in the stage's request, hides the given parameter
	 */
	boolean hidesParameter(String parameterID, IStageInstance stageInstance) throws ParameterException;

	/**
	 * @param parameterID
	 *            the id of the controlling parameter
	 * @param parameters
	 *            the comma separated ids of the parameters the rule acts on
	 * @param action
	 *            what the rule does to them
	 * @param value
	 *            the comma separated values of the controlling parameter the rule compares against
	 * @param first
	 *            the lower bound of the values, for a rule over a range of values, or null
	 * @param last
	 *            the upper bound of the values, for a rule over a range of values, or null
	 */
	void init(String parameterID, String parameters, ParameterRuleAction action, String value, String first, String last);
}
