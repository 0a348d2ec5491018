// Stand-in for the absent DIF host framework: the base of the calculated grid columns.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * Base of the calculated columns. In plain text mode (a grid exported as data) they give text
 * instead of HTML.
 */
public abstract class AbstractCalcField implements ICalcField {

	/**
	 * @return T if the value is wanted as plain text, not HTML: never here, the grids answer HTML
	 */
	public boolean isPlainTextMode() {
		return false;
	}
}
