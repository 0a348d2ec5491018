package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The stored answers of one survey instance, grouped by question. They are read once, on the
 * first request.
 */
public class SurveyAnswers {

	private Map<Long, List<Answer>>	answersByQuestion	= null;
	private final Long				surveyInstanceID;

	public SurveyAnswers(Long surveyInstanceID) {
		this.surveyInstanceID = surveyInstanceID;
	}

	public SurveyAnswers(SurveyInstance surveyInstance) {
		this(surveyInstance.getId());
	}

	/**
	 * @return the answers of the question, in the order they were created, or null when it has none
	 */
	public List<Answer> getAnswers(Question question) throws DataSetException {
		if (answersByQuestion == null) {
			answersByQuestion = new HashMap<Long, List<Answer>>();

			for (Answer answer : Answer.getDataSetInstance().query().equals(Answer.FK().surveyInstance().ID(), surveyInstanceID.toString())
					.addJoin(Answer.FK().question(), JoinType.NORMAL).sortBy("id").asList()) {
				if (!answersByQuestion.containsKey(answer.getQuestionId()))
					answersByQuestion.put(answer.getQuestionId(), new ArrayList<Answer>());
				answersByQuestion.get(answer.getQuestionId()).add(answer);
			}
		}

		return answersByQuestion.get(question.getId());
	}

	/**
	 * Loads the stored answers into the form's stage parameters (those submitted in this request
	 * keep the submitted value).
	 * 
	 * @param formInstance
	 *            the form of this survey instance, with its parameters built
	 * @param stageInstance
	 *            the stage the parameters belong to
	 */
	public void loadAnswers(ICustomFormInstance formInstance, IStageInstance stageInstance) throws DataSetException, MissingContextException,
			RuleGroupException, ParameterException, ConfigurationException {
		Form form = formInstance.getFormDefinition();

		if (form != null)
			for (Question question : FormAnswers.getQuestionsWithValue(form))
				for (Answer answer : formInstance.getAnswers(question))
					if (answer.getId() != null)
						FormAnswers.setAnswerValue(formInstance, stageInstance, question, answer);
	}

	/**
	 * Writes the submitted values of the form into the survey instance's answers: a changed value
	 * updates its answer, and a value for a question with no stored answer creates one. Runs in the
	 * caller's transaction.
	 * 
	 * @param formInstance
	 *            the submitted form of this survey instance, with its parameters refreshed
	 */
	public void saveAnswers(ICustomFormInstance formInstance) throws Exception {
		Form form = formInstance.getFormDefinition();
		if (form == null)
			return;

		for (Question question : FormAnswers.getQuestionsWithValue(form))
			for (Answer answer : formInstance.getAnswers(question)) {
				String value = FormAnswers.getAnswerValue(formInstance, question, answer);

				if (answer.getId() == null) {
					if (StringUtils.isNotBlank(value)) {
						Answer newAnswer = new Answer();
						newAnswer.setQuestion(question);
						newAnswer.setSurveyInstanceProxyFromId(surveyInstanceID);
						newAnswer.setValue(value);
						Answer.getDataSetInstance().insert(newAnswer);
					}
				} else if (!StringUtils.nvl(value, "").equals(StringUtils.nvl(answer.getValue(), ""))) {
					answer.setValue(value);
					Answer.getDataSetInstance().update(answer);
				}
			}

		answersByQuestion = null;
	}
}
