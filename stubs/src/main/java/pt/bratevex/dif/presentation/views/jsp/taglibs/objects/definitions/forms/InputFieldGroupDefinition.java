// Stand-in for the absent DIF host framework: a group of inputs of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of inputs, shown and hidden together. The inputs are written as fields of their own; the
 * group writes the element that holds its id.
 */
public class InputFieldGroupDefinition extends AbstractInputDefinition {

	private final List<AbstractInputDefinition> items = new ArrayList<AbstractInputDefinition>();

	public InputFieldGroupDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	public String generateFieldHTML(String before, String after) {
		return "<div id=\"" + escape(getId()) + "Field\" class=\"fieldGroup\">" + before + after + "</div>";
	}

	/**
	 * @return the inputs of the group
	 */
	public List<AbstractInputDefinition> getItems() {
		return items;
	}
}
