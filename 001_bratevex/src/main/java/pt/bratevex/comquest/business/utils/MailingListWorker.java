/*
 * Builds survey-mailing recipient lists and turns their pending entries into HTML mails queued on
 * a bulk mail pool. processMailing checks the mailing's state and registers a
 * SurveyMailingProcessorThread in a static map keyed by mailing id through startExecutor. That
 * thread first clears or regenerates the recipient list with createRecipientList, whose query
 * comes from getSurveyInstancesQueryForMailingConfiguration. It then sends one mail per pending
 * entry, or one digest per profile instance, and finally moves the mailing to ACTIVE, SENT or
 * FAILED. processMailingsForSurveyEvent handles a single survey instance when an event fires,
 * reusing the same filter query and send methods. The static map is shared by every caller: an
 * entry stays until the thread ends, fails or is discarded.
 */
package pt.bratevex.comquest.business.utils;

import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.addons.SurveyStateChange;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.exceptions.MailingListIsNotAvailableForProcessing;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.comquest.model.data.SurveyMailingAttach;
import pt.bratevex.comquest.model.data.SurveyMailingInstance;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterExtendedSQL;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.jobs.SingleRunJob;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.mail.BulkMailPersistentPool;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Holds static entry points plus one inner job class; an instance of this class is only created so
 * the non-static inner thread class can be built through it.
 */
public class MailingListWorker {

	/**
	 * Processes one mailing on its own job thread. Progress fields are updated as it runs and read
	 * back through the getters, for example by code that finds the thread with
	 * getMailingProcessingThread.
	 */
	public class SurveyMailingProcessorThread extends SingleRunJob {
		
		/**
		 * Both sending loops check this flag before each mailing instance, so a stop takes effect
		 * before the next recipient rather than in the middle of one.
		 */
		boolean 															stopProcess					= false;
		/**
		 * Reads "Generating" while the recipient list is handled and "Scheduling" once sending
		 * starts; it stays null until the job runs.
		 */
		private String 														currentState;
		/**
		 * Counts mails queued, not mailing instances: in digest mode one mail can cover several
		 * instances of the same profile instance, and a send that finds no address adds nothing.
		 */
		private long 														mailsAddedToPool			= 0;
		private boolean 													newlyCreated;
		private SurveyMailing												surveyMailing;
		/**
		 * createRecipientList sets the total to the number of matched survey instances; the send
		 * phase resets the processed count to zero and increments it once per pending instance,
		 * whether that instance failed or not.
		 */
		private Long														totalProcessed				= 0L;
		private Long														totalToProcess				= 0L;

		/**
		 * newlyCreated decides, together with the mailing's state and schedule, whether
		 * executeEachTime rebuilds, clears or keeps the recipient list.
		 */
		public SurveyMailingProcessorThread(IDIFSession session, SurveyMailing surveyMailing, boolean newlyCreated) {
			super(session, true);
			this.surveyMailing = surveyMailing;
			this.newlyCreated = newlyCreated;
		}
		
		/**
		 * Re-reads the mailing by id before changing it, so the update is applied to the stored
		 * row and not to the copy held since construction; the field is replaced by the fresh copy
		 * and the close date is stamped too.
		 */
		private void changeMailingToActive(boolean success) throws DataSetException {

			IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			surveyMailing = comQuestDB.getSurveyMailingDataSet().get(surveyMailing.getId().toString());
			surveyMailing.setState(success ? SurveyMailingState.ACTIVE.getId() : SurveyMailingState.FAILED.getId());
			surveyMailing.setCloseDate(new Date());
			comQuestDB.getSurveyMailingDataSet().update(surveyMailing);
		}
		/**
		 * Same re-read and update as changeMailingToActive, but success means SENT; either way the
		 * close date is set to now.
		 */
		private void changeMailingToProcessed(boolean success) throws DataSetException {

			IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			surveyMailing = comQuestDB.getSurveyMailingDataSet().get(surveyMailing.getId().toString());
			surveyMailing.setState(success ? SurveyMailingState.SENT.getId() : SurveyMailingState.FAILED.getId());
			surveyMailing.setCloseDate(new Date());
			comQuestDB.getSurveyMailingDataSet().update(surveyMailing);
		}

		/**
		 * Runs generation and then sending for the mailing, removing its map entry when it
		 * finishes. Any exception marks the mailing FAILED and is rethrown wrapped in a
		 * RuntimeException.
		 */
		@Override
		protected boolean executeEachTime() throws Exception {
			
			// Makes sure this thread is the one registered for the mailing. When processMailing
			// started it, the entry already points here and the thread is no longer NEW, so start
			// is not called again.
			MailingListWorker.startExecutor(surveyMailing, this);
			
			this.currentState = "Generating";
			totalProcessed = 0L;
			totalToProcess = 0L;

			IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			
			// The flags are computed once from the mailing as passed in; later state changes in
			// the database do not affect the decisions below.
			boolean isSurveyActive = ComQuestRules.getInstance().isSurveyActive(surveyMailing.getSurvey());
			boolean isPending = surveyMailing.getState().equals(SurveyMailingState.PENDING.getId());
			boolean isActive = surveyMailing.getState().equals(SurveyMailingState.ACTIVE.getId());
			// A mailing counts as unscheduled only when it has neither an event binding nor a
			// scheduled date.
			boolean isNotScheduled = StringUtils.isBlank(surveyMailing.getBindToEvent()) && surveyMailing.getScheduledDate() == null;
			boolean hasScheduledDateReached = surveyMailing.getScheduledDate() != null && new Date().after(surveyMailing.getScheduledDate());
			boolean isBindedToEvent = StringUtils.isNotBlank(surveyMailing.getBindToEvent());
			// Wrapping 'Y' in a Character makes the comparison false, not a failure, when
			// isDynamic is null.
			boolean isDynamicRecipientList = new Character('Y').equals(surveyMailing.getIsDynamic());
			boolean isBindedToInstanceCreationEvent = SurveyStateChange.INSTANCE_CREATION_ON_EACH.toString().equals(surveyMailing.getBindToEvent());

			try {					
				//the recipient list is not generated for already processed mailings nor for dynamic lists
				//whose scheduled date has not been reached yet
				if ((!newlyCreated && !isPending ) || !(isNotScheduled || hasScheduledDateReached) && isDynamicRecipientList && !isBindedToEvent) {

					// clearRecipientList throws if the mailing is no longer PENDING or ACTIVE; the
					// outer catch then marks it FAILED.
					if (newlyCreated) {
						clearRecipientList(surveyMailing);
					}

				} else if ((isBindedToEvent && newlyCreated) || !isBindedToEvent || (isBindedToInstanceCreationEvent && !newlyCreated)) {	
					createRecipientList(surveyMailing, this);
				}
				
				// Shows the generation phase as complete before the send phase resets the counter.
				totalProcessed = totalToProcess;

				//process and send emails
				if (((isPending && (!isBindedToInstanceCreationEvent || isSurveyActive)) || (isActive && isSurveyActive)) && (isNotScheduled || hasScheduledDateReached || isBindedToEvent)) {
					// The survey is reloaded to get its target and account ids, which select the
					// profile used to build each recipient's bean and resolve addresses.
					Survey survey = comQuestDB.getSurveyDataSet().get(surveyMailing.getSurvey().getId().toString());
					IProfileAccount<IBeanAttributes> profile = ComQuestAPI.getTargetProfile(survey.getTarget().getId()).getAccountInstance(survey.getAccount().getId());

					this.currentState = "Scheduling";
					totalProcessed = 0L;

					// Selects only PENDING instances of this mailing. The joins load the survey,
					// survey instance, profile instance and account profile that
					// sendMailForRecipient reads, and sorting by profile instance id places all
					// entries for one person next to each other, which the digest grouping depends
					// on.
					Query<SurveyMailingInstance> instancesQuery = comQuestDB.getSurveyMailingInstanceDataSet().query();
			
					instancesQuery.equals(SurveyMailingInstance.FK().surveyMailing().ID(), surveyMailing.getId().toString());
					instancesQuery.equals("state", SurveyMailingInstanceState.PENDING.getId().toString());
					
					instancesQuery.addJoin(SurveyMailingInstance.FK().surveyMailing(), JoinType.NORMAL);
					instancesQuery.addJoin(SurveyMailingInstance.FK().surveyMailing().survey(), JoinType.NORMAL);
					instancesQuery.addJoin(SurveyMailingInstance.FK().surveyInstance(), JoinType.NORMAL);
					instancesQuery.addJoin(SurveyMailingInstance.FK().surveyInstance().profileInstance(), JoinType.NORMAL);
					instancesQuery.addJoin(SurveyMailingInstance.FK().surveyInstance().profileInstance().accountProfile(), JoinType.NORMAL);
					instancesQuery.sortBy(SurveyMailingInstance.FK().surveyInstance().profileInstance().ID());

					try {

						// getIsDigest returns a Character, so this compares against the boxed 'Y'.
						if (surveyMailing.getIsDigest().equals('Y')) {

							// Consecutive instances with the same profile instance id are gathered
							// into one list, and the list is sent when the id changes. With ids 5,
							// 5, 7, the list [5, 5] is sent when 7 arrives, and [7] is sent after
							// the loop.
							Long previousProfileInstanceID = null;
							List<SurveyMailingInstance> mailingInstancesForByPerson = null;
							for (SurveyMailingInstance surveyMailingInstance : instancesQuery.asList()) {
							
								if (stopProcess) {
									break;
								}

								try {
							
									if (previousProfileInstanceID == null || mailingInstancesForByPerson == null || !previousProfileInstanceID.equals(surveyMailingInstance.getSurveyInstance().getProfileInstance().getId())) {
								
										if (mailingInstancesForByPerson != null) {
								
											IBeanAttributes bean = profile.getBusinessObjectForParameters(CollectionUtils.stringToKeyValueMap(mailingInstancesForByPerson.get(0).getSurveyInstance().getProfileInstance().getParameterList()));
											mailsAddedToPool += sendMailForRecipient(mailingInstancesForByPerson, bean, profile) ? 1 : 0;
										}

										mailingInstancesForByPerson = new ArrayList<SurveyMailingInstance>();
										previousProfileInstanceID = surveyMailingInstance.getSurveyInstance().getProfileInstance().getId();
									}

									mailingInstancesForByPerson.add(surveyMailingInstance);
								} catch (Exception e) {
									surveyMailingInstance.setState(SurveyMailingInstanceState.FAILED.getId());
									surveyMailingInstance.setFeedback(e.getMessage() == null ? e.getClass().getCanonicalName() : e.getMessage());
									comQuestDB.getSurveyMailingInstanceDataSet().update(surveyMailingInstance);
									new BusinessException("Cannot send email", e).addToExceptionContext("surveyMailingInstance", surveyMailingInstance).log(LogLevel.ERROR);
								}
							
								// Counted even when the instance failed, so progress reaches the
								// number of pending instances.
								totalProcessed++;
							}
							
							// Sends the last group, which no later id change could trigger; a
							// failure here is only logged, and the instance states are left as
							// they are.
							if (mailingInstancesForByPerson != null) {

								try {
									IBeanAttributes bean = profile.getBusinessObjectForParameters(CollectionUtils.stringToKeyValueMap(mailingInstancesForByPerson.get(0).getSurveyInstance().getProfileInstance().getParameterList()));
									mailsAddedToPool += sendMailForRecipient(mailingInstancesForByPerson, bean, profile) ? 1 : 0;
								} catch (Exception e) {
									new BusinessException("Cannot send email", e).addToExceptionContext("mailingInstancesForByPerson", mailingInstancesForByPerson).log(LogLevel.ERROR);
								}
							}
					
						} else {

							// Without digest, each pending instance gets its own mail, with the
							// bean built from that instance's profile parameter list.
							for (SurveyMailingInstance surveyMailingInstance : instancesQuery.asList()) {
									
								if (stopProcess) {
									break;
								}

								try {
									IBeanAttributes bean = profile.getBusinessObjectForParameters(CollectionUtils.stringToKeyValueMap(surveyMailingInstance.getSurveyInstance().getProfileInstance().getParameterList()));
									mailsAddedToPool += sendMailForRecipient(surveyMailingInstance, bean, profile) ? 1 : 0;
								} catch (Exception e) {
									surveyMailingInstance.setState(SurveyMailingInstanceState.FAILED.getId());
									surveyMailingInstance.setFeedback(e.getMessage() == null ? e.getClass().getCanonicalName() : e.getMessage());
									comQuestDB.getSurveyMailingInstanceDataSet().update(surveyMailingInstance);
									new BusinessException("Cannot send email", e).addToExceptionContext("surveyMailingInstance", surveyMailingInstance).log(LogLevel.ERROR);
								}

								totalProcessed++;
								
							}
						}

						// A PENDING event-bound mailing becomes ACTIVE so that later events still
						// find it, since processMailingsForSurveyEvent only looks at PENDING or
						// ACTIVE mailings. A due mailing becomes SENT, and an ACTIVE event-bound
						// one keeps its state.
						if ((isPending) && isBindedToEvent) {

							changeMailingToActive(true);

						} else if (isNotScheduled || hasScheduledDateReached) {

							changeMailingToProcessed(true);
						}

					} catch (Exception e) {
						
						try {
							changeMailingToProcessed(false);
						} catch (DataSetException e1) {
							e1.printStackTrace();
						}
						mailingListProcessorThread.remove(surveyMailing.getId());
						
						throw new RuntimeException(e);
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
				try {
					changeMailingToProcessed(false);
				} catch (DataSetException e1) {
					e1.printStackTrace();
				}
				mailingListProcessorThread.remove(surveyMailing.getId());
				
				throw new RuntimeException(e);
			} 

			// Removing the entry on normal completion makes isMailingProcessing return false for
			// this mailing again.
			mailingListProcessorThread.remove(surveyMailing.getId());
			
			return true;
		}

		public String getCurrentState() {

			return currentState;
		}

		public long getMailsAddedToPool() {

			return mailsAddedToPool;
		}

		public Long getTotalProcessed() {
			return totalProcessed;
		}

		/**
		 * createRecipientList uses these setters to report generation progress on the thread it
		 * was given.
		 */
		public void setTotalProcessed(Long totalProcessed) {
			this.totalProcessed = totalProcessed;
		}

		public Long getTotalToProcess() {
			return totalToProcess;
		}

		public void setTotalToProcess(Long totalToProcess) {
			this.totalToProcess = totalToProcess;
		}

		public boolean isStopProcess() {
			return stopProcess;
		}

		/**
		 * Only raises the flag; discardMailingProcessingThread also removes the thread's map
		 * entry.
		 */
		public void stopProcess() {
			this.stopProcess = true;
		}

	}

	/**
	 * Variable in memory to contain the processing threads
	 */
	
	private static Map<Long, SurveyMailingProcessorThread>				mailingListProcessorThread	= new HashMap<Long, SurveyMailingProcessorThread>();

	/**
	 * True from the moment startExecutor registers a thread until that thread removes itself or is
	 * discarded.
	 */
	public static boolean isMailingProcessing(Long surveyMailingID) {
		return mailingListProcessorThread.containsKey(surveyMailingID);
	}
	
	/**
	 * Returns null when no thread is registered for the id.
	 */
	public static SurveyMailingProcessorThread getMailingProcessingThread(Long surveyMailingID) {
		return mailingListProcessorThread.get(surveyMailingID);
	}
	
	/**
	 * Clear current mailing list for the surveyMailing
	 * 
	 * @param surveyMailing
	 */
	public static void clearRecipientList(SurveyMailing surveyMailing) throws MailingListIsNotAvailableForProcessing, DataSetException {
		Chronometer crono = new Chronometer();
		crono.start();
		DIFLogger.getLogger().debug("Clear mailing list: [" + surveyMailing.getId() + "] - " + surveyMailing.getTitle());

		// Deletes every instance of the mailing with a plain SQL statement over the session's JDBC
		// connection. A transaction is opened and committed here only when none was already
		// active, so a caller's transaction is left for the caller to finish.
		if (isMailingAvailableForProcessing(surveyMailing)) {
			
			Session session = ComQuestFactory.getSession();
			boolean hasTransactionActive = session.getTransaction().isActive();

			if (!hasTransactionActive) {
				session.beginTransaction();
			}
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("delete from comquest.survey_mailing_instance ");
			buffer.append("where survey_mailing_id = " + surveyMailing.getId() + " ");
			
			Connection hibernateConnection = ComQuestFactory.getSession().connection();
			try {
				Statement statement = hibernateConnection.createStatement();
				statement.execute(buffer.toString());
				statement.close();
				hibernateConnection.close();
			} catch (SQLException e) {
				// On SQL failure the error is rethrown as DataSetException and the transaction
				// opened here is not committed.
				throw new DataSetException(e);
			}

			if (!hasTransactionActive) {
				session.getTransaction().commit();
			}
		} else {
			throw new MailingListIsNotAvailableForProcessing(surveyMailing);
		}

		DIFLogger.getLogger().debug("Clear mailing list: [" + surveyMailing.getId() + "] - " + surveyMailing.getTitle() + " | Completed in " + crono.getTimePassedAsFormattedString());

	}

	/**
	 * Generate a mailing list according to its definitions
	 * 
	 * @param surveyMailing
	 * @return the number of entries created
	 * @throws UnsupportedEncodingException 
	 * @throws ParseException 
	 * @throws IdentityManagerException 
	 * @throws MailingListIsNotAvailableForProcessing 
	 * @throws DataSetException 
	 */
	public static Long createRecipientList(SurveyMailing surveyMailing, SurveyMailingProcessorThread surveyMailingProcessorThread) throws MailingListIsNotAvailableForProcessing, DataSetException, ParseException, UnsupportedEncodingException, IdentityManagerException {
		// Regenerates the list from scratch: it clears the old entries, builds the filter query,
		// narrows it for the bound event and passes the result to the list processor.
		Chronometer crono = new Chronometer();
		crono.start();
		DIFLogger.getLogger().debug("Creating mailing list: [" + surveyMailing.getId() + "] - " + surveyMailing.getTitle());
		DIFLogger.getLogger().debug("Processor thread: " + surveyMailingProcessorThread.toString());

		//first clear the recipient list
		clearRecipientList(surveyMailing);

		//get survey instances
		Query<SurveyInstance> querySurveyInstances = getSurveyInstancesQueryForMailingConfiguration(surveyMailing);

		// INSTANCE_CREATION_ON_EACH keeps only PENDING survey instances whose end date is empty or
		// not before today, with trunc(sysdate) giving today's date in Oracle. FILL keeps FILLED
		// or CLOSED instances, and any other event adds no state filter.
		if (StringUtils.isNotBlank(surveyMailing.getBindToEvent())) {
			if (SurveyStateChange.INSTANCE_CREATION_ON_EACH.toString().equalsIgnoreCase(surveyMailing.getBindToEvent())) {
				querySurveyInstances.in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING.getId().toString());
				querySurveyInstances.addFilter(new FilterExtendedSQL("({endDate} is null or {endDate} >= trunc(sysdate))", new String[] {"endDate", "endDate"}));
			} else if (SurveyStateChange.FILL.toString().equalsIgnoreCase(surveyMailing.getBindToEvent())) {
				querySurveyInstances.in(SurveyInstance.FK().surveyState().ID(), SurveyStates.FILLED.getId() + "," + SurveyStates.CLOSED.getId());
			} 
		} 

		long totalGenerated = 0;
		surveyMailingProcessorThread.setTotalProcessed(totalGenerated);
		// The total comes from a count run before processing, so progress is measured against the
		// number of survey instances matched at that moment.
		surveyMailingProcessorThread.setTotalToProcess(querySurveyInstances.count());

		//create the mailing list
		CreateListProcessor processor = new CreateListProcessor(surveyMailingProcessorThread, surveyMailing);
		// The query's processList is given the processor built with this thread and mailing, and
		// cleanUp is called once after it returns.
		querySurveyInstances.processList(processor);
		processor.cleanUp();

		DIFLogger.getLogger().debug("Creating mailing list: [" + surveyMailing.getId() + "] - " + surveyMailing.getTitle() + " | Completed in " + crono.getTimePassedAsFormattedString());

		return totalGenerated;
	}

	/**
	 * Resolves the target profile by id, then the instance for the account identified by the
	 * business-keys string, which here is a profile instance's parameter list.
	 */
	private static IProfileInstance<IBeanAttributes> getProfileInstance(Long accountID, Long targetID, String businessKeys) throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, IdentityManagerException, ConfigurationException {
		return ComQuestAPI.getTargetProfile(targetID).getInstance(accountID, businessKeys);
	}
	
	/**
	 * Loads the survey and profile instance inside a transaction that is opened and committed here
	 * only when none is already active, then resolves them through the account and target ids.
	 */
	private static IProfileInstance<IBeanAttributes> getProfileInstance(SurveyInstance surveyInstance) throws DataSetException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, IdentityManagerException, ConfigurationException {

		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		Session session = ComQuestFactory.getSession();
		boolean hasTransactionActive = session.getTransaction().isActive();
		if (!hasTransactionActive) {
			session.beginTransaction();
		}
		
		Survey survey = comQuestDB.getSurveyDataSet().get(surveyInstance.getSurvey().getId().toString());
		ProfileInstance profileInstance = comQuestDB.getProfileInstanceDataSet().get(surveyInstance.getProfileInstance().getId().toString());

		IProfileInstance<IBeanAttributes> profileInstanceObj = getProfileInstance(survey.getAccount().getId(),
				  																  survey.getTarget().getId(), 
				  																  profileInstance.getParameterList());

		if (!hasTransactionActive) {
			session.getTransaction().commit();
		}
		return profileInstanceObj;
	}

	/**
	 * Returns an unexecuted query over the mailing survey's instances, joined to their profile
	 * instances, so callers can add conditions: createRecipientList adds event filters and
	 * processMailingsForSurveyEvent adds an id match.
	 */
	protected static Query<SurveyInstance> getSurveyInstancesQueryForMailingConfiguration(SurveyMailing surveyMailing) throws DataSetException, ParseException, UnsupportedEncodingException, IdentityManagerException {

		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		
		Query<SurveyInstance> querySurveyInstances = comQuestDB.getSurveyInstanceDataSet().query();

		querySurveyInstances.equals(SurveyInstance.FK().survey().ID(), surveyMailing.getSurvey().getId().toString());

		querySurveyInstances.addJoin(SurveyInstance.FK().profileInstance(), JoinType.NORMAL);

		// A filter list equal to the «NONE» marker skips every saved filter; any other value is
		// decoded into a key/value map, and absent keys give null and add no condition.
		if (!"«NONE»".equals(surveyMailing.getFilterList())) {
			
			Map<String, String> filterValues = ComQuestUtils.decodeParams(surveyMailing.getFilterList());
		
			String mailingprofileInstanceName = filterValues.get("profileInstanceName");
			String mailingsurveyTitleFilter = filterValues.get("surveyTitleFilter");
			String mailingsurveyStateFilter = filterValues.get("surveyStateFilter");
			String mailingvalidReponseFilter = filterValues.get("validReponseFilter");
			String mailingstartDateFilter = filterValues.get("startDateFilter");
			String mailingendDateFilter = filterValues.get("endDateFilter");

			if (mailingsurveyStateFilter != null) {
				querySurveyInstances.equals(SurveyInstance.FK().surveyState().ID(), mailingsurveyStateFilter);

				// For states in pendingStatesList, instances whose end date has passed are also
				// left out.
				if (SurveyStates.pendingStatesList.contains(mailingsurveyStateFilter)) {
					querySurveyInstances.addFilter(new FilterExtendedSQL("({endDate} is null or {endDate} >= trunc(sysdate))", new String[] {"endDate", "endDate"}));
				}
			}

			// A validity value of "A" means that no validity condition is added.
			if (mailingvalidReponseFilter != null && !"A".equals(mailingvalidReponseFilter)) {
				querySurveyInstances.equals("isValidResponse", mailingvalidReponseFilter);
			}

			if (mailingstartDateFilter != null) {
				querySurveyInstances.graterOrEqualsThan("fillDate", mailingstartDateFilter);
			}

			// Makes the end day inclusive by adding one day and using strictly-less-than. For
			// example, an end filter of day D becomes fillDate before D+1, which includes any fill
			// time during D.
			if (mailingendDateFilter != null) {

				Calendar endCalendarFilter = Calendar.getInstance();
				endCalendarFilter.setTime(DateUtils.stringToSimpleDate(mailingendDateFilter));
				endCalendarFilter.add(Calendar.DAY_OF_MONTH, 1);
				querySurveyInstances.lesserThan("fillDate", DateUtils.simpleDateToString(endCalendarFilter.getTime()));
			}

			if (StringUtils.isNotBlank(mailingsurveyTitleFilter)) {	

				// The title pattern matches either the instance's own title or its survey's title,
				// joined by OR.
				querySurveyInstances.filterSet(ConditionOperator.OR).like("title", mailingsurveyTitleFilter)
													 											 			  .like(SurveyInstance.FK().survey().TITLE(), mailingsurveyTitleFilter);
			}

			if (StringUtils.isNotBlank(mailingprofileInstanceName)) {
				
				querySurveyInstances.like(SurveyInstance.FK().profileInstance().BUSINESSNAME(), mailingprofileInstanceName);
			}
		}
		
		// Applies the creator's per-account restriction parameters. No restriction is added when
		// the creator has no account user row, no custom params, or is not found by the identity
		// manager.
		if (StringUtils.isNotBlank(surveyMailing.getCreatedBy())) {

			Query<AccountUser> query2 = comQuestDB.getAccountUserDataSet().query().equals("userId", surveyMailing.getCreatedBy())
																				  .equals(AccountUser.FK().account().ID(), surveyMailing.getSurvey().getAccount().getId().toString());

			AccountUser createdByAccountUser = query2.singleValue();

			if (createdByAccountUser != null && StringUtils.isNotBlank(createdByAccountUser.getCustomParams())) {
				IDIFUser user = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(createdByAccountUser.getUserId());

				// Users in the AccountAdministrators group see every instance and get no parameter
				// filter.
				if (user != null &&  !user.getGroupIDs().contains("AccountAdministrators")) {
					for (String filter : ComQuestUtils.getUserRestrictParamsForFilter(createdByAccountUser.getCustomParams())) {

						// quotes are doubled so the value stays inside the SQL literal
						String escapedFilter = filter == null ? null : filter.replace("'", "''");

						StringBuffer filterBuffer = new StringBuffer();

						// Each restriction value must appear followed by a comma or at the end of
						// the profile instance's parameter_list or business_data. For example,
						// value k=1 matches "...k=1,j=2" and "...k=1".
						filterBuffer.append("( {alias}.parameter_list like '%" + escapedFilter + ",%'");
						filterBuffer.append(" or {alias}.parameter_list like '%" + escapedFilter + "'");
						filterBuffer.append(" or {alias}.business_data like '%" + escapedFilter + ",%'");
						filterBuffer.append(" or {alias}.business_data like '%" + escapedFilter + "')");

						querySurveyInstances.addFilter(new Filter(FilterType.SQL,  filterBuffer.toString(), SurveyInstance.FK().profileInstance()));						
					}
				}
			}
		}

		return querySurveyInstances;

	}

	/**
	 * Only PENDING and ACTIVE mailings may be cleared, regenerated or started.
	 */
	public static boolean isMailingAvailableForProcessing(SurveyMailing surveyMailing) {
		
		return surveyMailing.getState().equals(SurveyMailingState.PENDING.getId()) || 
			   surveyMailing.getState().equals(SurveyMailingState.ACTIVE.getId());

	}
	
	/**
	 * Process the surveyMailing immediately 
	 * 
	 * @param session
	 * @param surveyMailing
	 * @param newlyCreated 
	 * @return the number mails added to the pool
	 * @throws MailingListIsNotAvailableForProcessing 
	 * @throws InterruptedException 
	 * @throws DataSetException 
	 */
	public static Long processMailing(IDIFSession session, SurveyMailing surveyMailing, boolean newlyCreated, boolean processInTheBackground) throws MailingListIsNotAvailableForProcessing, DataSetException, ParseException, InterruptedException {
	
		if (!isMailingAvailableForProcessing(surveyMailing)) {
			throw new MailingListIsNotAvailableForProcessing(surveyMailing);
		}

		// The inner thread class is not static, so it needs an enclosing instance to be
		// constructed.
		MailingListWorker workerInstance = new MailingListWorker();
		SurveyMailingProcessorThread executor = workerInstance.new SurveyMailingProcessorThread(session, surveyMailing, newlyCreated);

		// If another thread is already registered for this mailing, that one is returned and the
		// new executor is never started; waiting below then waits on the existing thread.
		executor = startExecutor(surveyMailing, executor);
		
		// In the background case the caller gets null and can follow progress through
		// getMailingProcessingThread.
		if (processInTheBackground) {
			return null;
		} else {
			// Blocks until the job ends and then reports how many mails it queued; this can be
			// less than the number of instances in digest mode or when addresses are missing.
			executor.join();
			return executor.getMailsAddedToPool();
		}
	}

	/**
	 * Registers the executor and starts it only while it is still NEW, so the second call made
	 * from executeEachTime on the same running thread does nothing more than re-register it.
	 */
	private static SurveyMailingProcessorThread startExecutor(SurveyMailing surveyMailing, SurveyMailingProcessorThread executor) throws InterruptedException {
		SurveyMailingProcessorThread previousThreadForMailing = mailingListProcessorThread.get(surveyMailing.getId());
		if (previousThreadForMailing != null && previousThreadForMailing != executor) {
			DIFLogger.getLogger().debug("Previous worker thread for Mailing exists and it kept running [" + surveyMailing.getId() + "] " + surveyMailing.getTitle());
			return previousThreadForMailing;
		} else {
			DIFLogger.getLogger().debug("Starting worker thread for Mailing [" + surveyMailing.getId() + "] " + surveyMailing.getTitle());
			mailingListProcessorThread.put(surveyMailing.getId(), executor);
			if (executor.getState().equals(Thread.State.NEW)) {	
				executor.start();
			}
			return executor;
		}
		
	}
	
	/**
	 * Process mailings depending on the SurveyStateChange
	 * 
	 * @param surveyInstance
	 * @param stateChange
	 * @throws DataSetException 
	 * @throws ParseException 
	 * @throws DefinitionClassNotAnnotated 
	 * @throws IdentityManagerException 
	 * @throws UnsupportedEncodingException 
	 */
	public static void processMailingsForSurveyEvent(SurveyInstance surveyInstance, SurveyStateChange stateChange) throws DataSetException, ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException, RuleGroupException, MissingContextException {
		
		// A null survey instance is ignored. Otherwise a transaction is opened only if none is
		// active, and the finally block rolls back only a transaction this method opened and left
		// active, for example after an exception.
		if (surveyInstance != null) {

			IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			
			Session session = ComQuestFactory.getSession();
			boolean hasTransactionActive = session.getTransaction().isActive();
			if (!hasTransactionActive) {
				session.beginTransaction();
			}
			
			try {
			// Considers only mailings of the instance's survey that are PENDING or ACTIVE and
			// bound to this exact event.
			Query<SurveyMailing> queryMailings = comQuestDB.getSurveyMailingDataSet().query();
			
			queryMailings.equals(SurveyMailing.FK().survey().ID(), surveyInstance.getSurvey().getId().toString());
			queryMailings.in("state", SurveyMailingState.PENDING.getId().toString() + "," + SurveyMailingState.ACTIVE.getId().toString());
			queryMailings.equals("bindToEvent", stateChange.toString());
			
			queryMailings.addJoin(SurveyMailing.FK().survey(), JoinType.NORMAL);
			
			Date now = new Date();
			for (SurveyMailing surveyMailing : queryMailings.asList()) {

				// Reuses the mailing's filter query with an added id match, so the instance is
				// handled only if it passes that mailing's filters and the creator's restrictions.
				SurveyInstance matchedSurveyInstance = getSurveyInstancesQueryForMailingConfiguration(surveyMailing).equals("id", surveyInstance.getId().toString()).singleValue();
				if (matchedSurveyInstance != null) {
					
					SurveyMailingInstance surveyMailingInstance = comQuestDB.getSurveyMailingInstanceDataSet().query().equals(SurveyMailingInstance.FK().surveyInstance().ID(), surveyInstance.getId().toString())												   																			  .equals(SurveyMailingInstance.FK().surveyMailing().ID(), surveyMailing.getId().toString())
																																				.singleValue();

					// A missing mailing instance is created through the rules. An existing one is
					// set back to PENDING when the survey instance is REOPENED, so it can be sent
					// again.
					if (surveyMailingInstance == null) {

						surveyMailingInstance = ComQuestRules.getInstance().createMailingInstanance(surveyMailing, surveyInstance);

					} else if (SurveyStates.REOPENED.equals(surveyInstance.getSurveyState()) && !surveyMailingInstance.getState().equals(SurveyMailingInstanceState.PENDING.getId())) {

						surveyMailingInstance.setState(SurveyMailingInstanceState.PENDING.getId());
						surveyMailingInstance = comQuestDB.getSurveyMailingInstanceDataSet().update(surveyMailingInstance);
					}

					// Mails only for a PENDING entry of an active survey whose start date is empty
					// or already past.
					if (surveyMailingInstance != null
						&& surveyMailingInstance.getState().equals(SurveyMailingInstanceState.PENDING.getId())
						&& new Character('Y').equals(surveyMailing.getSurvey().getIsActive())
						&& (surveyMailing.getSurvey().getStartDate() == null || surveyMailing.getSurvey().getStartDate().before(now))) {

						// When this method owns the transaction, the new or reset entry is
						// committed before sending. A new transaction is then begun, on a fresh
						// session if the old one has closed.
						if (!hasTransactionActive) {
							session.getTransaction().commit();
							if (session.isOpen()) {
								session.flush();
							} else {
								session = ComQuestFactory.getSession();
							}
							session.beginTransaction();
						}

						// Only the FILL event sends right away; other events just create or re-arm
						// the entry for a later processMailing run.
						if (SurveyStateChange.FILL == stateChange) {
							sendMailForRecipient(surveyMailingInstance);
						}
					}
				}
			}
			
			if (!hasTransactionActive) {
				session.getTransaction().commit();
			}
			}
			finally {
				if (!hasTransactionActive && session.isOpen() && session.getTransaction().isActive()) {
					session.getTransaction().rollback();
				}
			}
		}
	}

	/**
	 * Send a mail for the list of surveyMailingInstances (it's supposed to be grouped)
	 * 
	 * @param surveyMailingInstances
	 * @param profileInstanceBean 
	 * @param profile
	 * @throws DataSetException
	 * @throws DocumentRepositoryException 
	 * @throws InternalFrameworkException 
	 * @throws CryptoException 
	 * @throws UnsupportedEncodingException 
	 * @throws RGPDException 
	 * @throws ConfigurationException 
	 * @return true when a mail was added to the pool
	 */
	public static boolean sendMailForRecipient(List<SurveyMailingInstance> surveyMailingInstances, IBeanAttributes profileInstanceBean, IProfile<IBeanAttributes> profile) throws DataSetException, DocumentRepositoryException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {

		// All instances are taken to belong to the first instance's mailing, which supplies the
		// subject, body template, email field and attachments; an empty list is not handled.
		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		IDocumentRepositoryManager documentRepository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
		
		Map<String, String> values = new HashMap<String, String>();
		SurveyMailing surveyMailing = surveyMailingInstances.get(0).getSurveyMailing();
		
		//prepare info about surveys in the list
		if (surveyMailingInstances.size() == 1) {

			SurveyMailingInstance surveyMailingInstance = surveyMailingInstances.get(0);
			String surveyURL = ComQuestAPI.getSurveyURL(HttpUtils.getBaseURL(), surveyMailingInstance.getSurveyInstance().getId(), false);

			if (!"person".equals(surveyMailingInstance.getSurveyInstance().getProfileInstance().getAccountProfile().getProfileClassId())) {
				values.put("fillSurveyURL", surveyURL);
			}
			
			surveyURL = ComQuestAPI.getSurveyURL(HttpUtils.getBaseURL(), surveyMailingInstance.getSurveyInstance().getId(), true);
			values.put("fillSurveyNoAuthenticationURL", surveyURL);
			
			StringBuffer		surveyListWithLinks = new StringBuffer();
			StringBuffer		surveyListWithNoAuthenticationLinks = new StringBuffer();

			surveyListWithLinks.append("<ul>\n");
			surveyListWithNoAuthenticationLinks.append("<ul>\n");

			// surveyURL holds the no-authentication URL by now: the list takes the authenticated one
			if (!"person".equals(surveyMailingInstance.getSurveyInstance().getProfileInstance().getAccountProfile().getProfileClassId())) {
				surveyListWithLinks.append("<li><a href=\"" + values.get("fillSurveyURL") + "\">" + surveyMailingInstance.getSurveyInstance().getTitle() + "</a></li>\n");
			}

			values.put("fillSurveyNoAuthenticationURL", surveyURL);
			surveyListWithNoAuthenticationLinks.append("<li><a href=\"" + surveyURL + "\">" + surveyMailingInstance.getSurveyInstance().getTitle() + "</a></li>\n");


			surveyListWithLinks.append("</ul>");
			surveyListWithNoAuthenticationLinks.append("</ul>");

			values.put("listOfSurveysWithFillSurveyURL", surveyListWithLinks.toString());
			values.put("listOfSurveysWithFillSurveyNoAuthenticationURL", surveyListWithNoAuthenticationLinks.toString());

		} else {

			StringBuffer		surveyListWithLinks = new StringBuffer();
			StringBuffer		surveyListWithNoAuthenticationLinks = new StringBuffer();

			surveyListWithLinks.append("<ul>\n");
			surveyListWithNoAuthenticationLinks.append("<ul>\n");

			for (SurveyMailingInstance surveyMailingInstance : surveyMailingInstances) {

				String surveyURL = ComQuestAPI.getSurveyURL(HttpUtils.getBaseURL(), surveyMailingInstance.getSurveyInstance().getId(), false);

				if (!"person".equals(surveyMailingInstance.getSurveyInstance().getProfileInstance().getAccountProfile().getProfileClassId())) {
					surveyListWithLinks.append("<li><a href=\"" + surveyURL + "\">" + surveyMailingInstance.getSurveyInstance().getTitle() + "</a></li>\n");
				}
				
				surveyURL = ComQuestAPI.getSurveyURL(HttpUtils.getBaseURL(), surveyMailingInstance.getSurveyInstance().getId(), true);
				values.put("fillSurveyNoAuthenticationURL", surveyURL);
				surveyListWithNoAuthenticationLinks.append("<li><a href=\"" + surveyURL + "\">" + surveyMailingInstance.getSurveyInstance().getTitle() + "</a></li>\n");

			}

			surveyListWithLinks.append("</ul>");
			surveyListWithNoAuthenticationLinks.append("</ul>");


			values.put("listOfSurveysWithFillSurveyURL", surveyListWithLinks.toString());
			values.put("listOfSurveysWithFillSurveyNoAuthenticationURL", surveyListWithNoAuthenticationLinks.toString());
		}		
		
		//preparate mail data
		List<Long> surveyMailingIDs = new ArrayList<Long>();
		for (SurveyMailingInstance surveyMailingInstance : surveyMailingInstances) {
			surveyMailingIDs.add(surveyMailingInstance.getId());
		}
		// The action carries the ids of every instance covered by this mail.
		MailingListSendMailAction 							mailAction = new MailingListSendMailAction(surveyMailingIDs);
		
		//create mail
		mailAction.setType(MailType.HTML);
		mailAction.setSubject(surveyMailing.getTitle());

		// The body template is filled from the recipient's profile bean together with the survey
		// links prepared above.
		mailAction.setBody(TemplateUtils.parseTemplateLine(surveyMailing.getBody(), profileInstanceBean, values));

		// Addresses are resolved from the profile bean according to the mailing's email field
		// option; an empty result means no mail is queued.
		ProcessedEmails destinationEmails = profile.getEmailsAccordingToOptionsForInstance(profileInstanceBean, surveyMailing.getEmailField());

		// Without any address every covered instance is marked FAILED, with the resolver's error
		// log as feedback, and false is returned.
		if (!destinationEmails.hasMailsToSend()) {

			for (SurveyMailingInstance surveyMailingInstance : surveyMailingInstances) {

				surveyMailingInstance.setMailTo(destinationEmails.getEmailsAsString());
				surveyMailingInstance.setState(SurveyMailingInstanceState.FAILED.getId());
				surveyMailingInstance.setFeedback(destinationEmails.getErrorLogAsString("<br/>"));
				comQuestDB.getSurveyMailingInstanceDataSet().update(surveyMailingInstance);				
			}
			
		} else {
			
			mailAction.setAddressTo(destinationEmails.getEmailsAsString());
			Query<SurveyMailingAttach> queryAttachements = comQuestDB.getSurveyMailingAttachDataSet().query().equals(SurveyMailingAttach.FK().surveyMailing().ID(), surveyMailing.getId().toString());
			List<DocumentRepositoryEntry> attachements = new ArrayList<DocumentRepositoryEntry>();

			// Attachments are loaded from the document repository again for each mail.
			for (SurveyMailingAttach attach : queryAttachements.asList()) {
				attachements.add(documentRepository.getDocument(attach.getDocumentId()));
			}

			if (!attachements.isEmpty()) {
				mailAction.setDocumentRepositoryEntries(attachements);
			}

			//send the mail
			BulkMailPersistentPool.getPool().addAction(mailAction);
				
			//update mailing instances
			for (SurveyMailingInstance surveyMailingInstance : surveyMailingInstances) {

				surveyMailingInstance.setMailTo(destinationEmails.getEmailsAsString());
				surveyMailingInstance.setMailBody(mailAction.getBody());
				surveyMailingInstance.setState(SurveyMailingInstanceState.IN_PROGRESS.getId());
				surveyMailingInstance.setFeedback(destinationEmails.getErrorLogAsString("<br/>"));
				comQuestDB.getSurveyMailingInstanceDataSet().update(surveyMailingInstance);
			}
		}
		return destinationEmails.hasMailsToSend();
	}

	/**
	 * Send a mail for recipient
	 * 
	 * @param surveyMailingInstance
	 * @throws DataSetException
	 * @throws DocumentRepositoryException 
	 * @throws InternalFrameworkException 
	 * @throws CryptoException 
	 * @throws UnsupportedEncodingException 
	 * @throws RGPDException 
	 * @throws ConfigurationException 
	 */
	public static void sendMailForRecipient(SurveyMailingInstance surveyMailingInstance) throws DataSetException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {

		// Reloads the survey instance inside a transaction that is opened and committed here only
		// when none is active, then sends through the profile-resolving overload.
		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		
		Session session = ComQuestFactory.getSession();
		boolean hasTransactionActive = session.getTransaction().isActive();
		if (!hasTransactionActive) {
			session.beginTransaction();
		}
		
		SurveyInstance surveyInstance = comQuestDB.getSurveyInstanceDataSet().get(surveyMailingInstance.getSurveyInstance().getId().toString());
		
		sendMailForRecipient(surveyMailingInstance, surveyInstance);
		
		if (!hasTransactionActive) {
			session.getTransaction().commit();
		}
	}
	
	/**
	 * Send a mail for recipient
	 * 
	 * @param surveyMailingInstance
	 * @param profileInstanceBean
	 * @param profile
	 * @throws DataSetException
	 * @throws DocumentRepositoryException 
	 * @throws InternalFrameworkException 
	 * @throws CryptoException 
	 * @throws UnsupportedEncodingException 
	 * @throws RGPDException 
	 * @throws ConfigurationException 
	 * @return true when a mail was added to the pool
	 */
	public static boolean sendMailForRecipient(SurveyMailingInstance surveyMailingInstance, IBeanAttributes profileInstanceBean, IProfile<IBeanAttributes> profile) throws DataSetException, DocumentRepositoryException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		
		// Wraps the single instance so it goes through the same path as a digest of one.
		ArrayList<SurveyMailingInstance> list = new ArrayList<SurveyMailingInstance>();
		list.add(surveyMailingInstance);
		
		return sendMailForRecipient(list, profileInstanceBean, profile);

	}
	
	/**
	 * Send a mail for recipient
	 * 
	 * @param surveyMailingInstance
	 * @param surveyInstance
	 * @throws DataSetException
	 * @throws DefinitionClassNotAnnotated
	 * @throws SQLException
	 * @throws PropertyVetoException
	 * @throws DocumentRepositoryException 
	 * @throws IdentityManagerException 
	 * @throws InternalFrameworkException 
	 * @throws CryptoException 
	 * @throws UnsupportedEncodingException 
	 * @throws RGPDException 
	 * @throws ConfigurationException 
	 */
	public static void sendMailForRecipient(SurveyMailingInstance surveyMailingInstance, SurveyInstance surveyInstance) throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		
		// The resolved profile instance supplies both the recipient bean and the profile used to
		// look up addresses.
		IProfileInstance<IBeanAttributes> profileInstance = getProfileInstance(surveyInstance);
		
		sendMailForRecipient(surveyMailingInstance, profileInstance.getBusinessObject(), profileInstance);
	}

	
	/**
	 * Sets the stop flag and frees the map slot at once, so isMailingProcessing returns false and
	 * processMailing can start a new thread while the old one stops before its next recipient.
	 */
	public static void discardMailingProcessingThread(SurveyMailingProcessorThread worker) {
		worker.stopProcess(); 
		mailingListProcessorThread.remove(worker.surveyMailing.getId());
	}
}
