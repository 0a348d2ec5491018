/*
 * Gives integrators their identity from the IntegratorDefinition annotation and their per-account
 * configuration from the AccountIntegrator record. The object bound in the registry is only a
 * definition: getAccountInstance makes a new object of the same class and calls setAccountID on
 * it. getConfigurations then queries the record for that account and this integrator id once. It
 * caches the parsed key-value map until the account id changes. Concrete subclasses need a
 * no-argument constructor so these copies can be built.
 */
package pt.bratevex.comquest.business.api.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.annotations.IntegratorDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IIntegratorAccount;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.AccountIntegrator;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Common logic of the integrators. The identification comes from the class's
 * {@link IntegratorDefinition} annotation. The object bound in the IoC registry is the integrator's
 * definition; its account instances are new objects of the same class, bound to an account, that
 * read the account's configuration (the AccountIntegrator record).
 */
public abstract class AbstractIntegratorAccountImpl implements IIntegratorAccount {

	/** The account this integrator instance is bound to */
	private Long accountID;

	/** The account's configuration, read once */
	private Map<String, String> confs = null;

	@Override
	public Long getAccountID() {
		return accountID;
	}

	@Override
	public void setAccountID(Long accountID) {
		this.accountID = accountID;
		// Clears the cached map so the next getConfigurations reads the record of the new account
		// rather than keeping the previous account's values.
		this.confs = null;
	}

	@Override
	public IIntegratorAccount getAccountInstance(Long accountID) {
		try {
			// Reflection needs a no-argument constructor on the concrete subclass. Any reflective
			// failure is rethrown as an unchecked exception, so callers handle no checked
			// exception here.
			IIntegratorAccount instance = getClass().getDeclaredConstructor().newInstance();
			instance.setAccountID(accountID);

			return instance;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create an instance of the integrator " + getClass().getName(), e);
		}
	}

	@Override
	public String getConfiguration(String key) throws DefinitionClassNotAnnotated, DataSetException {
		return getConfigurations().get(key);
	}

	@Override
	public List<AttributeDefinition> getConfigurationDefinitions() {
		return new ArrayList<AttributeDefinition>();
	}

	@Override
	public Map<String, String> getConfigurations() throws DefinitionClassNotAnnotated, DataSetException {
		if (confs == null) {
			// Matches the record on the account id passed through StringUtils.toStringOrNull and
			// on this integrator's annotation id. getID throws DefinitionClassNotAnnotated when
			// the class lacks the annotation.
			AccountIntegrator accountIntegrator = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).getAccountIntegratorDataSet().query()
					.equals(AccountIntegrator.FK().account().ID(), StringUtils.toStringOrNull(getAccountID())).equals("integratorClassId", getID()).singleValue();
			// A missing record passes null to the parser instead of failing. Whatever map comes
			// back is cached, so later calls skip the query until setAccountID resets it.
			confs = CollectionUtils.keyValueStringToMap(accountIntegrator == null ? null : accountIntegrator.getConfigurationParams());
		}
		return confs;
	}

	/**
	 * @return the integrator's definition annotation
	 */
	protected IntegratorDefinition getDefinition() throws DefinitionClassNotAnnotated {
		IntegratorDefinition definition = getClass().getAnnotation(IntegratorDefinition.class);

		if (definition == null)
			throw new DefinitionClassNotAnnotated("The integrator " + getClass().getName() + " must be annotated with " + IntegratorDefinition.class.getSimpleName());

		return definition;
	}

	@Override
	public String getDescription() throws DefinitionClassNotAnnotated {
		return getDefinition().description();
	}

	@Override
	public String getID() throws DefinitionClassNotAnnotated {
		return getDefinition().id();
	}

	@Override
	public ParameterDefintion getRestrictUserAccessParam(String key) {
		for (ParameterDefintion parameter : getRestrictUserAccessParams()) {
			// Returns the first parameter whose key equals the given one, or null when none does.
			// With the default empty list from getRestrictUserAccessParams, it always returns
			// null.
			if (parameter.getKey().equals(key))
				return parameter;
		}
		return null;
	}

	/**
	 * None by default.
	 */
	@Override
	public List<ParameterDefintion> getRestrictUserAccessParams() {
		return new ArrayList<ParameterDefintion>();
	}
}
