// Stand-in for the absent DIF host framework: the column types of a grid.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

/**
 * The column types of a grid.
 */
public class Column {

	/** A column showing a flag as a check box */
	public static final String TYPE_CHECK = "check";
}
