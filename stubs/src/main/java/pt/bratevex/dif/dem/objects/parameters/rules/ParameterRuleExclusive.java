// Stand-in for the absent DIF host framework: the rules "exclusive" and "atleastone" (parameters left out once another one is answered).
package pt.bratevex.dif.dem.objects.parameters.rules;

import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * The rules "exclusive" (an answer of the controlling parameter excludes the others) and "atleastone" (an answer of
 * the controlling parameter is the one answer the group needs): the reverse of "dependent", the parameters they act
 * on are left out (the action HIDE) while the controlling parameter has one of the rule values, or any value when the
 * rule has none. A rule value "true" matches a true value of any form ("on", "Y"...).
 */
public class ParameterRuleExclusive implements IParameterRule {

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
		if (value == null || value.trim().isEmpty()) {
			return false;
		}
		if (values.contains("true")) {
			return controlling.getValueAsBoolean(stageInstance.getContext());
		}
		return values.contains("") || values.contains(value.trim());
	}

	@Override
	public void init(String parameterID, String parameters, ParameterRuleAction action, String value, String first,
			String last) {
		this.parameterID = parameterID;
		this.parameters = Arrays.asList(parameters.replace(" ", "").split(","));
		this.values = Arrays.asList((value == null ? "" : value.replace(" ", "")).split(","));
	}
}
