// Stand-in for the absent DIF host framework: the JSON answer of a property editor.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.ajax.JSONResponseRawData;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.PropertiesEditorItem;

/**
 * The answer of a property editor. A read gives the properties: {"success", "total", "result":
 * [{"name", "label", "type", "value", "lovAjaxEvent", "lovAjaxEventParameters", "lovValues"}]}.
 * A save (a REST POST or PUT) brings the changed properties as the JSON body (name to value) and
 * is answered {"success": true}.
 */
public class JSONResponsePropertyEditor implements IJSONResponse {

	private final IDIFContext context;
	private List<PropertiesEditorItem> properties = new ArrayList<PropertiesEditorItem>();

	/**
	 * @param context the context of the request
	 */
	public JSONResponsePropertyEditor(IDIFContext context) {
		this.context = context;
	}

	/**
	 * @return T if the request saves changed properties
	 */
	public boolean isUpdate() {
		RESTAction action = context.getRequest().getRestAction();
		return action == RESTAction.POST || action == RESTAction.PUT;
	}

	/**
	 * @return the changed properties of a save: values by property name
	 */
	public Map<String, String> getChangedPropertiesMap() {
		return JSONResponseUtils.getRequestBody(context);
	}

	/**
	 * @param properties the properties to show
	 */
	public void setProperties(List<PropertiesEditorItem> properties) {
		this.properties = properties;
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) {
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("success", Boolean.TRUE);
		if (!isUpdate()) {
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (PropertiesEditorItem property : properties) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("name", property.getName());
				item.put("label", property.getLabel());
				item.put("type", property.getItemType() == null ? null : property.getItemType().getSimpleName());
				item.put("value", property.getValue());
				item.put("lovAjaxEvent", property.getLovAjaxEvent());
				item.put("lovAjaxEventParameters", property.getLovAjaxEventParameters());
				item.put("lovValues", property.getLovValues());
				result.add(item);
			}
			response.put("total", result.size());
			response.put("result", result);
		}
		return response;
	}

	@Override
	public JSONResponseRawData getRawData(IDIFContext context) {
		return new JSONResponseRawData(properties);
	}
}
