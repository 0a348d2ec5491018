// Stand-in for the absent DIF host framework: a wizard, a list of steps shown one at a time.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;

/**
 * A wizard: a list of steps shown one at a time, with a bread crumb of the steps' titles.
 */
public class WizardStepsDefinition {

	private boolean							breadcrumbWithLink;
	private final String					id;
	private String							onStepChangeJSFunction;
	private boolean							showNavigationButtons	= true;
	private final List<WizardStepDefinition>	steps					= new ArrayList<WizardStepDefinition>();

	/**
	 * @param id
	 *            the wizard's id
	 */
	public WizardStepsDefinition(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the name of the script function called with (step, oldStep, direction) when the
	 *         step changes, or null
	 */
	public String getOnStepChangeJSFunction() {
		return onStepChangeJSFunction;
	}

	public List<WizardStepDefinition> getSteps() {
		return steps;
	}

	/**
	 * @return true when the bread crumb's titles go to their step
	 */
	public boolean isBreadcrumbWithLink() {
		return breadcrumbWithLink;
	}

	public boolean isShowNavigationButtons() {
		return showNavigationButtons;
	}

	public void setBreadcrumbWithLink(boolean breadcrumbWithLink) {
		this.breadcrumbWithLink = breadcrumbWithLink;
	}

	public void setOnStepChangeJSFunction(String onStepChangeJSFunction) {
		this.onStepChangeJSFunction = onStepChangeJSFunction;
	}

	public void setShowNavigationButtons(boolean showNavigationButtons) {
		this.showNavigationButtons = showNavigationButtons;
	}
}
