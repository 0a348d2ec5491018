// Stand-in for the absent DIF host framework: the JSON answer of a grid over a list of objects.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.ajax.JSONResponseRawData;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;

/**
 * The answer of a grid over a list of objects (beans with attributes or plain beans), sorted and
 * paged in memory as the request asks. Without records it answers an empty grid.
 */
public class JSONResponseGrid implements IJSONResponse {

	private final Map<String, ICalcField> calculatedFields = new LinkedHashMap<String, ICalcField>();
	private List<?> records = new ArrayList<Object>();
	private final List<String> fields = new ArrayList<String>();

	/**
	 * @param name the name of the column
	 * @param calcField the calculated field giving its value
	 */
	public void addCalculatedField(String name, ICalcField calcField) {
		calculatedFields.put(name, calcField);
	}

	/**
	 * @param records the records
	 * @param keyField the attribute holding each record's key
	 * @param fields the attributes (paths) written for each record
	 */
	public void setRecords(List<?> records, String keyField, String[] fields) {
		this.records = records;
		this.fields.clear();
		this.fields.add(keyField);
		for (String field : fields)
			if (!this.fields.contains(field))
				this.fields.add(field);
	}

	/**
	 * @return a copy of the records, sorted as the request asks
	 */
	private List<Object> getSortedRecords(IDIFContext context) throws DataSetException {
		List<Object> sorted = new ArrayList<Object>(records);
		JSONResponseUtils.sort(sorted, JSONResponseUtils.getRequestSorts(context), calculatedFields);
		return sorted;
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) throws DataSetException {
		List<Object> sorted = getSortedRecords(context);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Object record : JSONResponseUtils.getPage(sorted, context))
			result.add(JSONResponseUtils.toJSONMap(record, fields, calculatedFields));
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("success", Boolean.TRUE);
		response.put("total", sorted.size());
		response.put("result", result);
		return response;
	}

	@Override
	public JSONResponseRawData getRawData(IDIFContext context) throws DataSetException {
		return new JSONResponseRawData(getSortedRecords(context));
	}
}
