package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A ComQuest form bound to a stage: its definition, the stored answers of one survey instance (or
 * of one form and business ID) and the stage parameters built for its questions.
 */
public interface ICustomFormInstance {

	/**
	 * @return the answer of the question for the business key (a new unsaved answer when none)
	 */
	Answer getAnswer(Question question, String businessKey, String surveyInstanceBusinessKey) throws MissingContextException,
			DataSetException, RuleGroupException;

	/**
	 * @return the stored answers of the question (a single new answer when there are none)
	 */
	List<Answer> getAnswers(Question question) throws MissingContextException, DataSetException, RuleGroupException;

	/**
	 * @return the stored answers of the question that belong to the parent business key
	 */
	List<Answer> getAnswers(Question question, String parentBusinessKey,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> parentGenerator,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> childGenerator) throws MissingContextException,
			DataSetException, RuleGroupException;

	String getBusinessID();

	Form getFormDefinition() throws DataSetException, MissingContextException, RuleGroupException;

	Long getFormID();

	String getFormName();

	/**
	 * @return this form's own parameter errors from the last refresh
	 */
	ParameterErrors getParameterErrors();

	/**
	 * @return the stage parameter of the question and answer, or null
	 */
	IParameter<?> getParameterForQuestion(String questionID, Answer answer) throws ParameterException;

	IStageInstance getStageInstance();

	Long getSurveyInstanceID();

	/**
	 * @return the state of every answered question of the form
	 */
	List<QuestionState> getValues() throws ParameterException, DataSetException, MissingContextException, RuleGroupException;

	/**
	 * @return the values keyed by question ID
	 */
	Map<String, String> getValuesAsMap() throws ParameterException, DataSetException, MissingContextException, RuleGroupException;

	boolean hasParametersErrors();
}
