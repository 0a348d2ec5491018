// Stand-in for the absent DIF host framework: date helpers.
package pt.bratevex.utils.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers. The simple date form is {@value #SIMPLE_DATE_FORMAT} (day, month, year); the long
 * form adds the time, {@value #LONG_TIME_FORMAT}.
 */
public class DateUtils {

	private static final String	LONG_TIME_FORMAT	= " HH:mm:ss.SS";

	private static final String	SIMPLE_DATE_FORMAT	= "dd-MM-yyyy";

	/**
	 * @param language
	 *            the language of the format (the form is the same in every language)
	 * @return the long form (date and time): "25-12-2020 00:00:00.00"
	 */
	public static DateFormat getLongFormat(String language) {
		return new SimpleDateFormat(SIMPLE_DATE_FORMAT + LONG_TIME_FORMAT);
	}

	/**
	 * @return the date in the simple date form, or null when the date is null
	 */
	public static String simpleDateToString(Date date) {
		return date == null ? null : new SimpleDateFormat(SIMPLE_DATE_FORMAT).format(date);
	}

	/**
	 * @return the date read from the simple date form
	 * @throws ParseException
	 *             when the text is not a date in the simple date form
	 */
	public static Date stringToSimpleDate(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
		format.setLenient(false);
		return format.parse(text);
	}
}
