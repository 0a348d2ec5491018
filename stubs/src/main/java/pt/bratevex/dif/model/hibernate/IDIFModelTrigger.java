// Stand-in for the absent DIF host framework: logic run when a model entity changes.
package pt.bratevex.dif.model.hibernate;

/**
 * Trigger run after an entity of its class is inserted, updated or deleted.
 *
 * @param <T> the entity class
 */
public interface IDIFModelTrigger<T> {

	/**
	 * @param object the entity changed
	 * @param operation the change (INSERT, UPDATE or DELETE)
	 * @return F to refuse the change (the transaction then fails)
	 */
	boolean execute(T object, DMLOperation operation);
}
