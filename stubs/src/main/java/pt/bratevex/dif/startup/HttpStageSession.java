// Stand-in for the absent DIF host framework: the session of an HTTP client, kept in memory by cookie.
package pt.bratevex.dif.startup;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.impl.SessionManagerImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The session of an HTTP client, kept in memory under a random id that the client sends back in the cookie
 * {@value #COOKIE_NAME}. Its language is the host's default language; who is signed in to it is kept by the session
 * manager of the IoC registry.
 */
public class HttpStageSession implements IDIFSession {

	/** The name of the cookie holding the session id. */
	public static final String								COOKIE_NAME	= "DIFSESSION";

	private static final Map<String, HttpStageSession>	SESSIONS	= new ConcurrentHashMap<String, HttpStageSession>();

	/**
	 * @param sessionID
	 *            the session id sent by the client, or null
	 * @return the session with that id, else a new session
	 */
	public static HttpStageSession getSession(String sessionID) {
		HttpStageSession session = sessionID == null ? null : SESSIONS.get(sessionID);
		if (session == null) {
			session = new HttpStageSession(UUID.randomUUID().toString());
			SESSIONS.put(session.getSessionID(), session);
		}
		return session;
	}

	/**
	 * @return the session manager, which keeps who is signed in to each session
	 */
	private static SessionManagerImpl getSessionManager() {
		return (SessionManagerImpl) DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
	}

	private final Map<String, Object>	attributes	= new ConcurrentHashMap<String, Object>();
	private final String				id;
	private final String				language;

	private HttpStageSession(String id) {
		this.id = id;
		this.language = DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
	}

	@Override
	public void addAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public String getSessionID() {
		return id;
	}

	@Override
	public DIFUserInSession getUser() {
		return getSessionManager().getUser(id);
	}

	@Override
	public boolean isLogged() {
		return getUser() != null;
	}

	/**
	 * Signs a user in to the session. When another user was signed in, the session's attributes are discarded first,
	 * so nothing kept for that user is handed to this one.
	 *
	 * @param user
	 *            the user of the identity manager
	 */
	public void signIn(IDIFUser user) {
		DIFUserInSession current = getUser();
		if (current != null && current.getID().equals(user.getID())) {
			return;
		}
		if (current != null) {
			attributes.clear();
		}
		getSessionManager().logIn(id, new DIFUserInSession(user));
	}
}
