package pt.bratevex.comquest.business.api.exceptions;

/**
 * Thrown when a requested survey report does not exist.
 */
public class SurveyReportDoesNotExist extends ComQuestException {

	private static final long serialVersionUID = 1L;

	public SurveyReportDoesNotExist(Long surveyReportID, String language) {
		super(getApplicationMessage(language, "surveyReportDoesNotExist", "The survey report does not exist") + " (" + surveyReportID + ")");
	}
}
