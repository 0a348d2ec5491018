// Stand-in for the absent DIF host framework: a group of query conditions joined by AND or OR.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters and nested filter sets combined by one {@link ConditionOperator}.
 *
 * @param <T> the record type of the query
 */
public class FilterSet<T> {

	private final ConditionOperator operator;
	private final List<Filter> filters = new ArrayList<Filter>();
	private final List<FilterSet<T>> filterSets = new ArrayList<FilterSet<T>>();

	/**
	 * @param operator how the conditions combine
	 */
	public FilterSet(ConditionOperator operator) {
		this.operator = operator;
	}

	/** @return how the conditions combine */
	public ConditionOperator getOperator() {
		return operator;
	}

	/** @return the filters of this set */
	public List<Filter> getFilters() {
		return filters;
	}

	/** @return the nested filter sets */
	public List<FilterSet<T>> getFilterSets() {
		return filterSets;
	}

	/**
	 * @param filter the filter to add
	 * @return this instance for fluent api
	 */
	public FilterSet<T> addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	/**
	 * Adds a nested filter set.
	 *
	 * @param operator how the nested conditions combine
	 * @return the new nested set
	 */
	public FilterSet<T> filterSet(ConditionOperator operator) {
		FilterSet<T> set = new FilterSet<T>(operator);
		filterSets.add(set);
		return set;
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the value
	 * @return this instance for fluent api
	 */
	public FilterSet<T> equals(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.EQUALS, value));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param values comma separated values
	 * @return this instance for fluent api
	 */
	public FilterSet<T> in(String attribute, String values) {
		return addFilter(new Filter(attribute, FilterType.IN, values));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the text to look for
	 * @return this instance for fluent api
	 */
	public FilterSet<T> like(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.LIKE, value));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @return this instance for fluent api
	 */
	public FilterSet<T> isNull(String attribute) {
		return addFilter(new Filter(attribute, FilterType.IS_NULL));
	}

	/**
	 * @return T if the set holds no condition
	 */
	public boolean isEmpty() {
		return filters.isEmpty() && filterSets.isEmpty();
	}
}
