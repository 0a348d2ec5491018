// Stand-in for the absent DIF host framework: a query over a data set (filters, joins, sorts).
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes.AbstractRelations;

/**
 * Query built on a data set: its filters (ANDed, with nested {@link FilterSet}s), the relation
 * paths to join, and the sorts. Each data set runs it its own way.
 *
 * @param <T> the record type
 */
public abstract class Query<T> {

	private final IDataSet<T> dataSet;
	private final FilterSet<T> rootFilterSet = new FilterSet<T>(ConditionOperator.AND);
	private final LinkedHashMap<String, JoinType> joins = new LinkedHashMap<String, JoinType>();
	private final List<Sort> sorts = new ArrayList<Sort>();
	private boolean distinctEntities = false;
	private String cacheName;

	/**
	 * @param dataSet the data set queried
	 */
	protected Query(IDataSet<T> dataSet) {
		this.dataSet = dataSet;
	}

	/** @return the data set queried */
	public IDataSet<T> getDataSet() {
		return dataSet;
	}

	/** @return the top level filters (ANDed) */
	public List<Filter> getFilters() {
		return rootFilterSet.getFilters();
	}

	/** @return the top level filter set (AND), with the filters and the nested sets */
	protected FilterSet<T> getRootFilterSet() {
		return rootFilterSet;
	}

	/** @return the joined relation paths, in the order added */
	protected LinkedHashMap<String, JoinType> getJoins() {
		return joins;
	}

	/** @return the sorts, in the order added */
	protected List<Sort> getSorts() {
		return sorts;
	}

	/** @return T if each record is returned once, whatever the joins */
	protected boolean isDistinctEntities() {
		return distinctEntities;
	}

	/** @return the name of the results cache, or null */
	protected String getCacheName() {
		return cacheName;
	}

	/**
	 * @param filter the filter to add
	 * @return this instance for fluent api
	 */
	public Query<T> addFilter(Filter filter) {
		rootFilterSet.addFilter(filter);
		return this;
	}

	/**
	 * Adds a nested filter set, ANDed with the other filters.
	 *
	 * @param operator how the conditions of the set combine
	 * @return the new set
	 */
	public FilterSet<T> filterSet(ConditionOperator operator) {
		return rootFilterSet.filterSet(operator);
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the value
	 * @return this instance for fluent api
	 */
	public Query<T> equals(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.EQUALS, value));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the value
	 * @return this instance for fluent api
	 */
	public Query<T> notEquals(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.NOT_EQUALS, value));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param values comma separated values
	 * @return this instance for fluent api
	 */
	public Query<T> in(String attribute, String values) {
		return addFilter(new Filter(attribute, FilterType.IN, values));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the text to look for
	 * @return this instance for fluent api
	 */
	public Query<T> like(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.LIKE, value));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @return this instance for fluent api
	 */
	public Query<T> isNull(String attribute) {
		return addFilter(new Filter(attribute, FilterType.IS_NULL));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the inclusive lower bound
	 * @return this instance for fluent api
	 */
	public Query<T> graterOrEqualsThan(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.GRATER_OR_EQUALS_THAN, value));
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param value the exclusive upper bound
	 * @return this instance for fluent api
	 */
	public Query<T> lesserThan(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.LESSER_THAN, value));
	}

	/**
	 * Joins a relation, which also loads it with the records.
	 *
	 * @param relation the relation path
	 * @param joinType the join
	 * @return this instance for fluent api
	 */
	public Query<T> addJoin(AbstractRelations relation, JoinType joinType) {
		joins.put(relation.path(), joinType);
		return this;
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @return this instance for fluent api
	 */
	public Query<T> sortBy(String attribute) {
		return sortBy(attribute, SortMode.ASCENDING);
	}

	/**
	 * @param attribute the attribute name or dotted relation path
	 * @param mode the direction
	 * @return this instance for fluent api
	 */
	public Query<T> sortBy(String attribute, SortMode mode) {
		sorts.add(new Sort(mode, attribute));
		return this;
	}

	/**
	 * @param distinctEntities T to return each record once, whatever the joins
	 * @return this instance for fluent api
	 */
	public Query<T> setDistinctEntities(boolean distinctEntities) {
		this.distinctEntities = distinctEntities;
		return this;
	}

	/**
	 * @param cacheName the name of the cache region for the results
	 * @return this instance for fluent api
	 */
	public Query<T> setCacheName(String cacheName) {
		this.cacheName = cacheName;
		return this;
	}

	/**
	 * @return the matching records
	 * @throws DataSetException when the query fails
	 */
	public abstract List<T> asList() throws DataSetException;

	/**
	 * @return the number of matching records
	 * @throws DataSetException when the query fails
	 */
	public abstract long count() throws DataSetException;

	/**
	 * @return the first matching record (in the sort order), or null
	 * @throws DataSetException when the query fails
	 */
	public T singleValue() throws DataSetException {
		List<T> result = asList();
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * Hands each matching record to the processor.
	 *
	 * @param processor the receiver of the records
	 * @throws DataSetException when the query fails
	 */
	public void processList(CollectorListProcessor processor) throws DataSetException {
		for (T record : asList())
			processor.processRecord(record);
	}
}
