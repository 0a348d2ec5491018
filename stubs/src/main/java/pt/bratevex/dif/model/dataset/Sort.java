// Stand-in for the absent DIF host framework: one sort criterion of a query.
package pt.bratevex.dif.model.dataset;

/**
 * Sorts by one attribute (or relation path) in one direction.
 */
public class Sort {

	private final SortMode mode;
	private final String attribute;

	/**
	 * @param mode the direction
	 * @param attribute the attribute name or dotted relation path
	 */
	public Sort(SortMode mode, String attribute) {
		this.mode = mode;
		this.attribute = attribute;
	}

	/** @return the direction */
	public SortMode getMode() {
		return mode;
	}

	/** @return the attribute name or dotted relation path */
	public String getAttribute() {
		return attribute;
	}
}
