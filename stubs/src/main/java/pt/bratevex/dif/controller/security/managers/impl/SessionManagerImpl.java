// Stand-in for the absent DIF host framework: the session manager, keeping who is signed in to each session.
package pt.bratevex.dif.controller.security.managers.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;

/**
 * Keeps, in memory, the user signed in to each session, by session id: the dispatcher signs a user in with
 * {@link #logIn(String, DIFUserInSession)} and a session's user is {@link #getUser(String)}.
 */
public class SessionManagerImpl implements ISessionManager {

	private final Map<String, DIFUserInSession> users = new ConcurrentHashMap<String, DIFUserInSession>();

	/**
	 * @return the user signed in to the session, or null
	 */
	public DIFUserInSession getUser(String sessionID) {
		return users.get(sessionID);
	}

	/**
	 * Signs a user in to a session (replacing the one signed in before).
	 */
	public void logIn(String sessionID, DIFUserInSession user) {
		users.put(sessionID, user);
	}

	@Override
	public void logOut(String sessionID) {
		users.remove(sessionID);
	}
}
