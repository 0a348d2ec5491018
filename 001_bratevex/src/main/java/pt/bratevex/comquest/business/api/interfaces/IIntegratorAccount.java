package pt.bratevex.comquest.business.api.interfaces;

import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * An integrator bound to an account, with the account's configuration of it.
 */
public interface IIntegratorAccount extends IIntegrator {

	Long getAccountID();

	void setAccountID(Long accountID);

	/**
	 * @param key
	 *            the configuration entry
	 * @return its value for the account, or null
	 */
	String getConfiguration(String key) throws DefinitionClassNotAnnotated, DataSetException;

	/**
	 * @return the account's configuration of this integrator (AccountIntegrator.configurationParams)
	 */
	Map<String, String> getConfigurations() throws DefinitionClassNotAnnotated, DataSetException;

	/**
	 * @param key
	 *            the parameter key
	 * @return the user access restriction parameter with the key, or null
	 */
	ParameterDefintion getRestrictUserAccessParam(String key);
}
