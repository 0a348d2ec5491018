// Stand-in for the absent DIF host framework: one condition of a query.
package pt.bratevex.dif.model.dataset;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Pattern;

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
	 * Tests a value as the in-memory data sets do: numbers by value, dates by time, others as text;
	 * LIKE ignores case and matches anywhere unless the value holds a % wildcard; a null value meets
	 * only IS_NULL and the NOT_ types. Not for SQL filters.
	 *
	 * @param value the attribute's value
	 * @return T if the value meets this filter
	 * @throws DataSetException when a filter value does not convert to the value's type
	 */
	public boolean accepts(Object value) throws DataSetException {
		Class<?> valueType = value == null ? null : value.getClass();
		switch (type) {
			case IS_NULL:
				return value == null;
			case IS_NOT_NULL:
				return value != null;
			case NOT_EQUALS:
			case NOT_LIKE:
			case NOT_IN:
			case NOT_BETWEEN:
				return value == null || !matches(value, valueType);
			default:
				return value != null && matches(value, valueType);
		}
	}

	/** Tests a non-null value (the NOT_ types as their positive one) */
	private boolean matches(Object value, Class<?> type) throws DataSetException {
		switch (this.type) {
			case LIKE:
			case NOT_LIKE:
				String pattern = this.value.toLowerCase();
				if (!pattern.contains("%"))
					pattern = "%" + pattern + "%";
				String[] parts = pattern.split("%", -1);
				StringBuilder regex = new StringBuilder();
				for (int i = 0; i < parts.length; i++)
					regex.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
				return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value.toString().toLowerCase()).matches();
			case IN:
			case NOT_IN:
				for (String item : this.value.split(","))
					if (compareValues(value, toTypedValue(item.trim(), type)) == 0)
						return true;
				return false;
			case BETWEEN:
			case NOT_BETWEEN:
				return compareValues(value, toTypedValue(this.value, type)) >= 0
						&& compareValues(value, toTypedValue(value2, type)) <= 0;
			default:
				int comparison = compareValues(value, toTypedValue(this.value, type));
				switch (this.type) {
					case EQUALS:
					case NOT_EQUALS:
						return comparison == 0;
					case GRATER_THAN:
						return comparison > 0;
					case GRATER_OR_EQUALS_THAN:
						return comparison >= 0;
					case LESSER_THAN:
						return comparison < 0;
					case LESSER_OR_EQUALS_THAN:
						return comparison <= 0;
					default:
						throw new DataSetException("Unsupported filter type " + this.type);
				}
		}
	}

	/**
	 * Compares two values: numbers by value, dates by time, others as text. Nulls go last.
	 */
	static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : 1) : -1;
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof Date && b instanceof Date)
			return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		return a.toString().compareTo(b.toString());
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
