// Stand-in for the absent DIF host framework: the model change a trigger is registered for.
package pt.bratevex.dif.model.hibernate;

/**
 * Change of a model entity; ALL registers a trigger for the three.
 */
public enum DMLOperation {
	INSERT,
	UPDATE,
	DELETE,
	ALL
}
