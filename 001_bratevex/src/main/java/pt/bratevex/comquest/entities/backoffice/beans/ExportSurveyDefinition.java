package pt.bratevex.comquest.entities.backoffice.beans;

/**
 * What a survey export writes: the survey whose definition and answers are exported.
 */
public class ExportSurveyDefinition {

	private final Long	surveyID;

	public ExportSurveyDefinition(Long surveyID) {
		this.surveyID = surveyID;
	}

	public Long getSurveyID() {
		return surveyID;
	}
}
