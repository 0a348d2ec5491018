/*
 * Base for back-office stages that act for an injected back-office user. It turns the user's
 * custom parameter string into readable restriction descriptions, using each integrator's
 * definitions. It also passes that string to ComQuestUtils to build filter values, and exposes
 * admin and read-only checks. Subclasses read the user field directly for account and permission
 * checks.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.business.api.interfaces.IIntegratorAccount;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.entities.AbstractComQuestStage;
import pt.bratevex.dif.dem.annotations.comquest.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.comquest.users.BackOfficeUserComQuest;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base stage for back-office pages; subclasses rely on the injected user and the inherited
 * context.
 */
public class AbstractBackofficeStage extends AbstractComQuestStage {

    /**
     * Process generating the surveys
     */
    protected static final String GENERATE_PROCESS_ID             = "generateSurveysProcessID";
    /**
     * Key naming the process that generates revisor instances, next to the survey generation key
     * above.
     */
    protected static final String GENERATE_REVISTOR_INSTANCES_PROCESS_ID = "generateRevisorInstancesProcessID";

    /**
     * Filled in by the framework with the current back-office user; every method here reads it, so
     * it must be set before any call.
     */
    @InjectBackOfficeUser
    protected BackOfficeUserComQuest user;

    public BackOfficeUserComQuest getUser() {
        return user;
    }
    
    /**
     * Returns null, not an empty map, unless the user is read-only and has custom parameters. Each
     * comma-separated entry has the form prefix$paramId=value. For example, "abc$region=5" gives
     * prefix abc, parameter region and value 5, and the map then holds that parameter's
     * description mapped to the label of value 5.
     */
    protected Map<String, String> getUserRestrictParamsDesc() throws InternalFrameworkException, IdentityManagerException, DataSetException, ComQuestException, ConfigurationException
    {
        Map<String, String> restrictionParams = null;
        
        if(user.isReadonlyUser() && StringUtils.isNotBlank(user.getAccountUser().getCustomParams())){
            restrictionParams = new HashMap<>();
            // The indexing below expects every entry to contain both the dollar sign and the
            // equals sign.
            for(String keyPair : user.getAccountUser().getCustomParams().split(",")){
                String[] integratorParamID = keyPair.split("\\$");    
                String integratorPrefix = integratorParamID[0];
                String[] paramKeyValue  = integratorParamID[1].split("=");
                String paramID = paramKeyValue[0];
                String paramValue = paramKeyValue[1];
                // Starts as the raw value, so it is used as is when the parameter has neither a
                // value list nor an AJAX event.
                String paramValueDesc = paramKeyValue[1];
                
                // The integrator is found by prefix and bound to the user's account before the
                // parameter definition is read.
                IIntegratorAccount integrator = ComQuestAPI.getIntegrator(integratorPrefix).getAccountInstance(getUser().getAccountId());
                ParameterDefintion integratorParam =  integrator.getRestrictUserAccessParam(paramID);
                
                // A fixed value list is looked up directly; a value missing from it yields null as
                // its description.
                if(integratorParam.getLovEntries() != null){
                    paramValueDesc = integratorParam.getLovEntries().get(paramValue);
                }else if(StringUtils.isNotBlank(integratorParam.getLovAjaxEvent())){
                    IStageInstance stageInstance = (IStageInstance)this;
                    // accountID is added to the request so the event runs for this user's account.
                    stageInstance.getContext().getRequest().addParameter("accountID", getUser().getAccountId());
                    IJSONResponseComboBox jsonResponse = (IJSONResponseComboBox)EventExecutionUtils.getAJAXResponse(stageInstance, integratorParam.getLovAjaxEvent());
                    paramValueDesc = jsonResponse.getDescValueForID(context, paramValue);
                }
                // Keys are parameter descriptions, so two entries with the same description keep
                // only the later value.
                restrictionParams.put(integratorParam.getDescription(), paramValueDesc);
            }
        }
        
        return restrictionParams;
    }
    
    /**
     * Hands the raw custom parameter string to ComQuestUtils, which builds the values used for
     * filtering.
     */
    protected List<String> getUserRestrictParamsForFilter() throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, DefinitionClassNotAnnotated, ConfigurationException
    {
        return ComQuestUtils.getUserRestrictParamsForFilter(user.getAccountUser().getCustomParams());
    }

    
    /**
     * True when the user is an administrator of their account.
     */
    public boolean isBOAdmin() throws IdentityManagerException {
        return user.isAccountAdmin();
    }
    
    public boolean isReadonly() throws IdentityManagerException, InternalFrameworkException, DataSetException, ConfigurationException, InvalidUserException {
        return user.isReadonlyUser();
    }
}
