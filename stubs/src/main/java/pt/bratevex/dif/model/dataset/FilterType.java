// Stand-in for the absent DIF host framework: the comparison a filter applies.
package pt.bratevex.dif.model.dataset;

/**
 * Comparison of a filter. The NOT_ variants also match records where the attribute is empty.
 * LIKE ignores case and matches anywhere in the text unless the value holds a % wildcard. SQL
 * adds a raw SQL condition.
 */
public enum FilterType {
	EQUALS,
	NOT_EQUALS,
	LIKE,
	NOT_LIKE,
	IN,
	NOT_IN,
	IS_NULL,
	IS_NOT_NULL,
	GRATER_THAN,
	GRATER_OR_EQUALS_THAN,
	LESSER_THAN,
	LESSER_OR_EQUALS_THAN,
	BETWEEN,
	NOT_BETWEEN,
	SQL
}
