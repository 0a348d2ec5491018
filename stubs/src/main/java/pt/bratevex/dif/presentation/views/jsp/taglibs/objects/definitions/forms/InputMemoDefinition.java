// Stand-in for the absent DIF host framework: a multi-line text input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * A multi-line text input (a text area).
 */
public class InputMemoDefinition extends AbstractInputDefinition {

	private int		cols;
	private int		rows;
	private boolean	richMode;

	public InputMemoDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		return "<textarea " + getCommonAttributes() + (cols > 0 ? " cols=\"" + cols + "\"" : "") + (rows > 0 ? " rows=\"" + rows + "\"" : "")
				+ (richMode ? " class=\"richText\"" : "") + ">" + escape(getValue()) + "</textarea>";
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * @param richMode
	 *            true for a text area that takes formatted text
	 */
	public void setRichMode(boolean richMode) {
		this.richMode = richMode;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
