package pt.bratevex.comquest.business.api.objects;

import java.util.Map;

/**
 * The definition of a parameter (of a filter, a generator or an integrator's user access
 * restriction): its key and description, and where its values come from, a static list of values
 * or an AJAX event that lists them.
 */
public class ParameterDefintion {

	private String description;
	private String key;
	private String lovAjaxEvent;
	private Map<String, String> lovEntries;

	public ParameterDefintion(String key, String description) {
		this.key = key;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getKey() {
		return key;
	}

	/**
	 * @return the AJAX event (of the stage that shows the parameter) that lists its values, or null
	 */
	public String getLovAjaxEvent() {
		return lovAjaxEvent;
	}

	/**
	 * @return the values, keyed by value with their description, or null when not a static list
	 */
	public Map<String, String> getLovEntries() {
		return lovEntries;
	}

	public ParameterDefintion setLovAjaxEvent(String lovAjaxEvent) {
		this.lovAjaxEvent = lovAjaxEvent;
		return this;
	}

	public ParameterDefintion setLovEntries(Map<String, String> lovEntries) {
		this.lovEntries = lovEntries;
		return this;
	}

	@Override
	public String toString() {
		return "ParameterDefintion [key=" + key + ", description=" + description + "]";
	}
}
