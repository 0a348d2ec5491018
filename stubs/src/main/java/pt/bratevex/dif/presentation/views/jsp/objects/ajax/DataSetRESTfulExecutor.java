// Stand-in for the absent DIF host framework: runs the REST actions of a grid on its data set.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Runs the REST actions of a grid on its data set: reads, inserts, updates and deletes a record
 * given by its key and its values as text (as the request's JSON body gives them). Only the
 * record's own attributes and its relations given as "relation.id" are written; the key, the
 * attributes of related records and the calculated fields are not. Each action runs in a
 * transaction of the data set (see JSONResponseDataSetGrid) and gives back the stored record read
 * again with the grid's joins; a failure gives an unsuccessful response with the error's message.
 *
 * @param <T> the record type
 */
public class DataSetRESTfulExecutor<T> {

	private final JSONResponseDataSetGrid<T> grid;

	/**
	 * @param grid the grid whose data set (and joins) the actions use
	 */
	public DataSetRESTfulExecutor(JSONResponseDataSetGrid<T> grid) {
		this.grid = grid;
	}

	/**
	 * @param id the key of the record
	 * @return the record read with the grid's joins, or null
	 * @throws DataSetException when the read fails
	 */
	public T getRecordFromQuery(String id) throws DataSetException {
		return StringUtils.isBlank(id) ? null : grid.newQuery().equals("id", id).singleValue();
	}

	/**
	 * @param record a record
	 * @return the record read again with the grid's joins, or null
	 * @throws DataSetException when the read fails
	 */
	public T getRecordFromQuery(T record) throws DataSetException {
		Object id = JSONResponseUtils.getValue(record, "id");
		return id == null ? null : getRecordFromQuery(id.toString());
	}

	/**
	 * @return the stored record read again with the grid's joins (as stored when the query misses it)
	 */
	private T readBack(T record) throws DataSetException {
		T read = getRecordFromQuery(record);
		return read == null ? record : read;
	}

	/**
	 * @param id the key of the record
	 * @return the outcome, with the record
	 */
	public RESTfullResponse get(String id) {
		return inTransaction(() -> {
			T record = getRecordFromQuery(id);
			return record == null ? new RESTfullResponse("No record with key " + id, false, null) : new RESTfullResponse(true, record);
		});
	}

	/**
	 * Inserts a new record with the values given and, for those not given, the grid's default
	 * values for new records. Its key is the data set's to give.
	 *
	 * @param values the values, by attribute name
	 * @return the outcome, with the stored record
	 */
	public RESTfullResponse insert(Map<String, String> values) {
		return inTransaction(() -> {
			Map<String, String> allValues = new LinkedHashMap<String, String>(values);
			for (Map.Entry<String, String> defaultValue : grid.getDefaultValuesForNewRecords().entrySet())
				if (StringUtils.isBlank(allValues.get(defaultValue.getKey())))
					allValues.put(defaultValue.getKey(), defaultValue.getValue());
			T record = newRecord();
			setValues(record, allValues);
			return new RESTfullResponse(true, readBack(grid.getDataSet().insert(record)));
		});
	}

	/**
	 * @param id the key of the record
	 * @param values the changed values, by attribute name
	 * @return the outcome, with the stored record
	 */
	public RESTfullResponse update(String id, Map<String, String> values) {
		return inTransaction(() -> {
			T record = StringUtils.isBlank(id) ? null : grid.getDataSet().get(id);
			if (record == null)
				return new RESTfullResponse("No record with key " + id, false, null);
			setValues(record, values);
			return new RESTfullResponse(true, readBack(grid.getDataSet().update(record)));
		});
	}

	/**
	 * @param id the key of the record
	 * @return the outcome
	 */
	public RESTfullResponse delete(String id) {
		return inTransaction(() -> {
			if (StringUtils.isBlank(id))
				return new RESTfullResponse("No record key to delete", false, null);
			grid.getDataSet().delete(id);
			return new RESTfullResponse(true, null);
		});
	}

	/** An action on the data set */
	private interface Action {
		RESTfullResponse run() throws Exception;
	}

	/**
	 * Runs an action in the data set's transaction (see JSONResponseDataSetGrid), writing a
	 * Hibernate data set's changes before it ends so their errors show here. A failure gives an
	 * unsuccessful outcome with the error's message, and rolls back the transaction it opened.
	 */
	private RESTfullResponse inTransaction(Action action) {
		try {
			RESTfullResponse[] outcome = new RESTfullResponse[1];
			return JSONResponseDataSetGrid.inTransaction(grid.getDataSet(), () -> {
				try {
					outcome[0] = action.run();
					if (outcome[0].getSuccess() && grid.getDataSet() instanceof HibernateDataSet)
						((HibernateDataSet<?>) grid.getDataSet()).getSession().flush();
				} catch (Exception e) {
					outcome[0] = new RESTfullResponse(StringUtils.nvl(e.getMessage(), e.toString()), false, null);
				}
				return outcome[0];
			}, () -> outcome[0].getSuccess());
		} catch (Exception e) {
			return new RESTfullResponse(StringUtils.nvl(e.getMessage(), e.toString()), false, null);
		}
	}

	/**
	 * @return a new record, of the class the data set's attribute definitions name (a generic bean
	 *         when they name none)
	 */
	@SuppressWarnings("unchecked")
	private T newRecord() throws ReflectiveOperationException {
		Class<?> beanClass = GenericBeanAttributes.class;
		for (AttributeDefinition definition : grid.getDataSet().getAttributesDefinition().values())
			if (definition instanceof DataSetAttributeDefinition && ((DataSetAttributeDefinition) definition).getBeanClass() != null)
				beanClass = ((DataSetAttributeDefinition) definition).getBeanClass();
		return (T) beanClass.getDeclaredConstructor().newInstance();
	}

	/**
	 * Writes the values the record may take: its own attributes (any plain name of a generic bean)
	 * from text, and a relation given as "relation.id" as a reference to the related record (a
	 * blank key clears it; an unchanged one is left as it is).
	 */
	private void setValues(T record, Map<String, String> values) throws ReflectiveOperationException, DataSetException {
		IBeanAttributes bean = (IBeanAttributes) record;
		IDataSet<T> dataSet = grid.getDataSet();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			int dot = name.indexOf('.');
			if ("id".equalsIgnoreCase(name) || grid.isCalculatedField(name))
				continue;
			AttributeDefinition definition = dataSet.getAttributesDefinition().get(dot < 0 ? name : name.substring(0, dot));
			boolean relation = definition != null && definition.getType() != null
					&& IBeanAttributes.class.isAssignableFrom(definition.getType());
			if (dot < 0 && !relation && (definition != null || bean instanceof GenericBeanAttributes))
				bean.setAttributeFromString(definition == null ? name : definition.getName(), value);
			else if (relation && name.substring(dot + 1).equals("id")) {
				Object current = JSONResponseUtils.getValue(bean, definition.getName() + ".id");
				if (StringUtils.isBlank(value) ? current == null : current != null && value.equals(current.toString()))
					continue;
				bean.setAttribute(definition.getName(), StringUtils.isBlank(value) ? null : getReference(definition.getType(), value));
			}
		}
	}

	/**
	 * @return the related record with the key: a reference of the session of a Hibernate data set,
	 *         else a new record with only its key
	 */
	private Object getReference(Class<?> type, String id) throws ReflectiveOperationException, DataSetException {
		if (grid.getDataSet() instanceof HibernateDataSet) {
			Session session = ((HibernateDataSet<?>) grid.getDataSet()).getSession();
			Class<?> idType = session.getSessionFactory().getClassMetadata(type).getIdentifierType().getReturnedClass();
			return session.load(type, (Serializable) Filter.toTypedValue(id, idType));
		}
		IBeanAttributes related = (IBeanAttributes) type.getDeclaredConstructor().newInstance();
		related.setAttributeFromString("id", id);
		return related;
	}
}
