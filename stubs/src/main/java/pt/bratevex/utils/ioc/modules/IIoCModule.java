// Stand-in for the absent DIF host framework: a module that adds its bindings to the IoC registry.
package pt.bratevex.utils.ioc.modules;

/**
 * A module of bindings. The host installs each module in the IoC registry at start.
 */
public interface IIoCModule {

	/**
	 * Adds this module's bindings.
	 *
	 * @param binder
	 *            the binder of the registry
	 */
	void configure(IoCBinder binder);
}
