/*
 * Represents one filter condition, made of an attribute key, an operation, a value and a group
 * number. It converts lists of these to and from JSON and applies them to dataset queries.
 * Parameters with the same group number are combined with AND, and the groups are combined with
 * OR, when the dataset supports filter sets. Otherwise every parameter is added to the query as a
 * flat AND filter, and a warning is logged when there is more than one group. Readable
 * descriptions are built from localized messages that are loaded lazily from the "comquest"
 * application's message list.
 */
package pt.bratevex.comquest.business.api.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.validation.FilterOperation;
import pt.bratevex.utils.common.validation.ValidationUtils;
import pt.bratevex.utils.config.annotations.ConfigIgnore;

public class FilterParameter {
	
	/**
	 * This is a static cache shared by all instances; getMessage fills it on first use and reuses
	 * it for every language afterwards.
	 */
	private static MessageList messageList = null;

	private String          description;
	/**
	 * The group number decides which AND-group the parameter joins; the constructors and JSON
	 * parsing default it to 1.
	 */
	private Integer         group;
	private String          key;
	private FilterOperation                                                                                                                                                                                          operation;
	/**
	 * For BETWEEN and NOT_BETWEEN the value holds two bounds separated by a comma, such as
	 * "10,20".
	 */
	private String                          value;

	public FilterParameter() {

	}

	public FilterParameter(String key, String description, FilterOperation operation) {
		// Sets no value and puts the parameter in group 1.
		this(key, description, operation, null, 1);
	}

	public FilterParameter(String key, String description, FilterOperation operation, String value, Integer group) {

		this.key = key;
		this.description = description;
		this.operation = operation;
		this.value = value;
		// A null group becomes 1, so every parameter built through this constructor has a group.
		this.group = group == null ? 1 : group;
	}
	
	/**
	 * The overloads without an exclusion list pass an empty one, so no key is excluded.
	 */
	public static void applyFilterParametersToQuery(Query<? extends IBeanAttributes> query, Map<Integer, List<FilterParameter>> parameterValues) throws DataSetException {
		applyFilterParametersToQuery(query, parameterValues, null, new ArrayList<String>());
	}
	
	public static void applyFilterParametersToQuery(Query<? extends IBeanAttributes> query, Map<Integer, List<FilterParameter>> parameterValues, String filterKeyPrefix) throws DataSetException {
		applyFilterParametersToQuery(query, parameterValues, filterKeyPrefix, new ArrayList<String>());
	}
	
	public static void applyFilterParametersToQuery(Query<? extends IBeanAttributes> query, Map<Integer, List<FilterParameter>> parameterValues, String filterKeyPrefix, String exclusionFilterKeys) throws DataSetException {
		
		// Splits on commas without trimming, so "a, b" gives "a" and " b", and " b" will not match
		// the key "b".
		if (StringUtils.isBlank(exclusionFilterKeys))
			applyFilterParametersToQuery(query, parameterValues, filterKeyPrefix, new ArrayList<String>());
		else
			applyFilterParametersToQuery(query, parameterValues, filterKeyPrefix, Arrays.asList(exclusionFilterKeys.split(",")));
		
	}

	@SuppressWarnings("unchecked")
	public static<T extends IBeanAttributes> void applyFilterParametersToQuery(Query<T> query, Map<Integer, List<FilterParameter>> parameterValues, String filterKeyPrefix, List<String> exclusionFilterKeys) throws DataSetException {
		
		// With a prefix such as "t.", the key "name" becomes the attribute "t.name"; a null or
		// blank prefix leaves keys as they are.
		boolean applyPrefix = StringUtils.isNotBlank(filterKeyPrefix);
		
		if (exclusionFilterKeys == null)
			exclusionFilterKeys = new ArrayList<String>();
		
		if (query.getDataSet().isAllowFilterSets()) {
			// An empty map adds no filter set at all, so the query stays unfiltered.
			if (!parameterValues.isEmpty()) {
				
				// For example, groups {1:[a=1, b=2], 2:[c=3]} produce (a=1 AND b=2) OR (c=3) under
				// this OR set.
				FilterSet<T> mainORFilterSet = query.filterSet(ConditionOperator.OR);
				
				for (List<FilterParameter> groupFilterParameters : parameterValues.values()) {
					FilterSet<T> groupFilterSet = mainORFilterSet.filterSet(ConditionOperator.AND);
					
					for (FilterParameter parameter : groupFilterParameters) {
						
						// Exclusions are matched against the key without its prefix.
						if (!exclusionFilterKeys.contains(parameter.getKey()))
							groupFilterSet.addFilter(applyPrefix ? parameter.getModelFilter().setAttributeName(filterKeyPrefix + parameter.getKey()) : parameter.getModelFilter());
						
					}
				}
			}
		} else {
			
			// Without filter sets, the grouping cannot be expressed, so the groups are merged into
			// one AND list and only a warning is logged.
			if (parameterValues.size() > 1) {
				new BusinessException("The filter configuration is invalid!\n"
						+ "The dataset \"" + query.getDataSet().getClass().getSimpleName() + "\" cannot handle filter groups. "
						+ "All filters will revent to single level AND combined filters.\n"
						+ "THE RESULT WILL NOT BE WHAT WAS INTENDED.\n"
						+ "HANGE THE FILTER CONFIGURATION!")
						.addToExceptionContext("Query", query)
						.addToExceptionContext("FilterConfiguration", parameterValues)
						.log(LogLevel.WARN);
			}
					
			for (List<FilterParameter> groupFilterParameters : parameterValues.values()) {
			
				for (FilterParameter parameter : groupFilterParameters) {
					
					if (!exclusionFilterKeys.contains(parameter.getKey()))
						query.addFilter(applyPrefix ? parameter.getModelFilter().setAttributeName(filterKeyPrefix + parameter.getKey()) : parameter.getModelFilter());
					
				}
			}
		}
	}
	
	/**
	 * Parses a JSON array string into parameters grouped by group number; a null string gives an
	 * empty map.
	 */
	public static Map<Integer, List<FilterParameter>> parameterListToList(String parameterList, Map<String, ParameterDefintion> parameterDefinitions) {
		
		Map<Integer, List<FilterParameter>> filterParameters = new HashMap<Integer, List<FilterParameter>>();
		
		if (parameterList != null) {
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.addIgnoreFieldAnnotation(ConfigIgnore.class);
			JSONArray jsonParameterList = JSONArray.fromObject(parameterList, jsonConfig);
			
			for (int i = 0; i < jsonParameterList.size(); i++) {
				
				// skip entries without a key or an operation
				if (    !jsonParameterList.getJSONObject(i).isNullObject()
					 && StringUtils.isNotBlank(jsonParameterList.getJSONObject(i).getString("key"))
					 && StringUtils.isNotBlank(jsonParameterList.getJSONObject(i).getString("operation"))) {
					
					// Each entry becomes a bean through json-lib, which fills its fields from the
					// JSON properties.
					FilterParameter filterParameter = (FilterParameter)JSONObject.toBean(jsonParameterList.getJSONObject(i), FilterParameter.class);
					
					// Entries with no group in the JSON go into group 1.
					if (filterParameter.getGroup() == null)
						filterParameter.setGroup(1);
					
					// When a definition exists for the key, its description replaces the one from
					// the JSON; otherwise the JSON description is kept.
					if (parameterDefinitions != null && parameterDefinitions.get(filterParameter.getKey()) != null) {
						filterParameter.setDescription(parameterDefinitions.get(filterParameter.getKey()).getDescription());
					}
					
					// The list for a group is created the first time that group appears, so
					// parameters keep their array order within the group.
					List<FilterParameter> list = filterParameters.get(filterParameter.getGroup());
					
					if (list == null) {
						list = new ArrayList<FilterParameter>();
						filterParameters.put(filterParameter.getGroup(), list);
					}
					list.add(filterParameter);
				}
			}
		}
		
		return filterParameters;
	}

	public static String parameterListToString(List<FilterParameter> parameterList) {
		// Uses the same ConfigIgnore setting as parameterListToList, so both directions ignore the
		// same fields.
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.addIgnoreFieldAnnotation(ConfigIgnore.class);
		return JSONArray.fromObject(parameterList, jsonConfig).toString();
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the group
	 */
	public Integer getGroup() {
		return group;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(Integer group) {
		this.group = group;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	private String getMessage(String language, FilterOperation operation) {
		// The message key is "filterOperation" followed by the operation's string form.
		return getMessage(language, "filterOperation" + operation);
	}

	private String getMessage(String language, String message) {

		if (messageList == null) {

			// The application and message manager are looked up through the IoC registry on first
			// use only.
			IApplication app = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getApplication("comquest");
			messageList = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).getMessageList(app);
		}
		return messageList.getMessages(language).get(message);
	}

	@ConfigIgnore
	public Filter getModelFilter() {

		// Splits a value such as "10,20" into "10" and "20" as the two bounds of the filter.
		if (getOperation() == FilterOperation.BETWEEN || getOperation() == FilterOperation.NOT_BETWEEN) {
			String[] values = getValue().split(",");
			return new Filter(getKey(), getModelFilterTypeEquivalent(), values[0], values[1]);
		} else
			return new Filter(getKey(), getModelFilterTypeEquivalent(), getValue());
	}

	@ConfigIgnore
	public FilterType getModelFilterTypeEquivalent() {

		// Maps each operation to the FilterType of the same name; any operation not listed gives
		// null.
		switch (getOperation()) {
			case BETWEEN:
				return FilterType.BETWEEN;
			case EQUALS:
				return FilterType.EQUALS;
			case GRATER_OR_EQUALS_THAN:
				return FilterType.GRATER_OR_EQUALS_THAN;
			case GRATER_THAN:
				return FilterType.GRATER_THAN;
			case IN:
				return FilterType.IN;
			case IS_NOT_NULL:
				return FilterType.IS_NOT_NULL;
			case IS_NULL:
				return FilterType.IS_NULL;
			case LESSER_OR_EQUALS_THAN:
				return FilterType.LESSER_OR_EQUALS_THAN;
			case LESSER_THAN:
				return FilterType.LESSER_THAN;
			case LIKE:
				return FilterType.LIKE;
			case NOT_BETWEEN:
				return FilterType.NOT_BETWEEN;
			case NOT_EQUALS:
				return FilterType.NOT_EQUALS;
			case NOT_IN:
				return FilterType.NOT_IN;
			case NOT_LIKE:
				return FilterType.NOT_LIKE;
		}
		return null;
	}

	/**
	 * @return the operation
	 */
	public FilterOperation getOperation() {
		return operation;
	}

	/**
	 * @param operation
	 *            the operation to set
	 */
	public void setOperation(FilterOperation operation) {
		this.operation = operation;
	}

	@ConfigIgnore
	public String getTextualDescription(String language) {

		// Null checks show no value; ranges show "<description> <operation> 10 <and> 20" with
		// localized words; all other operations add the value after the operation word.
		if (getOperation() == FilterOperation.IS_NULL || getOperation() == FilterOperation.IS_NOT_NULL)
			return getDescription() + " " + getMessage(language, getOperation()).toLowerCase();
		else if (getOperation() == FilterOperation.BETWEEN || getOperation() == FilterOperation.NOT_BETWEEN) {
			String[] values = getValue().split(",");
			return getDescription() + " " + getMessage(language, getOperation()).toLowerCase() + " " + values[0] + " " + getMessage(language, "and") + " " + values[1];
		} else
			return getDescription() + " " + getMessage(language, getOperation()).toLowerCase() + " " + getValue();
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Checks a value against this parameter's operation and value through ValidationUtils.
	 */
	public boolean isValidFor(String valueToValidate) {
		return ValidationUtils.isStringValid(valueToValidate, getOperation(), getValue());
	}

	@Override
	public String toString() {
		// The description and group are left out of this text.
		return "FilterParameter [key=" + key + ", operation=" + operation + ", value=" + value + "]";
	}
}
