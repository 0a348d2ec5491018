// Stand-in for the absent DIF host framework: a number parameter.
package pt.bratevex.dif.dem.objects.parameters.types;

import pt.bratevex.dif.exception.objects.ParameterException;

/**
 * A number parameter; the text may use a comma or a point as the decimal separator.
 */
public class DoubleParameter extends AbstractParameter<Double> {

	@Override
	protected Double convert(Object value) throws ParameterException {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.valueOf(value.toString().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			throw new ParameterException("\"" + value + "\" is not a number", e, null);
		}
	}
}
