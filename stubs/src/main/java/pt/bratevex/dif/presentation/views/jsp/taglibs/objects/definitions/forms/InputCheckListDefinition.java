// Stand-in for the absent DIF host framework: a list of check boxes of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A list of check boxes, with an optional least and most number of boxes to check. The boxes are
 * written as fields of their own; the list writes the element that holds its id.
 */
public class InputCheckListDefinition extends AbstractInputDefinition {

	private final List<InputCheckDefinition>	checks	= new ArrayList<InputCheckDefinition>();
	private Number								maximumSelections;
	private Number								minimumSelections;

	public InputCheckListDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	/**
	 * @param check
	 *            a box of the list
	 */
	public void addCheck(InputCheckDefinition check) {
		checks.add(check);
	}

	@Override
	protected String getInputHTML() {
		return "<span id=\"" + escape(getId()) + "\" class=\"checkList\""
				+ (minimumSelections == null ? "" : " data-minimum=\"" + minimumSelections + "\"")
				+ (maximumSelections == null ? "" : " data-maximum=\"" + maximumSelections + "\"") + " data-checks=\""
				+ escape(checks.stream().map(AbstractInputDefinition::getId).collect(Collectors.joining(","))) + "\"></span>";
	}

	public Number getMaximumSelections() {
		return maximumSelections;
	}

	public void setMaximumSelections(Number maximumSelections) {
		this.maximumSelections = maximumSelections;
	}

	public void setMinimumSelections(Number minimumSelections) {
		this.minimumSelections = minimumSelections;
	}
}
