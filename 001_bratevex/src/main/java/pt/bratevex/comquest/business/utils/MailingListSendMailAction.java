package pt.bratevex.comquest.business.utils;

import java.util.List;

import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.SurveyMailingInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.mail.AbstractMailAction;
import pt.bratevex.log.LogLevel;

/**
 * The mail of a survey mailing to one recipient, covering one or more mailing instances (several in
 * digest mode). When the mail pool is done with it, the instances become SENT, or FAILED with the
 * cause as feedback.
 */
public class MailingListSendMailAction extends AbstractMailAction {

	private List<Long> surveyMailingInstanceIDs;

	/**
	 * @param surveyMailingInstanceIDs
	 *            the ids of the mailing instances the mail is for
	 */
	public MailingListSendMailAction(List<Long> surveyMailingInstanceIDs) {
		this.surveyMailingInstanceIDs = surveyMailingInstanceIDs;
	}

	@Override
	public void onFailure(Exception cause) {
		changeState(SurveyMailingInstanceState.FAILED, cause.getMessage() == null ? cause.getClass().getCanonicalName() : cause.getMessage());
	}

	@Override
	public void onSuccess() {
		changeState(SurveyMailingInstanceState.SENT, null);
	}

	/**
	 * Sets the state of the mailing instances in a transaction of its own (the pool calls from its
	 * own thread). A null feedback keeps the one recorded when the mail was queued.
	 */
	private void changeState(SurveyMailingInstanceState state, String feedback) {
		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		boolean wasActive = ComQuestFactory.openTransaction();

		try {
			for (Long id : surveyMailingInstanceIDs) {
				SurveyMailingInstance surveyMailingInstance = comQuestDB.getSurveyMailingInstanceDataSet().get(id);

				if (surveyMailingInstance != null) {
					surveyMailingInstance.setState(state.getId());
					if (feedback != null)
						surveyMailingInstance.setFeedback(feedback);
					comQuestDB.getSurveyMailingInstanceDataSet().update(surveyMailingInstance);
				}
			}

			if (!wasActive)
				ComQuestFactory.getSession().getTransaction().commit();
		}
		catch (Exception e) {
			if (!wasActive)
				ComQuestFactory.getSession().getTransaction().rollback();

			new BusinessException("Cannot record the result of a mailing's mail", e).addToExceptionContext("surveyMailingInstanceIDs", surveyMailingInstanceIDs)
					.addToExceptionContext("state", state).log(LogLevel.ERROR);
		}
	}
}
