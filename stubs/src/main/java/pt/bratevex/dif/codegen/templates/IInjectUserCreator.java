// Stand-in for the absent DIF host framework: creates the user object injected into a stage.
package pt.bratevex.dif.codegen.templates;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Creates the user object injected into the stage fields of its type; bound in the IoC registry under the simple name
 * of that type.
 */
public interface IInjectUserCreator {

	/**
	 * @param context
	 *            the context of the request
	 * @return a new user object for the request
	 */
	Object newUser(IDIFContext context) throws ConfigurationException;
}
