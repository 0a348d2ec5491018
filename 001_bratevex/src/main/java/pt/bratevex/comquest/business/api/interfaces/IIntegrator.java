package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;

/**
 * An integrator: the source of a family of profiles (e.g. ComQuest's own users and target lists, or
 * an external system). Its identification comes from its {@code IntegratorDefinition} annotation.
 */
public interface IIntegrator {

	/**
	 * @param accountID
	 *            the account
	 * @return this integrator bound to the account (to read the account's configuration of it)
	 */
	IIntegratorAccount getAccountInstance(Long accountID);

	/**
	 * @return the configuration entries each account sets for this integrator
	 */
	List<AttributeDefinition> getConfigurationDefinitions();

	String getDescription() throws DefinitionClassNotAnnotated;

	String getID() throws DefinitionClassNotAnnotated;

	/**
	 * @return the parameters that can restrict a back office user to part of the data (stored in the
	 *         account user's custom parameters as "integratorID$key=value")
	 */
	List<ParameterDefintion> getRestrictUserAccessParams();
}
