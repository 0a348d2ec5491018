// Stand-in for the absent DIF host framework: checks values against filter conditions.
package pt.bratevex.utils.common.validation;

import java.math.BigDecimal;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.utils.common.StringUtils;

/**
 * Checks values against filter conditions, as the in-memory data set filters do ({@link Filter#accepts}): a
 * value and references that are all numbers compare as numbers, otherwise as text; a blank value counts as
 * empty.
 */
public class ValidationUtils {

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
		FilterType type = FilterType.valueOf(operation.name());
		boolean between = type == FilterType.BETWEEN || type == FilterType.NOT_BETWEEN;
		String[] bounds = between ? reference.split(",", 2) : null;
		Filter filter = between ? new Filter(null, type, bounds[0].trim(), bounds[1].trim()) : new Filter(null, type, reference);

		boolean numbers = !StringUtils.isBlank(value) && reference != null;
		for (String part : numbers ? (value + "," + reference).split(",") : new String[0])
			numbers &= part.trim().matches("[-+]?\\d*\\.?\\d+");
		try {
			return filter.accepts(StringUtils.isBlank(value) ? null : numbers ? new BigDecimal(value.trim()) : value);
		} catch (DataSetException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
