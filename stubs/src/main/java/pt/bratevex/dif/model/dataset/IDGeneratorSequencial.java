// Stand-in for the absent DIF host framework: a sequence of record ids for in-memory data sets.
package pt.bratevex.dif.model.dataset;

/**
 * Hands out consecutive ids, starting at the given value.
 */
public class IDGeneratorSequencial {

	private long nextID;

	/**
	 * @param firstID the first id handed out
	 */
	public IDGeneratorSequencial(long firstID) {
		this.nextID = firstID;
	}

	/**
	 * @return the next id
	 */
	public synchronized Long getNextID() {
		return nextID++;
	}
}
