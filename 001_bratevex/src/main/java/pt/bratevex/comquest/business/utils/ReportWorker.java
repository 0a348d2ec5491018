/*
 * Runs survey report generation as background jobs, one SurveyReportProcessorThread per report.
 * processReport checks the report's generated flag and starts a job. It then either returns at
 * once or waits for the job and returns the number of report instances produced.
 * processReportsForSurveyEvent queries a survey's pending active reports with whenToGenerate 'C'
 * and starts a job for each without waiting. When a caller session is given, a session attribute
 * keyed by the report id marks the report as running from job construction until executeEachTime
 * ends, and isRunning reads that attribute.
 */
package pt.bratevex.comquest.business.utils;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import org.hibernate.Session;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.addons.SurveyStateChange;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.exceptions.ReportIsNotAvailableForProcessing;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.jobs.SingleRunJob;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;

public class ReportWorker {

	/**
	 * A report is available unless its generated flag is exactly 'Y'. A null flag or any other
	 * value counts as not yet generated.
	 */
	public static boolean isReportAvailableForProcessing(SurveyReport surveyReport) {
		boolean result							= false;
		Character resultValueToExclude	= new Character('Y');

		if (!resultValueToExclude.equals(surveyReport.getHasBeenGenerated())) {
			result	= true;
		}
		
		return result;		
	}
	
	/**
	 * Returns <tt>true</tt> if this survey-report is being generated/procesed otherwise return <tt>false</tt>
	 */
	public static boolean isRunning(IDIFSession session, SurveyReport surveyReport) {
		boolean result	= false;
		
		if (surveyReport == null) {
			result	= false;
		}
		else {
			// The marker is written in the SurveyReportProcessorThread constructor and cleared
			// when executeEachTime finishes. Any non-null value therefore means a job for this
			// report was created and has not yet ended.
			result	= session.getAttribute(SurveyReportProcessorThread.SESSION_VAR_PREFIX + surveyReport.getId().toString()) != null;
		}
		
		return result;
	}	
	
	public static Long processReport(IDIFSession session, SurveyReport surveyReport, boolean manualExecutionRequested, boolean processInTheBackground) throws ReportIsNotAvailableForProcessing, DataSetException, ParseException, InterruptedException {
		// With processInTheBackground the job is started and null is returned at once. Otherwise
		// the caller blocks until the job ends and gets the worker's count of generated instances.
		// That count is 0 when the checks in executeEachTime skip generation.
		Long result	= null;
		
		if (!ReportWorker.isReportAvailableForProcessing(surveyReport)) {
			// With no session, the exception uses the configured default language.
			throw new ReportIsNotAvailableForProcessing(surveyReport, session == null ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : session.getLanguage());
		}
		
		ReportWorker workerInstance	= new ReportWorker();
		// The constructor stores the running marker in the session before start is called, so
		// isRunning is already true when this method returns in background mode.
		SurveyReportProcessorThread executor	= workerInstance.new SurveyReportProcessorThread(session, surveyReport, manualExecutionRequested, session == null ? DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage() : session.getLanguage());
		executor.start();
		
		if (processInTheBackground) {
			result	= null;
		}
		else {
			executor.join();
			
			result	= executor.getReportsAdded();
		}
		
		return result;
	}
	
	/**
	 * Every job gets a null session and manualExecution true. The schedule checks in
	 * executeEachTime are therefore bypassed, and no running marker is kept. The started jobs are
	 * not joined.
	 */
	public static void processReportsForSurveyEvent(Survey survey, SurveyStateChange stateChange, String language) throws DataSetException, ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException {
		if (survey != null) {
			IComQuestService comQuestDB	= DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			Session session				= ComQuestFactory.getSession();
			// This method commits, or rolls back in the finally block, only a transaction it
			// opened itself. A transaction that was already active belongs to the caller and is
			// left untouched.
			boolean hasTransactionActive	= session.getTransaction().isActive();

			if (!hasTransactionActive) {
				session.beginTransaction();
			}

			try {
			Query<SurveyReport>	queryReports	= comQuestDB.getSurveyReportDataSet().query();
			queryReports.equals(SurveyReport.FK().survey().ID(), survey.getId().toString());
			queryReports.equals("isActive", "Y");
			// Excludes reports already generated, inactive ones, and those whose whenToGenerate is
			// not 'C'.
			queryReports.notEquals("hasBeenGenerated", "Y");
			queryReports.equals("whenToGenerate", "C");
			queryReports.addJoin(SurveyReport.FK().survey(), JoinType.NORMAL);
			// The target chain uses left outer joins, so reports without a target are still
			// returned. executeEachTime later reads the target's account profile.
			queryReports.addJoin(SurveyReport.FK().target(), JoinType.LEFT_OUTER_JOIN);
			queryReports.addJoin(SurveyReport.FK().target().accountProfile(), JoinType.LEFT_OUTER_JOIN);
			queryReports.addJoin(SurveyReport.FK().target().accountProfile().account(), JoinType.LEFT_OUTER_JOIN);
			
			for (SurveyReport surveyReport : queryReports.asList()) {
				ReportWorker workerInstance				= new ReportWorker();
				SurveyReportProcessorThread executor	= workerInstance.new SurveyReportProcessorThread(null, surveyReport, true, language);
				executor.start();
			}
			
			if (!hasTransactionActive) {
				session.getTransaction().commit();
			}
			}
			finally {
				// An active transaction remains here only when the commit above was not reached,
				// for example after the query or a job start threw.
				if (!hasTransactionActive && session.isOpen() && session.getTransaction().isActive()) {
					session.getTransaction().rollback();
				}
			}
		}
	}
	
	/**
	 * This is a non-static inner class, so each job needs a ReportWorker as its outer instance.
	 * The static methods create a fresh one for every job.
	 */
	private class SurveyReportProcessorThread extends SingleRunJob {

		private static final String SESSION_VAR_PREFIX	= "ReportGeneratorSessionVarPrefix:";
		
		private String language;
		private boolean manualExecution;
		private long reportsAdded	= 0;
		private IDIFSession session;
		private SurveyReport surveyReport;
		
		public SurveyReportProcessorThread(IDIFSession session, SurveyReport surveyReport, boolean manualExecution, String language) {
			super(session,true);
			
			this.session			= session;
			this.surveyReport			= surveyReport;
			this.manualExecution	= manualExecution;
			this.language			= language;
			
			if (session != null) {
				session.addAttribute(SurveyReportProcessorThread.SESSION_VAR_PREFIX + surveyReport.getId().toString(), "Running");
			}
			
			DIFLogger.getLogger().info("Starting surveyReport " + surveyReport.getTitle() + " [" + surveyReport.getId().toString() + "]");
		}
		
		private void changeReportToProcessed(boolean success) throws DataSetException {
			IComQuestService comQuestDB	= DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			
			// The report is read again by id before the flag is set. The update therefore applies
			// to the freshly loaded row rather than to the instance held since the job was
			// created.
			surveyReport					= comQuestDB.getSurveyReportDataSet().get(surveyReport.getId().toString());
			surveyReport.setHasBeenGenerated('Y');
			
			comQuestDB.getSurveyReportDataSet().update(surveyReport);

			DIFLogger.getLogger().info("SurveyReport " + surveyReport.getTitle() + " [" + surveyReport.getId().toString() + "] been processed");
		}

		@Override
		protected boolean executeEachTime() throws Exception {
			// A report runs when it is not yet generated and either execution was manual, or it is
			// active ('Y'), scheduled by date ('D' with a date) and that date has passed. Example:
			// with manualExecution false, isActive 'Y', whenToGenerate 'D' and a date of
			// yesterday, it generates. With a date of tomorrow, it skips, still returns true, and
			// reportsAdded stays 0.
			Character resultValueToExclude	= new Character('Y');
			boolean isPending				= !resultValueToExclude.equals(surveyReport.getHasBeenGenerated()); 
			boolean isActive				= resultValueToExclude.equals(surveyReport.getIsActive()); 
			boolean isScheduled				= new Character('D').equals(surveyReport.getWhenToGenerate()) && surveyReport.getScheduledDate() != null;
			boolean hasScheduledDateReached	= surveyReport.getScheduledDate() != null && new Date().after(surveyReport.getScheduledDate());
			
			try {

				if (isPending && 
					 (
					 	manualExecution ||
					 	(isActive && isScheduled && hasScheduledDateReached)
					 )) {
					DIFLogger.getLogger().info("Starting surveyReport " + surveyReport.getTitle() + " [" + surveyReport.getId().toString() + "] generation");
				
					GenerateSurveyReportWorker worker	= new GenerateSurveyReportWorker(surveyReport, language);
					// if this report is related with a target
					// generate using multi-execution
					if (surveyReport.getTarget() != null) {
						// For a targeted report, the account profile's class id selects the
						// profile. Its target instance is filtered to this report's id, and
						// processList drives the worker over it.
						IProfile<IBeanAttributes> profile	= ComQuestAPI.getProfile(surveyReport.getTarget().getAccountProfile().getProfileClassId());
						ITargetInstance<IBeanAttributes, ?, ?> targetInstance	= profile.getTargetInstance(surveyReport.getTarget().getId());
						targetInstance.setFilterSurveyReportID(surveyReport.getId());
						
						targetInstance.processList(worker, false, true, false);
					}
					// if no target is found execute normally
					else {
						worker.execute(null, null, null, null, null, null, null);
					}
					reportsAdded	= worker.getGeneratedReportInstances();
					
					// The worker records a failed generation instead of throwing. On failure the flag
					// stays unset, so the report remains available for processing.
					if (worker.getErrors().isEmpty()) {
						changeReportToProcessed(true);
					}
				}
			}
			catch (Exception e) {
				// Failures are logged with the report attached and rethrown unchecked. The
				// generated flag is not set, so the report stays available.
				new BusinessException("Error generating report", e).addToExceptionContext("Survey report", surveyReport).log(LogLevel.ERROR);

				throw new RuntimeException(e);
			}
			finally {
				// Because this runs in the finally block, the running marker is removed whether
				// generation succeeds, is skipped or fails. Without a session no marker was set,
				// so nothing is removed.
				if (session != null) {
					session.addAttribute(SurveyReportProcessorThread.SESSION_VAR_PREFIX + surveyReport.getId().toString(), null);
				}
			}
			
			return true;
		}
		
		public long getReportsAdded() {
			return reportsAdded;
		}
	}

}
