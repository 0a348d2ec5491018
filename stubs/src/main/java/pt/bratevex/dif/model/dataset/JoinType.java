// Stand-in for the absent DIF host framework: how a query joins a related entity.
package pt.bratevex.dif.model.dataset;

/**
 * Join of a relation path in a query.
 */
public enum JoinType {
	/** Inner join: only records that have the related entity */
	NORMAL,
	/** Left outer join: records with or without the related entity */
	LEFT_OUTER_JOIN
}
