package pt.bratevex.comquest.entities.frontoffice;

import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormInstance;
import pt.bratevex.comquest.business.presentation.taglibs.objects.ICustomFormInstance;
import pt.bratevex.comquest.business.presentation.taglibs.objects.SurveyAnswers;
import pt.bratevex.comquest.business.rules.SurveyStateChangeNotifier;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Logic of the stages that fill a survey instance, named by the "id" parameter. The instance may be
 * filled by its respondent (signed in, holding its profile instance) or by anyone with its security
 * key (the "securityKey" parameter of the fill links: "IDCheck" and the ID, encrypted, with
 * "SimpleFormMode" after the ID for the simple form). Its form is the custom form "survey", bound
 * to the instance and read-only when the instance can no longer be filled. A submit saves the
 * answers; with "finish" set the instance becomes filled. Each refusal, an error and the end of a
 * save go to a hook of the concrete stage.
 */
public abstract class AbstractFillSurvey extends AbstractFrontofficeStage {

	/** The name of the survey's custom form, the prefix of its parameter IDs. */
	public static final String		FORM_NAME		= "survey";

	/** T to finish the survey (it becomes filled), F or null to save it as in progress. */
	@Parameter(linkToForm = FORM_NAME)
	protected Boolean				finish;

	/** The survey instance. */
	@Parameter
	protected Long					id;

	/** The security key that gives access without signing in. */
	@Parameter
	protected String				securityKey;

	@InjectMessages
	protected Map<String, String>	stageMessages;

	private Boolean					accessGranted	= null;
	private ICustomFormInstance		customForm		= null;
	private boolean					readonly		= true;
	private boolean					simpleFormMode	= false;
	private SurveyInstance			surveyInstance	= null;

	/**
	 * Checks, once per request, that the instance exists and may be opened, calling the hook of the
	 * first refusal found.
	 * 
	 * @return T when the instance may be shown
	 */
	protected boolean checkAccess() throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException, IdentityManagerException,
			MissingContextException, RuleGroupException, CryptoException {
		if (accessGranted == null) {
			accessGranted = false;

			String key = ComQuestUtils.ID_CHECK_KEYWORD + id;
			simpleFormMode = securityKey != null && securityKey.equals(ComQuestUtils.getEncrypter().encrypt(key + ComQuestUtils.ID_SIMPLE_FORM_MODE));
			boolean directAccess = simpleFormMode || (securityKey != null && securityKey.equals(ComQuestUtils.getEncrypter().encrypt(key)));

			if (getSurveyInstance() == null)
				handleUnexistentSurveyInstance();
			else if (!directAccess && !context.getSession().isLogged())
				handleUnauthenticatedUserWithNoDirectAccess();
			else if (!directAccess && !user.isThisProfileInstance(surveyInstance.getProfileInstanceId())) {
				if (user.isBackOfficeUser())
					handleNotMySurveyAndIsBackOfficeUser();
				else
					handleNotMySurvey();
			} else if (getComQuestRules().hasSurveyEnded(surveyInstance.getSurvey()))
				handleSurveyEnded();
			else {
				readonly = !getComQuestRules().canFillSurveyInstance(surveyInstance);
				accessGranted = true;
			}
		}

		return accessGranted;
	}

	/**
	 * Builds the stage parameters of the survey's form, before a submit is validated; those the
	 * request brings no value for hold the stored answers.
	 */
	@CustomParameters
	protected void customizeParameters(IParameters parameters) throws DataSetException, MissingContextException, RuleGroupException,
			ConfigurationException, ParameterException {
		if (getSurveyInstance() == null || surveyInstance.getSurvey().getForm() == null)
			return;

		CustomFormInstance formInstance = CustomFormInstance.newInstance(surveyInstance.getSurvey().getForm().getId());
		formInstance.setSurveyInstanceID(surveyInstance.getId());
		formInstance.setStageInstance((IStageInstance) this);
		formInstance.setFormName(FORM_NAME);
		formInstance.refreshParameters();
		formInstance.addToContext();
		new SurveyAnswers(surveyInstance).loadAnswers(formInstance, (IStageInstance) this);
		// A save that does not finish keeps the survey in progress: its required answers are asked for when it is finished
		if (!Boolean.TRUE.equals(finish))
			for (IParameter<?> parameter : parameters.getStageParameters().getParameters())
				if (parameter.isFromForm(context))
					((IEditableParameter<?>) parameter).setRequired(false);

		customForm = formInstance;
	}

	/**
	 * Checks the access to the instance (a refusal goes to its hook).
	 * 
	 * @return null, for the stage's own view
	 */
	@Execute
	public ViewObject execute() throws IdentityManagerException, DefinitionClassNotAnnotated, MissingContextException, DataSetException,
			RuleGroupException, ConfigurationException, FlowException, UnsupportedEncodingException, ParseException,
			DocumentRepositoryException, CryptoException, SQLException, PropertyVetoException, InternalFrameworkException, RGPDException,
			ParameterException {
		checkAccess();

		return null;
	}

	/**
	 * @return the survey's custom form, bound to the instance (null when there is no instance)
	 */
	public ICustomFormInstance getCustomForm() {
		return customForm;
	}

	/**
	 * @return T when the stage is shown inside another application's page
	 */
	public boolean getIsEmbeded() {
		return false;
	}

	/**
	 * @return T when the instance can no longer be filled (it is shown read-only)
	 */
	public boolean getIsReadonly() {
		return readonly;
	}

	/**
	 * @return T when the security key asks for the simple form
	 */
	public boolean getIsSimpleFormMode() {
		return simpleFormMode;
	}

	/**
	 * @return the survey instance named by the "id" parameter, with its survey and state, or null
	 */
	public SurveyInstance getSurveyInstance() throws DataSetException {
		if (surveyInstance == null && id != null)
			surveyInstance = SurveyInstance.getDataSetInstance().query().equals("id", id.toString())
					.addJoin(SurveyInstance.FK().survey(), JoinType.NORMAL).addJoin(SurveyInstance.FK().surveyState(), JoinType.NORMAL).singleValue();

		return surveyInstance;
	}

	/** An unexpected error occurred (it was logged). */
	protected abstract void handleGenericError();

	/** The signed-in user is not the instance's respondent. */
	protected abstract void handleNotMySurvey();

	/** The signed-in back office user is not the instance's respondent. */
	protected abstract void handleNotMySurveyAndIsBackOfficeUser();

	/** The instance's survey has ended. */
	protected abstract void handleSurveyEnded();

	/** Nobody is signed in and no valid security key was given. */
	protected abstract void handleUnauthenticatedUserWithNoDirectAccess();

	/** No survey instance has the given ID. */
	protected abstract void handleUnexistentSurveyInstance();

	/** The answers were saved: goes where the respondent returns to. */
	protected abstract void setReturnDestination();

	/**
	 * Saves the answers of the form in the instance. A finished survey must have no errors; it
	 * becomes filled, with its fill date and whether its answers are a valid response. The survey's
	 * add-ons and mailings are told of the save (and of the fill).
	 */
	@OnSubmit(FORM_NAME)
	public void submit() {
		try {
			if (!checkAccess() || readonly || customForm == null)
				return;

			boolean filled = Boolean.TRUE.equals(finish);
			if (filled && customForm.hasParametersErrors()) {
				context.addResultMessage("error", stageMessages.get("surveyHasErrorsTitle"), stageMessages.get("surveyHasErrors"));
				return;
			}

			boolean wasActive = ComQuestFactory.openTransaction();
			new SurveyAnswers(surveyInstance).saveAnswers(customForm);

			surveyInstance.setSurveyStateProxyFromId((filled ? SurveyStates.FILLED : SurveyStates.IN_PROGRESS).getId());
			if (filled) {
				surveyInstance.setFillDate(new Date());
				surveyInstance.setIsValidResponse(getComQuestRules().validateSurveyInstanceAnswers(surveyInstance, null) ? 'Y' : 'N');
			}
			surveyInstance = SurveyInstance.getDataSetInstance().update(surveyInstance);

			SurveyStateChangeNotifier.notifySurveyInstanceSaved(surveyInstance);
			if (filled)
				SurveyStateChangeNotifier.notifySurveyInstanceFilled(surveyInstance);
			if (!wasActive)
				ComQuestFactory.getSession().getTransaction().commit();

			context.addResultMessage("info", stageMessages.get("surveySavedTitle"), stageMessages.get(filled ? "surveyFilled" : "surveySaved"), true);
			setReturnDestination();
		} catch (Exception e) {
			if (ComQuestFactory.getSession().getTransaction().isActive())
				ComQuestFactory.getSession().getTransaction().rollback();
			new BusinessException("Error saving the answers of a survey instance", e).addToExceptionContext("SurveyInstanceID", id).log(LogLevel.ERROR);
			handleGenericError();
		}
	}
}
