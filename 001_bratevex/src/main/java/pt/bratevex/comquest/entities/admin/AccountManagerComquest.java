/*
 * Serves the account grid to administrators as an AJAX endpoint and, when a POST creates an
 * account, links that account to every profile that allows automatic mapping. The grid response
 * reads and writes accounts through comQuestService. For a POST the insert runs inside the
 * handler, so the new Account bean is at hand for the profile links. The stage is declared under
 * SystemConfigurationService.
 */
package pt.bratevex.comquest.entities.admin;

import com.google.inject.Inject;

import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Stage shown through the AccountManagerComquest JSP; the service attribute attaches it to
 * SystemConfigurationService rather than to a service of its own.
 */
@StageDefinition(name = "Account Manager ComQuest", service="SystemConfigurationService")
@View(target = "comquest/admin/AccountManagerComquest.jsp")
@Callback
public class AccountManagerComquest {
    
    /**
     * Injected data service that gives both the account and the account-profile datasets.
     */
    @Inject
    IComQuestService comQuestService;
    
    /**
     * Framework context, used to read the REST action and the JSON body of the current request.
     */
    @Context
    IDIFContext context;
    
    @OnAJAX("accounts")
    public IJSONResponse getAccounts() throws DataSetException, EventException, IdentityManagerException, DefinitionClassNotAnnotated, ConfigurationException
    {
       // The first six columns are plain Account attributes; the last two reach the country
       // through the Account foreign key, so the grid can show its id and description.
       String[] fields = new String[] { 
            "id",
            "description",
            "address",
            "contacts",
            "email",
            "name",
            Account.FK().country().ID(),
            Account.FK().country().DESCRIPTION()};
        
        JSONResponseDataSetGrid<Account> response = new JSONResponseDataSetGrid<>(comQuestService.getAccountDataSet(), fields);
        // All four REST action flags are on, so administrators can change accounts through this
        // same grid.
        response.setHandleRESTActions(true, true, true, true, null);
        // Only a POST gets extra work here; any other REST action goes on with the response as
        // configured above.
        if(context.getRequest().getRestAction() == RESTAction.POST){
            // The insert runs here so that the created Account is available at once; storing the
            // outcome on the response lets the client receive it.
            RESTfullResponse actionReponse = response.getRESTfulExecutor().insert(response.getBeanAttributesFromJSONRequestBody(context));
            response.setActionResponse(actionReponse);
            // If the insert failed, no profile is mapped and the failed outcome is still returned.
            if(actionReponse.getSuccess()){
                // The action result carries the inserted bean, which is cast to Account before it
                // is linked.
                Account newAccount = (Account)actionReponse.getData();
                // Map every auto-mappable profile to the newly created account
                for(IProfile<? extends IBeanAttributes> profile : ComQuestAPI.getProfiles()){
                    // Profiles that refuse auto-mapping are skipped, so with none allowing it the
                    // account gets no profile rows.
                    if(profile.allowAutoMapToAccount()){
                        AccountProfile accountProfile = new AccountProfile();
                        accountProfile.setAccount(newAccount);
                        accountProfile.setProfileClassId(profile.getID());
                        // Each link is inserted on its own; a DataSetException here leaves
                        // getAccounts after the account row is already in place.
                        comQuestService.getAccountProfileDataSet().insert(accountProfile);
                    }
                }
            }
        }
        return response;
    }
    
}
