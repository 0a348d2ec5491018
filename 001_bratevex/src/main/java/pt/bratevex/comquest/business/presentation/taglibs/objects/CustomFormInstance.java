/*
 * Builds and validates the stage parameters behind a dynamic questionnaire form. Each active
 * question gets one parameter per stored answer, and a CheckList question gets one boolean per
 * option; show/hide dependency rules are then attached between these parameters. Answers are read
 * lazily, either from a survey instance or from the newest form answer version, and are cached per
 * question ID. The three- and five-argument newInstance methods temporarily override the request's
 * form submission keys, call refreshParameters and addToContext, and then restore the request map.
 * refreshParameters works inside the stage's shared ParameterErrors: it backs them up, validates
 * this form's parameters, keeps a copy of the result and puts the backup back.
 */
package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.business.presentation.taglibs.CustomForm;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormAnswerVersion;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DoubleParameter;
import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Holds the identifiers of a form (form ID plus business ID, or survey instance ID), the form name
 * used in parameter IDs, the stage instance that owns those parameters, and the cached answers and
 * errors gathered by refreshParameters.
 */
public class CustomFormInstance implements ICustomFormInstance,
		ICustomFormInstanceInitializer {

	/**
	 * Ties a question and the answer it was built for to the stage parameter found or created for
	 * them. refreshParameters builds a list of these and passes it through rule creation, value
	 * loading and validation, so every later pass sees the same set.
	 */
	private class FormParameter {

		Answer					answer;

		public FormParameter(Question question, Answer answer,
				IParameter<?> parameter) {
			super();
			this.question = question;
			this.answer = answer;
			this.parameter = parameter;
		}

		IParameter<?>	parameter;
		Question		question;
	}

	/**
	 * Parameter IDs are formName + this prefix + question ID + "_" + answer ID, and the answer ID
	 * part is empty unless a survey instance ID is set. CheckList options put the 1-based option
	 * index and "_" before the answer part. Example: form "F", question 7, survey instance set,
	 * answer 12 gives "F_question_7_12", and option 2 of a checklist gives "F_question_7_2_12".
	 */
	public static final String		QUESTION_PARAMETER_ID_PREFIX	= "_question_";
	/**
	 * CheckList options are boolean parameters, so their dependency rules compare against this
	 * value instead of an option index.
	 */
	private static final String		CHECKLIST_TRUE_RULE_VALUE		= "true";
	/**
	 * Key prefix for the context temporary attribute; addToContext writes it and
	 * getInstanceFromContext reads it, both suffixed with the form name.
	 */
	private static final String		CONTEXT_ATTRIBUTE_PREFIX		= "CustomForm#";

	/**
	 * Stage result key prefix, suffixed with the form ID. A Boolean.TRUE stored under it makes
	 * refreshParameters discard all errors when allowDiscardErrors is true.
	 */
	private static final String		CUSTOM_FORM_ALLOW_SUBMIT_ERRORS_PREFIX	= "customFormValidationAllowSubmitWithErrorsPRefix";

	/**
	 * Answers per question ID, each list sorted. It stays null until the first getAnswers call
	 * that reaches the database. Once filled it is never reset here, so changing the form ID,
	 * business ID or survey instance ID afterwards does not reload it.
	 */
	private Map<Long, List<Answer>>	answersForQuestions				= null;

	private String					businessID;
	private Form					formDefinition;
	private Long					formID;
	private String					formName;
	/**
	 * Set at the end of refreshParameters from the errors recorded during that call.
	 */
	private boolean					hasParametersErrors				= false;
	/**
	 * Copy of the errors recorded by the last refreshParameters call. It stays null until
	 * refreshParameters has run.
	 */
	private ParameterErrors			parameterErrors;
	private IStageInstance			stageInstance;
	private Long					surveyInstanceID;

	/**
	 * Private so that instances are only built through the static newInstance methods.
	 */
	private CustomFormInstance() {
		super();
	}

	/**
	 * Returns the instance stored by addToContext under the same form name. For instances built by
	 * the three- or five-argument newInstance, that name is "_formCustomHandler" + form ID.
	 */
	public static ICustomFormInstance getInstanceFromContext(String formName,
			IDIFContext context) {
		return (ICustomFormInstance) context.getTemporaryAttributes().get(
				CONTEXT_ATTRIBUTE_PREFIX + formName);
	}

	/**
	 * Sets only the form ID. A stage instance and form name must still be set before
	 * refreshParameters or parameter lookups can work.
	 */
	public static CustomFormInstance newInstance(Long formID) {
		CustomFormInstance instance = new CustomFormInstance();
		instance.setFormID(formID);
		return instance;
	}

	/**
	 * No form ID is set here, so getFormDefinition returns null, and refreshParameters creates no
	 * parameters until setFormID is called.
	 */
	public static CustomFormInstance newInstance(String formName,
			IStageInstance stageInstance) {
		CustomFormInstance instance = new CustomFormInstance();
		instance.setFormName(formName);
		instance.setStageInstance(stageInstance);
		return instance;
	}

	/**
	 * The flag lives in the stage results and is keyed by form ID. It only affects a
	 * refreshParameters call made afterwards with allowDiscardErrors set.
	 */
	public static void validationAllowSubmitWithErrors(IDIFContext context,
			Long formID) {
		context.addStageResult(CUSTOM_FORM_ALLOW_SUBMIT_ERRORS_PREFIX + formID,
				Boolean.TRUE);
	}

	/**
	 * Creates a new instance of this class with triggered controls
	 * @param customFormID the form identifier (comquest form id)
	 * @param customFormBusinessID the form's businessid (for save/edit a form use the same value)
	 * @param stageInstance the instance context
	 * @return a instance of CustomFormInstance
	 * @throws MissingContextException
	 * @throws ConfigurationException
	 * @throws ParameterException
	 * @throws RuleGroupException
	 */
	public static CustomFormInstance newInstance(Long customFormID,
			String customFormBusinessID, IStageInstance stageInstance)
			throws MissingContextException, ConfigurationException,
			ParameterException, RuleGroupException {
		// Allows errors to be discarded and does not preload values from stored answers, so
		// validation reads the values already in the request.
		return newInstance(customFormID, customFormBusinessID, stageInstance,
				true, false);
	}

	/**
	 * Creates a new instance of this class with control over triggering the validation allow errors.
	 * @param customFormID the form identifier (comquest form id)
	 * @param customFormBusinessID the form's businessid (for save/edit a form use the same value)
	 * @param stageInstance the instance context
	 * @param allowDiscardErrors if true will allow a submit even with errors
	 * @param loadValuesFromAnswers if true the parameter values are loaded from the stored answers
	 * @return a instance of CustomFormInstance
	 * @throws MissingContextException
	 * @throws ConfigurationException
	 * @throws ParameterException
	 * @throws RuleGroupException
	 */
	public static CustomFormInstance newInstance(Long customFormID,
			String customFormBusinessID, IStageInstance stageInstance,
			boolean allowDiscardErrors, boolean loadValuesFromAnswers)
			throws MissingContextException, ConfigurationException,
			ParameterException, RuleGroupException {

		// The request parameter map is changed in place, both here and in refreshParameters, so
		// the code relies on it being mutable and being the map that parameter refresh reads.
		Map<String, Object> params = stageInstance.getContext().getRequest()
				.getParameters();

		// For each of the six submission keys, presence and old value are saved separately,
		// because a key that is present may map to null, and only keys that were present get
		// restored.
		boolean containsParamFormFieldNamesAsList = params
				.containsKey("_formfieldnames_aslist");
		Object formFieldNamesAsListBck = params.get("_formfieldnames_aslist");

		boolean containsParamFormFieldNames = params
				.containsKey("_formfieldnames");
		Object formFieldNamesBck = params.get("_formfieldnames");

		boolean containsParamFormValidation = params
				.containsKey("_formvalidation");
		Object formValidationBck = params.get("_formvalidation");

		boolean containsParamFormSubmitConfBusinessId = params
				.containsKey("_formsubmitnameconfigbusinessid");
		Object formSubmitConfBusinessIdBck = params
				.get("_formsubmitnameconfigbusinessid");

		boolean containsParamFormSubmitStage = params
				.containsKey("_formsubmitstage");
		Object formSubmitStageBck = params.get("_formsubmitstage");

		boolean containsParamFormSubmitName = params
				.containsKey("_formsubmitname");
		Object formSubmitNameBck = params.get("_formsubmitname");

		// Override values point the submit stage at this stage and the submit name at
		// "_formCustomHandler" + customFormID, and turn form validation on for all fields. The two
		// keys set to null hide any values the request carried for them.
		HashMap<String, String> newParams = new CaseInsensitiveHashMap();
		newParams.put("_formsubmitstage", stageInstance.getID());
		newParams.put("_formsubmitname", "_formCustomHandler" + customFormID);
		newParams.put("_formsubmitnameconfigbusinessid", null);
		newParams.put("_formvalidation", "true");
		newParams.put("_formfieldnames", "_formfieldnames:validateAllFields");
		newParams.put("_formfieldnames_aslist", null);
		params.putAll(newParams);

		CustomFormInstance formInstance = null;
		try {
			// The form name must equal the submit name put into the request above, because the
			// created parameters are linked to this name.
			formInstance = CustomFormInstance.newInstance(customFormID);
			formInstance.setBusinessID(customFormBusinessID);
			formInstance.setStageInstance(stageInstance);
			formInstance.setFormName("_formCustomHandler" + customFormID);
			formInstance.refreshParameters(allowDiscardErrors,
					loadValuesFromAnswers);
			// The instance is stored in the context only if the refresh succeeds. If the refresh
			// throws, the finally block still restores the request map and the exception
			// propagates.
			formInstance.addToContext();
		} finally {
			// Keys that were absent before are removed again, and those that were present are
			// restored.
			params.keySet().removeAll(newParams.keySet());
			if (containsParamFormSubmitName) {
				params.put("_formsubmitname", formSubmitNameBck);
			}

			if (containsParamFormSubmitStage) {
				params.put("_formsubmitstage", formSubmitStageBck);
			}

			if (containsParamFormSubmitConfBusinessId) {
				params.put("_formsubmitnameconfigbusinessid",
						formSubmitConfBusinessIdBck);
			}

			if (containsParamFormValidation) {
				params.put("_formvalidation", formValidationBck);
			}

			if (containsParamFormFieldNames) {
				params.put("_formfieldnames", formFieldNamesBck);
			}

			if (containsParamFormFieldNamesAsList) {
				params.put("_formfieldnames_aslist", formFieldNamesAsListBck);
			}
		}

		return formInstance;
	}

	/**
	 * Turns each dependency of the question that has type "dependent", "atleastone" or "exclusive"
	 * into an IParameterRule with action HIDE on this parameter. The rule's targets are the
	 * parameters of the dependent questions, found in formParameters. It must run after every
	 * FormParameter has been built, since it searches the full list.
	 */
	@SuppressWarnings("unchecked")
	private void addRules(IParameter<?> parameter, Question question,
			Answer answer, List<FormParameter> formParameters)
			throws ParameterException {

		// fill the rules for grouped parameters
		AbstractParameter<?> param = (AbstractParameter<?>) parameter;
		if (!question.getQuestionDependencies().isEmpty()) {
			for (QuestionDependency questionRule : question
					.getQuestionDependencies()) {
				boolean hasAssociatedQuestions = !questionRule
						.getQuestionDepQuestions().isEmpty();
				List<FormParameter> dependentParameters = new ArrayList<FormParameter>();
				List<String> dependentParameterIDs = new ArrayList<String>();
				if (hasAssociatedQuestions) {
					for (QuestionDepQuestion dependentQuestion : questionRule
							.getQuestionDepQuestions()) {
						Long questionID = dependentQuestion.getQuestion()
								.getId();

						// When the answer has a business key, only dependent parameters with the
						// same key match, and the search stops at the first match for each
						// dependent question.
						boolean isMultiplied = StringUtils
								.isNotBlank(answer.getBusinessKey());

						// Sentinel put in place of a null business key on both sides of the
						// comparison, so two null keys compare equal without separate null checks.
						final String NO_BUSINESS_KEY = "\u00ef\u00bf\u00bdNO_BKEY\u00ef\u00bf\u00bd";
						String answerInstanceBusinessKey = StringUtils.nvl(
								answer.getBusinessKey(), NO_BUSINESS_KEY);

						for (FormParameter formParameter : formParameters) {
							// Example: an answer with key "A" matches a dependent parameter keyed
							// "A", but not one keyed "B" or with no key. An answer with a blank
							// key matches every parameter of the dependent question, including
							// each checklist option.
							boolean matchBusinessKey = isMultiplied == false
									|| answerInstanceBusinessKey
											.equals(StringUtils.nvl(
													formParameter.answer
															.getBusinessKey(),
													NO_BUSINESS_KEY));
							if (formParameter.question.getId().equals(
									questionID)
									&& matchBusinessKey) {
								dependentParameters.add(formParameter);
								dependentParameterIDs
										.add(formParameter.parameter.getId());
								if (isMultiplied) {
									break;
								}

							}
						}
					}
				}
				// Recomputed from what was found, so a dependency whose questions produced no
				// parameters, such as inactive questions, gets no rule.
				hasAssociatedQuestions = !dependentParameters.isEmpty();
				if (hasAssociatedQuestions
						&& (questionRule.getType().equals("dependent")
								|| questionRule.getType().equals(
										"atleastone") || questionRule.getType()
								.equals("exclusive"))) {

					// For Radio and CheckList questions, the stored answer value lists option
					// texts separated by "|||". It is turned into the 1-based positions of those
					// options joined into one string. Example: typeConfig "Yes###a|||No|||Maybe"
					// and answer value "No|||Maybe" give the options [Yes, No, Maybe] and the
					// positions 2 and 3. Texts that are not among the options are dropped.
					String answerValue = questionRule.getAnswerValue();
					List<String> answerOptions = new ArrayList<String>();
					List<String> answerValues = new ArrayList<String>();

					if (StringUtils.isNotBlank(answerValue)
							&& ("Radio".equals(question.getType()) || "CheckList"
									.equals(question.getType()))) {
						// A Radio question whose parent is a RadioGroup takes its options from the
						// parent's typeConfig.
						if (question.getQuestion() != null
								&& "RadioGroup".equals(question.getQuestion()
										.getType())) {
							answerOptions = Arrays.asList(StringUtils.nvl(
									question.getQuestion().getTypeConfig(), "")
									.split("\\|\\|\\|"));
						} else {
							answerOptions = Arrays.asList(StringUtils.nvl(
									question.getTypeConfig(), "").split(
									"\\|\\|\\|"));
						}

						// Keeps only the option text before "###", so matching ignores whatever
						// follows that marker.
						for (int i = 0; i < answerOptions.size(); i++) {
							answerOptions.set(i, answerOptions.get(i).split(
									"###")[0]);
						}
						for (String answerValueItem : answerValue
								.split("\\|\\|\\|")) {
							int indexOfAnswerOnList = answerOptions
									.indexOf(answerValueItem);
							if (indexOfAnswerOnList >= 0) {
								answerValues
										.add(Integer
												.toString(indexOfAnswerOnList + 1));
							}
						}
						answerValue = CollectionUtils
								.listToCommaSeparatedString(answerValues);
					}

					boolean generateRule = true;
					// Each CheckList option is a separate boolean parameter with the option index
					// in its ID. The rule goes only on the checkbox whose ID starts with
					// "<form name>_question_<id>_<answerValue>_", or on any checkbox when answerValue
					// is blank.
					if ("CheckList".equals(question.getType())) {
						generateRule = StringUtils.isBlank(answerValue)
								|| param.getId().startsWith(
										getFormName() + QUESTION_PARAMETER_ID_PREFIX + question.getId()
												+ "_" + answerValue + "_");
					}

					if (generateRule) {
						// The rule implementation is looked up in the IoC registry by the
						// dependency type name.
						IParameterRule rule = DIFIoCRegistry.getRegistry()
								.getImplementation(IParameterRule.class,
										questionRule.getType());

						// Once the rule is placed on the matching checkbox, it fires on that
						// checkbox being checked.
						if ("CheckList".equals(question.getType())) {
							answerValue = CHECKLIST_TRUE_RULE_VALUE;
						}

						// Source parameter, comma-separated target parameter IDs, HIDE action and
						// the value to compare against.
						rule.init(
								parameter.getId(),
								CollectionUtils
										.listToCommaSeparatedString(dependentParameterIDs),
								ParameterRuleAction.HIDE, answerValue, null,
								null);
						// Target parameters are flagged as referenced by another parameter's rule.
						// IDs that are not among the stage parameters are skipped.
						for (String dependentParameterID : dependentParameterIDs) {
							IParameter<?> dependantParam = getStageInstance()
									.getParameters().getStageParameters()
									.getParameter(dependentParameterID);
							if (dependantParam != null) {
								dependantParam
										.setReferencedInARuleFromAnotherParameter(true);
							}
						}
						((AbstractParameter<?>) param).addRule(rule);
					}
				}
			}
		}
	}

	/**
	 * Does nothing without a stage instance. The key uses the current form name, so the name must
	 * be set first.
	 */
	public void addToContext() {
		if (stageInstance != null) {
			stageInstance.getContext().getTemporaryAttributes()
					.put(CONTEXT_ATTRIBUTE_PREFIX + getFormName(), this);
		}
	}

	/**
	 * Returns the first answer whose business key equals businessKey, with null treated as "".
	 * Failing that, it returns the first keyless answer whose survey instance has the given
	 * non-blank business key. If neither exists, it returns a new empty Answer, never null.
	 */
	public Answer getAnswer(Question question, String businessKey,
			String surveyInstanceBusinessKey) throws MissingContextException,
			DataSetException, RuleGroupException {

		for (Answer answer : getAnswers(question)) {
			if (StringUtils.nvl(businessKey, "").equals(
					answer.getBusinessKey())) {
				return answer;
			} else if (StringUtils.isBlank(answer.getBusinessKey())
					&& StringUtils.isNotBlank(surveyInstanceBusinessKey)
					&& surveyInstanceBusinessKey.equals(answer
							.getSurveyInstance().getBusinessKey())) {
				return answer;
			}
		}

		return new Answer();
	}

	/**
	 * Callers get one placeholder Answer when there is no answer source or the question is a group
	 * type, so each question still yields exactly one parameter.
	 */
	public List<Answer> getAnswers(Question question)
			throws MissingContextException, DataSetException,
			RuleGroupException {
		List<Answer> nullAnswers = new ArrayList<Answer>();
		nullAnswers.add(new Answer());

		// The first operand holds when there is no survey instance ID and either the form ID is
		// missing or the business ID is blank. Group and RadioGroup questions also take this
		// branch.
		if ((getSurveyInstanceID() == null)
				&& ((getFormID() == null) || (StringUtils
						.isBlank(getBusinessID())))
				|| ("Group".equalsIgnoreCase(question.getType()))
				|| ("RadioGroup".equalsIgnoreCase(question.getType()))) {
			return nullAnswers;
		} else if (getSurveyInstanceID() == null && getFormID() == null) {
			// You must provide the surveyInstanceID or the formID
			return nullAnswers;
		}

		// The first call loads all answers of the source in one query and groups them by question
		// ID, so later calls for other questions only read the cache.
		if (answersForQuestions == null) {
			answersForQuestions = new HashMap<Long, List<Answer>>();

			if ((getSurveyInstanceID() != null) || (getFormID() != null)) {
				Query<Answer> query = null;
				if (getSurveyInstanceID() != null) {
					SurveyInstance surveyInstance = SurveyInstance
							.getDataSetInstance().query()
							.equals("id", getSurveyInstanceID().toString())
							.addJoin(SurveyInstance.FK().survey(),
									JoinType.NORMAL).singleValue();
					Long surveyID = surveyInstance.getSurveyId();
					Long profileInstanceID = surveyInstance
							.getProfileInstanceId();
					// When the survey's groupAsOne is 'Y', answers are read from every survey
					// instance of the same survey and profile instance. Otherwise only this survey
					// instance's answers are read.
					boolean groupAsOne = new Character('Y')
							.equals(surveyInstance.getSurvey().getGroupAsOne());

					if (groupAsOne) {
						query = Answer.getDataSetInstance().query()
								.addJoin(Answer.FK().surveyInstance(),
										JoinType.NORMAL)
								.equals(Answer.FK().surveyInstance().survey()
										.ID(), surveyID.toString())
								.equals(Answer.FK().surveyInstance()
										.profileInstance().ID(),
										profileInstanceID.toString());
					} else {
						query = Answer.getDataSetInstance().query()
								.equals(Answer.FK().surveyInstance().ID(),
										getSurveyInstanceID().toString());
					}
				} else if (getFormID() != null) {
					// Versions are sorted newest first before singleValue, so answers come from
					// the newest version for this form and business ID. If no version exists,
					// query stays null and the cache stays empty.
					FormAnswerVersion formAnswerVersion = FormAnswerVersion
							.getDataSetInstance()
							.query()
							.equals(FormAnswerVersion.FK().formAnswer().form()
									.ID(), getFormID().toString())
							.equals(FormAnswerVersion.FK().formAnswer()
									.BUSINESSID(), getBusinessID())
							.sortBy("version", SortMode.DESCENDING)
							.singleValue();

					if (formAnswerVersion != null) {
						query = Answer
								.getDataSetInstance()
								.query()
								.equals(Answer.FK().formAnswerVersion().ID(),
										formAnswerVersion.getId().toString());
					}
				}

				if (query != null) {
					for (Answer answer : query.asList()) {
						List<Answer> listAnswers = answersForQuestions
								.get(answer.getQuestion().getId());
						if (listAnswers == null) {
							listAnswers = new ArrayList<Answer>();
							answersForQuestions.put(answer.getQuestion()
									.getId(), listAnswers);
						}
						listAnswers.add(answer);
					}

					// Each question's list is re-sorted by id through a ListDataSet query.
					for (Map.Entry<Long, List<Answer>> questionEntry : answersForQuestions
							.entrySet()) {
						ListDataSet<Answer> tempAnswersListDataSet = new ListDataSet<Answer>(
								Answer.class, "id", questionEntry.getValue());
						questionEntry.setValue(tempAnswersListDataSet.query()
								.sortBy("id").asList());
					}
				}
			}
		}

		List<Answer> answerListResult = answersForQuestions.get(question
				.getId());

		// On a cache miss with a survey instance, the answers come from SurveyAnswers and are
		// cached sorted by title. If the result is still null, the placeholder is returned without
		// caching, so a later call tries again.
		if (answerListResult == null
				&& (getSurveyInstanceID() != null || getFormID() != null)) {
			if (getSurveyInstanceID() != null) {
				SurveyAnswers surveyAnswers = new SurveyAnswers(
						getSurveyInstanceID());
				answerListResult = surveyAnswers.getAnswers(question);
			}

			if (answerListResult == null) {
				answerListResult = nullAnswers;
			} else {
				answersForQuestions.put(
						question.getId(),
						new ListDataSet<Answer>(Answer.class, "id",
								answerListResult).query().sortBy("title")
								.asList());
			}
		}

		return answerListResult;
	}

	/**
	 * Keeps answers whose key equals parentBusinessKey, with null treated as "". When both keys
	 * are non-blank, it also keeps answers whose key childGenerator decodes into values from which
	 * parentGenerator rebuilds the parent key. The rebuilt key carries the generator's simple
	 * class name and "-" as a prefix; for example, generator class "CourseGenerator" and key "42"
	 * give "CourseGenerator-42". A caller passing a non-blank parent key must also pass both
	 * generators.
	 */
	public List<Answer> getAnswers(Question question, String parentBusinessKey,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> parentGenerator,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> childGenerator)
			throws MissingContextException, DataSetException,
			RuleGroupException {
		if (parentGenerator == null && childGenerator == null
				&& parentBusinessKey == null) {
			return getAnswers(question);
		}

		List<Answer> answers = new ArrayList<Answer>();
		for (Answer answer : getAnswers(question)) {
			if (StringUtils.nvl(parentBusinessKey, "").equals(
					answer.getBusinessKey())) {
				answers.add(answer);
			} else if (!StringUtils.isBlank(parentBusinessKey)
					&& !StringUtils.isBlank(answer.getBusinessKey())) {
				Map<String, String> childBusinessKeyValues = childGenerator
						.getSurveyInstanceBusinessKeyValuesFromBusinessKeyID(answer
								.getBusinessKey());
				String extractedParentKeyFromChildKey = parentGenerator.getClass().getSimpleName() + "-" + parentGenerator
						.getSurveyInstanceBusinessKey(childBusinessKeyValues);
				if (parentBusinessKey.equals(extractedParentKeyFromChildKey)) {
					answers.add(answer);
				}
			}
		}

		return answers;
	}

	public String getBusinessID() {
		return businessID;
	}

	/**
	 * Loaded once and then cached, even if the survey instance ID changes later. When a survey
	 * instance is set, the form is fetched together with that instance's survey ID. The result
	 * stays null while the form ID is null.
	 */
	public Form getFormDefinition() throws DataSetException,
			MissingContextException, RuleGroupException {
		if ((formDefinition == null) && (getFormID() != null)) {
			String surveyID = null;
			if (getSurveyInstanceID() != null) {
				surveyID = DIFIoCRegistry
						.getRegistry()
						.getImplementation(IComQuestService.class)
						.getSurveyInstanceDataSet()
						.get(getSurveyInstanceID().toString()).getSurvey()
						.getId().toString();
			}
			formDefinition = ComQuestRules.getInstance().getForm(
					getFormID().toString(), surveyID);
		}

		return formDefinition;
	}

	public Long getFormID() {
		return formID;
	}

	public String getFormName() {
		return formName;
	}

	public ParameterErrors getParameterErrors() {
		return parameterErrors;
	}

	/**
	 * Builds the ID the same way refreshParameters does. For a checklist option, the caller
	 * appends "_" + option index to questionID. Returns null without a stage instance, or when
	 * refreshParameters has not created that parameter.
	 */
	public IParameter<?> getParameterForQuestion(String questionID,
			Answer answer) throws ParameterException {
		if (stageInstance == null) {
			return null;
		}
		return stageInstance
				.getParameters()
				.getStageParameters()
				.getParameter(
						formName
								+ CustomFormInstance.QUESTION_PARAMETER_ID_PREFIX
								+ questionID
								+ "_"
								+ ((getSurveyInstanceID() == null) ? "" : StringUtils
										.nvl(StringUtils.toStringOrNull(answer
												.getId()), "")));
	}

	/**
	 * Scans every page for the question and returns null if the form does not contain it.
	 */
	public QuestionState getQuestionState(Long questionID, Answer answer)
			throws ParameterException, DataSetException,
			MissingContextException, RuleGroupException {
		for (QuestionPage page : getFormDefinition().getQuestionPages()) {
			for (Question question : page.getQuestions()) {
				if (question.getId().equals(questionID)) {
					return new QuestionState(question, answer,
							getParameterForQuestion(questionID.toString(),
									answer), getStageInstance().getContext(),
							getFormName());
				}
			}
		}
		return null;
	}

	public IStageInstance getStageInstance() {
		return stageInstance;
	}

	public Long getSurveyInstanceID() {
		return surveyInstanceID;
	}

	/**
	 * Yields one QuestionState per non-group question and answer. The parameter in it can be null
	 * when refreshParameters has not run for that combination.
	 */
	public List<QuestionState> getValues() throws ParameterException,
			DataSetException, MissingContextException, RuleGroupException {
		List<QuestionState> values = new ArrayList<QuestionState>();
		if (getFormDefinition() != null) {
			for (QuestionPage page : getFormDefinition().getQuestionPages()) {
				for (Question question : page.getQuestions()) {
					if (!"Group".equalsIgnoreCase(question.getType())
							&& !"RadioGroup".equalsIgnoreCase(question
									.getType())) {
						for (Answer answer : getAnswers(question)) {
							values.add(new QuestionState(question, answer,
									getParameterForQuestion(question.getId()
											.toString(), answer),
									getStageInstance() == null ? null
											: getStageInstance().getContext(),
									getFormName()));
						}
					}
				}
			}
		}
		return values;
	}

	/**
	 * Keyed by question ID, so when a question has several answers, the last one in getValues
	 * order wins.
	 */
	public Map<String, String> getValuesAsMap() throws ParameterException,
			DataSetException, MissingContextException, RuleGroupException {
		Map<String, String> values = new HashMap<String, String>();
		for (QuestionState questionState : getValues()) {
			values.put(questionState.getQuestionID().toString(),
					questionState.getValue());
		}
		return values;
	}

	public String getValuesAsString() throws ParameterException,
			DataSetException, MissingContextException, RuleGroupException {
		return CollectionUtils.keyValueMapToString(getValuesAsMap());
	}

	public boolean hasParametersErrors() {
		return this.hasParametersErrors;
	}

	/**
	 * Same defaults as the three-argument newInstance.
	 */
	public void refreshParameters() throws ParameterException,
			MissingContextException, RuleGroupException, ConfigurationException {
		refreshParameters(true, false);
	}

	/**
	 * Runs in this order: find or create a parameter for each active question and answer; attach
	 * dependency rules; optionally copy stored answer values into the request; validate each
	 * parameter and delete documents marked for deletion; restore the request; record this form's
	 * errors; and finally restore the stage's earlier errors. A stage instance is required.
	 */
	public void refreshParameters(boolean allowDiscardErrors,
			boolean loadValuesFromAnswers) throws ParameterException,
			MissingContextException, RuleGroupException, ConfigurationException {
		// Stage errors are shared with the rest of the stage. They are saved and cleared so that
		// the errors recorded below belong to this form, and the finally block puts the saved ones
		// back.
		ParameterErrors parameterErrors = stageInstance.getParameterErrors();
		Map<String, ParameterErrorList> parameterErrorsMapBackup = parameterErrors
				.getAllParameterErrors();
		parameterErrors.discardAllErrors();
		try {

			if (getFormDefinition() != null) {
				List<FormParameter> formParameters = new ArrayList<CustomFormInstance.FormParameter>();
				for (QuestionPage page : getFormDefinition().getQuestionPages()) {
					List<Question> questions = new ArrayList<Question>(
							page.getQuestions());
					// order by parent question position, then by own position
					questions
							.sort((first, second) -> {
								Long position1 = first.getPosition();
								Long position2 = second.getPosition();
								Question question1 = HibernateUtil
										.getOrLazyLoad(first.getQuestion());
								Question question2 = HibernateUtil
										.getOrLazyLoad(second.getQuestion());
								Long parentPosition1 = question1 == null ? first
										.getPosition()
										: question1.getPosition();
								Long parentPosition2 = question2 == null ? second
										.getPosition()
										: question2.getPosition();
								int result = parentPosition1
										.compareTo(parentPosition2);
								if (result == 0) {
									result = position1.compareTo(position2);
								}
								return result;
							});
					for (Question question : questions) {
						// Inactive questions get no parameter, so they are neither validated nor
						// used as rule targets.
						if (question.getIsActive().equals('Y')) {
							List<Answer> answers = getAnswers(question);
							if (answers != null) {
								for (Answer answer : answers) {
									Character YES = new Character('Y');
									Character NO = new Character('N');

									// By default a parameter is required when the question is
									// mandatory and active and the answer is not explicitly
									// disabled. If the answer has its own mandatory flag, that
									// flag decides instead: required when it is 'Y' and the
									// answer's enabled flag is blank or 'Y'.
									boolean isRequired = question
											.getIsMandatory().equals('Y')
											&& question.getIsActive()
													.equals(YES)
											&& !NO.equals(answer.getIsEnabled());

									if (answer.getIsMandatory() != null) {
										isRequired = YES.equals(answer
												.getIsMandatory())
												&& (StringUtils
														.isBlank(StringUtils
																.toStringOrNull(answer
																		.getIsEnabled())) || YES
														.equals(answer
																.getIsEnabled()));
									}

									if ("CheckList".equalsIgnoreCase(question
											.getType())) {
										if (StringUtils.isNotBlank(question
												.getTypeConfig())) {
											int index = 1;
											BigDecimal minimum = question
													.getMinimumLimit();
											BigDecimal maximum = question
													.getMaximumLimit();
											// A limit of 0 is treated as no limit. For example,
											// minimum 0 and maximum 3 check only the maximum.
											if ((minimum != null)
													&& (minimum
															.longValue() == 0L)) {
												minimum = null;
											}
											if ((maximum != null)
													&& (maximum
															.longValue() == 0L)) {
												maximum = null;
											}
											long selectedChecks = 0L;
											IParameter<?> firstUncheckedParameter = null;
											IParameter<?> firstCheckedParameter = null;
											IParameter<?> firstParameter = null;

											// index counts from 1, matching the option positions
											// used by addRules.
											for (String optionName : question
													.getTypeConfig().split(
															"\\|\\|\\|")) {
												optionName = optionName.split("###")[0];
												IParameter<?> parameter = getParameterForQuestion(
														question.getId()
																.toString()
																+ "_"
																+ Integer
																		.toString(index),
														answer);
												// Missing options are created in request scope and
												// linked to this form. Options that already exist
												// only lose their earlier errors, so they are
												// revalidated instead of recreated.
												if (parameter == null) {
													parameter = stageInstance
															.getParameters()
															.addStageParameter(
																	BooleanParameter.class,
																	formName
																			+ CustomFormInstance.QUESTION_PARAMETER_ID_PREFIX
																			+ question
																					.getId()
																					.toString()
																			+ "_"
																			+ Integer
																					.toString(index)
																			+ "_"
																			+ ((getSurveyInstanceID() == null) ? ""
																					: StringUtils
																							.nvl(StringUtils
																									.toStringOrNull(answer
																											.getId()),
																									"")),
																	ParameterScope.REQUEST,
																	null, null);
													parameter
															.setFormLinked(getFormName());
												}
												else {
													parameterErrors
															.discardErrors(parameter
																	.getId());
												}

												formParameters
														.add(new CustomFormInstance.FormParameter(
																question,
																answer,
																parameter));
												if (firstParameter == null) {
													firstParameter = parameter;
												}
												// Counts the checked options and remembers the first
												// unchecked and the first checked option as places
												// to attach limit errors.
												if (stageInstance != null) {
													if ((firstCheckedParameter == null)
															&& (parameter
																	.getValueAsBoolean(stageInstance
																			.getContext()))) {
														firstCheckedParameter = parameter;
													}
													if ((firstUncheckedParameter == null)
															&& (!parameter
																	.getValueAsBoolean(stageInstance
																			.getContext()))) {
														firstUncheckedParameter = parameter;
													}

													if (parameter
															.getValueAsBoolean(stageInstance
																	.getContext())) {
														selectedChecks += 1L;
													}
												}
												// The message for each option parameter is "question
												// title: option text", presumably so that errors
												// name both.
												stageInstance
														.getMessages()
														.put(parameter.getId(),
																question.getTitle()
																		+ ": "
																		+ optionName);

												index++;
											}

											// Example: minimum 2 with one option checked. The
											// MISSING error goes on the first unchecked option, or
											// the first option, but only when that parameter was
											// submitted with the form.
											if ((minimum != null)
													&& (selectedChecks < minimum
															.longValue())) {
												IParameter<?> parameter = firstUncheckedParameter != null ? firstUncheckedParameter
														: firstParameter;
												if (parameter
														.isFromForm(stageInstance
																.getContext())) {
													String parameterID = parameter
															.getId();
													parameterErrors
															.addParameterError(
																	parameterID,
																	new ParameterError(
																			TemplateUtils
																					.parseTemplateLine(
																							AbstractDIFTag
																									.getTagMessages(
																											CustomForm.class,
																											stageInstance
																													.getContext()
																													.getLanguage())
																									.get("checkListSelectAtLeast"),
																							CollectionUtils
																									.toMap("minimum",
																											minimum.toString())),
																			ParameterErrorType.MISSING));
												}
											}
											// Example: maximum 2 with three options checked. The
											// OTHER error goes on the first checked option, or the
											// first option, again only for a submitted parameter.
											if ((maximum != null)
													&& (selectedChecks > maximum
															.longValue())) {
												IParameter<?> parameter = firstCheckedParameter != null ? firstCheckedParameter
														: firstParameter;
												if (parameter
														.isFromForm(stageInstance
																.getContext())) {
													String parameterID = parameter
															.getId();

													parameterErrors
															.addParameterError(
																	parameterID,
																	new ParameterError(
																			TemplateUtils
																					.parseTemplateLine(
																							AbstractDIFTag
																									.getTagMessages(
																											CustomForm.class,
																											stageInstance
																													.getContext()
																													.getLanguage())
																									.get("checkListSelectNoMore"),
																							CollectionUtils
																									.toMap("maximum",
																											maximum.toString())),
																			ParameterErrorType.OTHER));
												}
											}
										}
									}
									else if ((!"Group".equalsIgnoreCase(question
											.getType()))
											&& (!"RadioGroup"
													.equalsIgnoreCase(question
															.getType()))) {
										// Only a newly created parameter enters formParameters,
										// and so only it receives rules, value loading and
										// validation in the later passes.
										IParameter<?> parameter = getParameterForQuestion(
												question.getId().toString(),
												answer);
										if (parameter == null) {
											Class<? extends IParameter<?>> parametrerClass;
											// Number maps to DoubleParameter, Check to
											// BooleanParameter and File to DocumentParameter;
											// every other type maps to StringParameter.
											if ("Number"
													.equalsIgnoreCase(question
															.getType())) {
												parametrerClass = DoubleParameter.class;
											}
											else if ("Check"
													.equalsIgnoreCase(question
															.getType())) {
												parametrerClass = BooleanParameter.class;
											}
											else if ("File"
													.equalsIgnoreCase(question
															.getType()))
												parametrerClass = DocumentParameter.class;
											else
												parametrerClass = StringParameter.class;
											String constraintDefinition = null;
											List<String> constraintDefinitionList = new ArrayList<String>();

											boolean isNumberParameter = "Number"
													.equalsIgnoreCase(question
															.getType());
											// Limits above zero become constraints: "min"/"max"
											// for Number, "minsize"/"maxsize" otherwise, and
											// "maxsizeexcludehtml" for a RichText maximum.
											// Example: a text question with minimum 3 and maximum
											// 200 gets "minsize=3" and "maxsize=200" as a
											// comma-separated definition. intValue drops decimals,
											// so 2.5 becomes 2.
											if ((question.getMinimumLimit() != null)
													&& (question
															.getMinimumLimit()
															.intValue() > 0)) {
												constraintDefinitionList
														.add((isNumberParameter ? "min"
																: "minsize")
																+ "="
																+ question
																		.getMinimumLimit()
																		.intValue());
											}
											if ((question.getMaximumLimit() != null)
													&& (question
															.getMaximumLimit()
															.intValue() > 0)) {
												String type = "maxsize";
												if (isNumberParameter) {
													type = "max";
												}
												else if ("RichText"
														.equalsIgnoreCase(question
																.getType())) {
													type = "maxsizeexcludehtml";
												}
												constraintDefinitionList
														.add(type
																+ "="
																+ question
																		.getMaximumLimit()
																		.intValue()
																+ "");
											}
											if (!constraintDefinitionList
													.isEmpty()) {
												constraintDefinition = CollectionUtils
														.listToCommaSeparatedString(constraintDefinitionList);
											}
											parameter = stageInstance
													.getParameters()
													.addStageParameter(
															parametrerClass,
															formName
																	+ CustomFormInstance.QUESTION_PARAMETER_ID_PREFIX
																	+ question
																			.getId()
																			.toString()
																	+ "_"
																	+ ((getSurveyInstanceID() == null) ? ""
																			: StringUtils
																					.nvl(StringUtils
																							.toStringOrNull(answer
																									.getId()),
																							"")),
															ParameterScope.REQUEST,
															null,
															constraintDefinition);

											// A regular expression adds a "regex" constraint from
											// the IoC registry, bound to this parameter and stored
											// under the key "regex".
											if (StringUtils.isNotBlank(question
													.getRegExpression())) {
												IParameterConstraint constraint = DIFIoCRegistry
														.getRegistry()
														.getImplementation(
																IParameterConstraint.class,
																"regex");
												constraint
														.configureConstraint(question
																.getRegExpression());
												constraint
														.setParameter(parameter);
												parameter
														.getConstraints()
														.put("regex", constraint);
											}
											parameter.setFormLinked(getFormName());
											((IEditableParameter<?>) parameter)
													.setRequired(isRequired);

											formParameters
													.add(new CustomFormInstance.FormParameter(
															question, answer,
															parameter));
											stageInstance
													.getMessages()
													.put(parameter.getId(),
															question.getTitle());
											if ("RichText"
													.equalsIgnoreCase(question
															.getType())) {
												stageInstance
														.getTrustedParameters()
														.add(parameter.getId());
											}
										}
									}
								}
							}
						}
					}
				}

				// Rules are added only after every parameter exists, because a rule's targets can
				// come from any page or question.
				for (FormParameter formParameter : formParameters) {
					addRules(formParameter.parameter, formParameter.question,
							formParameter.answer, formParameters);
				}

				Map<String, Object> params = stageInstance.getContext()
						.getRequest().getParameters();
				Map<String, Object> paramsToReset = new HashMap<String, Object>();

				for (FormParameter formParameter : formParameters) {
					boolean containsParam = false;
					Object paramValueBackup = null;

					// When loading from answers, each stored value is written into the request
					// under the parameter ID so that validation sees it. Any request value already
					// there is saved for restoring. A File answer stores a document ID string,
					// which is replaced by the repository document.
					if (loadValuesFromAnswers) {

						containsParam = params
								.containsKey(formParameter.parameter.getId());
						paramValueBackup = params.get(formParameter.parameter
								.getId());

						Object value = formParameter.answer.getValue();
						if ((value != null)
								&& (formParameter.parameter instanceof DocumentParameter)) {
							IDocumentRepositoryManager repositoryManager = DIFIoCRegistry
									.getRegistry().getImplementation(
											IDocumentRepositoryManager.class);
							value = repositoryManager
									.getDocument(Long.valueOf(((String) value)));
						}
						params.put(formParameter.parameter.getId(), value);

						if (containsParam)
							paramsToReset.put(formParameter.parameter.getId(),
									paramValueBackup);
					}

				}

				// Refreshing each parameter records its errors in the stage errors cleared
				// earlier. A File parameter whose document asks for deletion has that document
				// deleted from the repository here.
				for (FormParameter formParameter : formParameters) {
					parameterErrors.refreshParameter(formParameter.parameter,
							stageInstance);

					if ("File".equalsIgnoreCase(formParameter.question
							.getType())) {
						DocumentRepositoryEntry entry = formParameter.parameter
								.getValueAsDocument(stageInstance.getContext());
						if ((entry != null) && (entry.isDeleteRequested())) {
							IDocumentRepositoryManager repositoryManager = DIFIoCRegistry
									.getRegistry().getImplementation(
											IDocumentRepositoryManager.class);
							repositoryManager.deleteDocument(entry.getId());
						}
					}
				}

				// Puts the request back: IDs that were absent are removed, and IDs that were
				// present get their old values again.
				if (loadValuesFromAnswers) {
					for (FormParameter formParameter : formParameters)
						if (!paramsToReset.containsKey(formParameter.parameter
								.getId()))
							params.remove(formParameter.parameter.getId());
						else {
							params.put(formParameter.parameter.getId(),
									paramsToReset
											.get(formParameter.parameter
													.getId()));
						}
				}
			}

			// The error flag set by validationAllowSubmitWithErrors for this form ID wipes every
			// error recorded above.
			if (allowDiscardErrors) {
				Boolean validationAllowSubmitWithErrors = (Boolean) stageInstance
						.getContext()
						.getStageResults()
						.get(CUSTOM_FORM_ALLOW_SUBMIT_ERRORS_PREFIX + formID);
				if (validationAllowSubmitWithErrors != null
						&& validationAllowSubmitWithErrors) {
					stageInstance.getParameterErrors().discardAllErrors();
				}
			}

			// The copy is taken before the finally block restores the stage errors, so it and
			// hasParametersErrors reflect only what this call recorded.
			this.parameterErrors = new ParameterErrors(stageInstance);
			this.parameterErrors.loadErrors(stageInstance.getParameterErrors()
					.getAllParameterErrors());
			hasParametersErrors = stageInstance.getParameterErrors()
					.hasErrors();

		}
		catch (DataSetException | DocumentRepositoryException exception) {
			// Data set and document repository failures are both reported as a ParameterException.
			throw new ParameterException(
					"Cannot initialize CustomForm parameters", exception, null);
		}
		finally {
			// Runs on success and on failure. The stage errors go back to the saved set, so this
			// form's errors survive only in this.parameterErrors.
			stageInstance.getParameterErrors().discardAllErrors();
			stageInstance.getParameterErrors().getAllParameterErrors()
					.putAll(parameterErrorsMapBackup);
		}
	}

	public CustomFormInstance setFormID(Long formID) {
		this.formID = formID;
		return this;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * The parameter must already exist, from refreshParameters; otherwise getParameterForQuestion
	 * returns null.
	 */
	public void setQuestionValue(Long questionID, Answer answer, String value)
			throws ParameterException, ConfigurationException {
		getParameterForQuestion(questionID.toString(), answer)
				.setValueFromString(value, getStageInstance());
	}

	public void setStageInstance(IStageInstance stageInstance) {
		this.stageInstance = stageInstance;
	}

	/**
	 * Must be set before the first getAnswers or getFormDefinition call, because their cached
	 * results are not reloaded.
	 */
	public void setSurveyInstanceID(Long surveInstanceID) {
		this.surveyInstanceID = surveInstanceID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

}
