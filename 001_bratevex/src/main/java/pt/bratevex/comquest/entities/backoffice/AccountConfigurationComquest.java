/*
 * Implements a back-office stage where an account's details, users, integrators and profiles are
 * viewed and edited, with the account resolved by getAccount. Administrators pick any account
 * through the accountID request parameter, which is cached in accountCache, and any other user
 * works on the account tied to their injected back-office user. Form submits and AJAX grid and
 * property-editor handlers read the request-bound fields, check that any record they touch belongs
 * to that account, and write through IComQuestService datasets. User changes also go to the
 * IIdentityManager, but only when the configuration flag from getCanEditIdentityManager allows it.
 */
package pt.bratevex.comquest.entities.backoffice;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.business.api.interfaces.IIntegrator;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.entities.ComQuestData;
import pt.bratevex.comquest.entities.backoffice.calcfields.DIFUserCacheDetailsCalcField;
import pt.bratevex.comquest.entities.calcfields.IntegratorDescriptionCalcField;
import pt.bratevex.comquest.entities.calcfields.ProfileDescriptionCalcField;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountIntegrator;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.annotations.comquest.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.comquest.users.BackOfficeUserComQuest;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.parameter.Rules;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponsePropertyEditor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Checked2;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.PropertiesEditorItem;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(
		name = "Account Configuration",
		service = "AccountConfigurationComquestService"
)
@View(
		target = "comquest/bo/AccountConfigurationComquest.jsp"
)
@AccessControl(
		groups = "Administrators,AccountAdministrators"
)
@Callback
public class AccountConfigurationComquest {

	/**
	 * Like the other accountDetails parameters, it is required on that form; initialize fills it
	 * from the stored account and submitAccountDetails copies it back.
	 */
	@Parameter(
			constraints = "required",
			linkToForm = "accountDetails"			
	)
	protected String accountAddress;

	
	@Parameter(
			constraints = "required",
			linkToForm = "accountDetails"			
	)
	protected String accountContacts;

	@Parameter(
			constraints = "required",
			linkToForm = "accountDetails"
	)
	protected Long accountCountryId;

	@Parameter(
			constraints = "required", 
			linkToForm = "accountDetails"
	)
	protected String accountDescription;

	@Parameter(
			constraints = "required, email", 
			linkToForm = "accountDetails"
	)
	protected String accountEmail;

	/**
	 * For members of the Administrators group, this selects the account that getAccount loads.
	 * initialize overwrites it with the resolved account's id, and the property-editor handlers
	 * require it to be non-null before they act.
	 */
	@Parameter
	protected Long accountID;
		
	/**
	 * Dataset key of the AccountIntegrator that getIntegratorParameters edits; it is read as a
	 * String and passed straight to the dataset get.
	 */
	@Parameter
	protected String accountIntegratorID;

	@Parameter(
			constraints = "required", 
			linkToForm = "accountDetails"
	)
	protected String accountName;
	
	@Parameter
	protected String accountProfileID;
	
	/**
	 * Dataset id of the AccountUser whose integrator-specific custom parameters
	 * getUserCustomParameters reads or writes.
	 */
	@Parameter
	protected Long accountUserID;

	@Inject
	protected IComQuestService comQuestService;

	@Context
	protected IDIFContext context;

	@InjectParameterErrors
	protected ParameterErrors errors;

	/**
	 * Filled on an addUser submit, and also set by handleUserListRestActions from the JSON body
	 * when that body has no "name" key.
	 */
	@Parameter(
			constraints = "required", 
			linkToForm = "addUser"
	)
	protected String existingUserID;
	
	/**
	 * Defaults to false when the request does not supply it; it is only exposed through
	 * getFromAccountManagement.
	 */
	@Parameter(defaultValue="false")
	protected Boolean fromAccountManagement;
	
	@Inject
	protected IIdentityManager identityManager;

	/**
	 * Integrator id used to look up configuration definitions in ComQuestAPI and used as the key
	 * prefix for user custom parameters.
	 */
	@Parameter
	protected String integratorClassId;
	
	@InjectMessages
	protected Map<String, String> messages;

	@Parameter(
			constraints = "required",
			linkToForm = "addUser"
	)
	protected String newUserEmail;

	/**
	 * Login ID of the user to create; during a PUT, handleUserListRestActions replaces it with the
	 * stored AccountUser's userId.
	 */
	@Parameter(
			constraints = "required",
			linkToForm = "addUser"
	)
	protected String newUserId;

	@Parameter(
			constraints = "required",
			linkToForm = "addUser"
	)
	protected String newUserName;
	
	@Parameter(
			constraints = "required",
			linkToForm = "addUser"
	)
	protected String newUserPassword;

	/**
	 * Profile code: "a" maps to AccountAdministrators, "bo" to BackOffice, and any other value to
	 * BackOfficeReadonly.
	 */
	@Parameter(
			constraints = "required",
			linkToForm = "addUser"
	)
	protected String newUserProfile;
	
	/**
	 * Takes "N" or "E", the keys returned by getUserTypes. The two dependent HIDE rules tie the
	 * newUser* fields to "N" and existingUserID to "E". handleUserListRestActions sets it itself
	 * from whether existingUserID was derived.
	 */
	@Parameter(
			constraints = "required",
			linkToForm = "addUser",
			defaultValue = "N"
	)
	@Rules({
			@Rule (
					ruleId = "dependent",
					action = ParameterRuleAction.HIDE,
					parameters = "newUserEmail,newUserId,newUserName,newUserPassword,newUserProfile",
					value = "N"
			),
			@Rule (
					ruleId = "dependent",							
					parameters = "existingUserID",
					value = "E",
					action = ParameterRuleAction.HIDE
			)					
	})
	protected String newUserType;
	
	@Parameter
	protected String profileClassId;
	
	/**
	 * Search text for getExistingUsers; a blank value gives an empty combo.
	 */
	@Parameter
	protected String query;
	
	@InjectBackOfficeUser
	protected BackOfficeUserComQuest user;

	/**
	 * Last account loaded by id for an administrator; it is reused while its id still equals
	 * accountID.
	 */
	private Account accountCache = null;
	
	@Execute
	public void execute() throws DataSetException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {
		// Loads the current account's values into the form fields before the view renders.
		initialize();
	}
	
	/**
	 * Resolves the account this stage works on. An administrator with accountID set gets that
	 * account from the dataset, reloaded only when the cached id differs; for example, accountID 7
	 * with a cached account 7 makes no dataset call. Everyone else gets the account linked to
	 * their back-office user, or null when there is no user or account user.
	 */
	public Account getAccount() throws DataSetException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {
		if (accountID != null && 
			context.getSession().getUser().getGroupIDs().contains("Administrators")) {
			if ((accountCache == null) ||
				!accountCache.getId().equals(accountID))
				accountCache = comQuestService.getAccountDataSet().get(accountID.toString());
			return accountCache;
		}
		else
			return (user == null ? null : user.getAccountUser() == null ? null : user.getAccountUser().getAccount());
	}
		
	/**
	 * Global configuration switch. When false, new identity users cannot be created, and PUT,
	 * DELETE and adding an existing user leave identity manager data unchanged.
	 */
	public boolean getCanEditIdentityManager() throws ConfigurationException {
		return ComQuestConfiguration.getInstance().getPermitirAlteracoesIdentityManagerGestaoConta();
	}
	
	public List<Option<String>> getCountries() throws DataSetException {
				
		// Turns every country into an option keyed by its id and labelled by its description.
		return Option.listToOptions(comQuestService.getCountryDataSet().query().asList(), "id", "description");
		
	}

	@OnAJAX(
			value="existingUsers"
	)
	public IJSONResponseComboBox getExistingUsers() throws IdentityManagerException {
		
		JSONResponseComboBox response = new JSONResponseComboBox();
		
		// A blank or null query skips the identity manager call and returns an empty record map.
		if (StringUtils.isNotBlank(query)) {
			
			Map<String, String> values = new HashMap<String, String>();
			
			// Adds a trailing wildcard to the same text for each of the three attributes, so a
			// query of "ana" is sent as "ana*" for login, name and mail.
			values.put(identityManager.getUserLoginAttributeName(), query + "*");
			values.put(identityManager.getNameAttributeName(), query + "*");
			values.put(identityManager.getMailAttributeName(), query + "*");
			
			response.setFilterActive(false);
			// Maps each returned user to a record keyed by "ID" and labelled by "name";
			// setFilterActive(false) is called before the records are set.
			response.setRecords(identityManager.getUsersByAnyAttribute(values), "ID", "name");
			
		}
		else {
			response.setRecords(new HashMap());
		}
		
		return response;
		
	}
	
	public Boolean getFromAccountManagement() {
		
		return fromAccountManagement;
		
	}

	@OnAJAX(
			value = "integratorList"
	)
	public IJSONResponse getIntegratorList() throws DataSetException, EventException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {
		
		// With no resolvable account there is nothing to list, so the handler returns null instead
		// of a grid.
		if (getAccount() == null)
			return null;
		
		String[] fields = new String[] {				
			"id",
			"configurationParams",
			"integratorClassId",
			AccountIntegrator.FK().account().ID()
		};
		
		JSONResponseDataSetGrid<AccountIntegrator> response = new JSONResponseDataSetGrid<AccountIntegrator>(comQuestService.getAccountIntegratorDataSet(), fields);
		
		// Enables REST handling on the grid using the flag values given here; the grid then
		// operates directly on the AccountIntegrator dataset.
		response.setHandleRESTActions(true, true, false, true, null);
		// Limits the grid to integrators whose account foreign key equals the current account id,
		// compared as a string.
		response.addFilter(new Filter(AccountIntegrator.FK().account().ID(), FilterType.EQUALS, getAccount().getId().toString()));
		
		// Adds a computed "name" column resolved from integratorClassId in the session language.
		response.addCalculatedField("name", new IntegratorDescriptionCalcField("integratorClassId", context.getLanguage()));
		
		return response;
		
	}
	
	@OnAJAX(
			value = "integratorListToAdd"
	)
	public IJSONResponse getIntegratorListToAdd() throws DataSetException, EventException, IdentityManagerException, DefinitionClassNotAnnotated, InternalFrameworkException, InvalidUserException, ConfigurationException {

		if (getAccount() == null)
			return null;
		
		// Collects the keys of integrators the account already has, so they can be left out of the
		// registry list below.
		List<String> accountIntegratorIDs = new ArrayList<String>();
		for (Option<String> integrator : ComQuestData.getIntegrators(getAccount().getId(), context.getLanguage())) {
			accountIntegratorIDs.add(integrator.getKey());
		}
		
		List<IIntegrator> integratorsToAdd = new ArrayList<IIntegrator>();
		List<IIntegrator> allIntegrators = ComQuestAPI.getIntegrators();
		// Keeps only registered integrators whose ID is not yet linked to the account. For
		// example, if the registry holds A, B and C and the account has B, the grid shows A and C.
		for (IIntegrator integrator : allIntegrators) {
			if (!accountIntegratorIDs.contains(integrator.getID()))
				integratorsToAdd.add(integrator);
		}
		
		JSONResponseGrid response = new JSONResponseGrid();
		
		response.addCalculatedField("name", new IntegratorDescriptionCalcField("ID", context.getLanguage()));
		
		String[] fields = new String[] {
				"ID",
				"description"
		};
		
		// Records are keyed by "ID" and expose the ID and description fields; "name" comes from
		// the calculated field added above.
		response.setRecords(integratorsToAdd, "ID", fields);
		
		return response;
		
	}
	
	@OnAJAX(
			value="integratorParameters"
	)
	public IJSONResponse getIntegratorParameters(IDIFContext context) throws DataSetException, ConfigurationException {
		
		JSONResponsePropertyEditor response = new JSONResponsePropertyEditor(context);
		
		// If any of the three ids is missing, an empty editor response is returned and nothing is
		// read or written.
		if ((integratorClassId != null) &&
			(accountIntegratorID != null) &&			
			(accountID != null)) {
			
			AccountIntegrator accountIntegrator = comQuestService.getAccountIntegratorDataSet().get(accountIntegratorID);
			// An integrator that is missing or linked to another account gives an empty response,
			// so an edited accountIntegratorID cannot reach another account's configuration.
			if (accountIntegrator == null || !isCurrentAccount(accountIntegrator.getAccount()))
				return response;
			
			if (response.isUpdate()) {
				Map<String, String> propsMap = response.getChangedPropertiesMap();
				// Stores the map returned by getChangedPropertiesMap as the whole
				// configurationParams key/value string, replacing the previous string.
				accountIntegrator.setConfigurationParams(CollectionUtils.keyValueMapToString(propsMap));
				comQuestService.getAccountIntegratorDataSet().update(accountIntegrator);
			}
			else {
				
				List<PropertiesEditorItem> props = new ArrayList<PropertiesEditorItem>();
				Map<String, String> currentValues = new HashMap<String, String>();
				
				// A blank stored string leaves currentValues empty, so every property starts as
				// "".
				if (StringUtils.isNotBlank(accountIntegrator.getConfigurationParams())) {
					currentValues = CollectionUtils.keyValueStringToMap(accountIntegrator.getConfigurationParams());
				}
				
				// Builds one String property for each configuration definition of the integrator
				// class, named by its id, labelled by its description and pre-filled from the
				// stored value.
				for (AttributeDefinition conf : ComQuestAPI.getIntegrator(integratorClassId).getConfigurationDefinitions()) {
					PropertiesEditorItem prop = new PropertiesEditorItem();
					prop.setItemType(String.class);
					prop.setName(conf.getId());
					prop.setLabel(conf.getDescription());
					prop.setValue(StringUtils.nvl(currentValues.get(conf.getId()), ""));
					props.add(prop);
				}
				
				response.setProperties(props);
				
			}
			
		}
		
		return response;
		
	}
	
	@OnAJAX(
			value = "profileList"
	)
	public IJSONResponse getProfileList() throws DataSetException, EventException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {
		
		// Same as getIntegratorList, but for AccountProfile records and profile descriptions.
		if (getAccount() == null)
			return null;
		
		String[] fields = new String[] {				
			"id",
			"configurationParams",
			"profileClassId",
			AccountProfile.FK().account().ID()
		};
		
		JSONResponseDataSetGrid<AccountProfile> response = new JSONResponseDataSetGrid<AccountProfile>(comQuestService.getAccountProfileDataSet(), fields);
		
		// Uses the same REST flags as the integrator grid, so profile rows are changed directly in
		// the AccountProfile dataset.
		response.setHandleRESTActions(true, true, false, true, null);
		response.addFilter(new Filter(AccountProfile.FK().account().ID(), FilterType.EQUALS, getAccount().getId().toString()));
		
		response.addCalculatedField("name", new ProfileDescriptionCalcField("profileClassId", context.getLanguage()));
		
		return response;
		
	}
	
	@OnAJAX(
			value = "profileListToAdd"
	)
	public IJSONResponse getProfileListToAdd() throws DataSetException, EventException, IdentityManagerException, DefinitionClassNotAnnotated, InternalFrameworkException, InvalidUserException, ConfigurationException {

		if (getAccount() == null)
			return null;
		
		// Keys of profiles already linked to the account; these are left out of the registry list
		// below.
		List<String> accountProfileIDs = new ArrayList<String>();
		for (Option<String> profile : ComQuestData.getProfiles(getAccount().getId(), context.getLanguage())) {
			accountProfileIDs.add(profile.getKey());
		}
		
		List<IProfile<? extends IBeanAttributes>> profilesToAdd = new ArrayList<IProfile<? extends IBeanAttributes>>();
		List<IProfile<? extends IBeanAttributes>> allProfiles = ComQuestAPI.getProfiles();
		// Keeps only registered profiles whose ID is not in the account's list.
		for (IProfile<? extends IBeanAttributes> profile : allProfiles) {
			if (!accountProfileIDs.contains(profile.getID()))
				profilesToAdd.add(profile);
		}
		
		JSONResponseGrid response = new JSONResponseGrid();
		
		response.addCalculatedField("name", new ProfileDescriptionCalcField("ID", context.getLanguage()));
		
		String[] fields = new String[] {
				"ID",
				"description"
		};
		
		response.setRecords(profilesToAdd, "ID", fields);
		
		return response;
		
	}
	
	@OnAJAX(
			value="profileParameters"
	)
	public IJSONResponse getProfileParameters(IDIFContext context) throws DataSetException, ConfigurationException {
		
		// Mirrors getIntegratorParameters: all three ids are required, and the profile must belong
		// to the current account.
		JSONResponsePropertyEditor response = new JSONResponsePropertyEditor(context);
		
		if ((profileClassId != null) &&
			(accountProfileID != null) &&			
			(accountID != null)) {
			
			AccountProfile accountProfile = comQuestService.getAccountProfileDataSet().get(accountProfileID);
			if (accountProfile == null || !isCurrentAccount(accountProfile.getAccount()))
				return response;
			
			if (response.isUpdate()) {
				Map<String, String> propsMap = response.getChangedPropertiesMap();
				// As with integrators, the changed-properties map replaces the whole
				// configurationParams string.
				accountProfile.setConfigurationParams(CollectionUtils.keyValueMapToString(propsMap));
				comQuestService.getAccountProfileDataSet().update(accountProfile);
			}
			else {
				
				List<PropertiesEditorItem> props = new ArrayList<PropertiesEditorItem>();
				Map<String, String> currentValues = new HashMap<String, String>();
				
				if (StringUtils.isNotBlank(accountProfile.getConfigurationParams())) {
					currentValues = CollectionUtils.keyValueStringToMap(accountProfile.getConfigurationParams());
				}
				
				// Definitions come from the profile class named by profileClassId, not from the
				// stored AccountProfile.
				for (AttributeDefinition conf : ComQuestAPI.getProfile(profileClassId).getConfigurationDefinitions()) {
					PropertiesEditorItem prop = new PropertiesEditorItem();
					prop.setItemType(String.class);
					prop.setName(conf.getId());
					prop.setLabel(conf.getDescription());
					prop.setValue(StringUtils.nvl(currentValues.get(conf.getId()), ""));
					props.add(prop);
				}
				
				response.setProperties(props);
				
			}
			
		}
		
		return response;
		
	}
	
	@OnAJAX(
			value = "profiles"
	)
	public IJSONResponse getProfiles() {
		
		// Keys "a", "bo" and "ro" are the profile codes the user grid sends back as "profile". "a"
		// and "bo" are matched explicitly, and "ro" falls into the BackOfficeReadonly default.
		Map<String, String> data = new HashMap<String, String>();
		
		data.put("a", messages.get("admin"));
		data.put("bo", messages.get("bo"));
		data.put("ro", messages.get("ro"));
		
		JSONResponseComboBox response = new JSONResponseComboBox();
		
		response.setRecords(data);
		
		return response;
		
	}
	
	@OnAJAX(
			value="usercustomparams"
	)
	public IJSONResponse getUserCustomParameters(IDIFContext context) throws DataSetException, ConfigurationException {

		JSONResponsePropertyEditor response = new JSONResponsePropertyEditor(context);

		// All three ids are needed. Without them, the empty editor response is returned and the
		// user's customParams stay untouched.
		if ((accountID != null) &&
			(integratorClassId != null) &&
			(accountUserID != null)) {
				
			
			AccountUser accountUser = comQuestService.getAccountUserDataSet().get(accountUserID.toString());
			// Rejects users that are missing or belong to another account, the same way the
			// integrator and profile editors do.
			if (accountUser == null || !isCurrentAccount(accountUser.getAccount()))
				return response;
			Map<String, String> currentValues = new HashMap<String, String>();
			Map<String, String> currentForIntegrator = new HashMap<String, String>();
			
			if (StringUtils.isNotBlank(accountUser.getCustomParams())) {
				currentValues = CollectionUtils.keyValueStringToMap(accountUser.getCustomParams());
				for (Map.Entry<String, String> valuePair : currentValues.entrySet()) {
					// Custom parameter keys are namespaced as "<integratorClassId>$<key>". Only
					// entries for this integrator whose value is not blank and not the text "null"
					// are collected, so "X$region=north" is kept while "X$region=null" and
					// "Y$region=north" are not.
					if (valuePair.getKey().startsWith(integratorClassId + "$") &&
						StringUtils.isNotBlank(valuePair.getValue()) &&
						!"null".equalsIgnoreCase(valuePair.getValue().trim())) {
						currentForIntegrator.put(valuePair.getKey(), valuePair.getValue());
					}
				}
			}
			
			if (response.isUpdate()) {
				Map<String, String> propsMap = response.getChangedPropertiesMap();
				// Drops this integrator's collected entries, then merges in the editor's changes,
				// so entries of other integrators keep their values. Blank or "null" entries were
				// not collected and are only replaced when the changes contain the same key.
				for (String currentIntegratorValueKey : currentForIntegrator.keySet())
					currentValues.remove(currentIntegratorValueKey);
				currentValues.putAll(propsMap);
				accountUser.setCustomParams(CollectionUtils.keyValueMapToString(currentValues));
				comQuestService.getAccountUserDataSet().update(accountUser);
			}
			else {
				
				List<PropertiesEditorItem> props = new ArrayList<PropertiesEditorItem>();
				
					// Each restrict-user-access parameter of the integrator becomes an editor item
					// with the same "$"-prefixed name used for storage, so saved values map back
					// to their keys.
					for (ParameterDefintion conf : ComQuestAPI.getIntegrator(integratorClassId).getRestrictUserAccessParams()) {
						PropertiesEditorItem prop = new PropertiesEditorItem();
						prop.setItemType(String.class);
						prop.setName(integratorClassId + "$" + conf.getKey());
						prop.setLabel(conf.getDescription());
						prop.setValue(StringUtils.nvl(currentValues.get(integratorClassId + "$" + conf.getKey()), ""));						
						prop.setLovAjaxEvent(conf.getLovAjaxEvent());
						// The list-of-values AJAX event gets accountID as a parameter, built from
						// an "accountID=<id>" key/value string.
						prop.setLovAjaxEventParameters(CollectionUtils.stringToKeyValueMap("accountID=" + accountID));
						prop.setLovValues(conf.getLovEntries());
						props.add(prop);
					}					
				
				response.setProperties(props);
				
			}
			
		}

		return response;

	}	
	
	@OnAJAX(
			value = "userList"
	)
	public IJSONResponse getUserList() throws DataSetException, EventException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {

		// Returns null when no account can be resolved, like the other grids.
		if (getAccount() == null)
			return null;
		
		String[] fields = new String[] {
				"id",
				"userId",
				"name",
				"email",
				"profile",
				AccountUser.FK().account().ID(),
				"canDelete",
				"canCreateMailings",
				"canChangeInstStatus",
				"canSeeUnrestSurveys",
				"canEditSurvey",
				"canEditSurveyForm",
				"canEditSurveyTarget"
		};

		JSONResponseDataSetGrid<AccountUser> response = new JSONResponseDataSetGrid<AccountUser>(comQuestService.getAccountUserDataSet(), fields);

		// Shows only account users linked to the current account.
		response.addFilter(new Filter(AccountUser.FK().account().ID(), FilterType.EQUALS, getAccount().getId().toString()));

		// Name, email and profile are not columns of AccountUser. They are computed from userId
		// through the session-based user cache, which the REST handlers refresh after identity
		// changes.
		response.addCalculatedField("name", new DIFUserCacheDetailsCalcField(context.getSession(), "userId", "name"));
		response.addCalculatedField("email", new DIFUserCacheDetailsCalcField(context.getSession(), "userId", "email"));
		response.addCalculatedField("profile", new DIFUserCacheDetailsCalcField(context.getSession(), "userId", "profile"));
		// Each calc* column is built by Checked2 from the named Y/N flag column and the value "Y".
		response.addCalculatedField("calcCanDelete", new Checked2("canDelete", "Y"));
		response.addCalculatedField("calcCanMailings", new Checked2("canCreateMailings", "Y"));
		response.addCalculatedField("calcCanChangeStatus", new Checked2("canChangeInstStatus", "Y"));
		response.addCalculatedField("calcCanUnrestSurveys", new Checked2("canSeeUnrestSurveys", "Y"));
		response.addCalculatedField("calcCanEditSurvey", new Checked2("canEditSurvey", "Y"));
		response.addCalculatedField("calcCanEditSurveyTarget", new Checked2("canEditSurveyTarget", "Y"));
		response.addCalculatedField("calcCanEditSurveyForm", new Checked2("canEditSurveyForm", "Y"));

		// Runs any REST action in the request against this grid before it is returned.
		return handleUserListRestActions(response);

	}
	
	public List<Option<String>> getUserTypes() throws DataSetException {

		List<Option<String>> options = new ArrayList<Option<String>>();

		// Option keys "N" and "E" are the values newUserType accepts, labelled from the stage
		// messages.
		options.add(new Option<String>("N", messages.get("newUser")));
		options.add(new Option<String>("E", messages.get("existingUser")));

		return options;
	
	}
	
	public List<Option<String>> getYesNo() {

		List<Option<String>> result = new ArrayList<Option<String>>();

		result.add(new Option<String>("Y", messages.get("yes")));
		result.add(new Option<String>("N", messages.get("no")));

		return result;
		
	}
	
	/**
	 * Handles POST, PUT and DELETE on the user grid. It reads the JSON body into the request
	 * fields, changes the identity manager and the AccountUser dataset, and sets a
	 * RESTfullResponse describing the result. Any exception is turned into a failure response
	 * carrying its message rather than being thrown.
	 */
	protected JSONResponseDataSetGrid<AccountUser> handleUserListRestActions(JSONResponseDataSetGrid<AccountUser> response) {

		Map<String, String> map = response.getBeanAttributesFromJSONRequestBody(context);

		// The row id is optional; POST does not use it, while PUT and DELETE do nothing with the
		// dataset when it is null.
		Long id = map.get("id") == null ? null : Long.valueOf(map.get("id"));
		newUserId = map.get("userId");
		newUserName = map.get("name");
		newUserPassword = map.get("password");
		newUserEmail = map.get("email");
		newUserProfile = map.get("profile");
		
		// A body without "name" is taken to refer to an existing identity user by userId. For
		// example, {"userId":"jdoe"} sets existingUserID to "jdoe" and newUserType to "E", while
		// {"userId":"jdoe","name":"J"} takes the new-user path "N".
		existingUserID = map.get("name") == null ? map.get("userId") : null;
		
		String canDelete = map.get("canDelete");
		String canChangeInstStatus = map.get("canChangeInstStatus");
		String canCreateMailings = map.get("canCreateMailings");
		String canSeeUnrestSurveys = map.get("canSeeUnrestSurveys");
		String canEditSurvey = map.get("canEditSurvey");
		String canEditSurveyTarget = map.get("canEditSurveyTarget");
		String canEditSurveyForm = map.get("canEditSurveyForm");
		
		newUserType = existingUserID != null ? "E" : "N";
		
		RESTfullResponse restFullResponse = null;

		try {

			if (RESTAction.POST.equals(context.getRequest().getRestAction())) {
				
				// A POST that has neither a new nor an existing user id leaves restFullResponse
				// null, so no action response is set.
				if ((newUserId != null) || 
					(existingUserID != null)) {
					
					IDIFUser user = null;
					
					if ("N".equalsIgnoreCase(newUserType)) {
						
						// O Identity Manager está bloqueado, portanto não é possível adicionar utilizadores
						
						if (!getCanEditIdentityManager())
							throw new BusinessException("Cannot create new users: Identity Manager changes disable");
						
						// A new user is only created when the login is not already known to the
						// identity manager; otherwise the request fails with the userAlreadyExists
						// message.
						user = identityManager.getUser(newUserId);
						
						if (user == null) {
							
							user = new DIFUserImpl();
							
							user.setID(newUserId);
							user.setName(newUserName);
							user.setNick(newUserName);
							user.setPassword(newUserPassword);
							user.setEmail(newUserEmail);
													
							// Same profile-code mapping as in PUT: "a" and "bo" are matched
							// ignoring case, and anything else, including null, becomes
							// BackOfficeReadonly.
							if ("a".equalsIgnoreCase(newUserProfile))
								user.setProfileID("AccountAdministrators");
							else if ("bo".equalsIgnoreCase(newUserProfile))
								user.setProfileID("BackOffice");
							else
								user.setProfileID("BackOfficeReadonly");
							
							// The user is added first; the accountID attribute is then set on the
							// object and written with a separate updateUser call.
							identityManager.addUser(user);
							
							user.setAttribute("accountID", getAccount().getId());
							
							identityManager.updateUser(user, user.getID());							
							
							// Refreshes the session user cache so the grid's calculated name,
							// email and profile columns show the new user.
							DIFUserCacheDetailsCalcField.updateUserInCache(context.getSession(), user);
							
						} else {
							// Clearing user skips the AccountUser insert below, so the only result
							// is the failure response.
							user = null;
							restFullResponse = new RESTfullResponse(messages.get("userAlreadyExists"), false, null);
						}
						
					} else {
						
						// For an existing user, the identity profile is set to BackOfficeReadonly
						// and linked to the account only when identity changes are allowed.
						// Otherwise the user's current profile decides the permissions granted
						// below.
						user = identityManager.getUser(existingUserID);
						
						if (user == null) {
							restFullResponse = new RESTfullResponse(messages.get("userDoesNotExist"), false, null);
						} else {
							if (getCanEditIdentityManager()) {
								user.setProfileID("BackOfficeReadonly");
								user.setAttribute("accountID", getAccount().getId());
								identityManager.updateUser(user, user.getID());
								DIFUserCacheDetailsCalcField.updateUserInCache(context.getSession(), user);
							}
						}
						
					}
					
					if (user != null) {
						
						// Default permissions come from the identity profile.
						// AccountAdministrators get every flag 'Y'. BackOffice gets 'Y' for
						// mailings and the three edit flags, and 'N' for delete and status change.
						// Any other profile gets only canSeeUnrestSurveys set to 'Y'.
						boolean isAdmin = "AccountAdministrators".equals(user.getProfileID());
						boolean isBO = "BackOffice".equals(user.getProfileID());
						
						AccountUser accountUser = new AccountUser();
						accountUser.setAccount(getAccount());
						accountUser.setUserId(user.getID());
						accountUser.setCanDelete(isAdmin ? 'Y' : 'N');
						accountUser.setCanChangeInstStatus(isAdmin ? 'Y' : 'N');
						accountUser.setCanCreateMailings(isAdmin || isBO ? 'Y' : 'N');
						accountUser.setCanSeeUnrestSurveys('Y');
						accountUser.setCanEditSurvey(isAdmin || isBO ? 'Y' : 'N');
						accountUser.setCanEditSurveyForm(isAdmin || isBO ? 'Y' : 'N');
						accountUser.setCanEditSurveyTarget(isAdmin || isBO ? 'Y' : 'N');
						
						// The record returned by insert replaces the local one and is sent back in
						// the success response.
						accountUser = comQuestService.getAccountUserDataSet().insert(accountUser);
						
						restFullResponse = new RESTfullResponse(true, accountUser);
						
					}
					
				}

			} else if (RESTAction.PUT.equals(context.getRequest().getRestAction())) {
				
				IDIFUser user = null;
				AccountUser accountUser = null;
				
				// Without an id, or for a row outside the current account, user stays null and the
				// response reports userDoesNotExist.
				if (id != null) {
					// Update the account user permissions
					accountUser = comQuestService.getAccountUserDataSet().get(id.toString());
					if (belongsToAccount(accountUser)) {
						newUserId = accountUser.getUserId();
						// Only non-blank flag values are applied, and only their first character
						// is stored, so "Yes" becomes 'Y'. The dataset update runs only if at
						// least one flag was sent.
						boolean hasChanges = StringUtils.isNotBlank(canDelete) || StringUtils.isNotBlank(canChangeInstStatus) || StringUtils.isNotBlank(canCreateMailings) || StringUtils.isNotBlank(canSeeUnrestSurveys) || StringUtils.isNotBlank(canEditSurvey) || StringUtils.isNotBlank(canEditSurveyTarget) || StringUtils.isNotBlank(canEditSurveyForm);
						if (StringUtils.isNotBlank(canDelete))
							accountUser.setCanDelete(canDelete.charAt(0));
						if (StringUtils.isNotBlank(canChangeInstStatus))
							accountUser.setCanChangeInstStatus(canChangeInstStatus.charAt(0));
						if (StringUtils.isNotBlank(canCreateMailings))
							accountUser.setCanCreateMailings(canCreateMailings.charAt(0));
						if (StringUtils.isNotBlank(canSeeUnrestSurveys))
							accountUser.setCanSeeUnrestSurveys(canSeeUnrestSurveys.charAt(0));
						if (StringUtils.isNotBlank(canEditSurvey))
							accountUser.setCanEditSurvey(canEditSurvey.charAt(0));
						if (StringUtils.isNotBlank(canEditSurveyTarget))
							accountUser.setCanEditSurveyTarget(canEditSurveyTarget.charAt(0));
						if (StringUtils.isNotBlank(canEditSurveyForm))
							accountUser.setCanEditSurveyForm(canEditSurveyForm.charAt(0));
						if (hasChanges)
							comQuestService.getAccountUserDataSet().update(accountUser);
						// The identity user is looked up by the login stored in the AccountUser
						// record, not by any userId in the request body.
						if (newUserId != null)
							user = identityManager.getUser(newUserId);
					}
				}
				
				if (user != null) {
					
					// Identity fields change only when configuration allows. Null fields in the
					// body are left as they are, but a success response is still returned when
					// changes are disabled.
					if (getCanEditIdentityManager()) {
						
						if (newUserName != null)
							user.setName(newUserName);
						if (newUserPassword != null)
							user.setPassword(newUserPassword);
						if (newUserEmail != null)
							user.setEmail(newUserEmail);
						// The profile code is mapped the same way as on POST.
						if (newUserProfile != null) {
							if ("a".equalsIgnoreCase(newUserProfile))
								user.setProfileID("AccountAdministrators");
							else if ("bo".equalsIgnoreCase(newUserProfile))
								user.setProfileID("BackOffice");
							else
								user.setProfileID("BackOfficeReadonly");
						}
						
						identityManager.updateUser(user, user.getID());
						
						DIFUserCacheDetailsCalcField.updateUserInCache(context.getSession(), user);
						
					}
					
					restFullResponse = new RESTfullResponse(true, accountUser);
					
				} else {
					
					// Also reached when the AccountUser exists but the identity manager has no
					// user for its login.
					restFullResponse = new RESTfullResponse(messages.get("userDoesNotExist"), false, null);
					
				}
				
			} else if (RESTAction.DELETE.equals(context.getRequest().getRestAction())) {

				if (id != null) {

					// Compares the row id with the caller's own AccountUser id, so users cannot
					// delete their own link to the account.
					AccountUser currentUser = this.user == null ? null : this.user.getAccountUser();
					
					if ((currentUser != null) &&
						(currentUser.getId().equals(id))) {						
						restFullResponse = new RESTfullResponse("You cannot remove the current user!", false, null);
					}
					else if (!belongsToAccount(comQuestService.getAccountUserDataSet().get(id.toString()))) {
						restFullResponse = new RESTfullResponse(messages.get("userDoesNotExist"), false, null);
					}
					else {

						// The record is read before it is deleted so its login is still available
						// for the identity manager cleanup below.
						AccountUser accountUser = comQuestService.getAccountUserDataSet().get(id.toString());
								
						comQuestService.getAccountUserDataSet().delete(id.toString());
	
						// With identity changes allowed, the user is taken out of the BackOffice,
						// BackOfficeReadonly and AccountAdministrators groups, based on the groups
						// read once before any removal.
						if (getCanEditIdentityManager()) {
							IDIFUser identityUser = identityManager.getUser(accountUser.getUserId());
							if (identityUser != null && identityUser.getGroupIDs().contains("BackOffice"))
								identityManager.removeUserFromGroup(accountUser.getUserId(), "BackOffice");
							if (identityUser != null && identityUser.getGroupIDs().contains("BackOfficeReadonly"))
								identityManager.removeUserFromGroup(accountUser.getUserId(), "BackOfficeReadonly");
							if (identityUser != null && identityUser.getGroupIDs().contains("AccountAdministrators"))
								identityManager.removeUserFromGroup(accountUser.getUserId(), "AccountAdministrators");
							
							// Reloads the user after the group removals and sets the profile to
							// "Users"; if the user is no longer found, this step is skipped.
							IDIFUser userRemoved = identityManager.getUser(accountUser.getUserId());
							if (userRemoved != null) {
								userRemoved.setProfileID("Users");
								identityManager.updateUser(userRemoved, userRemoved.getID());
							}
						}
	
						restFullResponse = new RESTfullResponse(true, null);
					
					}

				}

			}

		} catch (Exception e) {

			// The exception message becomes the client-facing error; for example, the
			// BusinessException thrown when identity changes are disabled on a new-user POST.
			restFullResponse = new RESTfullResponse(e.getMessage(), false, null);
			e.printStackTrace();
			
		}

		// If no branch produced a response, the grid is returned without an action response.
		if (restFullResponse != null)
			response.setActionResponse(restFullResponse);

		return response;
		
	}

	/**
	 * True only when the record, its account and the current account are all non-null and the two
	 * account ids are equal.
	 */
	private boolean belongsToAccount(AccountUser accountUser) throws DataSetException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {
		Account account = getAccount();
		return accountUser != null && account != null && accountUser.getAccount() != null &&
			account.getId().equals(accountUser.getAccount().getId());
	}

	/**
	 * Same ownership test for an Account; any exception from getAccount is treated as "not the
	 * current account".
	 */
	private boolean isCurrentAccount(Account account) {
		try {
			Account current = getAccount();
			return account != null && current != null && current.getId().equals(account.getId());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies the resolved account into the accountDetails fields. It assumes the account has a
	 * country, because it dereferences getCountry() with no null check.
	 */
	private void initialize() throws DataSetException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {
		
		if (getAccount() != null) {
			
			accountID = getAccount().getId();
			accountName = getAccount().getName();
			accountAddress = getAccount().getAddress();
			accountContacts = getAccount().getContacts();
			accountCountryId = getAccount().getCountry().getId();
			accountDescription = getAccount().getDescription();
			accountEmail = getAccount().getEmail();
						
		}
		
	}
	
	@OnAJAXSubmit("accountDetails")
	public void submitAccountDetails() throws DataSetException, IdentityManagerException, InternalFrameworkException, InvalidUserException, ConfigurationException {

		// If validation found parameter errors, the account is left unchanged.
		if (!errors.hasErrors()) {

			// A null result from getAccount means the submitted values create a new account;
			// otherwise they update the resolved one.
			boolean newAccount = getAccount() == null;

			Account record;

			if (newAccount)
				record = new Account();
			else
				record = getAccount();

			record.setName(accountName);
			record.setAddress(accountAddress);
			record.setContacts(accountContacts);
			record.setDescription(accountDescription);
			record.setEmail(accountEmail);

			Country country = null;
			// The country is only loaded when its id is set and differs from the record's current
			// country; if the lookup returns null, the existing country is kept.
			if ((accountCountryId != null) &&
				((record.getCountry() == null) ||
				 (!accountCountryId.equals(record.getCountry().getId()))))				
				country = comQuestService.getCountryDataSet().get(accountCountryId.toString());
			if (country != null)
				record.setCountry(country);

			if (newAccount)
				comQuestService.getAccountDataSet().insert(record);
			else
				comQuestService.getAccountDataSet().update(record);

			// Reloads the form fields from getAccount after saving.
			initialize();
			
		}
		
	}
	
}
