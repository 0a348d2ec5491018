// Stand-in for the absent DIF host framework: a data set over an in-memory list, with change tracking.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Data set over a list of beans held in memory. Queries filter and sort the list. When change
 * tracking is on, inserts, updates and deletes are recorded per key, so they can be replayed
 * elsewhere (an insert later deleted leaves no change; an insert later updated stays an insert).
 *
 * @param <T> the bean type (an {@link IBeanAttributes})
 */
public class ListDataSet<T> implements IDataSet<T> {

	private final Class<T> beanClass;
	private final String pkField;
	private final List<T> records;
	private IDGeneratorSequencial idGenerator;
	private boolean trackChanges = false;
	private final Map<String, ChangeDescriptor<T>> changes = new LinkedHashMap<String, ChangeDescriptor<T>>();

	/**
	 * @param beanClass the bean type
	 * @param pkField the key attribute
	 */
	public ListDataSet(Class<T> beanClass, String pkField) {
		this(beanClass, pkField, new ArrayList<T>());
	}

	/**
	 * @param beanClass the bean type
	 * @param pkField the key attribute
	 * @param records the records (the list is used, not copied)
	 */
	public ListDataSet(Class<T> beanClass, String pkField, List<T> records) {
		this.beanClass = beanClass;
		this.pkField = pkField;
		this.records = records;
	}

	/**
	 * @param idGenerator gives the key of inserted records that have none
	 */
	public void setIdGenerator(IDGeneratorSequencial idGenerator) {
		this.idGenerator = idGenerator;
	}

	/**
	 * @param trackChanges T to record the changes from now on
	 */
	public void setTrackChanges(boolean trackChanges) {
		this.trackChanges = trackChanges;
	}

	/**
	 * @return the recorded changes keyed by record key, in the order first changed
	 */
	public Map<String, ChangeDescriptor<T>> getChanges() {
		return changes;
	}

	/**
	 * Forgets the recorded changes (tracking stays as it is).
	 */
	public void resetTrackChanges() {
		changes.clear();
	}

	/** @return the bean as an attribute bean */
	private static IBeanAttributes bean(Object record) {
		return (IBeanAttributes) record;
	}

	/** @return the key of a record as text */
	private String keyOf(T record) {
		Object key = bean(record).getAttribute(pkField);
		return key == null ? null : key.toString();
	}

	/** Records a change, merged with the one already recorded for the key */
	private void track(DMLOperation operation, T record) {
		if (!trackChanges)
			return;
		String key = keyOf(record);
		ChangeDescriptor<T> previous = changes.get(key);
		if (previous != null && previous.getOperation() == DMLOperation.INSERT) {
			if (operation == DMLOperation.DELETE)
				changes.remove(key);
			else
				changes.put(key, new ChangeDescriptor<T>(DMLOperation.INSERT, record));
		} else
			changes.put(key, new ChangeDescriptor<T>(operation, record));
	}

	/** @return the index of the record with the key, or -1 */
	private int indexOf(String id) {
		for (int i = 0; i < records.size(); i++)
			if (id != null && id.equals(keyOf(records.get(i))))
				return i;
		return -1;
	}

	@Override
	public Query<T> query() {
		return new ListQuery();
	}

	@Override
	public T get(String id) {
		int index = indexOf(id);
		return index < 0 ? null : records.get(index);
	}

	@Override
	public T insert(T record) {
		if (bean(record).getAttribute(pkField) == null && idGenerator != null)
			bean(record).setAttribute(pkField, idGenerator.getNextID());
		records.add(record);
		track(DMLOperation.INSERT, record);
		return record;
	}

	@Override
	public T update(T record) throws DataSetException {
		int index = indexOf(keyOf(record));
		if (index < 0)
			throw new DataSetException("No record with key " + keyOf(record) + " to update");
		records.set(index, record);
		track(DMLOperation.UPDATE, record);
		return record;
	}

	@Override
	public void delete(String id) throws DataSetException {
		int index = indexOf(id);
		if (index < 0)
			throw new DataSetException("No record with key " + id + " to delete");
		track(DMLOperation.DELETE, records.remove(index));
	}

	@Override
	public T refresh(T record) {
		return get(keyOf(record));
	}

	/**
	 * @return the definitions of the bean class, or (for generic beans) one per attribute found
	 */
	@Override
	public CaseInsensitiveHashMap<AttributeDefinition> getAttributesDefinition() {
		CaseInsensitiveHashMap<AttributeDefinition> result = new CaseInsensitiveHashMap<AttributeDefinition>();
		for (T record : records) {
			if (!(record instanceof GenericBeanAttributes)) {
				if (bean(record).getDefinitions() != null)
					result.putAll(bean(record).getDefinitions().getAttributesDefinition());
				return result;
			}
			for (Map.Entry<String, Object> value : ((GenericBeanAttributes) record).getValues().entrySet())
				if (!result.containsKey(value.getKey()))
					result.put(value.getKey(), new AttributeDefinition(value.getKey())
							.setType(value.getValue() == null ? String.class : value.getValue().getClass()));
		}
		return result;
	}

	@Override
	public boolean isAllowFilterSets() {
		return true;
	}

	/**
	 * Query that filters and sorts the records in memory. Joins need nothing here; SQL filters
	 * cannot be applied.
	 */
	private class ListQuery extends Query<T> {

		private ListQuery() {
			super(ListDataSet.this);
		}

		@Override
		public List<T> asList() throws DataSetException {
			List<T> result = new ArrayList<T>();
			for (T record : records)
				if (matches(getRootFilterSet(), bean(record)))
					result.add(record);
			for (int i = getSorts().size() - 1; i >= 0; i--) {
				final Sort sort = getSorts().get(i);
				Comparator<T> comparator = (a, b) -> Filter.compareValues(bean(a).getAttribute(sort.getAttribute()),
						bean(b).getAttribute(sort.getAttribute()));
				result.sort(sort.getMode() == SortMode.DESCENDING ? comparator.reversed() : comparator);
			}
			return result;
		}

		@Override
		public long count() throws DataSetException {
			return asList().size();
		}

		private boolean matches(FilterSet<T> filterSet, IBeanAttributes record) throws DataSetException {
			boolean or = filterSet.getOperator() == ConditionOperator.OR;
			if (filterSet.isEmpty())
				return true;
			for (Filter filter : filterSet.getFilters())
				if (matches(filter, record) == or)
					return or;
			for (FilterSet<T> nested : filterSet.getFilterSets())
				if (matches(nested, record) == or)
					return or;
			return !or;
		}

		private boolean matches(Filter filter, IBeanAttributes record) throws DataSetException {
			if (filter.getType() == FilterType.SQL)
				throw new DataSetException("SQL filters do not apply to in-memory data sets");
			return filter.accepts(record.getAttribute(filter.getAttributeName()));
		}
	}
}
