// Stand-in for the absent DIF host framework: a constraint on the value of a parameter.
package pt.bratevex.dif.dem.objects.parameters.constraints;

import pt.bratevex.dif.dem.objects.parameters.IParameter;

/**
 * A constraint on the value of a parameter (e.g. a maximum size, a pattern). Implementations are bound in the IoC
 * registry under the constraint id.
 */
public interface IParameterConstraint {

	/**
	 * @param configuration
	 *            the text after {@code =} in the constraint definition (e.g. "50" for "maxsize=50"), or null
	 */
	void configureConstraint(String configuration);

	/**
	 * @return the message telling what the constraint asks for
	 */
	String getErrorMessage();

	/**
	 * @param parameter
	 *            the parameter the constraint is set on
	 */
	void setParameter(IParameter<?> parameter);

	/**
	 * @param value
	 *            the value of the parameter (not null), converted to its type
	 * @return T if the value meets the constraint
	 */
	boolean validate(Object value);
}
