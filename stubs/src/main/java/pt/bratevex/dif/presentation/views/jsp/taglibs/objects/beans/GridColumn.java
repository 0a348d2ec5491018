// Stand-in for the absent DIF host framework: a column of a grid declared inside a grid tag.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * A column of a grid (a bean attribute shown under a title).
 */
public class GridColumn {

	private String	attribute;
	private String	optionsCheckValues;
	private boolean	readonly;
	private String	title;
	private String	type;
	private String	width;

	public String getAttribute() {
		return attribute;
	}

	public String getOptionsCheckValues() {
		return optionsCheckValues;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getWidth() {
		return width;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * @param optionsCheckValues
	 *            for a check column, the checked and the unchecked value, comma separated (e.g.
	 *            "Y,N")
	 */
	public void setOptionsCheckValues(String optionsCheckValues) {
		this.optionsCheckValues = optionsCheckValues;
	}

	public boolean isReadonly() {
		return readonly;
	}

	/**
	 * @param readonly
	 *            true for a column whose values cannot be changed
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param type
	 *            the column type (one of the grid Column TYPE_ constants)
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
