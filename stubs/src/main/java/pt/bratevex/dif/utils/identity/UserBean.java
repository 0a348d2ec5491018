// Stand-in for the absent DIF host framework: a user as kept in the users cache.
package pt.bratevex.dif.utils.identity;

import pt.bratevex.dif.controller.security.objects.IDIFUser;

/**
 * A user of the identity manager as kept in the users cache.
 */
public class UserBean {

	private final IDIFUser user;

	/**
	 * @param user
	 *            the user
	 */
	public UserBean(IDIFUser user) {
		this.user = user;
	}

	/**
	 * @return the user
	 */
	public IDIFUser getUser() {
		return user;
	}
}
