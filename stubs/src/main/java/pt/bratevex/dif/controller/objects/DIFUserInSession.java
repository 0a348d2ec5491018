// Stand-in for the absent DIF host framework: the user signed in to a session.
package pt.bratevex.dif.controller.objects;

import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;

/**
 * The user signed in to a session: a copy of the identity manager's user taken at sign in, so that attributes set on
 * it (e.g. a cached account id) last as long as the session.
 */
public class DIFUserInSession extends DIFUserImpl {

	/**
	 * @param user
	 *            the user signed in
	 */
	public DIFUserInSession(IDIFUser user) {
		super(user);
	}
}
