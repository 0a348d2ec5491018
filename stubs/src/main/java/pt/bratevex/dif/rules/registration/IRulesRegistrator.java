// Stand-in for the absent DIF host framework: a part's registrator of its rule group classes.
package pt.bratevex.dif.rules.registration;

/**
 * Registers the {@code @RuleGroup} classes of a part. Bound in the IoC registry.
 */
public interface IRulesRegistrator {

	/**
	 * @param classesRegistry
	 *            the registry to add the classes to
	 */
	void registerRules(ClassesRegistry classesRegistry);
}
