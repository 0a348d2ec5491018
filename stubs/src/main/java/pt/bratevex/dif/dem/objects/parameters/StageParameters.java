// Stand-in for the absent DIF host framework: the parameters of a stage.
package pt.bratevex.dif.dem.objects.parameters;

import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The parameters of a stage. The constraints of a new parameter are the {@link IParameterConstraint}s bound in the IoC
 * registry under their ids.
 */
public class StageParameters implements IParameters {

	private final ParameterList stageParameters = new ParameterList();

	@Override
	public IParameter<?> addStageParameter(Class<? extends IParameter<?>> type, String id, ParameterScope scope,
			String defaultValue, String constraints) throws ParameterException {
		AbstractParameter<?> parameter;
		try {
			parameter = (AbstractParameter<?>) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ParameterException("Cannot make a parameter of " + type.getName(), e, null);
		}
		parameter.initialize(id, scope, defaultValue);

		if (constraints != null) {
			for (String definition : constraints.split(",")) {
				String[] parts = definition.trim().split("=", 2);
				if (parts[0].isEmpty()) {
					continue;
				}
				if ("required".equalsIgnoreCase(parts[0])) {
					parameter.setRequired(true);
					continue;
				}
				IParameterConstraint constraint = DIFIoCRegistry.getRegistry().getImplementation(IParameterConstraint.class,
						parts[0].toLowerCase());
				if (constraint == null) {
					throw new ParameterException("Unknown constraint \"" + parts[0] + "\"", null, parameter);
				}
				constraint.configureConstraint(parts.length > 1 ? parts[1] : null);
				constraint.setParameter(parameter);
				parameter.getConstraints().put(parts[0].toLowerCase(), constraint);
			}
		}
		stageParameters.addParameter(parameter);

		return parameter;
	}

	@Override
	public ParameterList getStageParameters() {
		return stageParameters;
	}
}
