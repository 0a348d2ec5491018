package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.comquest.business.presentation.taglibs.CustomForm;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormAnswer;
import pt.bratevex.comquest.model.data.FormAnswerVersion;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The answers of a form for one business ID. Each save writes a new version of the form answer,
 * so the former answers are kept; the answers loaded are those of the latest version.
 */
public class FormAnswers {

	private final String	businessID;
	private final Long		formID;

	/**
	 * @param formID
	 *            the form
	 * @param businessID
	 *            the business ID the answers belong to (e.g. the ID of the record the form
	 *            describes)
	 */
	public FormAnswers(Long formID, String businessID) {
		this.formID = formID;
		this.businessID = businessID;
	}

	/**
	 * @return the value to store for the answer, read from the form's stage parameters: the
	 *         checked options of a CheckList joined by "|||", the repository ID of a File, the table
	 *         instance ID of a Table (its grid's changes are persisted first), the file bundle
	 *         instance ID of Files. Read-only answers and answers with no parameter keep their
	 *         stored value.
	 */
	static String getAnswerValue(ICustomFormInstance formInstance, Question question, Answer answer) throws Exception {
		IDIFContext context = formInstance.getStageInstance().getContext();
		String type = question.getType();

		if (Character.valueOf('Y').equals(question.getIsReadonly()) || Character.valueOf('Y').equals(answer.getIsReadonly()))
			return answer.getValue();

		if (QuestionTypes.TABLE.equals(type)) {
			TableDefinitionInstance table = TableDefinitionHandler.getRAMInstance(context.getSession(), CustomForm.getUniqueRAMID(question, answer));
			if (table == null)
				return answer.getValue();
			table.persistChanges();
			return table.getTableInstance().getId().toString();
		}
		if (QuestionTypes.FILES.equals(type))
			return StringUtils.toStringOrNull(FileBundleManager.getInstance().getOrCreateRAMInstance(context.getSession(),
					CustomForm.getUniqueRAMID(question, answer), question.getFileBundleId(), NumericUtils.toLong(answer.getValue()), true)
					.getFileBundleInstanceId());

		if (QuestionTypes.CHECK_LIST.equals(type)) {
			List<String> checkedOptions = new ArrayList<String>();
			boolean hasParameters = false;
			int index = 1;

			for (String option : StringUtils.nvl(question.getTypeConfig(), "").split("\\|\\|\\|")) {
				IParameter<?> parameter = formInstance.getParameterForQuestion(question.getId() + "_" + index++, answer);
				hasParameters = hasParameters || parameter != null;
				if (parameter != null && parameter.getValueAsBoolean(context))
					checkedOptions.add(option.split("###")[0]);
			}

			return hasParameters ? CollectionUtils.listToSeparatedString(checkedOptions, "|||") : answer.getValue();
		}

		IParameter<?> parameter = formInstance.getParameterForQuestion(question.getId().toString(), answer);
		if (parameter == null)
			return answer.getValue();

		if (QuestionTypes.FILE.equals(type)) {
			DocumentRepositoryEntry document = parameter.getValueAsDocument(context);
			// A document marked for deletion was deleted when the parameters were refreshed.
			if (document == null || document.isDeleteRequested())
				return null;
			if (document.getId() == null)
				document = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class).addDocument(document, Entity.APPLICATION, "comquest", false);

			return document.getId().toString();
		}

		return parameter.getValueAsString(context);
	}

	/**
	 * @return the active questions of the form that hold a value (groups and static text hold
	 *         none)
	 */
	static List<Question> getQuestionsWithValue(Form form) {
		List<Question> questions = new ArrayList<Question>();

		for (QuestionPage page : form.getQuestionPages())
			for (Question question : page.getQuestions())
				if (Character.valueOf('Y').equals(question.getIsActive()) && !QuestionTypes.GROUP.equalsIgnoreCase(question.getType())
						&& !QuestionTypes.RADIO_GROUP.equalsIgnoreCase(question.getType())
						&& !QuestionTypes.STATIC_HTML.equalsIgnoreCase(question.getType()))
					questions.add(question);

		return questions;
	}

	/**
	 * Puts a stored value in the answer's stage parameter(s). Parameters submitted in this request
	 * keep the submitted value.
	 */
	static void setAnswerValue(ICustomFormInstance formInstance, IStageInstance stageInstance, Question question, Answer answer)
			throws ParameterException, ConfigurationException {
		IDIFContext context = stageInstance.getContext();

		if (QuestionTypes.CHECK_LIST.equals(question.getType())) {
			List<String> checkedOptions = Arrays.asList(StringUtils.nvl(answer.getValue(), "").split("\\|\\|\\|"));
			int index = 1;

			for (String option : StringUtils.nvl(question.getTypeConfig(), "").split("\\|\\|\\|")) {
				IParameter<?> parameter = formInstance.getParameterForQuestion(question.getId() + "_" + index++, answer);
				if (parameter != null && !parameter.isFromForm(context))
					parameter.setValueFromString(Boolean.toString(checkedOptions.contains(option.split("###")[0])), stageInstance);
			}
		} else {
			IParameter<?> parameter = formInstance.getParameterForQuestion(question.getId().toString(), answer);
			if (parameter != null && !parameter.isFromForm(context))
				parameter.setValueFromString(answer.getValue(), stageInstance);
		}
	}

	/**
	 * Loads the answers of the latest version into the form's stage parameters.
	 * 
	 * @param formInstance
	 *            the form, with its parameters built
	 * @param stageInstance
	 *            the stage the parameters belong to
	 */
	public void loadAnswers(ICustomFormInstance formInstance, IStageInstance stageInstance) throws MissingContextException,
			RuleGroupException, DataSetException, ParameterException, ConfigurationException {
		if (formID == null || StringUtils.isBlank(businessID))
			return;

		// One transaction, so that the session is still open when the version's answers are read.
		boolean wasActive = ComQuestFactory.openTransaction();
		try {
			FormAnswerVersion version = ComQuestRules.getInstance().getFormAnswerWithQuestionAnswers(formID, businessID);
			if (version != null)
				for (Answer answer : version.getAnswers())
					if (Character.valueOf('Y').equals(answer.getQuestion().getIsActive()))
						setAnswerValue(formInstance, stageInstance, answer.getQuestion(), answer);
		} catch (Exception e) {
			if (!wasActive)
				ComQuestFactory.getSession().getTransaction().rollback();
			throw e;
		}
		if (!wasActive)
			ComQuestFactory.getSession().getTransaction().commit();
	}

	/**
	 * Writes the form's answers as a new version: the form answer (created at version 1, or moved
	 * to the next version), the version, and one answer per answer of the form. Runs in the
	 * caller's transaction.
	 * 
	 * @param formInstance
	 *            the submitted form, with its parameters refreshed
	 * @return the version written
	 */
	public FormAnswerVersion saveAnswers(ICustomFormInstance formInstance) throws Exception {
		Form form = formInstance.getFormDefinition();
		if (form == null)
			return null;

		IDIFContext context = formInstance.getStageInstance().getContext();
		String userID = context.getSession().isLogged() ? context.getSession().getUser().getID() : null;
		Timestamp now = new Timestamp(System.currentTimeMillis());

		FormAnswer formAnswer = FormAnswer.getDataSetInstance().query().equals(FormAnswer.FK().form().ID(), formID.toString())
				.equals("businessId", businessID).singleValue();
		if (formAnswer == null) {
			formAnswer = new FormAnswer();
			formAnswer.setFormProxyFromId(formID);
			formAnswer.setBusinessId(businessID);
			formAnswer.setVersion(1L);
			formAnswer.setUserId(userID);
			formAnswer.setDateAnswer(now);
			formAnswer = FormAnswer.getDataSetInstance().insert(formAnswer);
		} else {
			formAnswer.setVersion(formAnswer.getVersion() + 1);
			formAnswer.setUserId(userID);
			formAnswer.setDateAnswer(now);
			formAnswer = FormAnswer.getDataSetInstance().update(formAnswer);
		}

		FormAnswerVersion version = new FormAnswerVersion(formAnswer, formAnswer.getVersion(), now);
		version.setUserId(userID);
		version = FormAnswerVersion.getDataSetInstance().insert(version);

		for (Question question : getQuestionsWithValue(form))
			for (Answer previousAnswer : formInstance.getAnswers(question)) {
				Answer answer = new Answer();
				answer.setQuestion(question);
				answer.setFormAnswerVersion(version);
				answer.setBusinessKey(previousAnswer.getBusinessKey());
				answer.setBusinessTitle(previousAnswer.getBusinessTitle());
				answer.setValue(getAnswerValue(formInstance, question, previousAnswer));
				Answer.getDataSetInstance().insert(answer);
			}

		return version;
	}
}
