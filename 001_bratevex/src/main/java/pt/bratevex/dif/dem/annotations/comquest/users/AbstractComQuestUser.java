/*
 * Base for ComQuest user objects bound to one request context. It keeps the context and fetches
 * the IComQuestService implementation from the IoC registry on first use, caching it per instance.
 * It decides back-office membership from the logged-in user's group ids.
 */
package pt.bratevex.dif.dem.annotations.comquest.users;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public abstract class AbstractComQuestUser{
	
	protected IDIFContext    context;
	private IComQuestService dbService = null;
	
	/**
	 * Leaves context null, in which case isBackOfficeUser returns false.
	 */
	protected AbstractComQuestUser() {
	}
	
	public AbstractComQuestUser(IDIFContext context) {
		this.context = context;
	}

	protected IDIFContext getContext() {
		return context;
	}
	
	public IComQuestService getDBServiceInstance() {
		
		if (dbService==null) {
			dbService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		}
		
		return dbService;
	}
	
	public boolean isBackOfficeUser() throws IdentityManagerException {
		// Short-circuits, so a null context or a session that is not logged in yields false
		// without reading the user; membership in any one of the three groups is enough.
		return context!=null && context.getSession().isLogged() &&
			   ( 
				   context.getSession().getUser().getGroupIDs().contains("AccountAdministrators") || 
				   context.getSession().getUser().getGroupIDs().contains("BackOffice") ||
                   context.getSession().getUser().getGroupIDs().contains("BackOfficeReadonly")
			   );
	}

}
