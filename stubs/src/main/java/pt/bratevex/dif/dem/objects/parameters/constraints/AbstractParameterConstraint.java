// Stand-in for the absent DIF host framework: the base of the parameter constraints.
package pt.bratevex.dif.dem.objects.parameters.constraints;

import pt.bratevex.dif.dem.objects.parameters.IParameter;

/**
 * The base of the parameter constraints: keeps the configuration text and the parameter.
 */
public abstract class AbstractParameterConstraint implements IParameterConstraint {

	protected String		configuration;
	protected IParameter<?>	parameter;

	@Override
	public void configureConstraint(String configuration) {
		this.configuration = configuration == null ? null : configuration.trim();
	}

	@Override
	public void setParameter(IParameter<?> parameter) {
		this.parameter = parameter;
	}
}
