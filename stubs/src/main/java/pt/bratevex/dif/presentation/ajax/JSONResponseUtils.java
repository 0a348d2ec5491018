// Stand-in for the absent DIF host framework: reading records and requests for the AJAX answers.
package pt.bratevex.dif.presentation.ajax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.proxy.HibernateProxy;
import org.json.JSONArray;
import org.json.JSONTokener;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * What the AJAX answers share: reading a record's values by path, turning records into JSON maps,
 * and reading the request as the grid and combo box clients send it: paging ("start", "limit" or
 * "page"), sorts ("sort" as [{"property","direction"}], or a name with "dir"), filters ("filter" as
 * [{"property","value","operator"}]) and the JSON body of a REST request (the raw parameter
 * {@value #JSON_BODY_PARAMETER}). json-lib turns texts shaped like [..] or {..} into JSON when
 * they are added to its objects, so answers are built as plain maps and lists and written by
 * {@link #toJSONString(Object)}; the request body is read with org.json.
 */
public final class JSONResponseUtils {

	/** The request parameter holding the JSON body of a REST request */
	public static final String JSON_BODY_PARAMETER = "json";

	private JSONResponseUtils() {}

	/**
	 * Reads a value of a record: an attribute (or dotted path) of an {@link IBeanAttributes}, else a
	 * bean property path. "x.id" of a related entity not loaded gives its key without loading it.
	 * A path through a collection (its first part) reads on through the collection's first record.
	 *
	 * @param record the record
	 * @param path the attribute path
	 * @return the value, or null
	 */
	public static Object getValue(Object record, String path) {
		if (record == null || path == null)
			return null;
		if (record instanceof IBeanAttributes) {
			IBeanAttributes bean = (IBeanAttributes) record;
			int first = path.indexOf('.');
			Object head = first > 0 ? bean.getAttribute(path.substring(0, first)) : null;
			if (head instanceof Collection)
				return ((Collection<?>) head).isEmpty() ? null : getValue(((Collection<?>) head).iterator().next(), path.substring(first + 1));
			int dot = path.lastIndexOf('.');
			if (dot > 0 && "id".equals(path.substring(dot + 1))) {
				Object related = bean.getAttribute(path.substring(0, dot));
				if (related instanceof HibernateProxy)
					return ((HibernateProxy) related).getHibernateLazyInitializer().getIdentifier();
				if (related instanceof IBeanAttributes)
					return ((IBeanAttributes) related).getAttribute("id");
			}
			return bean.getAttribute(path);
		}
		try {
			return PropertyUtils.getNestedProperty(record, path);
		} catch (NestedNullException | NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot read \"" + path + "\" of " + record.getClass().getSimpleName(), e);
		}
	}

	/**
	 * @param record the record
	 * @param path the attribute path
	 * @return the value as text (as an {@link IBeanAttributes} formats it), or null
	 */
	public static String getValueAsString(Object record, String path) {
		if (record instanceof IBeanAttributes && !path.endsWith(".id"))
			return ((IBeanAttributes) record).getAttributeAsString(path);
		Object value = getValue(record, path);
		return value == null ? null : value.toString();
	}

	/**
	 * @return the value for JSON: numbers and booleans as they are, a related bean as its key,
	 *         collections as null, others as text
	 */
	private static Object toJSONValue(Object record, String path) {
		Object value = getValue(record, path);
		if (value == null || value instanceof Number || value instanceof Boolean)
			return value;
		if (value instanceof IBeanAttributes)
			return getValue(record, path + ".id");
		if (value instanceof Collection || value instanceof Map)
			return null;
		return getValueAsString(record, path);
	}

	/**
	 * @param record the record
	 * @param fields the attribute paths to write
	 * @param calculatedFields the calculated fields, by name (they replace a field of the same name)
	 * @return the JSON map of the record
	 * @throws DataSetException when a calculated field fails
	 */
	public static Map<String, Object> toJSONMap(Object record, Collection<String> fields,
			Map<String, ICalcField> calculatedFields) throws DataSetException {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (String field : fields)
			result.put(field, toJSONValue(record, field));
		for (Map.Entry<String, ICalcField> calculatedField : calculatedFields.entrySet())
			result.put(calculatedField.getKey(), getCalculatedValue(record, calculatedField.getKey(), calculatedField.getValue()));
		return result;
	}

	/**
	 * @return the value of a calculated field for a record
	 */
	private static String getCalculatedValue(Object record, String name, ICalcField calculatedField) throws DataSetException {
		try {
			return calculatedField.getValue(record, name);
		} catch (ConfigurationException e) {
			throw new DataSetException("Cannot work out the calculated field \"" + name + "\"", e);
		}
	}

	/**
	 * @param context the context of the request
	 * @param name the parameter name
	 * @return the parameter as text, or null
	 */
	public static String getParameter(IDIFContext context, String name) {
		Object value = context.getRequest().getParameter(name);
		return value == null ? null : value.toString();
	}

	/**
	 * Reads the JSON body of a REST request (an object, or an array whose first object is taken),
	 * with nested objects flattened into dotted names ({"a":{"id":1}} gives "a.id" = "1").
	 *
	 * @param context the context of the request
	 * @return the values by attribute name (JSON nulls as null); empty without a body
	 */
	public static Map<String, String> getRequestBody(IDIFContext context) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		String body = context.getRequest().getParameterRawValue(JSON_BODY_PARAMETER);
		if (StringUtils.isNotBlank(body)) {
			Object json = new JSONTokener(body).nextValue();
			if (json instanceof JSONArray && ((JSONArray) json).length() > 0)
				json = ((JSONArray) json).get(0);
			if (json instanceof org.json.JSONObject)
				flatten(null, (org.json.JSONObject) json, result);
		}
		return result;
	}

	/** Adds the values of a JSON object, nested objects under dotted names */
	private static void flatten(String prefix, org.json.JSONObject json, Map<String, String> result) {
		for (String key : json.keySet()) {
			String name = prefix == null ? key : prefix + "." + key;
			Object value = json.get(key);
			if (value instanceof org.json.JSONObject)
				flatten(name, (org.json.JSONObject) value, result);
			else
				result.put(name, value == org.json.JSONObject.NULL ? null : value.toString());
		}
	}

	/**
	 * @param context the context of the request
	 * @return the sorts the request asks for, in order
	 */
	public static List<Sort> getRequestSorts(IDIFContext context) {
		List<Sort> sorts = new ArrayList<Sort>();
		String sort = getParameter(context, "sort");
		if (StringUtils.isBlank(sort))
			return sorts;
		if (sort.trim().startsWith("[")) {
			JSONArray items = new JSONArray(sort);
			for (int i = 0; i < items.length(); i++)
				sorts.add(new Sort("DESC".equalsIgnoreCase(items.getJSONObject(i).optString("direction")) ? SortMode.DESCENDING
						: SortMode.ASCENDING, items.getJSONObject(i).getString("property")));
		} else
			sorts.add(new Sort("DESC".equalsIgnoreCase(getParameter(context, "dir")) ? SortMode.DESCENDING : SortMode.ASCENDING, sort));
		return sorts;
	}

	/**
	 * Reads the filters of the request. Without an operator a text value filters by "contains"
	 * (LIKE), unless the attribute is a key ("id", "x.id"); other values by equality. A list value
	 * filters by IN.
	 *
	 * @param context the context of the request
	 * @return the filters the request asks for
	 */
	public static List<Filter> getRequestFilters(IDIFContext context) {
		List<Filter> filters = new ArrayList<Filter>();
		String filter = getParameter(context, "filter");
		if (StringUtils.isBlank(filter) || !filter.trim().startsWith("["))
			return filters;
		JSONArray items = new JSONArray(filter);
		for (int i = 0; i < items.length(); i++) {
			org.json.JSONObject item = items.getJSONObject(i);
			String property = item.optString("property", null);
			Object value = item.opt("value");
			if (property == null || value == null || value == org.json.JSONObject.NULL)
				continue;
			String operator = item.optString("operator", "");
			String text = value instanceof JSONArray ? joinValues((JSONArray) value) : value.toString();
			FilterType type;
			if (value instanceof JSONArray || "in".equalsIgnoreCase(operator))
				type = FilterType.IN;
			else if (operator.isEmpty())
				type = value instanceof String && !"id".equals(property) && !property.endsWith(".id") ? FilterType.LIKE : FilterType.EQUALS;
			else
				type = toFilterType(operator);
			filters.add(new Filter(property, type, text));
		}
		return filters;
	}

	/** @return the values of a JSON array, comma separated */
	private static String joinValues(JSONArray values) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < values.length(); i++)
			result.append(i == 0 ? "" : ",").append(values.get(i));
		return result.toString();
	}

	/** @return the filter type of a client operator */
	private static FilterType toFilterType(String operator) {
		switch (operator.toLowerCase()) {
			case "like":
				return FilterType.LIKE;
			case "ne":
			case "!=":
				return FilterType.NOT_EQUALS;
			case "lt":
			case "<":
				return FilterType.LESSER_THAN;
			case "le":
			case "<=":
				return FilterType.LESSER_OR_EQUALS_THAN;
			case "gt":
			case ">":
				return FilterType.GRATER_THAN;
			case "ge":
			case ">=":
				return FilterType.GRATER_OR_EQUALS_THAN;
			default:
				return FilterType.EQUALS;
		}
	}

	/**
	 * @param records all the records
	 * @param context the context of the request
	 * @return the page of records the request asks for ("start" or "page", and "limit"), or all
	 *         of them without a limit
	 */
	public static <R> List<R> getPage(List<R> records, IDIFContext context) {
		Integer limit = toInteger(getParameter(context, "limit"));
		if (limit == null || limit <= 0)
			return records;
		Integer start = toInteger(getParameter(context, "start"));
		Integer page = toInteger(getParameter(context, "page"));
		int from = start != null ? start : page != null ? (page - 1) * limit : 0;
		from = Math.max(0, Math.min(from, records.size()));
		return records.subList(from, Math.min(records.size(), from + limit));
	}

	/** @return the number, or null when blank or not a number */
	private static Integer toInteger(String text) {
		try {
			return StringUtils.isBlank(text) ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Sorts records in memory, by their values or the values of the calculated fields named.
	 *
	 * @param records the records, sorted in place
	 * @param sorts the sorts
	 * @param calculatedFields the calculated fields, by name
	 * @throws DataSetException when a calculated field fails
	 */
	public static <R> void sort(List<R> records, List<Sort> sorts, Map<String, ICalcField> calculatedFields)
			throws DataSetException {
		if (sorts.isEmpty())
			return;
		Map<R, Object[]> keys = new java.util.IdentityHashMap<R, Object[]>();
		for (R record : records) {
			Object[] key = new Object[sorts.size()];
			for (int i = 0; i < sorts.size(); i++) {
				String attribute = sorts.get(i).getAttribute();
				ICalcField calculatedField = calculatedFields.get(attribute);
				key[i] = calculatedField == null ? getValue(record, attribute)
						: getCalculatedValue(record, attribute, calculatedField);
			}
			keys.put(record, key);
		}
		records.sort((a, b) -> {
			for (int i = 0; i < sorts.size(); i++) {
				int comparison = compareValues(keys.get(a)[i], keys.get(b)[i]);
				if (comparison != 0)
					return sorts.get(i).getMode() == SortMode.DESCENDING ? -comparison : comparison;
			}
			return 0;
		});
	}

	/** Numbers by value, texts ignoring case, other comparables as they compare; nulls last */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : 1) : -1;
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
			return ((Comparable) a).compareTo(b);
		return a.toString().compareToIgnoreCase(b.toString());
	}

	/**
	 * Writes an answer as JSON text: maps, collections, texts, numbers, booleans and nulls as
	 * they are, json-lib objects as they print, other beans as json-lib serializes them.
	 *
	 * @param value the answer (e.g. the map of {@link IJSONResponse#getResponse(IDIFContext)})
	 * @return the JSON text
	 */
	public static String toJSONString(Object value) {
		if (value == null || value instanceof JSONNull)
			return "null";
		if (value instanceof JSON)
			return value.toString();
		if (value instanceof Map) {
			StringBuilder result = new StringBuilder("{");
			for (Iterator<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) value).entrySet().iterator(); entries.hasNext();) {
				Map.Entry<?, ?> entry = entries.next();
				result.append(JSONUtils.quote(String.valueOf(entry.getKey()))).append(':').append(toJSONString(entry.getValue()))
						.append(entries.hasNext() ? "," : "");
			}
			return result.append('}').toString();
		}
		if (value instanceof Collection) {
			StringBuilder result = new StringBuilder("[");
			for (Iterator<?> items = ((Collection<?>) value).iterator(); items.hasNext();)
				result.append(toJSONString(items.next())).append(items.hasNext() ? "," : "");
			return result.append(']').toString();
		}
		if (value instanceof Number)
			return JSONUtils.numberToString((Number) value);
		if (value instanceof Boolean)
			return value.toString();
		if (value instanceof CharSequence || value instanceof Character || value instanceof Enum
				|| value instanceof java.util.Date)
			return JSONUtils.quote(value.toString());
		return JSONObject.fromObject(value).toString();
	}
}
