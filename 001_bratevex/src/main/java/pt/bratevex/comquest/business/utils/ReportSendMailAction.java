package pt.bratevex.comquest.business.utils;

import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.SurveyReportInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.mail.AbstractMailAction;
import pt.bratevex.log.LogLevel;

/**
 * The notification mail of a generated survey report instance. When the mail pool is done with it,
 * the report instance leaves PENDING: GENERATED once sent, or FAILED with the cause as feedback.
 */
public class ReportSendMailAction extends AbstractMailAction {

	private Long surveyReportInstanceID;

	/**
	 * @param surveyReportInstanceID
	 *            the id of the report instance the mail notifies of
	 */
	public ReportSendMailAction(Long surveyReportInstanceID) {
		this.surveyReportInstanceID = surveyReportInstanceID;
	}

	@Override
	public void onFailure(Exception cause) {
		changeState(SurveyReportInstanceState.FAILED, cause.getMessage() == null ? cause.getClass().getCanonicalName() : cause.getMessage());
	}

	@Override
	public void onSuccess() {
		changeState(SurveyReportInstanceState.GENERATED, null);
	}

	/**
	 * Sets the state of the report instance in a transaction of its own (the pool calls from its
	 * own thread). A null feedback keeps the one recorded when the mail was queued.
	 */
	private void changeState(SurveyReportInstanceState state, String feedback) {
		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		boolean wasActive = ComQuestFactory.openTransaction();

		try {
			SurveyReportInstance surveyReportInstance = comQuestDB.getSurveyReportInstanceDataSet().get(surveyReportInstanceID);

			if (surveyReportInstance != null) {
				surveyReportInstance.setState(state.getId());
				if (feedback != null)
					surveyReportInstance.setFeedback(feedback);
				comQuestDB.getSurveyReportInstanceDataSet().update(surveyReportInstance);
			}

			if (!wasActive)
				ComQuestFactory.getSession().getTransaction().commit();
		}
		catch (Exception e) {
			if (!wasActive)
				ComQuestFactory.getSession().getTransaction().rollback();

			new BusinessException("Cannot record the result of a report's notification mail", e).addToExceptionContext("surveyReportInstanceID", surveyReportInstanceID)
					.addToExceptionContext("state", state).log(LogLevel.ERROR);
		}
	}
}
