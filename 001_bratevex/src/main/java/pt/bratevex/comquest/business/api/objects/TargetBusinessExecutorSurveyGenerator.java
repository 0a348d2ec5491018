package pt.bratevex.comquest.business.api.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.rules.ComQuestFlow;
import pt.bratevex.comquest.business.rules.SurveyStateChangeNotifier;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Creates the survey instances of a survey for a target's respondents: one per respondent, or one
 * per item of a generator. A respondent (or item) that already has an instance of the survey gets
 * no new one. Once a respondent is fully processed, its new instances are notified as all generated.
 */
public class TargetBusinessExecutorSurveyGenerator extends AbstractTargetBusinessExecutor<IBeanAttributes> {

	/**
	 * @return the key of an instance in the cache: the respondent's parameter list, followed by "|"
	 *         and the business key for a generated item
	 */
	private static String getCacheKey(String parameterList, String businessKey) {
		return businessKey == null ? String.valueOf(parameterList) : parameterList + "|" + businessKey;
	}

	/** The instances created for the respondent being processed */
	private List<SurveyInstance> currentGeneratedInstances = null;

	private ComQuestFlow flow;

	private Long generatedSurveys = 0L;

	private Survey survey;

	/**
	 * The survey's instances by respondent parameter list (and business key of a generated item)
	 */
	private Map<String, SurveyInstance> surveyInstancesByParameterListCache = new HashMap<String, SurveyInstance>();

	/**
	 * @param surveyID
	 *            the survey whose instances are created
	 */
	public TargetBusinessExecutorSurveyGenerator(Long surveyID) throws DataSetException, MissingContextException, FlowException {
		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);

		this.flow = ComQuestFlow.getInstance();
		this.survey = service.getSurveyDataSet().get(surveyID.toString());

		for (SurveyInstance surveyInstance : service.getSurveyInstanceDataSet().query().addJoin(SurveyInstance.FK().profileInstance(), JoinType.NORMAL)
				.equals(SurveyInstance.FK().survey().ID(), surveyID.toString()).asList()) {
			String parameterList = surveyInstance.getProfileInstance().getParameterList();

			surveyInstancesByParameterListCache.put(getCacheKey(parameterList, surveyInstance.getBusinessKey()), surveyInstance);
			surveyInstancesByParameterListCache.putIfAbsent(getCacheKey(parameterList, null), surveyInstance);
		}
	}

	/**
	 * @return the number of survey instances created
	 */
	public Long getGeneratedSurveys() {
		return generatedSurveys;
	}

	public Map<String, SurveyInstance> getSurveyInstancesByParameterListCache() {
		return surveyInstancesByParameterListCache;
	}

	@Override
	protected boolean internalExecute(IBeanAttributes businessInstance, IProfileInstance<IBeanAttributes> profileInstance,
			ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> targetInstance,
			IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGeneratorInstance,
			IBeanAttributes profileGeneratorBeanInstance, TargetGenerator targetGenerator, List<SurveyInstance> generatedInstances) throws Exception {
		SurveyInstance surveyInstance = new SurveyInstance();

		// A generated item gets its own title and the business key and data that identify it
		if (profileGeneratorInstance != null && profileGeneratorBeanInstance != null) {
			String businessKeyValues = StringUtils.nvl(profileGeneratorInstance.getSurveyInstanceBusinessKey(profileGeneratorBeanInstance), "");

			surveyInstance.setTitle(profileGeneratorInstance.getSurveyInstanceIdentifier(profileGeneratorBeanInstance,
					targetGenerator == null ? null : targetGenerator.getTitleTemplate()));
			surveyInstance.setBusinessKey(profileGeneratorInstance.getClass().getSimpleName() + "-" + businessKeyValues);
			surveyInstance.setBusinessData(
					businessKeyValues.replace(":", "=") + "," + profileGeneratorInstance.getSurveyInstanceBusinessData(profileGeneratorBeanInstance));
		}

		String parameterList = profileInstance.getParametersAsString();
		currentGeneratedInstances = generatedInstances;

		if (!surveyInstancesByParameterListCache.containsKey(getCacheKey(parameterList, surveyInstance.getBusinessKey()))) {
			surveyInstance.setSurvey(survey);
			surveyInstance.setProfileInstance(profileInstance.getProfileInstanceCache());
			surveyInstance.setSurveyState(SurveyStates.PENDING);
			surveyInstance.setIsValidResponse('N');
			surveyInstance = flow.createSurveyInstance(surveyInstance).getValue();

			surveyInstancesByParameterListCache.put(getCacheKey(parameterList, surveyInstance.getBusinessKey()), surveyInstance);
			surveyInstancesByParameterListCache.putIfAbsent(getCacheKey(parameterList, null), surveyInstance);
			generatedInstances.add(surveyInstance);
			generatedSurveys++;
		}

		return true;
	}

	/**
	 * Notifies the respondent's new instances as all generated.
	 */
	@Override
	public void reportBusinessInstancePass(IBeanAttributes businessInstance) {
		super.reportBusinessInstancePass(businessInstance);

		if (currentGeneratedInstances != null) {
			for (SurveyInstance surveyInstance : currentGeneratedInstances) {
				try {
					SurveyStateChangeNotifier.notifySurveyInstanceGenerationAfterAllGenreratorInstancesAreGenerated(surveyInstance);
				} catch (Exception e) {
					getErrors().put(businessInstance, e);
					new BusinessException("Error notifying the generation of a survey instance", e).addToExceptionContext("SurveyInstance", surveyInstance)
							.log(LogLevel.WARN);
				}
			}
			currentGeneratedInstances = null;
		}
	}
}
