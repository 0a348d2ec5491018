// Stand-in for the absent DIF host framework: the manager of the users' sessions.
package pt.bratevex.dif.controller.security.managers;

/**
 * Keeps the users' sessions.
 */
public interface ISessionManager {

	/**
	 * Signs the user of a session out (the session stays, without a user).
	 *
	 * @param sessionID
	 *            the session id
	 */
	void logOut(String sessionID);
}
