package pt.bratevex.comquest.business.api.impl;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.CQProfilesManager;
import pt.bratevex.comquest.business.api.annotations.ProfileDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IIntegrator;
import pt.bratevex.comquest.business.api.interfaces.ILOV;
import pt.bratevex.comquest.business.api.interfaces.ILOVProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Common logic of the profiles. The identification (id, description, parent integrator, public or
 * not) comes from the class's {@link ProfileDefinition} annotation; its filters, generators and
 * lists of values are the ones whose definitions name the profile. The object bound in the IoC
 * registry is the profile's definition: its account and respondent instances are new objects of the
 * same class (an {@link AbstractProfileInstanceImpl}), made by the getAccountInstance and
 * getInstance methods. The Long argument of those methods is always the account ID.
 *
 * @param <T>
 *            the business object type
 */
public abstract class AbstractProfileImpl<T extends IBeanAttributes> implements IProfile<T> {

	@Override
	public boolean allowAutoMapToAccount() {
		return false;
	}

	@Override
	public boolean attemptUserBind(IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException,
			PropertyVetoException, ConfigurationException {
		return false;
	}

	@Override
	public boolean attemptUserBind(Long surveyID, IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException,
			SQLException, PropertyVetoException, ConfigurationException {
		return attemptUserBind(user);
	}

	/**
	 * Writes the instance's ProfileInstance record bound to the user, and keeps it in the instance.
	 *
	 * @param instance
	 *            the profile instance
	 * @param user
	 *            the user
	 * @return the instance
	 */
	protected IProfileInstance<T> bindInstanceToUser(IProfileInstance<T> instance, IDIFUser user) throws DefinitionClassNotAnnotated,
			IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		((AbstractProfileInstanceImpl<T>) instance).setProfileInstanceCache(createOrUpdate(instance.getAccountProfile(), user,
				instance.getParametersAsString(), instance.getInstanceUserBusinessName(), instance.getInstanceUserBusinessData()));

		return instance;
	}

	/**
	 * Binds the respondent with the parameters, in the survey's account, to the user.
	 */
	@Override
	public IProfileInstance<T> bindToUser(Long surveyID, IDIFUser user, Map<String, String> parameterValues) throws DefinitionClassNotAnnotated,
			IdentityManagerException, DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		Survey survey = getComQuestService().getSurveyDataSet().get(surveyID.toString());

		return bindInstanceToUser(getInstance(survey.getAccountId(), parameterValues), user);
	}

	/**
	 * Creates the ProfileInstance record of a respondent, or updates the one with the same parameter
	 * list in the account profile. A null parameter list (a respondent with no identification)
	 * always creates a new record. With no user given, the user the parameters name (see
	 * {@link #getUserIDForParameterList(String)}) is bound, else the one already bound is kept.
	 *
	 * @return the record written
	 */
	protected ProfileInstance createOrUpdate(AccountProfile accountProfile, IDIFUser user, String parameterList, String businessName, String businessData)
			throws DataSetException {
		if (accountProfile == null)
			throw new DataSetException("The profile " + getClass().getSimpleName() + " is not mapped to the account");

		ProfileInstance profileInstance = null;

		if (parameterList != null)
			profileInstance = getComQuestService().getProfileInstanceDataSet().query()
					.equals(ProfileInstance.FK().accountProfile().ID(), accountProfile.getId().toString()).equals("parameterList", parameterList).singleValue();

		boolean isNew = profileInstance == null;

		if (isNew) {
			profileInstance = new ProfileInstance();
			profileInstance.setAccountProfile(accountProfile);
			profileInstance.setParameterList(parameterList);
		}
		profileInstance.setBusinessName(businessName);
		profileInstance.setBusinessData(businessData);
		String userID = user != null ? user.getID() : getUserIDForParameterList(parameterList);
		if (userID != null)
			profileInstance.setUserId(userID);

		return isNew ? getComQuestService().getProfileInstanceDataSet().insert(profileInstance)
				: getComQuestService().getProfileInstanceDataSet().update(profileInstance);
	}

	@Override
	public IProfileAccount<T> getAccountInstance(Long accountID) throws DefinitionClassNotAnnotated, DataSetException {
		return newInstance(accountID);
	}

	/**
	 * @param accountID
	 *            the account
	 * @return the record that maps this profile to the account, or null
	 */
	protected AccountProfile getAccountProfile(Long accountID) throws DataSetException, DefinitionClassNotAnnotated {
		return getComQuestService().getAccountProfileDataSet().query().addJoin(AccountProfile.FK().account(), JoinType.NORMAL)
				.equals(AccountProfile.FK().account().ID(), StringUtils.toStringOrNull(accountID)).equals("profileClassId", getID()).singleValue();
	}

	@Override
	public AttributeDefinition getAttributeDefinition(String key) {
		for (AttributeDefinition definition : getAttributeDefinitions()) {
			if (definition.getId().equals(key))
				return definition;
		}
		return null;
	}

	protected abstract IComQuestService getComQuestService();

	@Override
	public List<AttributeDefinition> getConfigurationDefinitions() {
		return new ArrayList<AttributeDefinition>();
	}

	/**
	 * @param accountID
	 *            the account
	 * @return the account's configuration of this profile
	 */
	protected Map<String, String> getConfigurations(Long accountID) throws DefinitionClassNotAnnotated, DataSetException {
		AccountProfile accountProfile = getAccountProfile(accountID);

		return CollectionUtils.keyValueStringToMap(accountProfile == null ? null : accountProfile.getConfigurationParams());
	}

	/**
	 * @return the profile's definition annotation
	 */
	protected ProfileDefinition getDefinition() throws DefinitionClassNotAnnotated {
		ProfileDefinition definition = getClass().getAnnotation(ProfileDefinition.class);

		if (definition == null)
			throw new DefinitionClassNotAnnotated("The profile " + getClass().getName() + " must be annotated with " + ProfileDefinition.class.getSimpleName());

		return definition;
	}

	@Override
	public String getDescription() throws DefinitionClassNotAnnotated {
		return getDefinition().description();
	}

	/**
	 * One option per e-mail attribute: its id and description.
	 */
	@Override
	public List<Option<String>> getEmailOptions(String language) {
		List<Option<String>> options = new ArrayList<Option<String>>();

		for (String attribute : getEmailAttributes()) {
			AttributeDefinition definition = getAttributeDefinition(attribute);
			options.add(new Option<String>(attribute, definition == null ? attribute : definition.getDescription()));
		}
		return options;
	}

	/**
	 * @param instance
	 *            a business object
	 * @param attribute
	 *            the e-mail attribute chosen
	 * @return the address in the attribute (an error when it is not an e-mail attribute)
	 */
	protected ProcessedEmails getEmailsFromAttribute(T instance, String attribute) {
		if (!getEmailAttributes().contains(attribute))
			return new ProcessedEmails().reportErrorToLog("The attribute " + attribute + " is not an email attribute");

		return new ProcessedEmails().addMail(attribute, instance.getAttributeAsString(attribute));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, IProfileFilter<T, IProfile<T>, T>> getFilters() throws DefinitionClassNotAnnotated, ConfigurationException {
		return (Map) CQProfilesManager.getInstance().getFilters(getID());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, IProfileGenerator<T, IProfile<T>, ? extends IBeanAttributes>> getGenerators() throws DefinitionClassNotAnnotated, ConfigurationException {
		return (Map) CQProfilesManager.getInstance().getGenerators(getID());
	}

	@Override
	public String getID() throws DefinitionClassNotAnnotated {
		return getDefinition().id();
	}

	/**
	 * The respondent already bound to the user in the account (null when none).
	 */
	@Override
	public IProfileInstance<T> getInstance(Long accountID, IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException,
			SQLException, PropertyVetoException, ConfigurationException {
		AccountProfile accountProfile = getAccountProfile(accountID);
		ProfileInstance profileInstance = accountProfile == null ? null
				: getComQuestService().getProfileInstanceDataSet().query()
						.equals(ProfileInstance.FK().accountProfile().ID(), accountProfile.getId().toString()).equals("userId", user.getID()).sortBy("id")
						.singleValue();

		if (profileInstance == null)
			return null;

		IProfileInstance<T> instance = getInstance(accountID, profileInstance.getParameterList());
		((AbstractProfileInstanceImpl<T>) instance).setProfileInstanceCache(profileInstance);

		return instance;
	}

	@Override
	public IProfileInstance<T> getInstance(Long accountID, Map<String, String> parameterValues) throws DefinitionClassNotAnnotated, IdentityManagerException,
			DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		IProfileInstance<T> instance = newInstance(accountID);
		instance.setParameters(new LinkedHashMap<String, String>(parameterValues));

		return instance;
	}

	/**
	 * The respondent identified by a parameter list ("key=value" pairs).
	 */
	@Override
	public IProfileInstance<T> getInstance(Long accountID, String businessObjectInstanceID) throws DefinitionClassNotAnnotated, IdentityManagerException,
			DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		return getInstance(accountID, CollectionUtils.keyValueStringToMap(businessObjectInstanceID));
	}

	@Override
	public IProfileInstance<T> getInstance(Long accountID, T businessObject) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException,
			SQLException, PropertyVetoException, ConfigurationException {
		IProfileInstance<T> instance = newInstance(accountID);
		instance.setBusinessObject(businessObject);

		return instance;
	}

	@Override
	public IProfileInstance<T> getInstance(Long accountID, T businessObject, ProfileInstance profileInstance) throws DefinitionClassNotAnnotated,
			IdentityManagerException, DataSetException {
		IProfileInstance<T> instance = newInstance(accountID);
		instance.setBusinessObject(businessObject);
		((AbstractProfileInstanceImpl<T>) instance).setProfileInstanceCache(profileInstance);

		return instance;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, ILOVProfile<T, IProfile<T>>> getLOVs() throws DefinitionClassNotAnnotated, ConfigurationException {
		Map<String, ILOVProfile<T, IProfile<T>>> lovs = new LinkedHashMap<String, ILOVProfile<T, IProfile<T>>>();

		for (Map.Entry<String, ILOV> entry : CQProfilesManager.getInstance().getLOVs(getID()).entrySet()) {
			if (entry.getValue() instanceof ILOVProfile)
				lovs.put(entry.getKey(), (ILOVProfile) entry.getValue());
		}
		return lovs;
	}

	@Override
	public IIntegrator getParentIntegrator() throws DefinitionClassNotAnnotated, ConfigurationException {
		return CQProfilesManager.getInstance().getIntegrator(getDefinition().integratorID());
	}

	@Override
	public List<String> getPrimaryKeyAliases(String businessObjectInstanceID) {
		List<String> aliases = new ArrayList<String>();
		aliases.add(businessObjectInstanceID);

		return aliases;
	}

	/**
	 * No consent is needed to send mail to the respondents.
	 */
	@Override
	public String getPrivateEmailConcentID() {
		return null;
	}

	@Override
	public List<String> getPrivateParameterKeys() {
		return new ArrayList<String>();
	}

	@Override
	public ITargetInstance<T, IProfile<T>, IProfileInstance<T>> getSurveyTargetInstance(Long targetID) throws DataSetException {
		try {
			return getTargetInstance(targetID);
		} catch (DataSetException e) {
			throw e;
		} catch (Exception e) {
			throw new DataSetException("Cannot get the target " + targetID, e);
		}
	}

	/**
	 * @param parameterList
	 *            the parameter list of a respondent
	 * @return the ID of the user the respondent is, when the parameters tell it (never, by default)
	 */
	protected String getUserIDForParameterList(String parameterList) {
		return null;
	}

	@Override
	public boolean hasAutoBindToUserCapability() {
		return false;
	}

	/**
	 * Given whenever the profile needs no consent to send mail.
	 */
	@Override
	public boolean hasGivenConsentToPersonalEMail(T businessObject) throws RGPDException, DataSetException {
		return getPrivateEmailConcentID() == null;
	}

	@Override
	public boolean isPublicProfile() throws DefinitionClassNotAnnotated {
		return getDefinition().isPublic();
	}

	/**
	 * @param accountID
	 *            the account
	 * @return a new object of this profile's class, bound to the account
	 */
	@SuppressWarnings("unchecked")
	protected IProfileInstance<T> newInstance(Long accountID) {
		try {
			IProfileInstance<T> instance = (IProfileInstance<T>) getClass().getDeclaredConstructor().newInstance();
			instance.setAccountID(accountID);

			return instance;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create an instance of the profile " + getClass().getName(), e);
		}
	}
}
