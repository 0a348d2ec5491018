// Stand-in for the absent DIF host framework: runs the REST actions of a grid on its data set.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.dataset.DataSetException;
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
 * attributes of related records and the calculated fields are not. A failure gives an
 * unsuccessful response with the error's message.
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
	 * @param id the key of the record
	 * @return the outcome, with the record
	 */
	public RESTfullResponse get(String id) {
		try {
			T record = getRecordFromQuery(id);
			return record == null ? new RESTfullResponse("No record with key " + id, false, null) : new RESTfullResponse(true, record);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/**
	 * Inserts a new record with the values given and, for those not given, the grid's default
	 * values for new records. Its key is the data set's to give.
	 *
	 * @param values the values, by attribute name
	 * @return the outcome, with the stored record
	 */
	public RESTfullResponse insert(Map<String, String> values) {
		try {
			Map<String, String> allValues = new LinkedHashMap<String, String>(values);
			for (Map.Entry<String, String> defaultValue : grid.getDefaultValuesForNewRecords().entrySet())
				if (StringUtils.isBlank(allValues.get(defaultValue.getKey())))
					allValues.put(defaultValue.getKey(), defaultValue.getValue());
			T record = newRecord();
			setValues(record, allValues);
			record = grid.getDataSet().insert(record);
			flush();
			return new RESTfullResponse(true, record);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/**
	 * @param id the key of the record
	 * @param values the changed values, by attribute name
	 * @return the outcome, with the stored record
	 */
	public RESTfullResponse update(String id, Map<String, String> values) {
		try {
			T record = StringUtils.isBlank(id) ? null : grid.getDataSet().get(id);
			if (record == null)
				return new RESTfullResponse("No record with key " + id, false, null);
			setValues(record, values);
			record = grid.getDataSet().update(record);
			flush();
			return new RESTfullResponse(true, record);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/**
	 * @param id the key of the record
	 * @return the outcome
	 */
	public RESTfullResponse delete(String id) {
		try {
			if (StringUtils.isBlank(id))
				return new RESTfullResponse("No record key to delete", false, null);
			grid.getDataSet().delete(id);
			flush();
			return new RESTfullResponse(true, null);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** @return an unsuccessful outcome with the error's message */
	private static RESTfullResponse failure(Exception e) {
		return new RESTfullResponse(StringUtils.nvl(e.getMessage(), e.toString()), false, null);
	}

	/**
	 * Writes the pending changes of a Hibernate data set inside an active transaction, so that
	 * their errors show here.
	 */
	private void flush() {
		if (grid.getDataSet() instanceof HibernateDataSet) {
			HibernateDataSet<?> dataSet = (HibernateDataSet<?>) grid.getDataSet();
			if (dataSet.getSession().getTransaction().isActive())
				dataSet.getSession().flush();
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
	private void setValues(T record, Map<String, String> values) throws ReflectiveOperationException {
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
				IBeanAttributes related = null;
				if (StringUtils.isNotBlank(value)) {
					related = (IBeanAttributes) definition.getType().getDeclaredConstructor().newInstance();
					related.setAttributeFromString("id", value);
				}
				bean.setAttribute(definition.getName(), related);
			}
		}
	}
}
