// Stand-in for the absent DIF host framework: a stage object while it serves a request.
package pt.bratevex.dif.dem.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;

/**
 * A stage object while it serves a request: the dispatcher makes each stage class a subclass that implements this
 * interface, so a stage may cast itself to it.
 */
public interface IStageInstance {

	/**
	 * @return the context of the request
	 */
	IDIFContext getContext();

	/**
	 * @return the stage id
	 */
	String getID();

	/**
	 * @return the stage messages in the request language, by id (the live map)
	 */
	Map<String, String> getMessages();

	/**
	 * @return the errors of the stage parameters
	 */
	ParameterErrors getParameterErrors();

	/**
	 * @return the stage parameters
	 */
	IParameters getParameters();

	/**
	 * @return the ids of the parameters whose values are kept as sent, markup included (the live list)
	 */
	List<String> getTrustedParameters();
}
