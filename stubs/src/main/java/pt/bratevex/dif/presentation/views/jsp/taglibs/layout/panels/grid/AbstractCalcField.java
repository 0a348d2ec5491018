// Stand-in for the absent DIF host framework: the base of the calculated grid columns.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * Base of the calculated columns. In plain text mode (a grid exported as data) they give text
 * instead of HTML.
 */
public abstract class AbstractCalcField implements ICalcField {

	private boolean plainTextMode = false;

	/**
	 * @return T if the value is wanted as plain text, not HTML
	 */
	public boolean isPlainTextMode() {
		return plainTextMode;
	}

	/**
	 * @param plainTextMode T if the value is wanted as plain text, not HTML
	 */
	public void setPlainTextMode(boolean plainTextMode) {
		this.plainTextMode = plainTextMode;
	}
}
