// Stand-in for the absent DIF host framework: a stage parameter whose definition can be changed.
package pt.bratevex.dif.dem.objects.parameters;

/**
 * A stage parameter whose definition can be changed after it is made.
 *
 * @param <T>
 *            the type of the value
 */
public interface IEditableParameter<T> extends IParameter<T> {

	/**
	 * @param required
	 *            T if a value is required
	 */
	void setRequired(boolean required);
}
