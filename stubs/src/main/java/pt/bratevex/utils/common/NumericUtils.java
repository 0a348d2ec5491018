// Stand-in for the absent DIF host framework: number helpers.
package pt.bratevex.utils.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number helpers.
 */
public class NumericUtils {

	private static final String[] SHORT_FORMAT_UNITS = {"", "K", "M", "B", "T"};

	/**
	 * @return the value, or the default when the value is null
	 */
	public static Number nvl(Number value, Number defaultValue) {
		return value == null ? defaultValue : value;
	}

	/**
	 * Writes a number short, with one decimal at most and a unit of thousands: 950 gives "950", 1500
	 * gives "1.5K", 2000000 gives "2M".
	 *
	 * @return the short form of the number
	 */
	public static String shortFormat(double value) {
		int unit = 0;
		while (Math.abs(value) >= 1000 && unit < SHORT_FORMAT_UNITS.length - 1) {
			value /= 1000;
			unit++;
		}
		return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value) + SHORT_FORMAT_UNITS[unit];
	}

	/**
	 * @return the object as a Long (a number's whole part, or the text read as a number), or null
	 *         when the object is null or blank text
	 * @throws NumberFormatException
	 *             when the text is not a number
	 */
	public static Long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = StringUtils.toStringOrNull(value);
		return StringUtils.isBlank(text) ? null : new BigDecimal(text.trim()).longValue();
	}
}
