package pt.bratevex.comquest.business.api.exceptions;

import pt.bratevex.comquest.model.data.SurveyMailing;

/**
 * Thrown when a mailing is asked to be processed in a state that does not allow it (only pending
 * and active mailings can).
 */
public class MailingListIsNotAvailableForProcessing extends ComQuestException {

	private static final long serialVersionUID = 1L;

	public MailingListIsNotAvailableForProcessing(SurveyMailing surveyMailing) {
		super("The mailing [" + surveyMailing.getId() + "] " + surveyMailing.getTitle() + " is not available for processing (state " + surveyMailing.getState() + ")");
	}
}
