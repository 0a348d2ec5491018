// Stand-in for the absent DIF host framework: a group of radio inputs sharing their options.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.utils.Option;

/**
 * A group of radio inputs that share one list of options (a grid: one row per input, one column
 * per option). The inputs are written as fields of their own; the group writes the options'
 * header.
 */
public class InputRadioGroupDefinition extends AbstractInputDefinition {

	private boolean						border;
	private final List<InputRadioDefinition>	items	= new ArrayList<InputRadioDefinition>();
	private boolean						legend;
	private List<Option<String>>		options	= new ArrayList<Option<String>>();

	public InputRadioGroupDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	public String generateFieldHTML(String before, String after) {
		StringBuilder html = new StringBuilder("<div id=\"" + escape(getId()) + "Field\" class=\"radioGroup" + (border ? " bordered" : "")
				+ "\">" + before);
		if (legend)
			for (Option<String> option : options)
				html.append("<span class=\"radioGroupOption\">" + escape(option.getValue()) + "</span>");
		return html.append(after).append("</div>").toString();
	}

	/**
	 * @return the radio inputs of the group
	 */
	public List<InputRadioDefinition> getItems() {
		return items;
	}

	public List<Option<String>> getOptions() {
		return options;
	}

	/**
	 * @param border
	 *            true to draw a border around the group
	 */
	public void setBorder(boolean border) {
		this.border = border;
	}

	/**
	 * @param legend
	 *            true to write the options' names as the group's header
	 */
	public void setLegend(boolean legend) {
		this.legend = legend;
	}

	public void setOptions(List<Option<String>> options) {
		this.options = options;
	}
}
