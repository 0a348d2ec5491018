// Stand-in for the absent DIF host framework: checks values against filter conditions.
package pt.bratevex.utils.common.validation;

import java.math.BigDecimal;

import pt.bratevex.utils.common.StringUtils;

/**
 * Checks values against filter conditions, as the data set filters do: two numbers are compared as
 * numbers, other text as text; LIKE ignores case and matches anywhere in the value unless the
 * reference holds a % wildcard; a blank value meets only IS_NULL and the NOT_ operations.
 */
public class ValidationUtils {

	/**
	 * @return the order of the value and the reference, as numbers when both are numbers
	 */
	private static int compare(String value, String reference) {
		try {
			return new BigDecimal(value.trim()).compareTo(new BigDecimal(reference.trim()));
		} catch (NumberFormatException e) {
			return value.compareTo(reference);
		}
	}

	/**
	 * @param value
	 *            the value to check
	 * @param operation
	 *            the comparison
	 * @param reference
	 *            the value compared against (bounds "low,high" or items "a,b,c" where the
	 *            operation takes several)
	 * @return T if the value meets the condition
	 */
	public static boolean isStringValid(String value, FilterOperation operation, String reference) {
		if (operation.name().startsWith("NOT_")) {
			return !isStringValid(value, FilterOperation.valueOf(operation.name().substring(4)), reference);
		}
		if (operation == FilterOperation.IS_NULL || operation == FilterOperation.IS_NOT_NULL) {
			return StringUtils.isBlank(value) == (operation == FilterOperation.IS_NULL);
		}
		if (StringUtils.isBlank(value)) {
			return false;
		}

		switch (operation) {
			case BETWEEN:
				String[] bounds = reference.split(",");
				return compare(value, bounds[0].trim()) >= 0 && compare(value, bounds[1].trim()) <= 0;
			case EQUALS:
				return compare(value, reference) == 0;
			case GRATER_OR_EQUALS_THAN:
				return compare(value, reference) >= 0;
			case GRATER_THAN:
				return compare(value, reference) > 0;
			case IN:
				for (String item : reference.split(",")) {
					if (compare(value, item.trim()) == 0) {
						return true;
					}
				}
				return false;
			case LESSER_OR_EQUALS_THAN:
				return compare(value, reference) <= 0;
			case LESSER_THAN:
				return compare(value, reference) < 0;
			default: // LIKE
				String pattern = reference.toLowerCase();
				return pattern.contains("%") ? value.toLowerCase().matches("\\Q" + pattern.replace("%", "\\E.*\\Q") + "\\E")
						: value.toLowerCase().contains(pattern);
		}
	}
}
