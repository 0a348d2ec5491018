// Stand-in for the absent DIF host framework: a whole number parameter (e.g. a record id).
package pt.bratevex.dif.dem.objects.parameters.types;

import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * A whole number parameter (e.g. a record id).
 */
public class LongParameter extends AbstractParameter<Long> {

	@Override
	protected Long convert(Object value) throws ParameterException {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new ParameterException("\"" + value + "\" is not a whole number", e, null);
		}
	}
}
