// Stand-in for the absent DIF host framework: a cache of the identity manager's users.
package pt.bratevex.dif.utils.identity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * The users of the identity manager bound in the IoC registry, read once and kept until a refresh
 * is asked for.
 */
public class IdentityManagerCache {

	private static Map<String, UserBean> usersCache;

	/**
	 * @param refresh
	 *            true to read the users again
	 * @return the users by id (unmodifiable)
	 */
	public static synchronized Map<String, UserBean> getUsersCache(boolean refresh) throws IdentityManagerException, DataSetException {
		if (usersCache == null || refresh) {
			Map<String, UserBean> users = new LinkedHashMap<String, UserBean>();
			for (IDIFUser user : DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getAllUsers())
				users.put(user.getID(), new UserBean(user));
			usersCache = Collections.unmodifiableMap(users);
		}
		return usersCache;
	}
}
