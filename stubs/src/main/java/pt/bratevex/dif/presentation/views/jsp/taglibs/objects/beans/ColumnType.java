// Stand-in for the absent DIF host framework: the kinds of grid columns.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * The kinds of grid columns: how a value is shown and edited.
 */
public enum ColumnType {
	CHECK,
	COMBO,
	DATE,
	NUMBER,
	TEXT
}
