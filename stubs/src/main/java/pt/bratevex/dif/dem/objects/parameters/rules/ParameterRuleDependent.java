// Stand-in for the absent DIF host framework: the rule "dependent" (parameters that apply for some values only).
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * The rule "dependent": the parameters it acts on apply only while the controlling parameter has one of the rule
 * values; otherwise the action (HIDE) applies to them. A rule value "true" matches a true value of any form ("on",
 * "Y"...).
 */
public class ParameterRuleDependent implements IParameterRule {

	private String			parameterID;
	private List<String>	parameters;
	private List<String>	values;

	@Override
	public boolean hidesParameter(String parameterID, IStageInstance stageInstance) throws ParameterException {
		if (!parameters.contains(parameterID)) {
			return false;
		}
		IParameter<?> controlling = stageInstance.getParameters().getStageParameters().getParameter(this.parameterID);
		if (controlling == null) {
			return false;
		}
		String value = controlling.getValueAsString(stageInstance.getContext());
		if (values.contains("true") && controlling.getValueAsBoolean(stageInstance.getContext())) {
			return false;
		}
		return value == null || !values.contains(value.trim());
	}

	@Override
	public void init(String parameterID, String parameters, ParameterRuleAction action, String value, String first,
			String last) {
		this.parameterID = parameterID;
		this.parameters = Arrays.asList(parameters.replace(" ", "").split(","));
		this.values = Arrays.asList((value == null ? "" : value.replace(" ", "")).split(","));
	}
}
