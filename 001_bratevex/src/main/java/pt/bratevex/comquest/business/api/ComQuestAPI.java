/*
 * Static facade over the ComQuest service layer. It reads surveys and targets from the data sets
 * and finds the profile registered for a target's account profile. It then hands list generation,
 * counting and processing to that profile's target instance. Loading the class runs the profile
 * manager's engine initializations once, before any method can be called. The data service is
 * fetched lazily from the IoC registry and kept in a static field that every method shares. Survey
 * generation sends state change notifications and records the auto refresh run, and public profile
 * responders with an email reuse their existing survey instance.
 */
package pt.bratevex.comquest.business.api;

import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IIntegrator;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.BatchExecutionResult;
import pt.bratevex.comquest.business.api.objects.TargetBusinessExecutorSurveyGenerator;
import pt.bratevex.comquest.business.implementations.comquest.PublicResponderBean;
import pt.bratevex.comquest.business.rules.ComQuestFlow;
import pt.bratevex.comquest.business.rules.SurveyStateChangeNotifier;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.entities.calcfields.TargetConfigurationCalcField;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.annotations.comquest.users.BackOfficeUserComQuest;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Only static members, so callers use the class directly and all of them share the one cached
 * service and the profile manager singleton.
 */
public class ComQuestAPI {

    /**
     * Stays null until the first call to getComQuestService and is reused afterwards.
     */
    private static IComQuestService comQuestService = null;

    static {
        // Runs once when the class is initialized, so profile lookups in any method below find the
        // engine already set up.
        CQProfilesManager.performEngineInitializations();
    }

    /**
     * Builds the embedded fill-survey stage link for one instance. With the SSO flag it also
     * appends a security key parameter: the encryption of ID_CHECK_KEYWORD followed by the
     * instance id (for id 42, the keyword then "42"), which ties the token to that id.
     */
    public static String getSurveyURL(String baseURL, Long surveyInstanceID, boolean addSSOSecurityParams) throws UnsupportedEncodingException, CryptoException {

        String surveyURL = baseURL + TagLibUtils.getStageLinkWithParameters("FillSurveyEmbeded", "id=" + surveyInstanceID);

        if (addSSOSecurityParams) {
            Map<String, String> secParams = new HashMap<String, String>();
            secParams.put(ComQuestUtils.SECURITY_KEY_PARAMETER, ComQuestUtils.getEncrypter().encrypt(ComQuestUtils.ID_CHECK_KEYWORD + surveyInstanceID));
            // The stage link already carries the id parameter, so the extra encoded parameters are
            // joined with "&" rather than "?".
            surveyURL += "&" + ComQuestUtils.encodeParams(secParams, false);
        }

        return surveyURL;
    }

    /**
     * Creates the account first and then inserts one AccountProfile row for each configured
     * profile whose allowAutoMapToAccount is true. If mapping fails, the account has already been
     * created.
     */
    public static Account createAccount(String name, String description, String address, String email, String countryCode) throws DataSetException {
        Account account = ComQuestUtils.createAccount(name, description, address, email, countryCode);
        try {
            // As the account manager does: each profile that allows it is mapped to the new account
            for (IProfile<? extends IBeanAttributes> profile : getProfiles()) {
                if (profile.allowAutoMapToAccount())
                    getComQuestService().getAccountProfileDataSet().insert(new AccountProfile().setAccount(account).setProfileClassId(profile.getID()));
            }
        } catch (ConfigurationException | DefinitionClassNotAnnotated e) {
            // Configuration and annotation errors are rewrapped so callers only have to handle
            // DataSetException.
            throw new DataSetException(e);
        }
        return account;
    }

    /**
     * Builds a generator bound to this survey and delegates to the two-argument overload, which
     * returns that generator's collected results.
     */
    public static BatchExecutionResult generateSurveyInstances(Long surveyID) throws Exception {

        TargetBusinessExecutorSurveyGenerator surveyGenerator = new TargetBusinessExecutorSurveyGenerator(surveyID);
        return generateSurveyInstances(surveyID, surveyGenerator);
    }

    /**
     * Replays state change notifications so add-ons see the same events as a live run. The
     * generation events are always sent. After that the events build up by state: IN_PROGRESS adds
     * saved, FILLED adds saved and filled, and CLOSED adds saved, filled and closed. Any other
     * state gets only the generation events.
     */
    public static void runAddOnsForSurveyInstance(SurveyInstance surveyInstance) throws MissingContextException, DataSetException, RuleGroupException, ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {

        // Replay the state change notifications up to the instance's current state
        SurveyStateChangeNotifier.notifySurveyInstanceGeneration(surveyInstance);
        SurveyStateChangeNotifier.notifySurveyInstanceGenerationAfterAllGenreratorInstancesAreGenerated(surveyInstance);

        // States are compared by id, not by object identity.
        if (SurveyStates.IN_PROGRESS.getId().equals(surveyInstance.getSurveyState().getId())) {

            SurveyStateChangeNotifier.notifySurveyInstanceSaved(surveyInstance);

        } else if (SurveyStates.FILLED.getId().equals(surveyInstance.getSurveyState().getId())) {

            SurveyStateChangeNotifier.notifySurveyInstanceSaved(surveyInstance);
            SurveyStateChangeNotifier.notifySurveyInstanceFilled(surveyInstance);

        } else if (SurveyStates.CLOSED.getId().equals(surveyInstance.getSurveyState().getId())) {

            SurveyStateChangeNotifier.notifySurveyInstanceSaved(surveyInstance);
            SurveyStateChangeNotifier.notifySurveyInstanceFilled(surveyInstance);
            SurveyStateChangeNotifier.notifySurveyInstanceClosed(surveyInstance);

        }
    }

    /**
     * Loads the survey with its account, its target and the target's account profile joined, so
     * that the profile class id is available without further queries. The profile resolves the
     * target instance, which then runs the generator over the target list for this survey only.
     */
    public static BatchExecutionResult generateSurveyInstances(Long surveyID, TargetBusinessExecutorSurveyGenerator surveyGenerator) throws Exception {

        Query<Survey> query = getComQuestService().getSurveyDataSet().query();
        query.addJoin(Survey.FK().account(), JoinType.NORMAL);
        query.addJoin(Survey.FK().target(), JoinType.NORMAL);
        query.addJoin(Survey.FK().target().accountProfile(), JoinType.NORMAL);
        query.equals("id", surveyID.toString());

        // The id must exist; if it does not, survey is null and the next dereference throws.
        Survey survey = query.singleValue();

        //Get target Instance
        IProfile<IBeanAttributes> profile = getProfile(survey.getTarget().getAccountProfile().getProfileClassId());
        ITargetInstance<IBeanAttributes, ?, ?> targetInstance = profile.getTargetInstance(survey.getTarget().getId());
        // The target instance uses the generator's cache of survey instances keyed by parameter
        // list, so both work from the same lookups during processing.
        targetInstance.setSurveyInstancesByParameterListCache(surveyGenerator.getSurveyInstancesByParameterListCache());

        //notify SurveyGeneration
        SurveyStateChangeNotifier.notifySurveyGeneration(survey);

        //Process target Instance
        targetInstance.setFilterSurveyID(survey.getId());
        // The survey generation notification above is sent before processing starts.
        targetInstance.processList(surveyGenerator, false, true);

        //update AutoRefresh Last run
        survey = getComQuestService().getSurveyDataSet().get(survey.getId().toString());
        // The survey is read again by id so the update starts from the stored row after
        // processing, not from the joined copy read before it. Only the last-run timestamp is
        // changed, set to the current time.
        survey.setAutoRefreshLastRun(new Timestamp(new Date().getTime()));
        getComQuestService().getSurveyDataSet().update(survey);

        // Generated surveys, errors and the flag for further errors all come from the generator's
        // state after processing.
        return new BatchExecutionResult(surveyGenerator.getGeneratedSurveys(), surveyGenerator.getErrors(), surveyGenerator.isMoreErrorsOccurred());
    }

    /**
     * Loads the target with its account profile and account joined, resolves the profile from the
     * profile class id and returns the raw beans generated for the target.
     */
    public static List<IBeanAttributes> generateTargetList(Long targetID) throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, PropertyVetoException, SQLException, RuleGroupException, ConfigurationException {

        Query<Target> query = getComQuestService().getTargetDataSet().query();
        query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
        query.equals("id", targetID.toString());

        Target target = query.singleValue();

        //Get target Instance
        IProfile<IBeanAttributes> profile = getProfile(target.getAccountProfile().getProfileClassId());

        return profile.getTargetInstance(targetID).generateList();

    }

    /**
     * Same lookup as generateTargetList, but returns the beans wrapped as profile instances.
     */
    public static List<IProfileInstance<IBeanAttributes>> generateTargetProfileInstancesList(Long targetID) throws Exception {

        Query<Target> query = getComQuestService().getTargetDataSet().query();
        query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
        query.equals("id", targetID.toString());

        Target target = query.singleValue();

        //Get target Instance
        IProfile<IBeanAttributes> profile = getProfile(target.getAccountProfile().getProfileClassId());

        return profile.getTargetInstance(targetID).generateProfileInstanceList();

    }

    /**
     * Exact match on name; singleValue yields the one account found.
     */
    public static Account getAccountByName(String name) throws DataSetException {

        IDataSet<Account> ds = getComQuestService().getAccountDataSet();

        Query<Account> query = ds.query();
        query.equals("name", name);

        return query.singleValue();
    }

    /**
     * Takes the account from the back-office user in the context. In single account mode, a user
     * without an account falls back to the configured single account. Otherwise the result can be
     * null.
     */
    public static Long getAccountIdForContext(IDIFContext context) throws ComQuestException {

        BackOfficeUserComQuest user = new BackOfficeUserComQuest(context);
        Long accountID = null;
        if (user != null) {
            accountID = user.getAccountId();
        }
        if (accountID == null && ComQuestUtils.isSingleAccountMode()) {
            accountID = ComQuestUtils.getSingleAccountModeAccount().getId();
        }
        return accountID;
    }

    /**
     * Lazy lookup in the IoC registry; after the first call the cached implementation is returned.
     */
    protected static IComQuestService getComQuestService() {
        if (comQuestService == null) {
            comQuestService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
        }
        return comQuestService;
    }

    /**
     * This method and the five after it delegate unchanged to the CQProfilesManager singleton, so
     * errors come from its configuration.
     */
    public static <IntegratorClass extends IIntegrator> IntegratorClass getIntegrator(String integratorId) throws ConfigurationException {

        return CQProfilesManager.getInstance().getIntegrator(integratorId);
    }

    public static List<IProfile<? extends IBeanAttributes>> getIntegratorProfiles(String integratorId) throws ConfigurationException {

        return CQProfilesManager.getInstance().getIntegratorProfiles(integratorId);
    }

    public static List<IIntegrator> getIntegrators() throws ConfigurationException {

        return CQProfilesManager.getInstance().getIntegrators();
    }

    /**
     * Generic return type: the caller picks the profile subtype and the result is cast to it
     * without a check.
     */
    public static <ProfileClass extends IProfile<? extends IBeanAttributes>> ProfileClass getProfile(Class<? extends IProfile<? extends IBeanAttributes>> profileClass) throws ConfigurationException {

        return CQProfilesManager.getInstance().getProfile(profileClass);
    }

    /**
     * Lookup by profile id string; the stored profile class id of an account profile is the value
     * passed here by the methods above.
     */
    public static <ProfileClass extends IProfile<? extends IBeanAttributes>> ProfileClass getProfile(String profileId) throws ConfigurationException {

        return CQProfilesManager.getInstance().getProfile(profileId);
    }

    public static List<IProfile<? extends IBeanAttributes>> getProfiles() throws ConfigurationException {

        return CQProfilesManager.getInstance().getProfiles();
    }

    /**
     * Joins only the account profile, which is enough for callers that need the profile class id.
     */
    public static Target getTarget(Long targetId) throws DataSetException {

        Target target = getComQuestService().getTargetDataSet().query().addJoin(Target.FK().accountProfile(), JoinType.NORMAL).equals("id", targetId.toString()).singleValue();

        return target;

    }

    /**
     * Result is the profile description, a newline, then the value the target configuration calc
     * field computes for the target's account in the given language.
     */
    public static String getTargetDescription(Long targetId, String language) throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {

        Target target = getTarget(targetId);

        StringBuffer description = new StringBuffer();

        description.append(getProfile(target.getAccountProfile().getProfileClassId()).getDescription());
        description.append("\n");

        description.append(new TargetConfigurationCalcField(target.getAccountProfile().getAccount().getId(), language).getValue(target, null));

        return description.toString();
    }

    /**
     * Same target lookup as the other methods; returns the instance itself so callers can run
     * their own operations on it.
     */
    public static ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> getTargetInstance(Long targetID) throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, PropertyVetoException, SQLException, RuleGroupException, ConfigurationException {

        Query<Target> query = getComQuestService().getTargetDataSet().query();
        query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
        query.equals("id", targetID.toString());

        Target target = query.singleValue();

        //Get target Instance
        IProfile<IBeanAttributes> profile = getProfile(target.getAccountProfile().getProfileClassId());
        return profile.getTargetInstance(targetID);
    }

    /**
     * Unlike the other lookups this one tolerates missing data. It returns null when the id is
     * null, when no target matches or when the target has no account profile, and it runs no query
     * for a null id.
     */
    public static IProfile<IBeanAttributes> getTargetProfile(Long targetID) throws DataSetException, ConfigurationException {

        IProfile<IBeanAttributes> profile = null;

        if (targetID != null) {

            Query<Target> query = getComQuestService().getTargetDataSet().query();
            query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
            query.equals("id", StringUtils.toStringOrNull(targetID));

            Target target = query.singleValue();

            if (target != null && target.getAccountProfile() != null) {
                profile = getProfile(target.getAccountProfile().getProfileClassId());
            }
        }

        return profile;
    }

    /**
     * Counts the target's generated list, passing null to countGeneratedList.
     */
    public static Long getTargetTotal(Long targetID) throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, PropertyVetoException, SQLException, RuleGroupException, ConfigurationException {

        Query<Target> query = getComQuestService().getTargetDataSet().query();
        query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
        query.equals("id", targetID.toString());

        Target target = query.singleValue();

        //Get target Instance
        IProfile<IBeanAttributes> profile = getProfile(target.getAccountProfile().getProfileClassId());
        return profile.getTargetInstance(targetID).countGeneratedList(null);
    }

    /**
     * Defaults processGenerators to true.
     */
    public static void processTargetList(Long targetID, ITargetBusinessExecutor<IBeanAttributes> businessExecutor) throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, PropertyVetoException, SQLException, RuleGroupException, ConfigurationException {

        processTargetList(targetID, businessExecutor, true);
    }

    public static void processTargetList(Long targetID, ITargetBusinessExecutor<IBeanAttributes> businessExecutor, boolean processGenerators) throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, PropertyVetoException, SQLException, RuleGroupException, ConfigurationException {

        Query<Target> query = getComQuestService().getTargetDataSet().query();
        query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
        query.equals("id", targetID.toString());

        Target target = query.singleValue();

        //Get target Instance
        IProfile<IBeanAttributes> profile = getProfile(target.getAccountProfile().getProfileClassId());

        // Runs the executor over the target's profile instances, passing processGenerators
        // through.
        profile.getTargetInstance(targetID).processProfileInstanceList(businessExecutor, false, processGenerators);

    }

    /**
     * Returns a survey instance only when the survey's target resolves to a public profile. The
     * responder is the logged-in user when one is given; otherwise a PublicResponderBean is built
     * from the email and name.
     */
    public static SurveyInstance generateSurveyInstanceForPublicProfile(Survey survey, IDIFUser user, String email, String name) throws DataSetException, ConfigurationException, DefinitionClassNotAnnotated, PropertyVetoException, SQLException, IdentityManagerException, MissingContextException, FlowException, InternalFrameworkException, UnsupportedEncodingException, ParseException, CryptoException, DocumentRepositoryException, RGPDException, RuleGroupException {

        SurveyInstance surveyInstance = null;

        IProfile<IBeanAttributes> targetProfile = ComQuestAPI.getTargetProfile(survey.getTargetId());
        if (targetProfile != null && targetProfile.isPublicProfile()) {

            IProfileInstance<IBeanAttributes> profileInstance = user != null ? targetProfile.getInstance(survey.getAccountId(), user) : targetProfile.getInstance(survey.getAccountId(), new PublicResponderBean(email, name));
            profileInstance.updateProfileInstance();
            profileInstance.getParametersAsString();

            // The cached database row of the profile instance is what links a survey instance to
            // its responder.
            ProfileInstance profileInstanceDBObject = profileInstance.getProfileInstanceCache();

            //Check if survey instance already exists
            boolean createNewRecord = true;
            // Existing instances are only looked up when an email is given. A responder without an
            // email gets a new instance on every call, while the same email on the same survey
            // returns the existing one. The service field is read directly here; getTargetProfile
            // has already filled it while querying the target.
            if (StringUtils.isNotBlank(email)) {
                Query<SurveyInstance> query = comQuestService.getSurveyInstanceDataSet().query();
                query.equals(SurveyInstance.FK().survey().ID(), survey.getId().toString());
                query.equals(SurveyInstance.FK().profileInstance().ID(), profileInstanceDBObject.getId().toString());
                surveyInstance = query.singleValue();
                createNewRecord = surveyInstance == null;
            }

            // New instances start PENDING, marked as not a valid response ('N') and dated now.
            // They are created through ComQuestFlow, and the returned value replaces the local
            // object.
            if (createNewRecord) {
                // Generate Survey Instance object
                surveyInstance = new SurveyInstance();
                surveyInstance.setSurvey(survey);
                surveyInstance.setProfileInstance(profileInstanceDBObject);
                surveyInstance.setSurveyState(SurveyStates.PENDING);
                surveyInstance.setIsValidResponse('N');
                surveyInstance.setCreationDate(new Date());
                surveyInstance = ComQuestFlow.getInstance().createSurveyInstance(surveyInstance).getValue();
            }

        }

        // Null when the target has no profile or the profile is not public.
        return surveyInstance;

    }
}
