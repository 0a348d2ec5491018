// Stand-in for the absent DIF host framework: the binder the IoC modules add their bindings with.
package pt.bratevex.utils.ioc.modules;

/**
 * Binds implementation classes to the types they are looked up by.
 */
public interface IoCBinder {

	/**
	 * Binds an implementation class to a type. Unless {@link Binding#asSingleton()} is called, each
	 * lookup creates a new instance (no-argument constructor).
	 *
	 * @param type
	 *            the type the implementation is looked up by
	 * @param implementation
	 *            the implementation class
	 * @return the binding, to give it an id or make it a singleton
	 */
	<T> Binding bind(Class<T> type, Class<? extends T> implementation);

	/**
	 * One binding made by {@link IoCBinder#bind(Class, Class)}.
	 */
	interface Binding {

		/**
		 * Gives the binding an id, to tell it apart from other bindings of the same type.
		 *
		 * @return this binding
		 */
		Binding withId(String id);

		/**
		 * Makes every lookup of this binding return the same instance.
		 */
		void asSingleton();
	}
}
