// Stand-in for the absent DIF host framework: the direction of a sort.
package pt.bratevex.dif.model.dataset;

/**
 * Sort direction.
 */
public enum SortMode {
	ASCENDING,
	DESCENDING
}
