package pt.bratevex.comquest.business.api.exceptions;

/**
 * Thrown when a requested survey does not exist.
 */
public class SurveyDoesNotExist extends ComQuestException {

	private static final long serialVersionUID = 1L;

	public SurveyDoesNotExist(Long surveyID, String language) {
		super(getApplicationMessage(language, "surveyDoesNotExist", "The survey does not exist") + " (" + surveyID + ")");
	}
}
