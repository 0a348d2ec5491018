// Stand-in for the absent DIF host framework: the context of one request to a stage.
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

/**
 * The context of one request to a stage: the request, the session, the language, and what the stage hands back
 * (stage results, result messages, a redirect to another stage).
 */
public interface IDIFContext {

	/**
	 * Adds a message for the user to the result of the request.
	 *
	 * @param type
	 *            the message type (e.g. "info", "warn", "error")
	 * @param title
	 *            the message title
	 * @param description
	 *            the message text
	 */
	void addResultMessage(String type, String title, String description);

	/**
	 * Adds a message for the user to the result of the request.
	 *
	 * @param type
	 *            the message type (e.g. "info", "warn", "error")
	 * @param title
	 *            the message title
	 * @param description
	 *            the message text
	 * @param keepAfterRedirect
	 *            T if the message is still shown by the stage the request is redirected to
	 */
	void addResultMessage(String type, String title, String description, boolean keepAfterRedirect);

	/**
	 * Adds (or replaces) a named result of the stage, handed to its view.
	 */
	void addStageResult(String name, Object value);

	/**
	 * @return the language of the request
	 */
	String getLanguage();

	/**
	 * @return the request
	 */
	IDIFRequest getRequest();

	/**
	 * @return the session of the request
	 */
	IDIFSession getSession();

	/**
	 * @return the results of the stage, by name (the live map)
	 */
	Map<String, Object> getStageResults();

	/**
	 * @return the attributes that live as long as the request, by name (the live map)
	 */
	Map<String, Object> getTemporaryAttributes();

	/**
	 * Ends the request by redirecting it to another stage.
	 *
	 * @param stageID
	 *            the id of the stage to go to
	 */
	void redirectTo(String stageID);
}
