// Stand-in for the absent DIF host framework: the errors of one parameter.
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors of one parameter, in the order found.
 */
public class ParameterErrorList {

	private final List<ParameterError> errors = new ArrayList<ParameterError>();

	public void addError(ParameterError error) {
		errors.add(error);
	}

	/**
	 * @return the errors (the live list)
	 */
	public List<ParameterError> getErrors() {
		return errors;
	}

	@Override
	public String toString() {
		return errors.toString();
	}
}
