// Stand-in for the absent DIF host framework: a part's registrator of its flow classes.
package pt.bratevex.dif.rules.registration;

/**
 * Registers the {@code @Flow} classes of a part. Bound in the IoC registry.
 */
public interface IFlowRegistrator {

	/**
	 * @param classesRegistry
	 *            the registry to add the classes to
	 */
	void registerFlow(ClassesRegistry classesRegistry);
}
