package pt.bratevex.comquest.business.api.interfaces;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * One respondent of a profile in an account: the business object (of type T) identified by its
 * parameters (the values of the profile's parameter keys), stored as a ProfileInstance record.
 */
public interface IProfileInstance<T extends IBeanAttributes> extends IProfileAccount<T> {

	String getAttribute(String key) throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	Map<String, String> getAttributes() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	T getBusinessObject() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	void setBusinessObject(T businessObject);

	/**
	 * @return the business data of the respondent ("key=value" pairs, stored in
	 *         ProfileInstance.businessData)
	 */
	String getInstanceUserBusinessData() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	/**
	 * @return the name of the respondent (stored in ProfileInstance.businessName)
	 */
	String getInstanceUserBusinessName() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException;

	String getParameter(String key);

	Map<String, String> getParameters();

	void setParameters(Map<String, String> parameters);

	/**
	 * @return the parameters as a "key=value" list sorted by key, or null when all are blank
	 */
	String getParametersAsString();

	/**
	 * @return the ProfileInstance record of this instance (created or updated when not yet read)
	 */
	ProfileInstance getProfileInstanceCache() throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, SQLException, PropertyVetoException, ConfigurationException;

	/**
	 * @return the user bound to this instance, or null
	 */
	IDIFUser getUser();

	/**
	 * @return a new object of this profile (reserved to the engine)
	 */
	@SuppressWarnings("rawtypes")
	IProfile internalGetInstance();

	/**
	 * Creates or updates the ProfileInstance record of this instance.
	 *
	 * @return the record
	 */
	ProfileInstance updateProfileInstance() throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, SQLException, PropertyVetoException, ConfigurationException;
}
