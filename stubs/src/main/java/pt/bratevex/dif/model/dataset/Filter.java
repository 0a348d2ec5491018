// Stand-in for the absent DIF host framework: one condition of a query.
package pt.bratevex.dif.model.dataset;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes.AbstractRelations;
import pt.bratevex.utils.common.DateUtils;

/**
 * A condition on one attribute (or dotted relation path) with its values given as text, or a raw
 * SQL condition ({@link FilterType#SQL}), where {alias} stands for the table of the root or of
 * the given relation.
 */
public class Filter {

	private String attributeName;
	private final FilterType type;
	private final String value;
	private final String value2;

	/**
	 * @param attributeName the attribute name or dotted relation path
	 * @param type the comparison
	 * @param value the value; IN and NOT_IN take a comma separated list
	 */
	public Filter(String attributeName, FilterType type, String value) {
		this(attributeName, type, value, null);
	}

	/**
	 * @param attributeName the attribute name or dotted relation path
	 * @param type the comparison (BETWEEN or NOT_BETWEEN)
	 * @param value the lower bound
	 * @param value2 the upper bound
	 */
	public Filter(String attributeName, FilterType type, String value, String value2) {
		this.attributeName = attributeName;
		this.type = type;
		this.value = value;
		this.value2 = value2;
	}

	/**
	 * @param attributeName the attribute name or dotted relation path
	 * @param type a comparison without value (IS_NULL, IS_NOT_NULL)
	 */
	public Filter(String attributeName, FilterType type) {
		this(attributeName, type, null, null);
	}

	/**
	 * @param type {@link FilterType#SQL}
	 * @param sql the SQL condition; {alias} is the root table
	 */
	public Filter(FilterType type, String sql) {
		this((String) null, type, sql, null);
	}

	/**
	 * @param type {@link FilterType#SQL}
	 * @param sql the SQL condition; {alias} is the table of the relation
	 * @param relation the relation whose table {alias} names
	 */
	public Filter(FilterType type, String sql, AbstractRelations relation) {
		this(relation.path(), type, sql, null);
	}

	/** @return the attribute name or relation path (for SQL filters, the relation of {alias}) */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * @param attributeName the attribute name or dotted relation path
	 * @return this instance for fluent api
	 */
	public Filter setAttributeName(String attributeName) {
		this.attributeName = attributeName;
		return this;
	}

	/** @return the comparison */
	public FilterType getType() {
		return type;
	}

	/** @return the value (the SQL for SQL filters) */
	public String getValue() {
		return value;
	}

	/** @return the upper bound of BETWEEN and NOT_BETWEEN */
	public String getValue2() {
		return value2;
	}

	/**
	 * Converts a filter value given as text to the Java type of the attribute.
	 *
	 * @param text the value as text
	 * @param type the Java type of the attribute (null keeps the text)
	 * @return the converted value, null for null
	 * @throws DataSetException when the text does not convert
	 */
	public static Object toTypedValue(String text, Class<?> type) throws DataSetException {
		if (text == null || type == null || type == String.class || type == Object.class)
			return text;
		try {
			String trimmed = text.trim();
			if (type == Long.class || type == long.class)
				return Long.valueOf(trimmed);
			if (type == Integer.class || type == int.class)
				return Integer.valueOf(trimmed);
			if (type == Short.class || type == short.class)
				return Short.valueOf(trimmed);
			if (type == Double.class || type == double.class)
				return Double.valueOf(trimmed);
			if (type == Float.class || type == float.class)
				return Float.valueOf(trimmed);
			if (type == BigDecimal.class || Number.class.isAssignableFrom(type))
				return new BigDecimal(trimmed);
			if (type == BigInteger.class)
				return new BigInteger(trimmed);
			if (type == Boolean.class || type == boolean.class)
				return Boolean.valueOf(trimmed);
			if (type == Character.class || type == char.class)
				return text.isEmpty() ? null : Character.valueOf(text.charAt(0));
			if (Date.class.isAssignableFrom(type))
				return trimmed.isEmpty() ? null : DateUtils.stringToSimpleDate(trimmed);
			return text;
		} catch (NumberFormatException | ParseException e) {
			throw new DataSetException("Value \"" + text + "\" is not a valid " + type.getSimpleName(), e);
		}
	}
}
