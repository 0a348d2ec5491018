// Stand-in for the absent DIF host framework: the parameters of a stage, by id.
package pt.bratevex.dif.dem.objects.parameters;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a stage, by id, in the order added.
 */
public class ParameterList {

	private final Map<String, IParameter<?>> parameters = new LinkedHashMap<String, IParameter<?>>();

	/**
	 * Adds (or replaces) a parameter.
	 */
	public void addParameter(IParameter<?> parameter) {
		parameters.put(parameter.getId(), parameter);
	}

	/**
	 * @return the parameter with the given id, or null
	 */
	public IParameter<?> getParameter(String id) {
		return parameters.get(id);
	}

	/**
	 * @return the parameters, in the order added
	 */
	public Collection<IParameter<?>> getParameters() {
		return parameters.values();
	}
}
