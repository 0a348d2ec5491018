package pt.bratevex.comquest.business.api.interfaces;

import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A profile bound to an account, with the account's configuration of it.
 */
public interface IProfileAccount<T extends IBeanAttributes> extends IProfile<T> {

	Long getAccountID();

	void setAccountID(Long accountID);

	/**
	 * @return the record that maps this profile to the account
	 */
	AccountProfile getAccountProfile() throws DataSetException, DefinitionClassNotAnnotated;

	/**
	 * @param key
	 *            the configuration entry
	 * @return its value for the account, or null
	 */
	String getConfiguration(String key) throws DefinitionClassNotAnnotated, DataSetException;

	/**
	 * @return the account's configuration of this profile (AccountProfile.configurationParams)
	 */
	Map<String, String> getConfigurations() throws DefinitionClassNotAnnotated, DataSetException;

	/**
	 * @return the parent integrator bound to the same account
	 */
	IIntegratorAccount getParentIntegratorAccount() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException;
}
