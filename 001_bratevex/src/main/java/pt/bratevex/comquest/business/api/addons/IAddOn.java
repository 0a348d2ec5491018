package pt.bratevex.comquest.business.api.addons;

import java.util.List;

import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;

/**
 * An add-on: extra behaviour bound to a survey (SurveyAddon) or to a question of a survey
 * (SurveyQuestionAddon), run on the state changes it declares. Implementations are bound in the IoC
 * registry under the id stored in the addonClassId of those records.
 */
public interface IAddOn {

	/**
	 * Where an add-on is bound.
	 */
	enum AddOnType {
		/** Bound to a question of a survey */
		QUESTION,
		/** Bound to a survey */
		SURVEY
	}

	/**
	 * Runs the add-on for one state change it is bound to.
	 *
	 * @param stateChange
	 *            the state change
	 * @param survey
	 *            the survey
	 * @param surveyInstance
	 *            the survey instance (null for {@link SurveyStateChange#SURVEY_GENERATION})
	 * @param question
	 *            the question the add-on is bound to (null for survey add-ons)
	 * @throws Exception
	 *             on failure
	 */
	void execute(SurveyStateChange stateChange, Survey survey, SurveyInstance surveyInstance, Question question) throws Exception;

	/**
	 * @return the state changes this add-on runs on
	 */
	List<SurveyStateChange> getActionTimings();

	/**
	 * @param language
	 *            the language
	 * @return the description of the add-on
	 */
	String getDescription(String language);

	/**
	 * @return where the add-on is bound
	 */
	AddOnType getType();
}
