package pt.bratevex.dsign.rules;

import java.util.Map;

import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class DSignUtils {
	
	/**
     * Returns a map of translations for the specified language
     * 
     * @param language
     * 			The language to get translations for
     * @return the map of messages of the dsign application
     */
    public static Map<String, String> getDSignAppMessages(String language) {
        
    	IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
 	    IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);   
 	    
 	    // The application id is the literal "dsign", matching DSignAppIDs.DSIGN. Both managers are
 	    // fetched from the registry on every call, not cached.
 	    return messageManager.getMessages(demManager.getApplication("dsign"), language);
    }

}
