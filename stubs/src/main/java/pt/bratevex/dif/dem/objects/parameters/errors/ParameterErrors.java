// Stand-in for the absent DIF host framework: the errors of a stage's parameters.
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * The errors of a stage's parameters, by parameter id.
 */
public class ParameterErrors {

	private Map<String, ParameterErrorList> errors = new LinkedHashMap<String, ParameterErrorList>();

	/**
	 * @param stageInstance
	 *            the stage whose parameters' errors these are
	 */
	public ParameterErrors(IStageInstance stageInstance) {}

	/**
	 * Adds an error to the parameter.
	 */
	public void addParameterError(String parameterID, ParameterError error) {
		errors.computeIfAbsent(parameterID, k -> new ParameterErrorList()).addError(error);
	}

	/**
	 * Discards all the errors. The map given before by {@link #getAllParameterErrors()} is left as it was.
	 */
	public void discardAllErrors() {
		errors = new LinkedHashMap<String, ParameterErrorList>();
	}

	/**
	 * Discards the errors of the parameter.
	 */
	public void discardErrors(String parameterID) {
		errors.remove(parameterID);
	}

	/**
	 * @return the errors by parameter id (the live map)
	 */
	public Map<String, ParameterErrorList> getAllParameterErrors() {
		return errors;
	}

	/**
	 * @return T if any parameter has an error
	 */
	public boolean hasErrors() {
		for (ParameterErrorList list : errors.values()) {
			if (!list.getErrors().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the errors given (replacing those of the same parameters).
	 */
	public void loadErrors(Map<String, ParameterErrorList> parameterErrors) {
		errors.putAll(parameterErrors);
	}

	/**
	 * Validates the parameter again: its errors are discarded, then, if the request is the submit of its form and no
	 * rule of another stage parameter hides it, the errors of its value are added.
	 */
	public void refreshParameter(IParameter<?> parameter, IStageInstance stageInstance) throws ParameterException {
		discardErrors(parameter.getId());
		IDIFContext context = stageInstance.getContext();

		if (!parameter.isFromForm(context)) {
			return;
		}
		for (IParameter<?> other : stageInstance.getParameters().getStageParameters().getParameters()) {
			for (IParameterRule rule : other.getRules()) {
				if (rule.hidesParameter(parameter.getId(), stageInstance)) {
					return;
				}
			}
		}
		for (ParameterError error : parameter.validate(context)) {
			addParameterError(parameter.getId(), error);
		}
	}
}
