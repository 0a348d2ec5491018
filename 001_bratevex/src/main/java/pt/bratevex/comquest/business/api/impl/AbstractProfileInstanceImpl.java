package pt.bratevex.comquest.business.api.impl;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IIntegratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * This abstract class provides some common logic and definitions for the profile definition.
 * The generic type declared must extend {@link IBeanAttributes} so that the
 * {@link #businessObject} field can hold objects of that type.
 *
 */
public abstract class AbstractProfileInstanceImpl<T extends IBeanAttributes> extends AbstractProfileImpl<T> implements IProfileInstance<T> {

	/**
	 * The ID of the account to which this integrator instance is linked to.
	 */
	private Long accountID;
	

	/**
	 * Filled lazily from the parameters by getBusinessObject. setBusinessObject copies its
	 * parameter values back into the parameters map so the two stay in step.
	 */
	private T businessObject;
	
	/**
	 * The cache of configurations of this integrator instance.
	 */
	private Map<String, String> confs = null;
	
	/**
	 * The user of this profile.
	 */
	private IDIFUser difUser;
	
	/**
	 * The business parameters for this profile instance
	 */
	private Map<String, String> parameters = new LinkedHashMap<String, String>();
	
	/**
	 * The cache of the profile instance
	 */
	private ProfileInstance profileInstanceCache = null;
	
	@Override
	public Long getAccountID() {
		return accountID;
	}

	@Override
	public void setAccountID(Long accountID) {
		this.accountID = accountID;
	}

	/**
	 * Fetches the {@link AccountProfile} belonging to this profile instance.
	 * 
	 * @return	The account profile.
	 * @throws DataSetException	On a DataSet failure.
	 * @throws DefinitionClassNotAnnotated	On an annotation failure.
	 */
	@Override
	public AccountProfile getAccountProfile() throws DataSetException, DefinitionClassNotAnnotated {
		// Uses this instance's account ID as it stands. A null ID is passed on unchanged.
		return getAccountProfile(getAccountID());
	}
	
	@Override
	public String getAttribute(String key)
			throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		return getBusinessObject().getAttributeAsString(key);
	}

	@Override
	public Map<String, String> getAttributes() throws DefinitionClassNotAnnotated, DataSetException, SQLException,
			PropertyVetoException, ConfigurationException {
		// Maps each definition ID to its value read from the business object, so the first call
		// loads that object. If two definitions share an ID, the last value is kept.
		Map<String, String> attrs = new HashMap<String, String>();
		for (AttributeDefinition def: getAttributeDefinitions()) {
			attrs.put(def.getId(), getAttribute(def.getId()));
		}
		return attrs;
	}
	
	@Override
	public final T getBusinessObject() throws DefinitionClassNotAnnotated, DataSetException, SQLException,
			PropertyVetoException, ConfigurationException {
		// Resolved only once. With null or empty parameters the field stays null, null is
		// returned, and the lookup is tried again on the next call. Once an object is held, later
		// calls to setParameters do not reload it.
		if( businessObject == null ) {
			if( parameters != null && ! parameters.isEmpty() ) {
				businessObject = getBusinessObjectForParameters( parameters );
			}
		}
		return businessObject;
	}

	@Override
	public void setBusinessObject(T businessObject) {
		this.businessObject = businessObject;
		// Only the parameter keys are written, into the existing map. Entries with the same name
		// are overwritten and any other entries are kept. A null business object fails here, after
		// the field has already been assigned.
		for(String parameterKey: getParameterKeys()) {
			parameters.put(parameterKey, businessObject.getAttributeAsString(parameterKey));
		}
	}

	@Override
	protected IComQuestService getComQuestService() {
		return DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
	}
	
	@Override
	public String getConfiguration(String key) throws DefinitionClassNotAnnotated, DataSetException {
		return getConfigurations().get(key);
	}

	@Override
	public Map<String, String> getConfigurations() throws DefinitionClassNotAnnotated, DataSetException {
		// Read once per instance. A later setAccountID does not refresh this cache.
		if (confs == null) {
			confs = getConfigurations(getAccountID());
		}
		return confs;
	}

	@Override
	public final ProcessedEmails getEmailsAccordingToOptionsForInstance(T instance, String chosenMailOptionID) throws RGPDException,
			DataSetException {
		Option<String> mailOptionObjectSelected = null;
		ProcessedEmails destinationEmails = new ProcessedEmails();

		// Options are matched by key against the default-language list. A blank ID or an unknown
		// ID leaves no match.
		if( StringUtils.isNotBlank(chosenMailOptionID) ) {
			for( Option<String> option : getEmailOptions(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage()) ) {
				if( option.getKey().equals(chosenMailOptionID) ) {
					mailOptionObjectSelected = option;
					break;
				}
			}
		}
		
		// With no valid option the subclass is never consulted. The result only carries the logged
		// error.
		if( mailOptionObjectSelected == null ) {			
			destinationEmails = new ProcessedEmails()
				.reportErrorToLog("The selected option (" + StringUtils.nvl(chosenMailOptionID, "«null»") + ") is not a valid one. No email sent!");
		} else {
			destinationEmails = internalGetEmailsAccordingToOptionsForInstance(instance, chosenMailOptionID);
		}
		
		// Runs on either path whenever the result has nothing to send, so an error is always
		// logged for an empty result.
		if( ! destinationEmails.hasMailsToSend() ) {
			destinationEmails.reportErrorToLog("No email available. eMail canceled!");
		}
		
		return destinationEmails;
	}

	@Override
	public String getParameter(String key) {
		return getParameters().get( key );
	}

	@Override
	public Map<String, String> getParameters() {
		// Returns the live map. Changes made by a caller apply to this instance.
		return parameters;
	}

	@Override
	public void setParameters(Map<String, String> parameters) {
		// Stored by reference and does not clear an already loaded business object. If null is
		// passed, getParameter and getParametersAsString throw.
		this.parameters = parameters;
	}
	
	/**
	 * Creates a parameter string representation of the current business parameters.
	 * 
	 * @return	A string representation of the exact parameters of the current instance. If all parameters are empty it returns {@code null}.
	 * 
	 */
	@Override
	public final String getParametersAsString() {
		// Returns null unless at least one value is non-blank. For example, parameters {a="", b="
		// "} give null, so the instance is stored without a parameter list.
		boolean hasValues = false;
		for( String value : getParameters().values() ) {
			if( StringUtils.isNotBlank( value ) ) {
				hasValues = true;
				break;
			}
		}
		if( hasValues ) {
			// Sorting by key makes the text independent of insertion order. For example, {b=2,
			// a=1} and {a=1, b=2} give the same string.
			return CollectionUtils.keyValueMapToString(new TreeMap<String, String>(getParameters()));
		} else {
			return null;
		}
	}
	
	/**
	 * Fetches the business parameters names for the given business object
	 * @param businessObject The business object
	 * @return The business parameters for the business object
	 */
	@Override
	public Map<String, String> getParametersForBusinessObject(T businessObject) {
		// Builds a separate key-sorted map and leaves this instance's parameters untouched.
		Map<String, String> tmpParameters = new TreeMap<String, String>();
		for(String parameterKey: getParameterKeys()) {
			tmpParameters.put(parameterKey, businessObject.getAttributeAsString(parameterKey));
		}
		return tmpParameters;
	}
	
	@Override
	public IIntegratorAccount getParentIntegratorAccount() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {
		return getParentIntegrator().getAccountInstance( getAccountID() );
	}

	@Override
	public ProfileInstance getProfileInstanceCache() throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, SQLException, PropertyVetoException, ConfigurationException {
		if( profileInstanceCache == null ) {
			// An empty cache triggers a create-or-update of the database entry, not a plain read.
			updateProfileInstance();
		}
		return profileInstanceCache;
	}
	
	public void setProfileInstanceCache(ProfileInstance profileInstanceCache) throws IdentityManagerException {
		
		// Resolves the user only when none is set yet. A user that is already held is kept even if
		// the entry names another user ID.
		if( this.difUser == null && profileInstanceCache.getUserId() != null ) {
			IIdentityManager identityManager = DIFIoCRegistry.getRegistry().getImplementation( IIdentityManager.class );
			this.difUser = identityManager.getUser( profileInstanceCache.getUserId() );
		}
		
		this.profileInstanceCache = profileInstanceCache;
	}

	@Override
	public IDIFUser getUser() {
		return difUser;
	}

	/**
	 * Obtains the mails to send according to the business logic.
	 * 
	 * @param instance	The instance for which to send the email.
	 * @param chosenMailOptionID	The email option chosen that defines the type of mail sent.
	 * @return	The list of emails to send.
	 * @throws RGPDException	In case the respondent's consent to send the email is in any way insufficient.
	 * @throws DataSetException	On a DataSet failure.
	 */
	protected abstract ProcessedEmails internalGetEmailsAccordingToOptionsForInstance(T instance, String chosenMailOptionID) throws RGPDException,
			DataSetException;

	/* (non-Javadoc)
	 * @see pt.bratevex.comquest.business.api.interfaces.IProfile#internalGetInstance()
	 */
	@Override
	public IProfile internalGetInstance() {
		// Always throws. The ComQuest engine supplies the working implementation.
		throw new RuntimeException( new ComQuestException("This method must be implemented by the ComQuest engine. This should never happen!") ); 
	}
	
	/**
	 * Updates this profile instance entry in the ComQuest database.
	 * 
	 * @return The entry in the ComQuest database.
	 * @throws DataSetException	On a DataSet failure.
	 * @throws DefinitionClassNotAnnotated	On an annotation failure
	 * @throws IdentityManagerException	If fetching the user of this instance fails.
	 */
	@Override
	public ProfileInstance updateProfileInstance() throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, SQLException, PropertyVetoException, ConfigurationException {
		
		String parameterList = getParametersAsString();
		// The parameter list is null when every parameter is blank. The current user, possibly
		// null, is passed to the write.
		ProfileInstance profileInstance = createOrUpdate(getAccountProfile(), difUser, parameterList, getInstanceUserBusinessName(), getInstanceUserBusinessData());	
			
		// Same rule as setProfileInstanceCache: the user is resolved only if none is set and the
		// entry carries a user ID.
		if( this.difUser == null && profileInstance.getUserId() != null ) {
			IIdentityManager identityManager = DIFIoCRegistry.getRegistry().getImplementation( IIdentityManager.class );
			this.difUser = identityManager.getUser( profileInstance.getUserId() );
		}
		
		// Each call replaces the cache with the entry just written.
		profileInstanceCache = profileInstance;
		return profileInstance;
	}
	
}
