package pt.bratevex.comquest.business.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.hibernate.Session;

import pt.bratevex.comquest.business.api.annotations.FilterDefinition;
import pt.bratevex.comquest.business.api.annotations.GeneratorDefinition;
import pt.bratevex.comquest.business.api.annotations.IntegratorDefinition;
import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.annotations.ProfileDefinition;
import pt.bratevex.comquest.business.api.interfaces.IIntegrator;
import pt.bratevex.comquest.business.api.interfaces.ILOV;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Keeps the definitions of the ComQuest engine: the integrators, profiles, profile filters,
 * generators and lists of values bound in the IoC registry, each by the id of its definition
 * annotation (see {@code AbstractComQuestModule}). The integrators of the optional modules ("alratro"
 * and "ualg"), and their profiles, are only given while the module is activated in the ComQuest
 * configuration.
 */
public class CQProfilesManager {

	/** The integrator id of the ALRATRO module */
	private static final String MODULE_ALRATRO = "alratro";

	/** The integrator id of the UALG module */
	private static final String MODULE_UALG = "ualg";

	private static CQProfilesManager instance = null;

	private static boolean initialized = false;

	/**
	 * @return the manager, built from the IoC registry on first use
	 */
	public static synchronized CQProfilesManager getInstance() {
		if (instance == null) {
			instance = new CQProfilesManager();
		}
		return instance;
	}

	/**
	 * Loads the engine's definitions and, when the configuration asks for it, maps to every account
	 * the profiles that allow it, once: when the module starts. A failure is logged, never thrown.
	 */
	public static synchronized void performEngineInitializations() {
		if (initialized)
			return;
		initialized = true;
		CQProfilesManager manager = getInstance();

		DIFLogger.getLogger().info("ComQuest engine: " + manager.integrators.size() + " integrators, " + manager.profiles.size() + " profiles, "
				+ manager.filters.size() + " filters, " + manager.generators.size() + " generators, " + manager.lovs.size() + " lists of values");
		try {
			if (Boolean.TRUE.equals(ComQuestConfiguration.getInstance().getAutoAddProfilesToAccounts())) {
				manager.addProfilesToAccounts();
			}
		} catch (Exception e) {
			DIFLogger.getLogger().warn("ComQuest engine: the profiles could not be added to the accounts", e);
		}
	}

	private final Map<String, IProfileFilter<?, ?, ?>> filters = new LinkedHashMap<String, IProfileFilter<?, ?, ?>>();
	private final Map<String, IProfileGenerator<?, ?, ?>> generators = new LinkedHashMap<String, IProfileGenerator<?, ?, ?>>();
	private final Map<String, IIntegrator> integrators = new LinkedHashMap<String, IIntegrator>();
	private final Map<String, ILOV> lovs = new LinkedHashMap<String, ILOV>();
	private final Map<String, IProfile<? extends IBeanAttributes>> profiles = new LinkedHashMap<String, IProfile<? extends IBeanAttributes>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private CQProfilesManager() {
		for (IIntegrator integrator : DIFIoCRegistry.getRegistry().getImplementations(IIntegrator.class)) {
			IntegratorDefinition def = integrator.getClass().getAnnotation(IntegratorDefinition.class);
			if (def != null)
				integrators.put(def.id(), integrator);
		}
		for (IProfile profile : DIFIoCRegistry.getRegistry().getImplementations(IProfile.class)) {
			ProfileDefinition def = profile.getClass().getAnnotation(ProfileDefinition.class);
			if (def == null)
				continue;
			if (!integrators.containsKey(def.integratorID()))
				DIFLogger.getLogger().warn("ComQuest engine: the profile " + def.id() + " belongs to the unknown integrator " + def.integratorID());
			profiles.put(def.id(), profile);
		}
		for (IProfileFilter filter : DIFIoCRegistry.getRegistry().getImplementations(IProfileFilter.class)) {
			FilterDefinition def = filter.getClass().getAnnotation(FilterDefinition.class);
			if (def != null)
				filters.put(def.id(), filter);
		}
		for (IProfileGenerator generator : DIFIoCRegistry.getRegistry().getImplementations(IProfileGenerator.class)) {
			GeneratorDefinition def = generator.getClass().getAnnotation(GeneratorDefinition.class);
			if (def != null)
				generators.put(def.id(), generator);
		}
		for (ILOV lov : DIFIoCRegistry.getRegistry().getImplementations(ILOV.class)) {
			LOVDefinition def = lov.getClass().getAnnotation(LOVDefinition.class);
			if (def != null)
				lovs.put(def.id(), lov);
		}
	}

	/**
	 * Maps each profile that allows it to every account that has it not yet, in a transaction of
	 * its own unless one is active.
	 */
	private void addProfilesToAccounts() throws Exception {
		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		Session session = ComQuestFactory.getSession();
		boolean hasTransactionActive = session.getTransaction().isActive();

		if (!hasTransactionActive)
			session.beginTransaction();

		try {
			for (IProfile<? extends IBeanAttributes> profile : getProfiles()) {
				if (profile.allowAutoMapToAccount()) {
					for (Account account : service.getAccountDataSet().query().asList()) {
						if (service.getAccountProfileDataSet().query().equals(AccountProfile.FK().account().ID(), account.getId().toString())
								.equals("profileClassId", profile.getID()).count() == 0) {
							AccountProfile accountProfile = new AccountProfile();
							accountProfile.setAccount(account);
							accountProfile.setProfileClassId(profile.getID());
							service.getAccountProfileDataSet().insert(accountProfile);
						}
					}
				}
			}
			if (!hasTransactionActive)
				session.getTransaction().commit();
		} catch (Exception e) {
			if (!hasTransactionActive)
				session.getTransaction().rollback();
			throw e;
		}
	}

	/**
	 * @param profileID
	 *            the profile id
	 * @return the profile's filters, by id
	 */
	public Map<String, IProfileFilter<?, ?, ?>> getFilters(String profileID) {
		return getForProfile(filters, filter -> filter.getClass().getAnnotation(FilterDefinition.class).profileID(), profileID);
	}

	/**
	 * @return the definitions whose annotation names the profile, by id
	 */
	private static <D> Map<String, D> getForProfile(Map<String, D> definitions, Function<D, String> profileIDOfDefinition, String profileID) {
		Map<String, D> result = new LinkedHashMap<String, D>();

		for (Map.Entry<String, D> entry : definitions.entrySet()) {
			if (profileIDOfDefinition.apply(entry.getValue()).equals(profileID))
				result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * @param profileID
	 *            the profile id
	 * @return the profile's generators, by id
	 */
	public Map<String, IProfileGenerator<?, ?, ?>> getGenerators(String profileID) {
		return getForProfile(generators, generator -> generator.getClass().getAnnotation(GeneratorDefinition.class).profileID(), profileID);
	}

	/**
	 * @param integratorId
	 *            the integrator id
	 * @return the integrator, or null when unknown or not activated
	 */
	@SuppressWarnings("unchecked")
	public <IntegratorClass extends IIntegrator> IntegratorClass getIntegrator(String integratorId) throws ConfigurationException {
		return isActive(integratorId) ? (IntegratorClass) integrators.get(integratorId) : null;
	}

	/**
	 * @param integratorId
	 *            the integrator id
	 * @return the profiles of the integrator (none when it is not activated)
	 */
	public List<IProfile<? extends IBeanAttributes>> getIntegratorProfiles(String integratorId) throws ConfigurationException {
		List<IProfile<? extends IBeanAttributes>> result = new ArrayList<IProfile<? extends IBeanAttributes>>();

		if (isActive(integratorId)) {
			for (IProfile<? extends IBeanAttributes> profile : profiles.values()) {
				if (profile.getClass().getAnnotation(ProfileDefinition.class).integratorID().equals(integratorId))
					result.add(profile);
			}
		}
		return result;
	}

	/**
	 * @return the activated integrators
	 */
	public List<IIntegrator> getIntegrators() throws ConfigurationException {
		List<IIntegrator> result = new ArrayList<IIntegrator>();

		for (Map.Entry<String, IIntegrator> entry : integrators.entrySet()) {
			if (isActive(entry.getKey()))
				result.add(entry.getValue());
		}
		return result;
	}

	/**
	 * @param profileID
	 *            the profile id
	 * @return the profile's lists of values, by id
	 */
	public Map<String, ILOV> getLOVs(String profileID) {
		return getForProfile(lovs, lov -> lov.getClass().getAnnotation(LOVDefinition.class).profileID(), profileID);
	}

	/**
	 * @param profileClass
	 *            the profile class
	 * @return the profile of the class, or null when unknown or not activated
	 */
	@SuppressWarnings("unchecked")
	public <ProfileClass extends IProfile<? extends IBeanAttributes>> ProfileClass getProfile(Class<? extends IProfile<? extends IBeanAttributes>> profileClass)
			throws ConfigurationException {
		for (IProfile<? extends IBeanAttributes> profile : getProfiles()) {
			if (profile.getClass() == profileClass)
				return (ProfileClass) profile;
		}
		return null;
	}

	/**
	 * @param profileId
	 *            the profile id
	 * @return the profile, or null when unknown or not activated
	 */
	@SuppressWarnings("unchecked")
	public <ProfileClass extends IProfile<? extends IBeanAttributes>> ProfileClass getProfile(String profileId) throws ConfigurationException {
		IProfile<? extends IBeanAttributes> profile = profileId == null ? null : profiles.get(profileId);

		return profile != null && isActive(profile.getClass().getAnnotation(ProfileDefinition.class).integratorID()) ? (ProfileClass) profile : null;
	}

	/**
	 * @return the profiles of the activated integrators
	 */
	public List<IProfile<? extends IBeanAttributes>> getProfiles() throws ConfigurationException {
		List<IProfile<? extends IBeanAttributes>> result = new ArrayList<IProfile<? extends IBeanAttributes>>();

		for (IProfile<? extends IBeanAttributes> profile : profiles.values()) {
			if (isActive(profile.getClass().getAnnotation(ProfileDefinition.class).integratorID()))
				result.add(profile);
		}
		return result;
	}

	/**
	 * @param integratorId
	 *            the integrator id
	 * @return F for the integrator of a module that is not activated
	 */
	private boolean isActive(String integratorId) throws ConfigurationException {
		if (MODULE_ALRATRO.equals(integratorId))
			return Boolean.TRUE.equals(ComQuestConfiguration.getInstance().getActivateModuleALRATRO());
		if (MODULE_UALG.equals(integratorId))
			return Boolean.TRUE.equals(ComQuestConfiguration.getInstance().getActivateModuleUALG());

		return true;
	}
}
