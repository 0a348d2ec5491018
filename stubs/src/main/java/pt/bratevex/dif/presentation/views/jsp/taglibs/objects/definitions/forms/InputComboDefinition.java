// Stand-in for the absent DIF host framework: a combo box of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.utils.Option;

/**
 * A combo box (a select element) over a list of options.
 */
public class InputComboDefinition extends AbstractInputDefinition {

	private boolean				addNull;
	private List<Option<String>>	options		= new ArrayList<Option<String>>();
	private boolean				sortOptions	= true;

	public InputComboDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		List<Option<String>> shown = new ArrayList<Option<String>>(options);
		if (sortOptions)
			shown.sort((a, b) -> String.valueOf(a.getValue()).compareToIgnoreCase(String.valueOf(b.getValue())));
		StringBuilder html = new StringBuilder("<select " + getCommonAttributes() + (isReadonly() ? " disabled=\"disabled\"" : "") + ">");
		if (addNull)
			html.append("<option value=\"\"></option>");
		for (Option<String> option : shown)
			html.append("<option value=\"" + escape(option.getKey()) + "\"" + (option.getKey() != null && option.getKey().equals(getValue())
					? " selected=\"selected\"" : "") + ">" + escape(option.getValue()) + "</option>");
		return html.append("</select>").toString();
	}

	public List<Option<String>> getOptions() {
		return options;
	}

	/**
	 * @param addNull
	 *            true to offer an empty option
	 */
	public void setAddNull(boolean addNull) {
		this.addNull = addNull;
	}

	public void setOptions(List<Option<String>> options) {
		this.options = options;
	}

	/**
	 * @param sortOptions
	 *            true (the default) to show the options by name
	 */
	public void setSortOptions(boolean sortOptions) {
		this.sortOptions = sortOptions;
	}
}
