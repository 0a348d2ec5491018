/*
 * Describes the profile of identity manager users, whose business object is a
 * GenericBeanAttributes built by toBean. The bean holds the user's fixed fields plus the identity
 * attributes named in the account's "userAttributes" configuration. The "id" parameter reads the
 * user back from the identity manager, which is looked up from the IoC registry. A signed-in user
 * gets a new instance with its bean set and is then bound to the user. Each count or list of a
 * target reads every user, turns each into a bean, wraps the beans in a ListDataSet keyed by "id"
 * and applies the target filters to its query.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.annotations.ProfileDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.impl.AbstractProfileInstanceImpl;
import pt.bratevex.comquest.business.api.impl.AbstractTargetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The users of the identity manager. A respondent is identified by its user ID, and its
 * ProfileInstance record is bound to that user. The business object of a user holds its ID, name,
 * nick, e-mail, profile, groups (between commas: ",g1,g2,") and the identity attributes the
 * account's configuration of the profile names. Its targets list all the users, restricted by the
 * target's filters (by group and by attribute).
 */
@ProfileDefinition(id = "user", description = "Users", integratorID = IntegratorComQuest.ID)
public class ProfileUser extends AbstractProfileInstanceImpl<GenericBeanAttributes> {

	/**
	 * These keys are shared by toBean, the attribute definitions, the parameters and the business
	 * data, so changing one changes them all.
	 */
	public static final String EMAIL = "email";
	public static final String GROUP_IDS = "groupIDs";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String NICK = "nick";
	public static final String PROFILE_ID = "profileID";

	/** The configuration entry with the identity attributes to add to the users (comma separated) */
	public static final String USER_ATTRIBUTES = "userAttributes";

	/**
	 * The identity manager is fetched from the registry on every call and never held in a field.
	 */
	private static IIdentityManager getIdentityManager() {
		return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
	}

	/**
	 * @param user
	 *            a user
	 * @param attributes
	 *            the identity attributes to add
	 * @return the user's business object
	 */
	public static GenericBeanAttributes toBean(IDIFUser user, List<String> attributes) {
		GenericBeanAttributes bean = new GenericBeanAttributes();
		bean.setAttribute(ID, user.getID());
		bean.setAttribute(NAME, user.getName());
		bean.setAttribute(NICK, user.getNick());
		bean.setAttribute(EMAIL, user.getEmail());
		bean.setAttribute(PROFILE_ID, user.getProfileID());
		// The group IDs are wrapped in commas, so {g1, g2} becomes ",g1,g2,". Searching for ",g1,"
		// then matches whole IDs only, never "g10". A null set gives ",,".
		bean.setAttribute(GROUP_IDS, user.getGroupIDs() == null ? ",," : "," + CollectionUtils.setToSeparatedString(user.getGroupIDs(), ",") + ",");

		for (String attribute : attributes) {
			// Each configured attribute is stored as text, and a missing value stays null. The key
			// is present either way.
			Object value = user.getAttribute(attribute);
			bean.setAttribute(attribute, value == null ? null : value.toString());
		}
		return bean;
	}

	@Override
	public boolean allowAutoMapToAccount() {
		return true;
	}

	@Override
	public List<AttributeDefinition> getAttributeDefinitions() {
		List<AttributeDefinition> definitions = new ArrayList<AttributeDefinition>();
		definitions.add(new AttributeDefinition(ID, "User ID", String.class));
		definitions.add(new AttributeDefinition(NAME, "Name", String.class));
		definitions.add(new AttributeDefinition(NICK, "Nick", String.class));
		definitions.add(new AttributeDefinition(EMAIL, "Email", String.class));
		definitions.add(new AttributeDefinition(PROFILE_ID, "Profile", String.class));
		definitions.add(new AttributeDefinition(GROUP_IDS, "Groups", String.class));

		// The configured attributes are offered for filtering, each named and labelled by itself.
		for (String attribute : getUserAttributes()) {
			definitions.add(new AttributeDefinition(attribute, attribute, String.class));
		}
		return definitions;
	}

	@Override
	public GenericBeanAttributes getBusinessObjectForParameters(Map<String, String> parameterValues) throws DataSetException {
		try {
			// A user that is not found gives null. A failure of the identity manager is rethrown
			// as a DataSetException naming the requested ID.
			IDIFUser user = getIdentityManager().getUser(parameterValues.get(ID));

			return user == null ? null : toBean(user, getUserAttributes());
		} catch (IdentityManagerException e) {
			throw new DataSetException("Cannot read the user " + parameterValues.get(ID), e);
		}
	}

	@Override
	public List<AttributeDefinition> getConfigurationDefinitions() {
		List<AttributeDefinition> definitions = new ArrayList<AttributeDefinition>();
		definitions.add(new AttributeDefinition(USER_ATTRIBUTES, "User attributes to filter by (comma separated)", String.class));

		return definitions;
	}

	@Override
	public List<String> getEmailAttributes() {
		List<String> attributes = new ArrayList<String>();
		attributes.add(EMAIL);

		return attributes;
	}

	/**
	 * The user, bound to the user.
	 */
	@Override
	public IProfileInstance<GenericBeanAttributes> getInstance(Long accountID, IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException,
			DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		// The new instance is cast to ProfileUser, so its account's configuration picks the
		// attributes. This requires newInstance to return a ProfileUser.
		IProfileInstance<GenericBeanAttributes> instance = newInstance(accountID);
		instance.setBusinessObject(toBean(user, ((ProfileUser) instance).getUserAttributes()));

		return bindInstanceToUser(instance, user);
	}

	@Override
	public String getInstanceUserBusinessData() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException,
			ConfigurationException {
		GenericBeanAttributes user = getBusinessObject();

		// Gives "email=" followed by the address, or null when there is no bean or the e-mail is
		// blank.
		return user == null || StringUtils.isBlank(user.getAttributeAsString(EMAIL)) ? null : EMAIL + "=" + user.getAttributeAsString(EMAIL);
	}

	@Override
	public String getInstanceUserBusinessName() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException,
			ConfigurationException {
		GenericBeanAttributes user = getBusinessObject();

		// Falls back to the user ID when the name is null.
		return user == null ? null : StringUtils.nvl(user.getAttributeAsString(NAME), user.getAttributeAsString(ID));
	}

	@Override
	public List<String> getParameterKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add(ID);

		return keys;
	}

	@Override
	public ITargetInstance<GenericBeanAttributes, IProfile<GenericBeanAttributes>, IProfileInstance<GenericBeanAttributes>> getTargetInstance(Long targetID)
			throws DefinitionClassNotAnnotated, DataSetException {
		return new AbstractTargetImpl<GenericBeanAttributes, IProfile<GenericBeanAttributes>, IProfileInstance<GenericBeanAttributes>>(this, targetID) {

			@Override
			public Long countGeneratedList(AbstractServerProcessWorker worker) throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException,
					ConfigurationException {
				return applyTargetFilters(getUsersQuery()).count();
			}

			@Override
			public List<GenericBeanAttributes> generateList() throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException,
					ConfigurationException {
				return applyTargetFilters(getUsersQuery()).asList();
			}

			/**
			 * @return the query of all the users, with the attributes of the target's account
			 */
			private Query<GenericBeanAttributes> getUsersQuery() throws IdentityManagerException, DefinitionClassNotAnnotated, DataSetException {
				// The attributes come from the target's account profile, so every bean carries the
				// same keys that the filters can use.
				List<String> attributes = ((ProfileUser) getProfileAccount()).getUserAttributes();
				List<GenericBeanAttributes> users = new ArrayList<GenericBeanAttributes>();

				// Every call reads all the users afresh, once for a count and once more for a
				// list.
				for (IDIFUser user : getIdentityManager().getAllUsers()) {
					users.add(toBean(user, attributes));
				}
				return new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, ID, users).query();
			}
		};
	}

	/**
	 * @return the identity attributes the account's configuration adds to the users (none when not
	 *         bound to an account)
	 */
	protected List<String> getUserAttributes() {
		List<String> attributes = new ArrayList<String>();

		try {
			// Without an account no configuration is read, and the list stays empty. For "dept,
			// ,role" the blank entry is skipped and the others are trimmed, giving [dept, role].
			String configuration = getAccountID() == null ? null : getConfiguration(USER_ATTRIBUTES);
			if (StringUtils.isNotBlank(configuration)) {
				for (String attribute : configuration.split(",")) {
					if (StringUtils.isNotBlank(attribute))
						attributes.add(attribute.trim());
				}
			}
		} catch (Exception e) {
			// Any failure is only logged as a warning with the account ID. The method then returns
			// what was gathered, usually an empty list, so callers never see the error.
			new BusinessException("Cannot read the users profile configuration", e).addToExceptionContext("AccountID", getAccountID()).log(LogLevel.WARN);
		}
		return attributes;
	}

	/**
	 * The user ID is the respondent's only parameter.
	 */
	@Override
	protected String getUserIDForParameterList(String parameterList) {
		// Reads the "id" entry of the parsed parameter list as the user ID, or null when it is
		// absent.
		return CollectionUtils.keyValueStringToMap(parameterList).get(ID);
	}

	@Override
	protected ProcessedEmails internalGetEmailsAccordingToOptionsForInstance(GenericBeanAttributes instance, String chosenMailOptionID) throws RGPDException,
			DataSetException {
		// Takes the addresses from the bean's "email" attribute through the inherited attribute
		// reader.
		return getEmailsFromAttribute(instance, chosenMailOptionID);
	}
}
