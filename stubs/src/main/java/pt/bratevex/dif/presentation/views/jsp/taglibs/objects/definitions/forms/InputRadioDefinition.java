// Stand-in for the absent DIF host framework: a radio input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.List;

import pt.bratevex.dif.utils.Option;

/**
 * A radio input: one radio button per option, side by side ("horizontal") or one per line. In a
 * radio group, the options are the group's.
 */
public class InputRadioDefinition extends AbstractInputDefinition {

	private boolean						allowClear;
	private String						layout	= "horizontal";
	private List<Option<String>>		options;
	private InputRadioGroupDefinition	radioGroupDefinition;

	public InputRadioDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		List<Option<String>> shown = options == null && radioGroupDefinition != null ? radioGroupDefinition.getOptions() : options;
		StringBuilder html = new StringBuilder("<span id=\"" + escape(getId()) + "\" class=\"radio " + escape(layout) + "\">");
		int index = 0;
		if (shown != null)
			for (Option<String> option : shown) {
				String optionId = getId() + "_" + index++;
				html.append("<input type=\"radio\" id=\"" + escape(optionId) + "\" name=\"" + escape(getId()) + "\" value=\""
						+ escape(option.getKey()) + "\"" + (option.getKey() != null && option.getKey().equals(getValue()) ? " checked=\"checked\"" : "")
						+ (isReadonly() ? " disabled=\"disabled\"" : "") + "/><label for=\"" + escape(optionId) + "\">"
						+ escape(option.getValue()) + "</label>" + ("vertical".equals(layout) ? "<br/>" : ""));
			}
		if (allowClear && !isReadonly())
			html.append("<a href=\"#\" class=\"clearRadio\" onclick=\"var r = document.getElementsByName('" + escape(getId())
					+ "'); for (var i = 0; i < r.length; i++) r[i].checked = false; return false;\">x</a>");
		return html.append("</span>").toString();
	}

	/**
	 * @param allowClear
	 *            true to let the choice be cleared
	 */
	public void setAllowClear(boolean allowClear) {
		this.allowClear = allowClear;
	}

	/**
	 * @param layout
	 *            "horizontal" or "vertical"
	 */
	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setOptions(List<Option<String>> options) {
		this.options = options;
	}

	public void setRadioGroupDefinition(InputRadioGroupDefinition radioGroupDefinition) {
		this.radioGroupDefinition = radioGroupDefinition;
	}
}
