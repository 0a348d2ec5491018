package pt.bratevex.comquest.business.presentation.taglibs.objects;

import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The set-up side of a custom form instance: what it is bound to, the building of its stage
 * parameters and its publication in the request context.
 */
public interface ICustomFormInstanceInitializer {

	/**
	 * Publishes the instance in the request context under its form name.
	 */
	void addToContext();

	/**
	 * Builds (or refreshes) the stage parameters, rules and validation of the form's questions.
	 */
	void refreshParameters() throws ParameterException, MissingContextException, RuleGroupException, ConfigurationException;

	void refreshParameters(boolean allowDiscardErrors, boolean loadValuesFromAnswers) throws ParameterException,
			MissingContextException, RuleGroupException, ConfigurationException;

	void setBusinessID(String businessID);

	void setFormName(String formName);

	void setQuestionValue(Long questionID, Answer answer, String value) throws ParameterException, ConfigurationException;

	void setStageInstance(IStageInstance stageInstance);

	void setSurveyInstanceID(Long surveyInstanceID);
}
