/*
 * Renders one attribute of a user, found through an ID on the grid row, and uses per-session
 * caches so the identity manager is not queried for every row. Two maps live as session
 * attributes: one is filled on demand by getUser, and the other holds every user and is built in
 * full by getCachedAllUsers on its first call. updateUserInCache writes a changed user into
 * whichever of the two maps already exists. getValue maps the special attribute "profile" to a
 * short code and reads any other attribute as a bean property.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;

public class DIFUserCacheDetailsCalcField extends AbstractCalcField {

	/**
	 * Session attribute keys for the two caches; every instance working on the same session shares
	 * them.
	 */
	private static final String  ALL_USERS_CACHE_FOR_CALCFIELD = "AllUsersCacheForCalcField";
	private static final String  USERS_CACHE_FOR_CALCFIELD     = "UsersCacheForCalcField";
	
	public static Map<String, IDIFUser> getCachedAllUsers(IDIFSession session) throws IdentityManagerException {
		// Unchecked cast: the attribute is taken to hold the map stored a few lines below.
		Map<String, IDIFUser> cachedAllUsers = (Map<String, IDIFUser>) session.getAttribute(ALL_USERS_CACHE_FOR_CALCFIELD);
		
		if(cachedAllUsers == null) {
			cachedAllUsers = new HashMap<String, IDIFUser>();
			// The first call loads all users from the identity manager, keyed by ID; later calls
			// return the same map from the session.
			for(IDIFUser user : DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getAllUsers()) {
				cachedAllUsers.put(user.getID(), user);
			}
			session.addAttribute(ALL_USERS_CACHE_FOR_CALCFIELD, cachedAllUsers);
		}
		
		return cachedAllUsers;
	}
	
	/**
	 * <p>
	 * Update the cached information in this session with a new version of the specified user. 
	 * </p>
	 * @param session the DIF session
	 * @param user the user that may have changed
	 */
	public static void updateUserInCache(IDIFSession session, IDIFUser user) {
		Map<String, IDIFUser> cachedUsers = (Map<String, IDIFUser>) session.getAttribute(USERS_CACHE_FOR_CALCFIELD);
		
		// Only maps that already exist are updated; a missing cache is not created here.
		if(cachedUsers != null) 
			cachedUsers.put(user.getID(), user);

		cachedUsers = (Map<String, IDIFUser>) session.getAttribute(ALL_USERS_CACHE_FOR_CALCFIELD);
		
		if(cachedUsers != null) 
			cachedUsers.put(user.getID(), user);

	}
	
	private String      desiredUserAttribute;
	private IDIFSession session;
	private String      userIDField;
	
	public DIFUserCacheDetailsCalcField(IDIFSession session, String desiredUserAttribute) {
		// Defaults the row attribute holding the user key to "username".
		this(session, "username", desiredUserAttribute);
	}

	public DIFUserCacheDetailsCalcField(IDIFSession session, String userIDField, String desiredUserAttribute) {
		super();
		this.session = session;
		this.userIDField = userIDField;
		this.desiredUserAttribute = desiredUserAttribute;
	}

	public String getOrderByField() {
		return null;
	}

	private IDIFUser getUser(String username) throws IdentityManagerException {
		// Creates the on-demand cache lazily and stores it in the session before any lookup, so
		// misses resolved later are added to the shared map.
		Map<String, IDIFUser> cachedUsers = (Map<String, IDIFUser>) session.getAttribute(USERS_CACHE_FOR_CALCFIELD);
		IDIFUser userInCache = null;
		
		if(cachedUsers == null) {
			cachedUsers = new HashMap<String, IDIFUser>();
			session.addAttribute(USERS_CACHE_FOR_CALCFIELD, cachedUsers);
		}

		userInCache = cachedUsers.get(username);
		
		if(userInCache == null) {
			userInCache = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(username);
			// A user the identity manager does not find is not cached, so each later request for
			// that key queries again.
			if(userInCache != null)
				cachedUsers.put(username, userInCache);
		}
		
		return userInCache;
	}

	@Override
	public String getValue(Object bean, String calcFieldID) {
		IBeanAttributes beanAttr = (IBeanAttributes) bean;
		
		try {
			
			// The row attribute named by userIDField is the lookup key; the bean must implement
			// IBeanAttributes.
			IDIFUser user = getUser(beanAttr.getAttributeAsString(userIDField));
			
			if(user == null)
				return null;
			
			// Case-insensitive; profile IDs AccountAdministrators and BackOffice map to "a" and
			// "bo", and any other profile maps to "ro".
			if("profile".equalsIgnoreCase(desiredUserAttribute)) {
				if("AccountAdministrators".equalsIgnoreCase(user.getProfileID()))
					return "a";
				else if("BackOffice".equalsIgnoreCase(user.getProfileID()))
					return "bo";
				
				return "ro";
			}
			else
				return BeanUtils.getProperty(user, desiredUserAttribute);
		}
		catch (Exception e) {
			// Lookup and property errors are printed, and the cell falls back to null, the same
			// result as an unknown user.
			e.printStackTrace();
		}
		return null;
	}

}
