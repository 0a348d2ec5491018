// Stand-in for the absent DIF host framework: one help text of a page element.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * One help text of a page element.
 */
public class HelpItem {

	private final String	category;
	private final String	help;
	private final String	id;
	private final String	title;

	/**
	 * @param category
	 *            the help category (the stage)
	 * @param id
	 *            the id of the element the help is for
	 * @param title
	 *            the help's title
	 * @param help
	 *            the help text (HTML)
	 */
	public HelpItem(String category, String id, String title, String help) {
		this.category = category;
		this.id = id;
		this.title = title;
		this.help = help;
	}

	public String getCategory() {
		return category;
	}

	public String getHelp() {
		return help;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
