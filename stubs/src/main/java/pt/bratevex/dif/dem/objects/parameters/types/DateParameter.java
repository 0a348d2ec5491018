// Stand-in for the absent DIF host framework: a date parameter.
package pt.bratevex.dif.dem.objects.parameters.types;

import java.text.ParseException;
import java.util.Date;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.common.DateUtils;

/**
 * A date parameter, in the simple date form of {@link DateUtils} (day-month-year).
 */
public class DateParameter extends AbstractParameter<Date> {

	@Override
	protected Date convert(Object value) throws ParameterException {
		if (value instanceof Date) {
			return (Date) value;
		}
		try {
			return DateUtils.stringToSimpleDate(value.toString().trim());
		} catch (ParseException e) {
			throw new ParameterException("\"" + value + "\" is not a date (day-month-year)", e, null);
		}
	}
}
