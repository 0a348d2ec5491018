// Stand-in for the absent DIF host framework: a user of the identity manager.
package pt.bratevex.dif.controller.security.objects;

import java.util.Set;

/**
 * A user of the identity manager: id (login), name, nick, e-mail, password, profile (the user's main group), groups
 * and free attributes.
 */
public interface IDIFUser {

	/**
	 * @return the free attribute of the user, or null
	 */
	Object getAttribute(String name);

	/**
	 * @return the e-mail
	 */
	String getEmail();

	/**
	 * @return the ids of the groups the user belongs to (the profile included; the live set)
	 */
	Set<String> getGroupIDs();

	/**
	 * @return the user id (the login)
	 */
	String getID();

	/**
	 * @return the name
	 */
	String getName();

	/**
	 * @return the nick
	 */
	String getNick();

	/**
	 * @return the password
	 */
	String getPassword();

	/**
	 * @return the id of the profile: the user's main group
	 */
	String getProfileID();

	/**
	 * Sets (or replaces) a free attribute of the user.
	 */
	void setAttribute(String name, Object value);

	void setEmail(String email);

	void setID(String id);

	void setName(String name);

	void setNick(String nick);

	void setPassword(String password);

	/**
	 * Sets the profile, the user's main group; the user then belongs to that group.
	 */
	void setProfileID(String profileID);
}
