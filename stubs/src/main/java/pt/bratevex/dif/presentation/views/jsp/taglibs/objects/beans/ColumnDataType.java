// Stand-in for the absent DIF host framework: the data types of a grid column.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

/**
 * The data types of a grid column's values.
 */
public enum ColumnDataType {
	BOOLEAN,
	DATE,
	DECIMAL,
	INTEGER,
	STRING
}
