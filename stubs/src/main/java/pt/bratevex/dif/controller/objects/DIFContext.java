// Stand-in for the absent DIF host framework: the context of one request to a stage.
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

/**
 * The context of one request to a stage. It holds what the stage hands back (stage results, result messages, the
 * stage to redirect to) for the dispatcher to read once the stage has run.
 */
public class DIFContext implements IDIFContext {

	/**
	 * A message for the user, added to the result of the request.
	 */
	public static class ResultMessage {

		public final String		description;
		public final boolean	keepAfterRedirect;
		public final String		title;
		public final String		type;

		ResultMessage(String type, String title, String description, boolean keepAfterRedirect) {
			this.type = type;
			this.title = title;
			this.description = description;
			this.keepAfterRedirect = keepAfterRedirect;
		}
	}

	private String						redirectStageID;
	private final IDIFRequest			request;
	private final List<ResultMessage>	resultMessages		= new ArrayList<ResultMessage>();
	private final Map<String, Object>	stageResults		= new LinkedHashMap<String, Object>();
	private final Map<String, Object>	temporaryAttributes	= new HashMap<String, Object>();

	/**
	 * @param request
	 *            the request (which gives the session)
	 */
	public DIFContext(IDIFRequest request) {
		this.request = request;
	}

	@Override
	public void addResultMessage(String type, String title, String description) {
		addResultMessage(type, title, description, false);
	}

	@Override
	public void addResultMessage(String type, String title, String description, boolean keepAfterRedirect) {
		resultMessages.add(new ResultMessage(type, title, description, keepAfterRedirect));
	}

	@Override
	public void addStageResult(String name, Object value) {
		stageResults.put(name, value);
	}

	/**
	 * The language of the session.
	 */
	@Override
	public String getLanguage() {
		return getSession().getLanguage();
	}

	/**
	 * @return the id of the stage the request is redirected to, or null
	 */
	public String getRedirectStageID() {
		return redirectStageID;
	}

	@Override
	public IDIFRequest getRequest() {
		return request;
	}

	/**
	 * @return the messages added, in order
	 */
	public List<ResultMessage> getResultMessages() {
		return resultMessages;
	}

	@Override
	public IDIFSession getSession() {
		return request.getSession();
	}

	@Override
	public Map<String, Object> getStageResults() {
		return stageResults;
	}

	@Override
	public Map<String, Object> getTemporaryAttributes() {
		return temporaryAttributes;
	}

	@Override
	public void redirectTo(String stageID) {
		this.redirectStageID = stageID;
	}
}
