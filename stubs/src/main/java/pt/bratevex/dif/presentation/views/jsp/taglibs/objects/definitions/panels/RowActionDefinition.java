// Stand-in for the absent DIF host framework: an action offered on each row of a grid.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

/**
 * An action offered on each row of a grid: a button with an icon and a tooltip that runs a
 * script with the row's record.
 */
public class RowActionDefinition {

	private final String id;
	private final String title;
	private final String iconCSSClass;
	private final String jsAction;

	/**
	 * @param id the id of the action
	 * @param title the tooltip of the button
	 * @param iconCSSClass the CSS class of the button's icon
	 * @param jsAction the script run on click, a function of (grid, rowIndex)
	 */
	public RowActionDefinition(String id, String title, String iconCSSClass, String jsAction) {
		this.id = id;
		this.title = title;
		this.iconCSSClass = iconCSSClass;
		this.jsAction = jsAction;
	}

	/** @return the id of the action */
	public String getId() {
		return id;
	}

	/** @return the tooltip of the button */
	public String getTitle() {
		return title;
	}

	/** @return the CSS class of the button's icon */
	public String getIconCSSClass() {
		return iconCSSClass;
	}

	/** @return the script run on click, a function of (grid, rowIndex) */
	public String getJsAction() {
		return jsAction;
	}
}
