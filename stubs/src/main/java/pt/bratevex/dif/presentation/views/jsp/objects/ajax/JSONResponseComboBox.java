// Stand-in for the absent DIF host framework: the JSON answer of a combo box over given options.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.JSONResponseRawData;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.utils.common.StringUtils;

/**
 * The answer of a combo box over given options (key and description): {"success", "total",
 * "result": [{"v": key, "d": description}]}, paged as the request asks. Unless turned off, the
 * text the user typed (the request's "query") keeps the options whose description contains it.
 */
public class JSONResponseComboBox implements IJSONResponseComboBox {

	private final Map<String, String> options = new LinkedHashMap<String, String>();
	private boolean filterActive = true;

	/**
	 * @param options the descriptions, by key
	 */
	public void setRecords(Map<String, String> options) {
		this.options.clear();
		this.options.putAll(options);
	}

	/**
	 * @param records the records
	 * @param keyField the attribute holding the key of each option
	 * @param descriptionField the attribute holding its description
	 */
	public void setRecords(List<?> records, String keyField, String descriptionField) {
		options.clear();
		for (Object record : records)
			options.put(JSONResponseUtils.getValueAsString(record, keyField), JSONResponseUtils.getValueAsString(record, descriptionField));
	}

	/**
	 * @param filterActive F when the options are already those the typed text asks for
	 */
	public void setFilterActive(boolean filterActive) {
		this.filterActive = filterActive;
	}

	/**
	 * @return the options for the request, as JSON maps
	 */
	private List<Map<String, Object>> getOptions(IDIFContext context) {
		String query = filterActive ? JSONResponseUtils.getParameter(context, "query") : null;
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, String> option : options.entrySet())
			if (StringUtils.isBlank(query) || StringUtils.nvl(option.getValue(), "").toLowerCase().contains(query.toLowerCase())) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("v", option.getKey());
				item.put("d", option.getValue());
				result.add(item);
			}
		return result;
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) {
		List<Map<String, Object>> result = getOptions(context);
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("success", Boolean.TRUE);
		response.put("total", result.size());
		response.put("result", JSONResponseUtils.getPage(result, context));
		return response;
	}

	@Override
	public JSONResponseRawData getRawData(IDIFContext context) {
		return new JSONResponseRawData(getOptions(context));
	}

	@Override
	public String getDescValueForID(IDIFContext context, String id) {
		return options.get(id);
	}
}
