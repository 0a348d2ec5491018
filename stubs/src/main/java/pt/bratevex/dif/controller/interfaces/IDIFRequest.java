// Stand-in for the absent DIF host framework: one request to a stage.
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.objects.RESTAction;

/**
 * One request to a stage: its parameters (form fields, query string, uploaded documents), its REST action and its
 * session.
 */
public interface IDIFRequest {

	/**
	 * Adds (or replaces) a parameter of the request.
	 */
	void addParameter(String name, Object value);

	/**
	 * @return the value of the parameter (a String, or a document for an upload), or null
	 */
	Object getParameter(String name);

	/**
	 * @return the text of the parameter as sent, not sanitized, or null
	 */
	String getParameterRawValue(String name);

	/**
	 * @return the parameters of the request, by name (the live map)
	 */
	Map<String, Object> getParameters();

	/**
	 * @return the REST action of the request, or null when it is not a REST request
	 */
	RESTAction getRestAction();

	/**
	 * @return the session of the request
	 */
	IDIFSession getSession();

	/**
	 * @return T if the page was asked for to be shown in a popup (without the site's frame)
	 */
	boolean isPopupMode();
}
