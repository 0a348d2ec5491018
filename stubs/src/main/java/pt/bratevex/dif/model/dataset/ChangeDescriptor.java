// Stand-in for the absent DIF host framework: one tracked change of a list data set.
package pt.bratevex.dif.model.dataset;

/**
 * A record changed in a data set and the operation to replay for it.
 *
 * @param <T> the record type
 */
public class ChangeDescriptor<T> {

	private final DMLOperation operation;
	private final T beanInstance;

	/**
	 * @param operation the operation
	 * @param beanInstance the record as last changed
	 */
	public ChangeDescriptor(DMLOperation operation, T beanInstance) {
		this.operation = operation;
		this.beanInstance = beanInstance;
	}

	/** @return the operation */
	public DMLOperation getOperation() {
		return operation;
	}

	/** @return the record as last changed */
	public T getBeanInstance() {
		return beanInstance;
	}
}
