// Stand-in for the absent DIF host framework: the JSON answer of a combo box over a data set.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes.AbstractRelations;
import pt.bratevex.dif.presentation.ajax.JSONResponseRawData;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.StringUtils;

/**
 * The answer of a combo box over the records of a data set: each record is an option whose key is
 * its "id" and whose description is an attribute ("[id] description" when asked), as
 * {"success", "total", "result": [{"v": key, "d": description}]}. Calculated fields named "v"
 * or "d" replace them. The text the user typed (the request's "query") keeps the records whose
 * description contains it.
 *
 * @param <T> the record type
 */
public class JSONResponseDataSetComboBox<T> implements IJSONResponseComboBox {

	private final IDataSet<T> dataSet;
	private final String descriptionField;
	private final boolean showKeyInDescription;
	private final List<Filter> filters = new ArrayList<Filter>();
	private final List<AbstractRelations> joins = new ArrayList<AbstractRelations>();
	private final List<JoinType> joinTypes = new ArrayList<JoinType>();
	private final Map<String, ICalcField> calculatedFields = new LinkedHashMap<String, ICalcField>();

	/**
	 * @param dataSet the records
	 * @param descriptionField the attribute (path) holding the description of each option
	 */
	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descriptionField) {
		this(dataSet, descriptionField, false);
	}

	/**
	 * @param dataSet the records
	 * @param descriptionField the attribute (path) holding the description of each option
	 * @param showKeyInDescription T to show each description as "[key] description"
	 */
	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descriptionField, boolean showKeyInDescription) {
		this.dataSet = dataSet;
		this.descriptionField = descriptionField;
		this.showKeyInDescription = showKeyInDescription;
	}

	/**
	 * @param filter a filter every answer applies
	 */
	public void addFilter(Filter filter) {
		filters.add(filter);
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
	 * @param name the name of the value ("v" for the key, "d" for the description)
	 * @param calcField the calculated field giving it
	 */
	public void addCalculatedField(String name, ICalcField calcField) {
		calculatedFields.put(name, calcField);
	}

	/**
	 * @return a query with the filters and joins
	 */
	private Query<T> newQuery() {
		Query<T> query = dataSet.query();
		for (int i = 0; i < joins.size(); i++)
			query.addJoin(joins.get(i), joinTypes.get(i));
		for (Filter filter : filters)
			query.addFilter(filter);
		return query;
	}

	/**
	 * @return the option of a record
	 */
	private Map<String, Object> toOption(T record) throws DataSetException {
		Map<String, Object> option = new LinkedHashMap<String, Object>();
		String key = JSONResponseUtils.getValueAsString(record, "id");
		String description = JSONResponseUtils.getValueAsString(record, descriptionField);
		option.put("v", key);
		option.put("d", showKeyInDescription ? "[" + key + "] " + StringUtils.nvl(description, "") : description);
		option.putAll(JSONResponseUtils.toJSONMap(record, Collections.<String> emptyList(), calculatedFields));
		return option;
	}

	/**
	 * @return the records for the request
	 */
	private List<T> getRecords(IDIFContext context) throws DataSetException {
		Query<T> query = newQuery();
		String typed = JSONResponseUtils.getParameter(context, "query");
		if (StringUtils.isNotBlank(typed))
			query.addFilter(new Filter(descriptionField, FilterType.LIKE, typed));
		return query.asList();
	}

	@Override
	public Map<String, Object> getResponse(final IDIFContext context) throws DataSetException {
		return JSONResponseDataSetGrid.inTransaction(dataSet, () -> {
			List<T> records = getRecords(context);
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (T record : JSONResponseUtils.getPage(records, context))
				result.add(toOption(record));
			Map<String, Object> response = new LinkedHashMap<String, Object>();
			response.put("success", Boolean.TRUE);
			response.put("total", records.size());
			response.put("result", result);
			return response;
		}, () -> true);
	}

	@Override
	public JSONResponseRawData getRawData(IDIFContext context) throws DataSetException {
		return new JSONResponseRawData(getRecords(context));
	}

	/**
	 * @return the description of the option with the key (as the answer gives it), or null
	 */
	@Override
	public String getDescValueForID(IDIFContext context, final String id) throws DataSetException {
		return JSONResponseDataSetGrid.inTransaction(dataSet, () -> {
			T record = StringUtils.isBlank(id) ? null : newQuery().equals("id", id).singleValue();
			return record == null ? null : (String) toOption(record).get("d");
		}, () -> true);
	}
}
