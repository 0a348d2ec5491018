// Stand-in for the absent DIF host framework: the identity manager (users and groups).
package pt.bratevex.dif.controller.security.managers;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;

/**
 * Reads and changes the users and their groups.
 */
public interface IIdentityManager {

	/**
	 * Adds a new user (and makes it a member of its profile's group).
	 */
	void addUser(IDIFUser user) throws IdentityManagerException;

	/**
	 * @return all the users
	 */
	List<IDIFUser> getAllUsers() throws IdentityManagerException;

	/**
	 * @return the name of the user attribute that holds the e-mail (a key for {@link #getUsersByAnyAttribute(Map)})
	 */
	String getMailAttributeName();

	/**
	 * @return the name of the user attribute that holds the name (a key for {@link #getUsersByAnyAttribute(Map)})
	 */
	String getNameAttributeName();

	/**
	 * @return the user with the given id, or null
	 */
	IDIFUser getUser(String userID) throws IdentityManagerException;

	/**
	 * @return the name of the user attribute that holds the login (a key for {@link #getUsersByAnyAttribute(Map)})
	 */
	String getUserLoginAttributeName();

	/**
	 * @param values
	 *            the attribute values searched for, by attribute name; a value may end with {@code *} to match any
	 *            text that starts with what comes before it (case ignored)
	 * @return the users with at least one of the attributes matching
	 */
	List<IDIFUser> getUsersByAnyAttribute(Map<String, String> values) throws IdentityManagerException;

	/**
	 * Removes a user from a group.
	 */
	void removeUserFromGroup(String userID, String groupID) throws IdentityManagerException;

	/**
	 * Stores the changes made to a user (its profile's group membership included).
	 *
	 * @param user
	 *            the user, changed
	 * @param userID
	 *            the id the user had before the changes
	 */
	void updateUser(IDIFUser user, String userID) throws IdentityManagerException;
}
