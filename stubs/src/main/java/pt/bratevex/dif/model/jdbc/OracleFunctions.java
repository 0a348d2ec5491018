// Stand-in for the absent DIF host framework: Oracle SQL functions that H2 1.4.200 lacks.
package pt.bratevex.dif.model.jdbc;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java versions of Oracle functions, declared in H2 with CREATE ALIAS (by the start-up SQL of
 * the session factory).
 */
public class OracleFunctions {

	/**
	 * REGEXP_SUBSTR(source, pattern).
	 *
	 * @param source the text searched
	 * @param pattern the regular expression
	 * @return the first match, or null when none (or for null arguments)
	 */
	public static String regexpSubstr(String source, String pattern) {
		if (source == null || pattern == null)
			return null;
		Matcher matcher = Pattern.compile(pattern).matcher(source);
		return matcher.find() && !matcher.group().isEmpty() ? matcher.group() : null;
	}

	/**
	 * TO_NUMBER(text).
	 *
	 * @param text a number as text
	 * @return the number, or null for null or empty text
	 */
	public static BigDecimal toNumber(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		return new BigDecimal(text.trim());
	}

	/**
	 * MONTHS_BETWEEN(date1, date2): whole months when both dates fall on the same day of the month
	 * or both on the last day of their months; otherwise the months plus the difference of the
	 * days and times over a 31-day month.
	 *
	 * @param date1 the later date
	 * @param date2 the earlier date
	 * @return the months from date2 to date1 (negative when date1 is earlier), or null
	 */
	public static Double monthsBetween(Timestamp date1, Timestamp date2) {
		if (date1 == null || date2 == null)
			return null;
		LocalDateTime d1 = date1.toLocalDateTime();
		LocalDateTime d2 = date2.toLocalDateTime();
		double months = (d1.getYear() - d2.getYear()) * 12 + (d1.getMonthValue() - d2.getMonthValue());
		boolean lastDay1 = d1.getDayOfMonth() == d1.toLocalDate().lengthOfMonth();
		boolean lastDay2 = d2.getDayOfMonth() == d2.toLocalDate().lengthOfMonth();
		if (d1.getDayOfMonth() == d2.getDayOfMonth() || (lastDay1 && lastDay2))
			return months;
		double seconds1 = d1.toLocalTime().toSecondOfDay();
		double seconds2 = d2.toLocalTime().toSecondOfDay();
		return months + (d1.getDayOfMonth() - d2.getDayOfMonth()) / 31.0 + (seconds1 - seconds2) / (31.0 * 86400);
	}
}
