// Stand-in for the absent DIF host framework: how the conditions of a filter set combine.
package pt.bratevex.dif.model.dataset;

/**
 * Operator that joins the conditions of a filter set.
 */
public enum ConditionOperator {
	AND,
	OR
}
