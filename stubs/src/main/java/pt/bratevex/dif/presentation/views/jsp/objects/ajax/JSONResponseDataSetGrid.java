// Stand-in for the absent DIF host framework: the JSON answer of a grid over a data set, with its REST actions.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.hibernate.Hibernate;
import org.hibernate.Session;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes.AbstractRelations;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.ajax.JSONResponseRawData;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * The answer of a grid over a data set. A list request gives the records matching the grid's
 * filters and the request's filters, sorted by the mandatory sorts, then the request's sorts (or
 * the default ones), and paged as asked: {"success", "total", "result": [records]}. A REST
 * request (POST, PUT or DELETE) inserts, updates or deletes the record of the request's JSON
 * body when the grid handles the action (else it fails), and gives {"success", "message",
 * "result": record}. Over a Hibernate data set the answer is worked out in one transaction
 * (opened only when none is active), so related entities can be read; it is rolled back when the
 * REST action fails.
 *
 * @param <T> the record type
 */
public class JSONResponseDataSetGrid<T> implements IJSONResponse {

	/** Work done inside the answer's transaction */
	interface DataSetWork<R> {
		R run() throws DataSetException;
	}

	private final IDataSet<T> dataSet;
	private final List<String> fields = new ArrayList<String>();
	private final Map<String, ICalcField> calculatedFields = new LinkedHashMap<String, ICalcField>();
	private final List<AbstractRelations> joins = new ArrayList<AbstractRelations>();
	private final List<JoinType> joinTypes = new ArrayList<JoinType>();
	private final List<Filter> filters = new ArrayList<Filter>();
	private final List<Sort> defaultSorts = new ArrayList<Sort>();
	private final List<Sort> mandatorySorts = new ArrayList<Sort>();
	private final Map<String, String> defaultValuesForNewRecords = new LinkedHashMap<String, String>();
	private boolean distinctEntities = false;
	private boolean handlePOST = false;
	private boolean handlePUT = false;
	private boolean handleDELETE = false;
	private DataSetRESTfulExecutor<T> restfulExecutor;
	private Map<String, String> requestBody;
	private RESTfullResponse actionResponse;

	/**
	 * @param dataSet the records (all their attributes are written)
	 */
	public JSONResponseDataSetGrid(IDataSet<T> dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * @param dataSet the records
	 * @param fields the attributes (paths) written for each record
	 */
	public JSONResponseDataSetGrid(IDataSet<T> dataSet, String[] fields) {
		this(dataSet);
		setFields(fields);
	}

	/** @return the records */
	IDataSet<T> getDataSet() {
		return dataSet;
	}

	/**
	 * @param fields the attributes (paths) written for each record
	 */
	public void setFields(String[] fields) {
		setFields(java.util.Arrays.asList(fields));
	}

	/**
	 * @param fields the attributes (paths) written for each record
	 */
	public void setFields(List<String> fields) {
		this.fields.clear();
		this.fields.addAll(fields);
	}

	/**
	 * @param relation the relation path
	 * @param fields the attributes of the related record written for each record
	 */
	public void addFields(AbstractRelations relation, List<String> fields) {
		for (String field : fields)
			this.fields.add(relation.path() + "." + field);
	}

	/**
	 * @param name the name of the column (it replaces an attribute of the same name)
	 * @param calcField the calculated field giving its value
	 */
	public void addCalculatedField(String name, ICalcField calcField) {
		calculatedFields.put(name, calcField);
	}

	/** @return T if the name is a calculated field */
	boolean isCalculatedField(String name) {
		return calculatedFields.containsKey(name);
	}

	/**
	 * @param relation the relation path to join (and load with the records)
	 * @param joinType the join
	 */
	public void addJoin(AbstractRelations relation, JoinType joinType) {
		joins.add(relation);
		joinTypes.add(joinType);
	}

	/**
	 * @param filter a filter every answer applies
	 */
	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	/**
	 * @param sort a sort applied when the request asks for none
	 */
	public void addDefaultSort(Sort sort) {
		defaultSorts.add(sort);
	}

	/**
	 * @param sort a sort always applied, before the request's ones
	 */
	public void addMandatorySort(Sort sort) {
		mandatorySorts.add(sort);
	}

	/**
	 * @param attribute an attribute (or "relation.id")
	 * @param value the value a new record gets when the request gives none
	 */
	public void addDefaultValueForNewRecords(String attribute, Object value) {
		defaultValuesForNewRecords.put(attribute, value == null ? null : value.toString());
	}

	/** @return the values new records get when the request gives none */
	Map<String, String> getDefaultValuesForNewRecords() {
		return defaultValuesForNewRecords;
	}

	/**
	 * @param distinctEntities T to give each record once, whatever the joins
	 */
	public void setDistinctEntities(boolean distinctEntities) {
		this.distinctEntities = distinctEntities;
	}

	/**
	 * Sets the REST actions the answer runs itself.
	 *
	 * @param get the REST read of one record (the host sends no REST GET: lists are always answered)
	 * @param post T to insert the record of a POST
	 * @param put T to update the record of a PUT
	 * @param delete T to delete the record of a DELETE
	 */
	public void setHandleRESTActions(boolean get, boolean post, boolean put, boolean delete) {
		setHandleRESTActions(get, post, put, delete, null);
	}

	/**
	 * Sets the REST actions the answer runs itself, and the executor that runs them.
	 *
	 * @param get the REST read of one record (the host sends no REST GET: lists are always answered)
	 * @param post T to insert the record of a POST
	 * @param put T to update the record of a PUT
	 * @param delete T to delete the record of a DELETE
	 * @param restfulExecutor the executor of the actions, or null for one over the data set
	 */
	public void setHandleRESTActions(boolean get, boolean post, boolean put, boolean delete,
			DataSetRESTfulExecutor<T> restfulExecutor) {
		this.handlePOST = post;
		this.handlePUT = put;
		this.handleDELETE = delete;
		if (restfulExecutor != null)
			this.restfulExecutor = restfulExecutor;
	}

	/**
	 * @return the executor of the REST actions (over the data set, with the grid's joins)
	 */
	public DataSetRESTfulExecutor<T> getRESTfulExecutor() {
		if (restfulExecutor == null)
			restfulExecutor = new DataSetRESTfulExecutor<T>(this);
		return restfulExecutor;
	}

	/**
	 * Reads the record of the request's JSON body once; changes to the map are what the REST
	 * action then stores. A PUT or DELETE whose body has no "id" takes the request's "id".
	 *
	 * @param context the context of the request
	 * @return the values of the record, by attribute name (the live map)
	 */
	public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
		if (requestBody == null) {
			requestBody = JSONResponseUtils.getRequestBody(context);
			RESTAction action = context.getRequest().getRestAction();
			String id = JSONResponseUtils.getParameter(context, "id");
			if ((action == RESTAction.PUT || action == RESTAction.DELETE) && !requestBody.containsKey("id")
					&& StringUtils.isNotBlank(id))
				requestBody.put("id", id);
		}
		return requestBody;
	}

	/**
	 * @param actionResponse the outcome of the REST action, so the answer does not run it
	 */
	public void setActionResponse(RESTfullResponse actionResponse) {
		this.actionResponse = actionResponse;
	}

	/**
	 * @return the outcome of the REST action, or null when none ran
	 */
	public RESTfullResponse getActionResponse() {
		return actionResponse;
	}

	/**
	 * @return a query with the grid's joins (and distinct setting) but no filters
	 */
	Query<T> newQuery() {
		Query<T> query = dataSet.query();
		for (int i = 0; i < joins.size(); i++)
			query.addJoin(joins.get(i), joinTypes.get(i));
		query.setDistinctEntities(distinctEntities);
		return query;
	}

	/**
	 * @return the attributes written for each record: those set, else "id" and every attribute of
	 *         the data set (a relation as "relation.id")
	 */
	private List<String> getRecordFields() {
		if (!fields.isEmpty())
			return fields;
		List<String> result = new ArrayList<String>();
		for (AttributeDefinition definition : dataSet.getAttributesDefinition().values())
			result.add(definition.getType() != null && IBeanAttributes.class.isAssignableFrom(definition.getType())
					? definition.getName() + ".id" : definition.getName());
		if (!result.contains("id") && !dataSet.getAttributesDefinition().isEmpty())
			result.add(0, "id");
		return result;
	}

	/** @return T if the name is an attribute the request may filter or sort by */
	private boolean isAttribute(String name) {
		return name.contains(".") || fields.contains(name) || dataSet.getAttributesDefinition().containsKey(name);
	}

	/**
	 * @return the records for the request: the grid's and the request's filters, the sorts
	 */
	private List<T> getRecords(IDIFContext context) throws DataSetException {
		Query<T> query = newQuery();
		for (Filter filter : filters)
			query.addFilter(filter);
		for (Filter filter : JSONResponseUtils.getRequestFilters(context))
			if (!isCalculatedField(filter.getAttributeName()) && isAttribute(filter.getAttributeName()))
				query.addFilter(filter);
		for (Sort sort : mandatorySorts)
			query.sortBy(sort.getAttribute(), sort.getMode());
		List<Sort> sorts = new ArrayList<Sort>();
		for (Sort sort : JSONResponseUtils.getRequestSorts(context)) {
			ICalcField calcField = calculatedFields.get(sort.getAttribute());
			String attribute = calcField != null ? calcField.getOrderByField()
					: isAttribute(sort.getAttribute()) ? sort.getAttribute() : null;
			if (attribute != null)
				sorts.add(new Sort(sort.getMode(), attribute));
		}
		for (Sort sort : sorts.isEmpty() ? defaultSorts : sorts)
			query.sortBy(sort.getAttribute(), sort.getMode());
		return query.asList();
	}

	/**
	 * @return the JSON map of a record, with the calculated fields
	 */
	private Map<String, Object> toJSONMap(Object record) throws DataSetException {
		return JSONResponseUtils.toJSONMap(record, getRecordFields(), calculatedFields);
	}

	/**
	 * Runs the REST action of the request, when the grid handles it.
	 *
	 * @return its outcome, or null when the grid does not handle it
	 */
	private RESTfullResponse runRESTAction(IDIFContext context, RESTAction action) {
		Map<String, String> values = getBeanAttributesFromJSONRequestBody(context);
		if (action == RESTAction.POST && handlePOST)
			return getRESTfulExecutor().insert(values);
		if (action == RESTAction.PUT && handlePUT)
			return getRESTfulExecutor().update(values.get("id"), values);
		if (action == RESTAction.DELETE && handleDELETE)
			return getRESTfulExecutor().delete(values.get("id"));
		return null;
	}

	/**
	 * @return the record of a REST action read again through the grid's query (to load what the
	 *         grid writes), or the record as given when it is not one of the grid's
	 */
	private Object readAgain(Object data) throws DataSetException {
		Object id = JSONResponseUtils.getValue(data, "id");
		if (!(data instanceof IBeanAttributes) || id == null)
			return data;
		T record = getRESTfulExecutor().getRecordFromQuery(id.toString());
		return record != null && Hibernate.getClass(record) == Hibernate.getClass(data) ? record : data;
	}

	@Override
	public Map<String, Object> getResponse(final IDIFContext context) throws DataSetException {
		RESTfullResponse[] outcome = new RESTfullResponse[1];
		return inTransaction(dataSet, () -> {
			RESTAction action = context.getRequest().getRestAction();
			if (actionResponse == null && action != null)
				actionResponse = runRESTAction(context, action);
			outcome[0] = actionResponse != null || action == null ? actionResponse
					: new RESTfullResponse("The action " + action + " is not allowed here", false, null);
			Map<String, Object> response = new LinkedHashMap<String, Object>();
			if (outcome[0] != null) {
				response.put("success", outcome[0].getSuccess());
				if (outcome[0].getMessage() != null)
					response.put("message", outcome[0].getMessage());
				response.put("result", outcome[0].getData() == null || !outcome[0].getSuccess() ? null
						: toJSONMap(readAgain(outcome[0].getData())));
			} else {
				List<T> records = getRecords(context);
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				for (T record : JSONResponseUtils.getPage(records, context))
					result.add(toJSONMap(record));
				response.put("success", Boolean.TRUE);
				response.put("total", records.size());
				response.put("result", result);
			}
			return response;
		}, () -> outcome[0] == null || outcome[0].getSuccess());
	}

	@Override
	public JSONResponseRawData getRawData(IDIFContext context) throws DataSetException {
		return new JSONResponseRawData(getRecords(context));
	}

	/**
	 * Runs work in a transaction of the data set's session when it is a Hibernate one and none is
	 * active, then commits it (or rolls it back when asked to, or when the work fails).
	 *
	 * @param dataSet the data set
	 * @param work the work
	 * @param commit tells, after the work, whether to commit
	 * @return the result of the work
	 * @throws DataSetException when the work fails
	 */
	static <R> R inTransaction(IDataSet<?> dataSet, DataSetWork<R> work, BooleanSupplier commit) throws DataSetException {
		Session session = dataSet instanceof HibernateDataSet ? ((HibernateDataSet<?>) dataSet).getSession() : null;
		boolean opened = session != null && !session.getTransaction().isActive();
		if (opened)
			session.beginTransaction();
		boolean done = false;
		try {
			R result = work.run();
			done = commit.getAsBoolean();
			return result;
		} finally {
			if (opened && session.isOpen() && session.getTransaction().isActive()) {
				if (done)
					session.getTransaction().commit();
				else
					session.getTransaction().rollback();
			}
		}
	}
}
