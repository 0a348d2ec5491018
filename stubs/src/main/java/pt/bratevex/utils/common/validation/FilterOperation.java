// Stand-in for the absent DIF host framework: the comparisons a filter condition can make.
package pt.bratevex.utils.common.validation;

/**
 * Comparisons a filter condition can make on a value. BETWEEN and NOT_BETWEEN take their bounds as
 * "low,high", IN and NOT_IN their items separated by commas.
 */
public enum FilterOperation {
	BETWEEN,
	EQUALS,
	GRATER_OR_EQUALS_THAN,
	GRATER_THAN,
	IN,
	IS_NOT_NULL,
	IS_NULL,
	LESSER_OR_EQUALS_THAN,
	LESSER_THAN,
	LIKE,
	NOT_BETWEEN,
	NOT_EQUALS,
	NOT_IN,
	NOT_LIKE
}
