package pt.bratevex.comquest.business.api.exceptions;

import pt.bratevex.comquest.model.data.SurveyReport;

/**
 * Thrown when a survey report is asked to be generated and it is not available for it (already
 * generated).
 */
public class ReportIsNotAvailableForProcessing extends ComQuestException {

	private static final long serialVersionUID = 1L;

	public ReportIsNotAvailableForProcessing(SurveyReport surveyReport, String language) {
		super(getApplicationMessage(language, "reportIsNotAvailableForProcessing", "The report is not available for processing") + " ([" + surveyReport.getId() + "] " + surveyReport.getTitle() + ")");
	}
}
