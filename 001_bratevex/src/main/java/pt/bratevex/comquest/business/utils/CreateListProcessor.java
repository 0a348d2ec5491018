package pt.bratevex.comquest.business.utils;

import org.hibernate.StatelessSession;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.business.utils.MailingListWorker.SurveyMailingProcessorThread;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.CollectorListProcessor;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.log.LogLevel;

/**
 * Builds the recipient list of a survey mailing: one pending mailing instance for each survey
 * instance it receives. The instances are inserted through a stateless session of their own, in one
 * transaction that {@link #cleanUp()} commits. Progress goes to the processor thread, and a stop
 * requested there skips the remaining records.
 */
public class CreateListProcessor extends CollectorListProcessor {

	private StatelessSession				session;
	private SurveyMailing					surveyMailing;
	private SurveyMailingProcessorThread	surveyMailingProcessorThread;

	public CreateListProcessor(SurveyMailingProcessorThread surveyMailingProcessorThread, SurveyMailing surveyMailing) {
		this.surveyMailingProcessorThread = surveyMailingProcessorThread;
		this.surveyMailing = surveyMailing;
		this.session = HibernateUtil.getSessionFactory(ComQuestFactory.SESSION_FACTORY_NAME).openStatelessSession();
		this.session.beginTransaction();
	}

	/**
	 * Commits the mailing instances created and closes the session. Call it once, after the last
	 * record.
	 */
	public void cleanUp() {
		try {
			session.getTransaction().commit();
		}
		finally {
			session.close();
		}
	}

	@Override
	public void processRecord(Object record) {
		if (surveyMailingProcessorThread.isStopProcess())
			return;

		SurveyInstance surveyInstance = (SurveyInstance) record;

		try {
			ComQuestRules.getInstance().createMailingInstanance(surveyMailing, surveyInstance, session);
		}
		catch (Exception e) {
			// One survey instance that fails is left out of the list; the others still get theirs.
			new BusinessException("Cannot add the survey instance to the mailing list", e).addToExceptionContext("surveyMailing", surveyMailing)
					.addToExceptionContext("surveyInstance", surveyInstance).log(LogLevel.ERROR);
		}

		surveyMailingProcessorThread.setTotalProcessed(surveyMailingProcessorThread.getTotalProcessed() + 1);
	}
}
