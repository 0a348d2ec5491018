// Stand-in for the absent DIF host framework: the kind of change tracked on a data set record.
package pt.bratevex.dif.model.dataset;

/**
 * Operation recorded for a changed record.
 */
public enum DMLOperation {
	INSERT,
	UPDATE,
	DELETE
}
