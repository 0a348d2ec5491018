package pt.bratevex.comquest.business.api.impl;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Common logic of the targets: the target's filters restrict the query of the profile's list, and
 * the processing runs a business task for each respondent (and each item of the target's
 * generators). The target's account is the account of its account profile.
 *
 * @param <T>
 *            the profile's business object type
 * @param <P>
 *            the profile type
 * @param <PI>
 *            the profile instance type
 */
public abstract class AbstractTargetImpl<T extends IBeanAttributes, P extends IProfile<T>, PI extends IProfileInstance<T>> implements ITargetInstance<T, P, PI> {

	/** The survey whose generators are used, or null */
	private Long filterSurveyID;

	/** The survey report whose generators are used, or null */
	private Long filterSurveyReportID;

	private P profile;

	/** The profile bound to the target's account, made on first use */
	private IProfileAccount<T> profileAccount;

	/** The existing survey instances by respondent parameter list, or null */
	private Map<String, SurveyInstance> surveyInstancesByParameterListCache;

	private Target target;

	public AbstractTargetImpl(P profile, Long targetID) throws DataSetException, DefinitionClassNotAnnotated {
		this.profile = profile;
		this.target = getComQuestService().getTargetDataSet().query().addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL)
				.equals("id", targetID.toString()).singleValue();

		if (target == null)
			throw new DataSetException("The target " + targetID + " does not exist");
	}

	/**
	 * Restricts the query of the profile's list with each of the target's filters.
	 *
	 * @param query
	 *            the query of the profile's list
	 * @return the query
	 */
	protected Query<T> applyTargetFilters(Query<T> query) throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
		IProfileAccount<T> profileAccount = getProfileAccount();
		Map<String, IProfileFilter<T, IProfile<T>, T>> filters = profileAccount.getFilters();

		for (TargetFilter targetFilter : getComQuestService().getTargetFilterDataSet().query().equals(TargetFilter.FK().target().ID(), getTargetID().toString())
				.sortBy("id").asList()) {
			IProfileFilter<T, IProfile<T>, T> filter = filters.get(targetFilter.getFilterClassId());

			// A filter that cannot be applied would widen the list, so it stops the processing
			if (filter == null)
				throw new DataSetException("The filter " + targetFilter.getFilterClassId() + " of the target " + getTargetID() + " is not available");

			filter.getInstance(profileAccount, new HashMap<String, Object>()).applyFilter(query, targetFilter.getParameterList());
		}
		return query;
	}

	@Override
	public List<PI> generateProfileInstanceList() throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated,
			IdentityManagerException, MissingContextException, RuleGroupException, ConfigurationException {
		List<PI> result = new ArrayList<PI>();

		for (T businessObject : generateList()) {
			PI profileInstance = getProfileInstance(businessObject);
			profileInstance.getProfileInstanceCache();
			result.add(profileInstance);
		}
		return result;
	}

	public Long getAccountID() {
		return target.getAccountProfile().getAccount().getId();
	}

	protected IComQuestService getComQuestService() {
		return DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
	}

	public P getProfile() {
		return profile;
	}

	/**
	 * @return the profile bound to the target's account
	 */
	protected IProfileAccount<T> getProfileAccount() throws DefinitionClassNotAnnotated, DataSetException {
		if (profileAccount == null)
			profileAccount = profile.getAccountInstance(getAccountID());

		return profileAccount;
	}

	/**
	 * @param businessObject
	 *            a respondent's business object
	 * @return the respondent, with the ProfileInstance record of its existing survey instance when
	 *         there is one
	 */
	@SuppressWarnings("unchecked")
	protected PI getProfileInstance(T businessObject) throws DefinitionClassNotAnnotated, IdentityManagerException, DataSetException, SQLException,
			PropertyVetoException, ConfigurationException {
		SurveyInstance surveyInstance = surveyInstancesByParameterListCache == null ? null
				: surveyInstancesByParameterListCache.get(CollectionUtils.keyValueMapToString(getProfileAccount().getParametersForBusinessObject(businessObject)));

		if (surveyInstance != null && surveyInstance.getProfileInstance() != null)
			return (PI) profile.getInstance(getAccountID(), businessObject, surveyInstance.getProfileInstance());
		else
			return (PI) profile.getInstance(getAccountID(), businessObject);
	}

	public Target getTarget() {
		return target;
	}

	/**
	 * @return the target's generators of survey instances or reports (not those of questions),
	 *         restricted to the survey or report set
	 */
	protected List<TargetGenerator> getTargetGenerators() throws DataSetException {
		Query<TargetGenerator> query = getComQuestService().getTargetGeneratorDataSet().query().equals(TargetGenerator.FK().target().ID(),
				getTargetID().toString());

		if (filterSurveyID != null)
			query.equals(TargetGenerator.FK().survey().ID(), filterSurveyID.toString());
		if (filterSurveyReportID != null)
			query.equals(TargetGenerator.FK().surveyReport().ID(), filterSurveyReportID.toString());

		List<TargetGenerator> result = new ArrayList<TargetGenerator>();
		for (TargetGenerator targetGenerator : query.sortBy("id").asList()) {
			if (!Character.valueOf('Q').equals(targetGenerator.getGeneratorPurpose()))
				result.add(targetGenerator);
		}
		return result;
	}

	public Long getTargetID() {
		return target.getId();
	}

	/**
	 * Runs the business task for each business object of the list.
	 *
	 * @param businessObjects
	 *            the respondents' business objects
	 * @param writeProfileInstances
	 *            T to write each respondent's ProfileInstance record before the task runs
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void process(List<T> businessObjects, ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators,
			boolean singleTransaction, boolean writeProfileInstances) throws DataSetException, PropertyVetoException, SQLException,
			DefinitionClassNotAnnotated, IdentityManagerException, ConfigurationException {
		IProfileAccount<T> profileAccount = getProfileAccount();
		List<TargetGenerator> targetGenerators = processGenerators ? getTargetGenerators() : new ArrayList<TargetGenerator>();
		Map<String, IProfileGenerator<T, IProfile<T>, ? extends IBeanAttributes>> generators = profileAccount.getGenerators();
		ITargetInstance targetInstance = this;

		for (T businessObject : businessObjects) {
			Session session = ComQuestFactory.getSession();
			boolean ownTransaction = !singleTransaction && !session.getTransaction().isActive();

			if (ownTransaction)
				session.beginTransaction();
			try {

			PI profileInstance = getProfileInstance(businessObject);
			if (writeProfileInstances)
				profileInstance.getProfileInstanceCache();

			List<SurveyInstance> generatedInstances = new ArrayList<SurveyInstance>();
			boolean success = true;

			if (targetGenerators.isEmpty())
				success = businessExecutor.execute(businessObject, profileInstance, targetInstance, null, null, null, generatedInstances);

			for (TargetGenerator targetGenerator : targetGenerators) {
				IProfileGenerator<T, IProfile<T>, ? extends IBeanAttributes> generator = generators.get(targetGenerator.getGeneratorClassId());

				if (generator == null)
					throw new DataSetException("The generator " + targetGenerator.getGeneratorClassId() + " of the target " + getTargetID() + " is not available");

				IProfileGeneratorAccount generatorInstance = generator.getInstance(profileAccount, new HashMap<String, Object>(), businessObject);
				for (Object generatedBean : generatorInstance.generateList(targetGenerator.getParameterList())) {
					success = businessExecutor.execute(businessObject, profileInstance, targetInstance, generatorInstance, (IBeanAttributes) generatedBean,
							targetGenerator, generatedInstances) && success;
				}
			}
			businessExecutor.reportBusinessInstancePass(businessObject);

			if (ownTransaction)
				ComQuestFactory.getSession().getTransaction().commit();
			if (!success && stopOnError)
				break;
			} finally {
				if (ownTransaction && session.isOpen() && session.getTransaction().isActive())
					session.getTransaction().rollback();
			}
		}
	}

	@Override
	public void processList(ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators) throws DataSetException,
			PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, RuleGroupException,
			ConfigurationException {
		processList(businessExecutor, stopOnError, processGenerators, true);
	}

	@Override
	public void processList(ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators, boolean singleTransaction)
			throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException, ConfigurationException {
		process(generateList(), businessExecutor, stopOnError, processGenerators, singleTransaction, false);
	}

	@Override
	public void processProfileInstanceList(ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators)
			throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException, ConfigurationException {
		process(generateList(), businessExecutor, stopOnError, processGenerators, true, true);
	}

	@Override
	public void setFilterSurveyID(Long filterSurveyID) {
		this.filterSurveyID = filterSurveyID;
	}

	@Override
	public void setFilterSurveyReportID(Long filterSurveyReportID) {
		this.filterSurveyReportID = filterSurveyReportID;
	}

	@Override
	public void setSurveyInstancesByParameterListCache(Map<String, SurveyInstance> surveyInstancesByParameterListCache) {
		this.surveyInstancesByParameterListCache = surveyInstancesByParameterListCache;
	}
}
