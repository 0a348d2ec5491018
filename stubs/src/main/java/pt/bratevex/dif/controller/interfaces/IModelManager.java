// Stand-in for the absent DIF host framework: a module's model manager, which the host starts.
package pt.bratevex.dif.controller.interfaces;

/**
 * A module's model manager, bound in the IoC registry. The host starts each bound manager.
 */
public interface IModelManager {

	/**
	 * Starts the model: builds its session factory, then runs the module's own start up.
	 */
	void postInitialization();
}
