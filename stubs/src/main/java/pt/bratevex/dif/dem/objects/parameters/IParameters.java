// Stand-in for the absent DIF host framework: the parameters of a stage.
package pt.bratevex.dif.dem.objects.parameters;

import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * The parameters of a stage: those it declares and those added while it runs.
 */
public interface IParameters {

	/**
	 * Makes a new parameter and adds it to the stage parameters.
	 *
	 * @param type
	 *            the parameter class
	 * @param id
	 *            the parameter id
	 * @param scope
	 *            where the value lives
	 * @param defaultValue
	 *            the value taken when the request has none, or null
	 * @param constraints
	 *            the comma separated constraints ("required", or a constraint id with its configuration after
	 *            {@code =}, e.g. "maxsize=50"), or null
	 * @return the parameter
	 * @throws ParameterException
	 *             when the parameter cannot be made or a constraint is unknown
	 */
	IParameter<?> addStageParameter(Class<? extends IParameter<?>> type, String id, ParameterScope scope,
			String defaultValue, String constraints) throws ParameterException;

	/**
	 * @return the stage parameters
	 */
	ParameterList getStageParameters();
}
