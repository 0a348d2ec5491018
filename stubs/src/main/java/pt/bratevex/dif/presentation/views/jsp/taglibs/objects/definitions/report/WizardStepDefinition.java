// Stand-in for the absent DIF host framework: one step of a wizard.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report;

/**
 * One step of a wizard: its id, its title (shown in the bread crumb) and its HTML content.
 */
public class WizardStepDefinition {

	private final String id;
	private final String content;
	private String title;

	/**
	 * @param id the id of the step
	 * @param content the HTML content of the step
	 */
	public WizardStepDefinition(String id, String content) {
		this.id = id;
		this.content = content;
	}

	/** @return the id of the step */
	public String getId() {
		return id;
	}

	/** @return the HTML content of the step */
	public String getContent() {
		return content;
	}

	/** @return the title of the step */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title of the step
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
