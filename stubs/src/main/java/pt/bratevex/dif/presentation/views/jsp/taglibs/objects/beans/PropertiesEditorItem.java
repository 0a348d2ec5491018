// Stand-in for the absent DIF host framework: one property shown by a property editor.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.Map;

/**
 * One property shown by a property editor: its name, label, type and value, and the values it may
 * take (a fixed list, or a list given by an AJAX event of the stage).
 */
public class PropertiesEditorItem {

	private Class<?>			itemType;
	private String				label;
	private String				lovAjaxEvent;
	private Map<String, String>	lovAjaxEventParameters;
	private Map<?, ?>			lovValues;
	private String				name;
	private String				value;

	public Class<?> getItemType() {
		return itemType;
	}

	public String getLabel() {
		return label;
	}

	public String getLovAjaxEvent() {
		return lovAjaxEvent;
	}

	public Map<String, String> getLovAjaxEventParameters() {
		return lovAjaxEventParameters;
	}

	public Map<?, ?> getLovValues() {
		return lovValues;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setItemType(Class<?> itemType) {
		this.itemType = itemType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLovAjaxEvent(String lovAjaxEvent) {
		this.lovAjaxEvent = lovAjaxEvent;
	}

	public void setLovAjaxEventParameters(Map<String, String> lovAjaxEventParameters) {
		this.lovAjaxEventParameters = lovAjaxEventParameters;
	}

	/**
	 * @param lovValues
	 *            the values the property may take (value to description)
	 */
	public void setLovValues(Map<?, ?> lovValues) {
		this.lovValues = lovValues;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
