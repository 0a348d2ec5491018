// Stand-in for the absent DIF host framework: receives the records of a query one by one.
package pt.bratevex.dif.model.dataset;

/**
 * Receives each record of {@link Query#processList(CollectorListProcessor)} in turn.
 */
public abstract class CollectorListProcessor {

	/**
	 * @param record the current record
	 */
	public abstract void processRecord(Object record);
}
