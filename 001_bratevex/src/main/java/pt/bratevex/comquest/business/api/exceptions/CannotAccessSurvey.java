package pt.bratevex.comquest.business.api.exceptions;

import pt.bratevex.comquest.model.data.Survey;

/**
 * Thrown when the user has no access to a survey (it belongs to another account).
 */
public class CannotAccessSurvey extends ComQuestException {

	private static final long serialVersionUID = 1L;

	public CannotAccessSurvey(Survey survey, String language) {
		super(getApplicationMessage(language, "cannotAccessSurvey", "You cannot access the survey") + " (" + survey.getId() + ")");
	}
}
