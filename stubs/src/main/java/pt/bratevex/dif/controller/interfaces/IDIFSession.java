// Stand-in for the absent DIF host framework: the session of a user (signed in or not).
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.objects.DIFUserInSession;

/**
 * The session of a user: its attributes, its language and the user signed in, if any.
 */
public interface IDIFSession {

	/**
	 * Sets (or replaces) an attribute of the session. A null value removes it.
	 */
	void addAttribute(String name, Object value);

	/**
	 * @return the attribute of the session, or null
	 */
	Object getAttribute(String name);

	/**
	 * @return the language of the session
	 */
	String getLanguage();

	/**
	 * @return the session id
	 */
	String getSessionID();

	/**
	 * @return the user signed in, or null
	 */
	DIFUserInSession getUser();

	/**
	 * @return T if a user is signed in
	 */
	boolean isLogged();
}
