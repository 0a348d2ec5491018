/*
 * Business rules for surveys, registered with the rules framework as one rule group. Boolean
 * evaluations decide what a survey, a survey instance or a revision may do next, while executions
 * load, count, copy and reset records through the IComQuestService data sets, Hibernate sessions
 * and hand-built Oracle SQL. Forms are loaded once per form/survey key into a static cache that
 * getForm fills and invalidateFormsCache empties. A static list remembers forms whose question
 * dependency rules passed validateFormRules, and both structures share the formCache lock. Writers
 * such as clearSurveyAnswers and generateFormStaticNumbers open a transaction through
 * ComQuestFactory.openTransaction and commit it only if they opened it, so they join any
 * transaction the caller already has.
 */
package pt.bratevex.comquest.business.rules;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.StatelessSession;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.CannotAccessSurvey;
import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.exceptions.SurveyDoesNotExist;
import pt.bratevex.comquest.business.api.exceptions.SurveyReportDoesNotExist;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.presentation.taglibs.objects.AutoNumberType;
import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormAutoNumberController;
import pt.bratevex.comquest.business.presentation.taglibs.objects.SurveyAnswers;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.SurveyInstanceRevisionState;
import pt.bratevex.comquest.business.utils.SurveyMailingInstanceState;
import pt.bratevex.comquest.business.utils.SurveyRevisionState;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.business.utils.SurveyType;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormAnswer;
import pt.bratevex.comquest.model.data.FormAnswerVersion;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.comquest.model.data.LovFieldAttributes;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyGeneratorQuestion;
import pt.bratevex.comquest.model.data.SurveyGroup;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyInstanceRevisor;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.comquest.model.data.SurveyMailingInstance;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.comquest.model.data.SurveyReportInstance;
import pt.bratevex.comquest.model.data.SurveyRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisorInstance;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.comquest.users.BackOfficeUserComQuest;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.CollectorListProcessor;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.FilterExtendedSQL;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.annotations.RuleEvaluation;
import pt.bratevex.dif.rules.annotations.RuleExecution;
import pt.bratevex.dif.rules.annotations.RuleGroup;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;
import pt.bratevex.dif.rules.objects.rules.RuleResult;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.CommonUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.inspection.Named;

@RuleGroup(name="ComQuestRules")
public abstract class ComQuestRules extends AbstractRuleGroup{
	/**
	 * Gathers the rows of an SQLDataSet query into a map keyed by the row's id column as text. It
	 * is used by the per-account and per-survey total queries, which group by that id, so each key
	 * appears once; a repeated id would overwrite the earlier row.
	 */
	private class MapCollector extends CollectorListProcessor{
		Map<String, GenericBeanAttributes> resultMap = new HashMap<String, GenericBeanAttributes>();
		
		public Map<String, GenericBeanAttributes> getResultMap() {
			return resultMap;
		}
		
		@Override
		public void processRecord(Object record) {
			// Rows of an SQLDataSet query are GenericBeanAttributes, as getOpenSurveys also relies
			// on, so the cast holds for the queries this collector is used with.
			GenericBeanAttributes bean = (GenericBeanAttributes)record;
			resultMap.put(bean.getAttributeAsString("id"), bean);
		}
		
	}

	public static final boolean 		USE_FORM_VERSION = false;
	
	/**
	 * Forms keyed by form id, or by "formId:surveyId" when loaded for a survey. A null form is
	 * stored as well, so a form that was not found stays not found until the entry is invalidated.
	 * This map is also the lock that guards the validated-forms list below.
	 */
	private static Map<String, Form> 	formCache = new HashMap<String, Form>();
	
	/**
	 * Ids of forms whose dependency rules passed validateFormRules with no problems. A form is
	 * removed from this list only by invalidateFormsCache(Long). The list is read and written
	 * under the formCache lock.
	 */
	private static List<Long> 			formsThatHavePassedRuleValidationWithSuccess = new ArrayList<Long>();
	
	/**
	 * Looked up once from the IoC registry when the class loads; getInstance depends on it.
	 */
	private static IRulesManager 		ruleManager = DIFIoCRegistry.getRegistry().getImplementation(IRulesManager.class);
	
	/**
	 * Filled lazily by getComQuestService; use that getter rather than reading the field.
	 */
	private IComQuestService comQuestService;
	
	
	/**
	 * The class is abstract, so callers get the live rule-group instance from the rules manager
	 * instead of constructing one. The call throws when the manager cannot supply the instance.
	 */
	public static ComQuestRules getInstance() throws MissingContextException, RuleGroupException{
		return (ComQuestRules) ruleManager.getRuleGroupInstance(ComQuestRules.class);
	}

	/**
	 * Drops every cached form so that the next getForm call reloads it from the database; the
	 * validated-forms list is left as it is.
	 */
	public static void invalidateFormsCache(){
		synchronized (formCache) {
			formCache.clear();
		}
	}

	
	/**
	 * Removes the plain entry and every survey-specific entry of one form. Example: formID 12
	 * removes keys "12" and "12:7" but not "120" or "123:7", because the prefix check includes the
	 * colon. Keys are collected first and removed afterwards, since removing entries while
	 * iterating the key set would throw ConcurrentModificationException. The form also leaves the
	 * validated-forms list, so its dependency rules are checked again on the next call.
	 */
	public static void invalidateFormsCache(Long formID){
		synchronized (formCache) {
			List<String> toRemove = new ArrayList<String>();
			for (String key : formCache.keySet()){
				if (key.equals(formID.toString()) || key.startsWith(formID + ":")){
					toRemove.add(key);
				}
			}
			
			for (String key : toRemove){
				formCache.remove(key);
			}
			formsThatHavePassedRuleValidationWithSuccess.remove(formID);
		}
	}
	
	@RuleEvaluation(
			name = "canCancelSurvey",
			description = "TODO"
	)
	public Boolean canCancelSurvey(@Named("survey") Survey survey){
		return true;
	}

	
	@RuleEvaluation(
			name = "canCancelSurveyById",
			description = "TODO"
	)
	public Boolean canCancelSurveyById(
			@Named("surveyID") Long surveyID
	) throws DataSetException{
		return canCancelSurvey(getComQuestService().getSurveyDataSet().get(surveyID.toString()));
	}

	
	@RuleEvaluation(
			name = "canCloseSurvey",
			description = "TODO"
	)
	public Boolean canCloseSurvey(@Named("survey") Survey survey){
		return true;
	}

	
	@RuleEvaluation(
			name = "canCloseSurveyById",
			description = "TODO"
	)
	public Boolean canCloseSurveyById(
			@Named("surveyID") Long surveyID
	) throws DataSetException{
		return canCloseSurvey(getComQuestService().getSurveyDataSet().get(surveyID.toString()));
	}

	
	@RuleEvaluation(
			name = "canFillSurvey",
			description = "Will validate if the current survey can be filled. It can if the survey is in the data interval and active"
	)
	public Boolean canFillSurvey(
			@Named("survey") Survey survey, 
			@Named("surveyInstance") SurveyInstance surveyInstance
	){
		// An instance's own end date, when set, overrides the survey's end date. Example: the
		// survey ends on day 10, the instance end date is day 20 and today is day 15, so the
		// instance date is used and filling is allowed. With no survey the date does not matter,
		// because the result below is false anyway.
		Date endDate = survey == null ? null : surveyInstance != null ? 
							(Date) CommonUtils.nvl(surveyInstance.getEndDate(), survey.getEndDate()) :
							survey.getEndDate(); 
		// The start date always comes from the survey. Both bounds are compared by whole days,
		// inclusively, and a null bound is open. getIsActive must not be null once survey is
		// non-null, since equals is called on it.
		return 
				survey != null &&
				survey.getIsActive().equals('Y') &&
				isDateInIntervalIgnoreTime(new Date(), survey.getStartDate(), endDate);
	}
	
	
	@RuleEvaluation(
			name = "canFillSurveyInstance",
			description = "Will validate if the current survey instance can be filled. It can if the survey is PENDING or IN_PROGRESS, in the data interval and active"
	)
	public Boolean canFillSurveyInstance(
			@Named("surveyInstance") SurveyInstance surveyInstance
	){
		// Combines the date and activity check with the instance's state. Only PENDING,
		// IN_PROGRESS and REOPENED instances can be filled, so an instance in any other state
		// stays closed even inside the date window.
		return
				surveyInstance != null &&
				canFillSurvey(surveyInstance.getSurvey(), surveyInstance) &&
				(SurveyStates.PENDING.getId().equals(surveyInstance.getSurveyState().getId()) ||
				 SurveyStates.IN_PROGRESS.getId().equals(surveyInstance.getSurveyState().getId()) ||
				 SurveyStates.REOPENED.getId().equals(surveyInstance.getSurveyState().getId()));
	}
	
	
	@RuleEvaluation(
			name = "canGenerateSurveyInstances",
			description = "If we can generate the survey's instances. This means that there the survey has no configurations errors (invalid rules)"
	)
	public Boolean canGenerateSurveyInstances(
			@Named("survey") Survey survey
	) throws DataSetException{
		// True only when validateSurveyRules reports no dependency problem. Messages are built in
		// the default language, but only whether the map is empty matters here. Because a clean
		// form is remembered, later calls for the same form skip the query.
		return validateSurveyRules(survey, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage()).isEmpty();
	}
	
	
	@RuleEvaluation(
			name = "canSurveyInstanceRevisionExclude",
			description = "Can exclude a Survey Instance (as part of the survey revision)"
	)
	public Boolean canSurveyInstanceRevisionExclude(@Named("surveyInstanceRevisor") SurveyInstanceRevisor surveyInstanceRevisor) throws DataSetException{
		// Needs the parent revision to still be editable (PENDING or REOPENED) and the instance to
		// be in PENDING, ACCEPTED or REEVALUATE, so an instance that is already EXCLUDED cannot be
		// excluded again.
		return 
				(SurveyRevisionState.PENDING.is(surveyInstanceRevisor.getSurveyRevisorInstance()) ||
				 SurveyRevisionState.REOPENED.is(surveyInstanceRevisor.getSurveyRevisorInstance())) &&
				(SurveyInstanceRevisionState.PENDING.is(surveyInstanceRevisor) ||
				 SurveyInstanceRevisionState.ACCEPTED.is(surveyInstanceRevisor) ||
				 SurveyInstanceRevisionState.REEVALUATE.is(surveyInstanceRevisor));
	}
	

	@RuleEvaluation(
			name = "canSurveyInstanceRevisionInclude",
			description = "Can include a Survey Instance (as part of the survey revision)"
	)
	public Boolean canSurveyInstanceRevisionInclude(@Named("surveyInstanceRevisor") SurveyInstanceRevisor surveyInstanceRevisor) throws DataSetException{
		// Mirror of the exclude rule. The revision must be PENDING or REOPENED and the instance
		// PENDING, EXCLUDED or REEVALUATE, so an instance that is already ACCEPTED cannot be
		// included again.
		return 
				(SurveyRevisionState.PENDING.is(surveyInstanceRevisor.getSurveyRevisorInstance()) ||
				 SurveyRevisionState.REOPENED.is(surveyInstanceRevisor.getSurveyRevisorInstance())) &&
				(SurveyInstanceRevisionState.PENDING.is(surveyInstanceRevisor) ||
				 SurveyInstanceRevisionState.EXCLUDED.is(surveyInstanceRevisor) ||
				 SurveyInstanceRevisionState.REEVALUATE.is(surveyInstanceRevisor));
	}


	@RuleEvaluation(
			name = "canSurveyInstanceRevisionInvalidate",
			description = "Can invalidate a Survey Instance revision"
	)
	public Boolean canSurveyInstanceRevisionInvalidate(@Named("surveyInstanceRevisor") SurveyInstanceRevisor surveyInstanceRevisor) throws DataSetException{
		// Also allowed while the revision is REVIEWED, and only for instances that already carry a
		// decision (EXCLUDED or ACCEPTED); an instance that is PENDING or REEVALUATE has nothing
		// to invalidate.
		return 
				(SurveyRevisionState.PENDING.is(surveyInstanceRevisor.getSurveyRevisorInstance()) ||
				 SurveyRevisionState.REVIEWED.is(surveyInstanceRevisor.getSurveyRevisorInstance()) ||
				 SurveyRevisionState.REOPENED.is(surveyInstanceRevisor.getSurveyRevisorInstance())) &&
				(SurveyInstanceRevisionState.EXCLUDED.is(surveyInstanceRevisor) ||
				 SurveyInstanceRevisionState.ACCEPTED.is(surveyInstanceRevisor));
	}


	@RuleEvaluation(
			name = "canSurveyInstanceRevisionValidate",
			description = "Can validate a Survey Instance revision"
	)
	public Boolean canSurveyInstanceRevisionValidate(@Named("surveyInstanceRevisor") SurveyInstanceRevisor surveyInstanceRevisor) throws DataSetException{
		// Uses the same state conditions as canSurveyInstanceRevisionInvalidate, so any instance
		// that can be invalidated can also be validated.
		return 
				(SurveyRevisionState.PENDING.is(surveyInstanceRevisor.getSurveyRevisorInstance()) ||
				 SurveyRevisionState.REVIEWED.is(surveyInstanceRevisor.getSurveyRevisorInstance()) ||
				 SurveyRevisionState.REOPENED.is(surveyInstanceRevisor.getSurveyRevisorInstance())) &&
				(SurveyInstanceRevisionState.EXCLUDED.is(surveyInstanceRevisor) ||
				 SurveyInstanceRevisionState.ACCEPTED.is(surveyInstanceRevisor));
	}

	
	@RuleEvaluation(
			name = "canSurveyRevisionInvalidateReview",
			description = "Can invalidate a previously submitted review with all surveys to include previously selected"
	)
	public Boolean canSurveyRevisionInvalidateReview(
			@Named("revisorInstance") SurveyRevisorInstance revisorInstance, 
			@Named("comments") String comments, 
			@Named("language") String language
	){
		// A submitted review (REVIEWED) can be withdrawn, and so can one that has already been
		// VALIDATED.
		return SurveyRevisionState.REVIEWED.is(revisorInstance) || SurveyRevisionState.VALIDATED.is(revisorInstance);
	}

	
	@RuleEvaluation(
			name = "canSurveyRevisionSubmitReview",
			description = "Can submit a review with all surveys to include previously selected"
	)
	public Boolean canSurveyRevisionSubmitReview(
			@Named("revisorInstance") SurveyRevisorInstance revisorInstance, 
			@Named("language") String language
	){
		// Submission is open only while the revision is editable, that is PENDING or REOPENED.
		return SurveyRevisionState.PENDING.is(revisorInstance) || SurveyRevisionState.REOPENED.is(revisorInstance);
	}

	
	@RuleEvaluation(
			name = "canSurveyRevisionValidateReview",
			description = "Can validate a previously submitted review with all surveys to include previously selected"
	)
	public Boolean canSurveyRevisionValidateReview(
			@Named("revisorInstance") SurveyRevisorInstance revisorInstance, 
			@Named("language") String language
	){
		// Only a submitted review (REVIEWED) can be validated, so a VALIDATED review cannot be
		// validated a second time.
		return SurveyRevisionState.REVIEWED.is(revisorInstance);
	}

	
	@RuleEvaluation(
			name = "canUpdateSurvey",
			description = "TODO"
	)
	public Boolean canUpdateSurvey(@Named("survey") Survey survey){
		return true;
	}

	
	@RuleEvaluation(
			name = "canUpdateSurveyInstance",
			description = "TODO"
	)
	public Boolean canUpdateSurveyInstance(@Named("surveyInstance") SurveyInstance surveyInstance){
		return true;
	}

	
	/**
	 * Clears the stored auto-number labels of every page and question of a form with two HQL bulk
	 * updates: page rows first, then the questions whose page belongs to the form. A null formID
	 * does nothing. The session's transaction is committed only when this call opened it.
	 */
	public void clearFormStaticNumbers(Long formID) throws DataSetException {
		if(formID != null) {
			boolean wasActive = ComQuestFactory.openTransaction();
			Session session = ComQuestFactory.getSession();
			
			// Entity and property names are taken from the mapped classes, so the HQL follows any
			// rename of QuestionPage and of its link to the form.
			String sql = "update " + QuestionPage.class.getSimpleName() + " set " + 
					"autoNumberResult" + " = null where " + QuestionPage.FK().form().ID() + " = :formID";
			
			session.createQuery(sql).
				setLong("formID", formID).executeUpdate();
			
			// Questions have no direct link to the form, so they are matched through a subquery
			// over the pages of that form.
			sql = "update " + Question.class.getSimpleName() + " set " + 
					"autoNumberResult" + " = null where " + Question.FK().questionPage().ID() + " in (select " + 
					"id" + " from " + QuestionPage.class.getSimpleName() + " where " + QuestionPage.FK().form().ID() +  " = :formID)";
			
			session.createQuery(sql).
				setLong("formID", formID).executeUpdate();
			
			if (!wasActive) {
				session.getTransaction().commit();
			}
			
		}
			
	}
	
	/**
	 * Resets selected instances of one survey to state id 1, clearing the fill date and marking
	 * the response valid, and optionally blanks every stored answer value of those instances.
	 * Instances are chosen by survey id plus each "key=value" or "key:value" filter, with all
	 * filters combined by AND. On failure the rule rolls back the transaction if it opened it and
	 * returns a RuleResult with success false that holds the exception; nothing is rethrown.
	 */
	@RuleExecution(
			name="clearSurveyAnswers",
			description="Remove survey answers"
	)
	public RuleResult<Boolean> clearSurveyAnswers(
			@Named("surveyId") Long surveyId,
			@Named("surveyInstancesFilters") List<String> surveyInstancesFilters,
			@Named("comquestBaseURL") String comquestBaseURL,
			@Named("clearAnswers") Boolean clearAnswers
		){
		
		RuleResult<Boolean> ruleResult = new RuleResult<Boolean>(true, true);
		// True until the rule begins a transaction of its own: a filter that can't be read rolls back nothing
		boolean wasActive = true;
		
		try {
			StringBuilder sqlInstacesIdsBuffer = new StringBuilder();
			
			// The id select is kept as text and pasted into both UPDATE statements as an IN
			// subquery, so the answer update and the state update touch the same instances.
			sqlInstacesIdsBuffer.append("select si.ID\n\n");
			sqlInstacesIdsBuffer.append("from comquest.survey_instance si\n\n");
			sqlInstacesIdsBuffer.append(" where si.survey_id = " + surveyId + "\n");
			for (String surveyInstancesFilter : surveyInstancesFilters){
				// Turning '=' into ':' lets both separators split alike. Example: "ORG=15" gives
				// the key ORG and the value 15, and the filter then matches business_key text
				// "ORG:15" or business_data text "ORG=15".
				String[] surveyInstancesFilterParts = surveyInstancesFilter.replace('=', ':').split(":");
				// Key and value are written into SQL string literals, so their single quotes are
				// doubled first.
				String filterKey = escapeSQLLiteralContent(surveyInstancesFilterParts[0]);
				String filterValue = "to_number('" + escapeSQLLiteralContent(surveyInstancesFilterParts[1]) + "')";
				// The substr start is the raw key length plus 2, which skips the key and its
				// separator in Oracle's 1-based substr. For ORG that is 3 + 2 = 5, so "ORG:15"
				// leaves "15" to compare with to_number('15').
				sqlInstacesIdsBuffer.append("   and ((substr(REGEXP_substr(si.business_key, '" + filterKey + ":[0-9A-Z]+'), " + (surveyInstancesFilterParts[0].length() + 2) + ") = " + filterValue + ") or \n");
				sqlInstacesIdsBuffer.append("        (substr(REGEXP_substr(si.business_data, '" + filterKey + "=[0-9A-Z]+'), " + (surveyInstancesFilterParts[0].length() + 2) + ") = " + filterValue + "))\n");
			}
		
			// The transaction starts only after the SQL text is built. From here on, the catch
			// block rolls back if this call is the one that opened it.
			wasActive = ComQuestFactory.openTransaction();
			PreparedStatement prepStat = null;
			// With clearAnswers false only the instance states are reset and the answer values are
			// kept. A null clearAnswers fails to unbox inside the try and ends as a failed result.
			if (clearAnswers == true) {
					// Clear the answer values of the selected survey instances
					StringBuilder sqlDeleteAnswersBuffer = new StringBuilder();
					sqlDeleteAnswersBuffer.append("UPDATE COMQUEST.ANSWER A \n");
					sqlDeleteAnswersBuffer.append(" SET VALUE = NULL \n");
					sqlDeleteAnswersBuffer.append(" WHERE a.SURVEY_INSTANCE_ID IN ( \n");
					sqlDeleteAnswersBuffer.append(sqlInstacesIdsBuffer.toString());
					sqlDeleteAnswersBuffer.append(" ) \n");
					
					try {
						// Runs as plain JDBC on the session's own connection, so the update takes
						// part in the same transaction as the Hibernate work.
						Connection hibConnection = ComQuestFactory.getSession().connection();
						prepStat = hibConnection.prepareStatement(sqlDeleteAnswersBuffer.toString());
						prepStat.executeUpdate();
					}finally {
						try { if (prepStat != null)	prepStat.close(); } catch (Throwable ignore) {	/* Propagate the original exception instead of this one that you may want just logged */	}
					}
			}
			
			//Update para actualizar o estado dos surveyInstances
			StringBuilder sqlUpdateInstancesBuffer = new StringBuilder();
			sqlUpdateInstancesBuffer.append("UPDATE COMQUEST.SURVEY_INSTANCE SI2\n");
			// State id 1 is one of the two ids (1 and 3) that getPendingSurveyInstances counts as
			// pending and that getStats and getTotalsForSurveys count as unanswered.
			sqlUpdateInstancesBuffer.append("SET SI2.STATE_ID = 1, SI2.FILL_DATE = NULL, SI2.IS_VALID_RESPONSE='Y'\n");
			sqlUpdateInstancesBuffer.append("WHERE SI2.ID IN (\n");
			sqlUpdateInstancesBuffer.append(sqlInstacesIdsBuffer.toString());
			sqlUpdateInstancesBuffer.append(" ) \n");
			// Reset so that if the second prepareStatement throws, the finally block below does
			// not close the first statement again.
			prepStat = null;
			
			try {
				Connection hibConnection = ComQuestFactory.getSession().connection();
				prepStat = hibConnection.prepareStatement(sqlUpdateInstancesBuffer.toString());
				prepStat.executeUpdate();
			}finally {
				try { if (prepStat != null)	prepStat.close(); } catch (Throwable ignore) {	/* Propagate the original exception instead of this one that you may want just logged */	}
			}
			
			if (!wasActive) {
				ComQuestFactory.getSession().getTransaction().commit();
			}
			
		}
		catch (Exception e) {
			if (!wasActive) {
				ComQuestFactory.getSession().getTransaction().rollback();
			}
			ruleResult.setResult(false);
			ruleResult.setException(e);
			ruleResult.setSuccess(false);			
			e.printStackTrace();
		}
		
		return ruleResult;
	}
	
	/**
	 * Copies the current answers of several forms from one business id to another. Each entry of
	 * sourceFormIDs is a form business UID, resolved to a form id for the source business id.
	 * Every FormAnswer of that form and source business id is cloned under targetBusinessID with a
	 * new version 1 stamped with userID and the current time, and the answers of the source's
	 * current version are cloned into it. Everything runs in one transaction, committed or rolled
	 * back here only if this call opened it, and any exception is rethrown.
	 */
	public void copyAnswsers(@Named("sourceFormID") Collection<String> sourceFormIDs, @Named("sourceBusinessID") String sourceBusinessID, @Named("targetBusinessID") String targetBusinessID, @Named("userID") String userID) throws Exception {
		// One timestamp is shared by every version created in this call.
		Date now = new Date();
		
		boolean wasActive = ComQuestFactory.openTransaction();
		
		try {
			for (String sourceFormBusinessID : sourceFormIDs) {
				Long sourceFormID = ComQuestUtils.getFormIDFromBusinessUID(sourceFormBusinessID, sourceBusinessID);
				
				for (FormAnswer formAnswer : FormAnswer.getDataSetInstance().query().
						equals(FormAnswer.FK().form().ID(), sourceFormID.toString()).
						equals("businessId", sourceBusinessID).
						asList()) {
					
					// The clone is inserted as a new row after its business id is switched to the
					// target, so the copy sits beside the source instead of replacing it.
					FormAnswer newFormAnswer = (FormAnswer) formAnswer.cloneRecord(false);
					newFormAnswer.setBusinessId(targetBusinessID);
					newFormAnswer = FormAnswer.getDataSetInstance().insert(newFormAnswer);
					
					FormAnswerVersion newVersion = new FormAnswerVersion();
					newVersion.setUserId(userID);
					newVersion.setDateAnswer(new Timestamp(now.getTime()));
					newVersion.setFormAnswer(newFormAnswer);
					// The copy always starts its history at version 1, whatever version the source
					// had reached.
					newVersion.setVersion(1L);
					newVersion = FormAnswerVersion.getDataSetInstance().insert(newVersion);
					
					// Only answers of the source's current version number are copied, so older
					// versions stay behind.
					for (Answer answer : Answer.getDataSetInstance().query().equals(Answer.FK().formAnswerVersion().formAnswer().ID(), formAnswer.getId().toString()).equals(Answer.FK().formAnswerVersion().VERSION(), formAnswer.getVersion().toString()).asList()) {
						Answer newAnswer = (Answer) answer.cloneRecord(false);
						
						newAnswer.setFormAnswerVersion(newVersion);
						newAnswer = Answer.getDataSetInstance().insert(newAnswer);
					}
					
				}
				
				
			}
			
			if (!wasActive) ComQuestFactory.getSession().getTransaction().commit();
		}
		catch (Exception e) {
			if (!wasActive) {
				ComQuestFactory.getSession().getTransaction().rollback();
			}
			
			throw e;
		}
	}
	
	/**
	 * Creates a copy of a report under the given survey. The report is inserted before its target
	 * is handled, because duplicateTarget needs the stored copy as owner of the copied generators.
	 * With useSameTarget the copy shares the source's target; otherwise it gets its own copy of
	 * the target, its filters and its generators. The generated flag always starts at 'N'. With
	 * addCopySuffix, a source title "Results" becomes "Results (X)", where X is the copySuffix
	 * message for the language.
	 */
	public SurveyReport copyReport(SurveyReport sourceReport, Survey survey, boolean useSameTarget, boolean addCopySuffix, String language) throws DataSetException {
		SurveyReport newReport = new SurveyReport();
		
		newReport.setSurvey(survey);
		newReport.setTitle(sourceReport.getTitle() + (addCopySuffix ? " (" + ComQuestUtils.getComQuestApplicationMessages(language).get("copySuffix") + ")"  : ""));
		newReport.setTemplatePath(sourceReport.getTemplatePath());
		newReport.setWhenToGenerate(sourceReport.getWhenToGenerate());
		newReport.setScheduledDate(sourceReport.getScheduledDate());
		newReport.setIsNotifyUsers(sourceReport.getIsNotifyUsers());
		newReport.setEmailTitle(sourceReport.getEmailTitle());
		newReport.setEmailBody(sourceReport.getEmailBody());
		newReport.setEmailField(sourceReport.getEmailField());
		newReport.setIsActive(sourceReport.getIsActive());
		newReport.setHasBeenGenerated('N');
		newReport.setIsStatic(sourceReport.getIsStatic());
		newReport.setTemplateParameters(sourceReport.getTemplateParameters());
		newReport.setOutputFormat(sourceReport.getOutputFormat());
		newReport.setIsGlobal(sourceReport.getIsGlobal());
		newReport.setIsAttachFile(sourceReport.getIsAttachFile());
		newReport = getComQuestService().getSurveyReportDataSet().insert(newReport);
		
		if (sourceReport.getTarget() != null) {
			if (useSameTarget) {
				newReport.setTarget(sourceReport.getTarget());
			} else {
				newReport.setTarget(duplicateTarget(sourceReport, newReport));
			}
		}
		
		// This second update stores the target chosen above. In the duplicate case duplicateTarget
		// has already saved it on the report once.
		return getComQuestService().getSurveyReportDataSet().update(newReport);
	}
	
	/**
	 * Queues a PENDING mailing entry for one survey instance. For a COMPOSITE survey the entry is
	 * made only if the same profile instance has at least one instance of a survey whose parent is
	 * this survey; otherwise nothing is sent and null is returned. With a StatelessSession the row
	 * is inserted and read back through that session; without one it goes through the
	 * mailing-instance data set.
	 */
	public SurveyMailingInstance createMailingInstanance(SurveyMailing surveyMailing, SurveyInstance surveyInstance, StatelessSession session) throws DataSetException {
		// The survey is fetched by id through the survey data set so that its type can be read.
		Survey survey = getComQuestService().getSurveyDataSet().get(surveyInstance.getSurvey().getId());
		
		boolean generateMailingInstance = true;
		
		if (SurveyType.COMPOSITE.equals(survey.getSurveyType())) {
			long totalChildInstances = getComQuestService().getSurveyInstanceDataSet().query().
					equals(SurveyInstance.FK().survey().survey().ID(), survey.getId().toString()).
					equals(SurveyInstance.FK().profileInstance().ID(), surveyInstance.getProfileInstance().getId().toString()).
					count();
			
			generateMailingInstance = totalChildInstances > 0;
		}
		
		if (generateMailingInstance) {
			SurveyMailingInstance surveyMailingInstance = new SurveyMailingInstance();
			surveyMailingInstance.setSurveyMailing(surveyMailing);
			surveyMailingInstance.setSurveyInstance(surveyInstance);
			surveyMailingInstance.setState(SurveyMailingInstanceState.PENDING.getId());
			
			if(session != null) {
				// A stateless insert returns only the generated id, so the row is fetched back in
				// order to return a complete object.
				Serializable newID = session.insert(surveyMailingInstance);
				return (SurveyMailingInstance) session.get(SurveyMailingInstance.class, newID);
			}
			else {
				return getComQuestService().getSurveyMailingInstanceDataSet().insert(surveyMailingInstance);
			}		
		}
		else {
			return null;
		}
	}
	
	/**
	 * Convenience overload that always uses the data-set path instead of a stateless session.
	 */
	public SurveyMailingInstance createMailingInstanance(SurveyMailing surveyMailing, SurveyInstance surveyInstance) throws DataSetException {
		return createMailingInstanance(surveyMailing, surveyInstance, null);
	}

	/**
	 * Copies a form with its pages, questions, follow-up questions and dependency rules, loading
	 * the whole graph in one query. Left joins keep empty pages and questions without rules. Pages
	 * and top-level questions are inserted first, follow-ups second so they can point at an
	 * already inserted parent, and dependencies last because they reference copied questions.
	 * Lists of values are shared, not copied. When questionEquivMap is given it receives old
	 * question id to new question, which duplicateTarget uses to remap generator questions. An
	 * unknown sourceFormID returns null.
	 */
	@RuleExecution(
			name="duplicateForm",
			description="Creates a duplicate of an existing form"
			)
	public Form duplicateForm(@Named("sourceFormID") Long sourceFormID, @Named("questionEquivMap") Map<Long,Question> questionEquivMap) throws DataSetException{
		Query<Form> query = getComQuestService().getFormDataSet().query();
		query.addJoin(Form.FK().questionPages(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().questionDependencies(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().questionDependencies().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().lov(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(Form.FK().questionPages().questions().question(), JoinType.LEFT_OUTER_JOIN);
		
		query.equals("id", sourceFormID.toString());
		Form sourceForm = query.singleValue();
		Form newForm = null;
		if (sourceForm != null) {
			newForm = new Form();
			newForm.setTitle(sourceForm.getTitle());
			newForm.setPageMode(sourceForm.getPageMode());
			newForm.setAutoNumber(sourceForm.isAutoNumber());
			newForm.setAutoNumberType(sourceForm.getAutoNumberType());
			newForm.setAutoNumberTemplate(sourceForm.getAutoNumberTemplate());
			newForm.setAutoNumberDynamic(sourceForm.isAutoNumberDynamic());
			
			newForm = getComQuestService().getFormDataSet().insert(newForm);
			
			Map<Long, QuestionPage> newPagesByOldID = new HashMap<Long, QuestionPage>();
			Map<Long, Question> oldQuestionsByOldID = new HashMap<Long, Question>();
			Map<Long, Question> newQuestionsByOldID = new HashMap<Long, Question>();
			
			// Auto-number labels are copied as they are, so the copy shows the same labels until
			// numbering is generated again.
			for (QuestionPage page : sourceForm.getQuestionPages()) {
				// Duplicate the question page
				QuestionPage newPage = new QuestionPage();
				newPage.setForm(newForm);
				newPage.setTitle(page.getTitle());
				newPage.setDescription(page.getDescription());
				newPage.setPosition(page.getPosition());
				newPage.setAutoNumber(page.isAutoNumber());
				newPage.setAutoNumberIndentQuestions(page.isAutoNumberIndentQuestions());
				newPage.setAutoNumberType(page.getAutoNumberType());
				newPage.setAutoNumberResult(page.getAutoNumberResult());
				newPage = getComQuestService().getQuestionPageDataSet().insert(newPage);
				newPagesByOldID.put(page.getId(), newPage);
				
				// Duplicate questions with no question associated (not follow-up questions)
				for (Question question : page.getQuestions()) {
					Question newQuestion = new Question();
					newQuestion.setQuestionPage(newPage);
					newQuestion.setAutoFillExpression(question.getAutoFillExpression());
					newQuestion.setDescription(question.getDescription());
					newQuestion.setHelp(question.getHelp());
					newQuestion.setIsActive(question.getIsActive());
					newQuestion.setIsMandatory(question.getIsMandatory());
					
					newQuestion.setBusinessUid(question.getBusinessUid());
					newQuestion.setBusinessReference(question.getBusinessReference());
					
					newQuestion.setIsReadonly(question.getIsReadonly());
					newQuestion.setPosition(question.getPosition());
					newQuestion.setTip(question.getTip());
					newQuestion.setTitle(question.getTitle());
					newQuestion.setType(question.getType());
					newQuestion.setTypeConfig(question.getTypeConfig());
					newQuestion.setLov(question.getLov());
					newQuestion.setLovClassId(question.getLovClassId());
					newQuestion.setIsValidateResponse(question.getIsValidateResponse());
					newQuestion.setAutoNumber(question.isAutoNumber());
					newQuestion.setAutoNumberIndentNext(question.isAutoNumberIndentNext());
					newQuestion.setAutoNumberUnIndentNext(question.isAutoNumberUnIndentNext());
					newQuestion.setAutoNumberIndentQuestions(question.isAutoNumberIndentQuestions());
					newQuestion.setAutoNumberReset(question.isAutoNumberReset());
					newQuestion.setAutoNumberResetTo(question.getAutoNumberResetTo());
					newQuestion.setAutoNumberType(question.getAutoNumberType());
					newQuestion.setAutoNumberShowParent(question.isAutoNumberShowParent());
					newQuestion.setAutoNumberUnindentLevels(question.getAutoNumberUnindentLevels());
					newQuestion.setAutoNumberResult(question.getAutoNumberResult());
					
					newQuestion.setStyle(question.getStyle());
					
					// Follow-up questions are only prepared here; they are inserted in the next
					// pass, once their parent has a new row.
					if (question.getQuestion() == null) {
						newQuestion = getComQuestService().getQuestionDataSet().insert(newQuestion);
					}
					
					oldQuestionsByOldID.put(question.getId(), question);
					// For follow-ups the map holds the unsaved object until the second pass
					// replaces it with the inserted one.
					newQuestionsByOldID.put(question.getId(), newQuestion);
				}
			}
			
			for (QuestionPage page : sourceForm.getQuestionPages()) {
				// Duplicate questions with question associated (follow-up questions)
				for (Question question : page.getQuestions()) {
					if (question.getQuestion() != null) {
						Question newQuestion = newQuestionsByOldID.get(question.getId());
						// The parent is looked up by its old id, so the copy links to the copied
						// parent rather than to the source parent. This works across pages because
						// the map spans the whole form.
						newQuestion.setQuestion(newQuestionsByOldID.get(question.getQuestion().getId()));
						newQuestion = getComQuestService().getQuestionDataSet().insert(newQuestion);
						
						newQuestionsByOldID.put(question.getId(), newQuestion);
					}
				}
			}
			
			for (QuestionPage page : sourceForm.getQuestionPages()) {
				for (Question question : page.getQuestions()) {
					// Each dependency is recreated on the copied owning question, and each
					// question it lists is remapped by old id through the same map.
					for (QuestionDependency dependency : question.getQuestionDependencies()) {
						QuestionDependency newDependency = new QuestionDependency();
						newDependency.setType(dependency.getType());
						newDependency.setAction(dependency.getAction());
						newDependency.setAnswerValue(dependency.getAnswerValue());
						newDependency.setQuestion(newQuestionsByOldID.get(question.getId()));
						newDependency = getComQuestService().getQuestionDependencyDataSet().insert(newDependency);
						
						for (QuestionDepQuestion depQuestion : dependency.getQuestionDepQuestions()) {
							QuestionDepQuestion newDepQuestion = new QuestionDepQuestion();
							newDepQuestion.setAnswerValue(depQuestion.getAnswerValue());
							newDepQuestion.setQuestionDependency(newDependency);
							newDepQuestion.setQuestion(newQuestionsByOldID.get(depQuestion.getQuestion().getId()));
							newDepQuestion = getComQuestService().getQuestionDepQuestionDataSet().insert(newDepQuestion);
						}
					}
				}
				// The map is copied into questionEquivMap after each page. Because putAll
				// overwrites entries, the final content is the full old-to-new mapping.
				if(questionEquivMap != null && !newQuestionsByOldID.isEmpty()) {
					questionEquivMap.putAll(newQuestionsByOldID);
				}
			}
		}
		
		return newForm;
	}
	
	/**
	 * Copies a list of values with all its entries under the same account, type and SQL, and marks
	 * the copy active. The description is shortened so that, together with the " copy" suffix, it
	 * fits the column's maximum size. An id that Lov.getInstance cannot resolve returns null.
	 */
	@RuleExecution(
			name="duplicateLOV",
			description="Creates a duplicate of an existing List of Values (LOV)"
			)
	public Lov duplicateLOV(@Named("lovID") Long lovID) throws DataSetException{
		Lov sourceLov = Lov.getInstance(lovID);
		Lov newLov = null;
		
		if(sourceLov != null) {
			String newDescription = sourceLov.getDescription();
			// Example with a maximum of 100: a 98-character description exceeds 95, so it is cut
			// to 92 characters plus "..." (95), and " copy" then brings it to exactly 100.
			if (newDescription.length() > LovFieldAttributes.description.getMaxSize().intValue() - 5){
				newDescription = newDescription.substring(0, LovFieldAttributes.description.getMaxSize().intValue() - 8) + "...";
			}
			newDescription += " copy";
			
			newLov = new Lov();
			newLov.setDescription(newDescription);
			newLov.setAccount(sourceLov.getAccount());
			newLov.setLovType(sourceLov.getLovType());
			newLov.setLovSql(sourceLov.getLovSql());
			newLov.setIsActive('Y');
			newLov = Lov.getDataSetInstance().insert(newLov);
			
			// Entries are read by the source id and recreated under the new list with their keys
			// and values unchanged.
			Query<LovEntry> entries = LovEntry.getDataSetInstance().query().equals(LovEntry.FK().lov().ID(),lovID.toString());
			
			for(LovEntry entry : entries.asList()) {
				LovEntry newEntry = new LovEntry();
				newEntry.setLov(newLov);
				newEntry.setKey(entry.getKey());
				newEntry.setValue(entry.getValue());
				
				LovEntry.getDataSetInstance().insert(newEntry);
			}
		}
		
		return newLov;
	}

	/**
	 * Copies a survey's target to another survey, then recreates the source survey's target
	 * generators on the new target. Generator questions are remapped through questionEquivMap,
	 * which maps old question id to new question as filled by duplicateForm. A question missing
	 * from the map is dropped, and the map must not be null whenever a generator has associated
	 * questions. A source with no target returns null and changes nothing.
	 */
	public Target duplicateTarget(Survey sourceSurvey, Survey destinationSurvey, Map<Long,Question> questionEquivMap) throws DataSetException {
		if (sourceSurvey == null || sourceSurvey.getTarget() == null) {
			return null;
		}
		
		Target newTarget = duplicateTarget(sourceSurvey.getTarget());

		destinationSurvey.setTarget(newTarget);
		// The destination is saved pointing at the new target before any generator is attached to
		// it.
		getComQuestService().getSurveyDataSet().update(destinationSurvey);
		
		// Only generators of this target that belong to the source survey are copied. The left
		// join preloads their questions, and setDistinctEntities keeps one generator per joined
		// row group so each generator is copied once.
		Query<TargetGenerator> generatorsToCopyQuery = getComQuestService().getTargetGeneratorDataSet().query().
				equals(TargetGenerator.FK().target().ID(), sourceSurvey.getTarget().getId().toString()).
				equals(TargetGenerator.FK().survey().ID(), sourceSurvey.getId().toString()).
				addJoin(TargetGenerator.FK().surveyGeneratorQuestions(),JoinType.LEFT_OUTER_JOIN);
		
		generatorsToCopyQuery.setDistinctEntities(true);
		
		for (TargetGenerator generator : generatorsToCopyQuery.asList()) {
			TargetGenerator newGenerator = new TargetGenerator();
			newGenerator.setTarget(newTarget);
			newGenerator.setGeneratorClassId(generator.getGeneratorClassId());
			newGenerator.setGeneratorPurpose(generator.getGeneratorPurpose());
			newGenerator.setParameterList(generator.getParameterList());
			newGenerator.setTitleTemplate(generator.getTitleTemplate());
			
			newGenerator.setSurvey(destinationSurvey);
			
			newGenerator = getComQuestService().getTargetGeneratorDataSet().insert(newGenerator);
			
			for(SurveyGeneratorQuestion associatedQuestion : generator.getSurveyGeneratorQuestions()) {
				if(questionEquivMap.containsKey(associatedQuestion.getQuestion().getId())) {
					SurveyGeneratorQuestion newAssociatedQuestion = new SurveyGeneratorQuestion();
					newAssociatedQuestion.setTargetGenerator(newGenerator);
					newAssociatedQuestion.setSurvey(destinationSurvey);
					newAssociatedQuestion.setQuestion(questionEquivMap.get(associatedQuestion.getQuestion().getId()));
					
					newAssociatedQuestion = getComQuestService().getSurveyGeneratorQuestionDataSet().insert(newAssociatedQuestion);	
				}
			}
		}
		
		return newTarget;
	}

	/**
	 * Same as the survey variant but for reports: the new target is stored on the destination
	 * report, then the source report's generators are copied onto it. Report generators carry no
	 * questions here, so nothing needs remapping.
	 */
	public Target duplicateTarget(SurveyReport sourceSurveyReport, SurveyReport destinationSurveyReport) throws DataSetException {
		if (sourceSurveyReport == null || sourceSurveyReport.getTarget() == null) {
			return null;
		}
		
		Target newTarget = duplicateTarget(sourceSurveyReport.getTarget());
		
		destinationSurveyReport.setTarget(newTarget);
		getComQuestService().getSurveyReportDataSet().update(destinationSurveyReport);

		duplicateTargetGenerators(sourceSurveyReport, destinationSurveyReport);
		
		return newTarget;
	}

	/**
	 * Creates a new target with the same description, internal key and account profile, plus a
	 * copy of every filter. Generators are not copied here; the survey and report variants do
	 * that, because generators are tied to their owner.
	 */
	public Target duplicateTarget(Target sourceTarget) throws DataSetException {
		Target newTarget = new Target();
		newTarget.setDescription(sourceTarget.getDescription());
		newTarget.setInternalKey(sourceTarget.getInternalKey());
		newTarget.setAccountProfile(sourceTarget.getAccountProfile());
		newTarget = getComQuestService().getTargetDataSet().insert(newTarget);
		
		for (TargetFilter filter : getComQuestService().getTargetFilterDataSet().query().equals(TargetFilter.FK().target().ID(), sourceTarget.getId().toString()).asList()) {
			TargetFilter newFilter = new TargetFilter();
			newFilter.setTarget(newTarget);
			newFilter.setFilterClassId(filter.getFilterClassId());
			newFilter.setParameterList(filter.getParameterList());
			
			getComQuestService().getTargetFilterDataSet().insert(newFilter);
		}
		
		return newTarget;
	}

	/**
	 * Copies the generators that belong to both the source target and the source report onto the
	 * destination report's target. The destination's target must already be set, which
	 * duplicateTarget does before calling this.
	 */
	private void duplicateTargetGenerators(SurveyReport sourceSurveyReport, SurveyReport destinationSurveyReport) throws DataSetException {
		Target sourceTarget 	   = sourceSurveyReport.getTarget();
		Target destinationTarget   = destinationSurveyReport.getTarget();
		
		for (TargetGenerator generator : getComQuestService().getTargetGeneratorDataSet().query().
				equals(TargetGenerator.FK().target().ID(), sourceTarget.getId().toString()).
				equals(TargetGenerator.FK().surveyReport().ID(), sourceSurveyReport.getId().toString()).asList()) {
			
			TargetGenerator newGenerator = new TargetGenerator();
			newGenerator.setTarget(destinationTarget);
			newGenerator.setGeneratorClassId(generator.getGeneratorClassId());
			newGenerator.setGeneratorPurpose(generator.getGeneratorPurpose());
			newGenerator.setParameterList(generator.getParameterList());
			newGenerator.setTitleTemplate(generator.getTitleTemplate());
			
			newGenerator.setSurveyReport(destinationSurveyReport);
			
			getComQuestService().getTargetGeneratorDataSet().insert(newGenerator);
			
		}
	}
	
	/**
	 * Copies a target list and its people under the same account. The title is cut so that, with
	 * the " copy" suffix, it stays within 500 characters: a 600-character title becomes 492
	 * characters plus "..." (495) plus " copy" (500). An unknown id returns null.
	 */
	@RuleExecution(
			name="duplicateTargetList",
			description="Creates a duplicate of an existing target list"
			)
	public TargetList duplicateTargetList(@Named("sourceTargetListID") Long sourceTargetListID) throws DataSetException{
		TargetList sourceTarget = getComQuestService().getTargetListDataSet().get(sourceTargetListID.toString());
		TargetList newTarget = null;
		
		if(sourceTarget != null) {
			String newTitle = sourceTarget.getTitle();
			if (newTitle.length() > 495){
				newTitle = newTitle.substring(0, 492) + "...";
			}
			newTitle += " copy";
			
			newTarget = new TargetList();
			newTarget.setTitle(newTitle);
			newTarget.setDescription(sourceTarget.getDescription());
			newTarget.setAccount(sourceTarget.getAccount());
			newTarget = getComQuestService().getTargetListDataSet().insert(newTarget);
			
			// The person type is joined so it is loaded with each person and copied as the same
			// reference.
			Query<TargetListPerson> persons = getComQuestService().getTargetListPersonDataSet().query().
											addJoin(TargetListPerson.FK().personType(), JoinType.NORMAL).
											equals(TargetListPerson.FK().targetList().ID(), sourceTargetListID.toString());
			
			for(TargetListPerson person : persons.asList()) {
				TargetListPerson newPerson = new TargetListPerson();
				newPerson.setTargetList(newTarget);
				newPerson.setName(person.getName());
				newPerson.setEmail(person.getEmail());
				newPerson.setContacts(person.getContacts());
				newPerson.setNotes(person.getNotes());
				newPerson.setPersonType(person.getPersonType());
				
				getComQuestService().getTargetListPersonDataSet().insert(newPerson);
			}
		}
		
		return newTarget;
	}
	
	/**
	 * Computes and stores the auto-number label of every numbered page and question of a form,
	 * walking pages by position and their questions recursively. The form comes from getForm's
	 * cache, so the labels are written onto the cached objects as well as the database. A null id
	 * or a form that cannot be found does nothing. The transaction is committed only if this call
	 * opened it.
	 */
	public void generateFormStaticNumbers(Long formID) throws DataSetException {
		Form form = null;
		
		if(formID != null) {
			form = getForm(formID.toString(), null);
		}
		
		if(form != null) {
			boolean wasActive = ComQuestFactory.openTransaction();
	
			CustomFormAutoNumberController controllerBeforeLastPage = null;
			
			// The form-level controller holds the form's on/off switch, number type and HTML
			// template. Every page and question takes its number from it or from an indented
			// controller derived from it.
			CustomFormAutoNumberController currentController = new CustomFormAutoNumberController();
			currentController.setActive(form.isAutoNumber());
			currentController.setNumberType(AutoNumberType.fromDBRepresentation(form.getAutoNumberType()));
			currentController.setNumberHTMLTemplate(form.getAutoNumberTemplate());
	
			// Pages are wrapped in a list data set only so they can be sorted by position.
			List<QuestionPage> orderedPages = new ListDataSet<QuestionPage>(QuestionPage.class, "id", new ArrayList<QuestionPage>(form.getQuestionPages())).query().sortBy("position").asList();
	
			
			for (QuestionPage questionPage : orderedPages) {
				// controllerBeforeLastPage holds the controller as it was before the last numbered
				// page indented for its questions. Each page therefore restarts at form level
				// instead of inheriting the previous page's question depth. Example: page 1 takes
				// the next form-level number and indents, and its questions use the indented
				// controller; page 2 restarts from the saved form-level controller and takes the
				// following form-level number.
				if (controllerBeforeLastPage != null) {
					currentController = controllerBeforeLastPage;
				}
				if (questionPage.isAutoNumber()) {
					controllerBeforeLastPage = currentController;
					questionPage.setAutoNumberResult(currentController.getNextNumberFormatedInType(true, null));
					getComQuestService().getQuestionPageDataSet().update(questionPage);
					// With question indentation, the page's questions get a new level, using the
					// page's own number type when one is set; a blank type keeps the inherited
					// one.
					if (questionPage.isAutoNumberIndentQuestions()) {
						currentController = currentController.nextIndentLevel();
						if (StringUtils.isNotBlank(StringUtils.toStringOrNull(questionPage.getAutoNumberType()))) {
							currentController.setNumberType(AutoNumberType.fromDBRepresentation(questionPage.getAutoNumberType()));
						}
					}
				}
				
				// Top-level questions of the page are numbered with whichever controller is
				// current. While no numbered page has come before, the returned controller carries
				// over to the next page.
				currentController = processQuestionsNumbering(null, questionPage.getQuestions(), currentController);
			}
			
			if (!wasActive) {
				ComQuestFactory.getSession().getTransaction().commit();
			}
			
		}

		
	}
	
	/**
	 * Finds the profile of one class id on one account; if either argument is null the result is
	 * null.
	 */
	@RuleExecution(
			name="getAccountProfile",
			description="Retrieves an account profile"
			)
	public AccountProfile getAccountProfile(@Named("accountID") Long accountID, @Named("profileID") String profileID) throws DataSetException{
		if (accountID == null || profileID == null){
			return null;
		}
		
		Query<AccountProfile> query = getComQuestService().getAccountProfileDataSet().query().
				equals(AccountProfile.FK().account().ID(), accountID.toString()).
				equals("profileClassId", profileID);
		
		return query.singleValue();
	}
	
	/**
	 * Turns each profile record of the account, ordered by class id, into the profile
	 * implementation for that class bound to the account. A null accountID gives null rather than
	 * an empty list.
	 */
	@RuleExecution(
			name="getAccountProfiles",
			description="Retrieves the list of profiles of a given account ID"
			)
	public List<IProfile<? extends IBeanAttributes>> getAccountProfiles(@Named("accountID") Long accountID) throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
		if(accountID == null) {
			return null;
		}
		
		List<IProfile<? extends IBeanAttributes>> list = new ArrayList<IProfile<? extends IBeanAttributes>>();
		
		Query<AccountProfile> query = getComQuestService().getAccountProfileDataSet().query().
				equals(AccountProfile.FK().account().ID(), accountID.toString()).
				sortBy("profileClassId");
		
		for(AccountProfile accountProfile : query.asList()) {
			list.add(ComQuestAPI.getProfile(accountProfile.getProfileClassId()).getAccountInstance(accountID));
		}
		
		return list;
	}
	
	/**
	 * Groups are ordered by description; a null accountID gives null.
	 */
	@RuleExecution(
			name="getAccountSurveyGroups",
			description="Retrieves the list of Survey Groups of a given account ID"
			)
	public List<SurveyGroup> getAccountSurveyGroups(@Named("accountID") Long accountID) throws DataSetException {
		if(accountID == null) {
			return null;
		}
		
		return getComQuestService().getSurveyGroupDataSet().query().
				equals(SurveyGroup.FK().account().ID(), accountID.toString()).
				sortBy("description").
				asList();
	}
	
	/**
	 * Base query for instances a respondent could still answer: the survey is active and today
	 * lies between the start date and the survey's end date. A null start date counts as now and a
	 * null end date as today, so open-ended surveys pass, and comparing with trunc(sysdate) keeps
	 * a survey open for its whole last day. Only end_date is mapped through the placeholder array,
	 * to the survey's end date path. The hasPending* and get*PendingSurveys rules add their
	 * filters to this query.
	 */
	public Query<SurveyInstance> getActiveSurveyInstancesQuery() throws DataSetException {
		return getComQuestService().getSurveyInstanceDataSet().query().
			equals(SurveyInstance.FK().survey().ISACTIVE(), "Y").
			addFilter(new FilterExtendedSQL("nvl(start_date,sysdate) <= sysdate and nvl({end_date},sysdate) >= trunc(sysdate)", new String[]{"end_date", SurveyInstance.FK().survey().ENDDATE()}));
	}
	
	/**
	 * Looked up from the IoC registry on first use and kept for this instance.
	 */
	protected IComQuestService getComQuestService(){
		if (comQuestService == null){
			comQuestService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		}
		
		return comQuestService;
	}
	
	/**
	 * Returns the form with its pages, questions, follow-ups, lists of values, generator links and
	 * dependency rules loaded in one query, and caches it per key. With a surveyID the form is
	 * cached separately for that survey. Pages, questions and follow-ups come sorted by position.
	 * Every caller gets the same cached objects, so changes made to them are seen by later callers
	 * until the cache is invalidated.
	 */
	public synchronized Form getForm(String formID, String surveyID) throws DataSetException{
		synchronized (formCache) {
		// Example: form 12 on its own is cached as "12", and form 12 for survey 7 as "12:7".
		String formCacheUID = formID + (StringUtils.isNotBlank(surveyID) ? ":" + surveyID : "");
		
		if (!formCache.containsKey(formCacheUID)){
			IComQuestService comQuestService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			Query<Form> query = comQuestService.getFormDataSet().query();
			query.addJoin(Form.FK().questionPages(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().lov(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions().lov(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().surveyGeneratorQuestions(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().surveyGeneratorQuestions().targetGenerator(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questionDependencies(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questionDependencies().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions().questionDependencies(), JoinType.LEFT_OUTER_JOIN);
			query.addJoin(Form.FK().questionPages().questions().questions().questionDependencies().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
			query.equals("id", formID);
			if (surveyID != null) {
				// The OR set keeps rows where a question has no generator link at all or has one
				// for this survey. Links belonging to other surveys are filtered out, while
				// questions with no link still load.
				FilterSet surveyFilter = query.filterSet(ConditionOperator.OR);
				surveyFilter.isNull(Form.FK().questionPages().questions().surveyGeneratorQuestions().survey().ID());
				surveyFilter.equals(Form.FK().questionPages().questions().surveyGeneratorQuestions().survey().ID(), surveyID);
			}
			query.sortBy(Form.FK().questionPages().POSITION(), SortMode.ASCENDING);
			query.sortBy(Form.FK().questionPages().questions().POSITION(), SortMode.ASCENDING);
			query.sortBy(Form.FK().questionPages().questions().question().POSITION(), SortMode.ASCENDING);
			
			Form form = query.singleValue();
			// A null result is cached too, and containsKey then keeps returning it for this key.
			formCache.put(formCacheUID, form);
			
			return form;
		}
		else{
			return formCache.get(formCacheUID);
		}
		}
	}

	/**
	 * Loads the newest stored version of a form's answer for one business id: versions are sorted
	 * highest first before singleValue, and the version found is then reloaded by id with all its
	 * answers.
	 */
	public FormAnswerVersion getFormAnswerWithQuestionAnswers(Long formID, String businessID) throws DataSetException {
		FormAnswerVersion formAnswerVersion = FormAnswerVersion.getDataSetInstance().
			query().
			equals(FormAnswerVersion.FK().formAnswer().form().ID(), formID.toString()).
			equals(FormAnswerVersion.FK().formAnswer().BUSINESSID(), businessID).
			sortBy("version", SortMode.DESCENDING).
			singleValue();
		
		return getFormAnswerWithQuestionAnswers(formAnswerVersion);
	}

	
	/**
	 * A null version gives null; otherwise the version is reloaded by id together with its answer
	 * graph.
	 */
	public FormAnswerVersion getFormAnswerWithQuestionAnswers(FormAnswerVersion formAnswerVersion) throws DataSetException{
		if (formAnswerVersion == null){
			return null;
		}
		
		return getFormAnswerWithQuestionAnswers(formAnswerVersion.getId()).getResult();
	}
	
	
	/**
	 * Loads one version with its form answer, form, answers, their questions and pages, and any
	 * list entries, with answers ordered by page position and then question position. A null id
	 * returns plain null, not a RuleResult that holds null.
	 */
	@RuleEvaluation(
			name = "getFormAnswerWithQuestionAnswers",
			description = "Load a form answer version instance definition from the database with all inner objects (answers, questions...)"
	)
	public RuleResult<FormAnswerVersion> getFormAnswerWithQuestionAnswers(@Named("formAnswerVersionID") Long formAnswerVersionID) throws DataSetException{
		if (formAnswerVersionID == null){
			return null;
		}
		
		Query<FormAnswerVersion> query = FormAnswerVersion.getDataSetInstance().query();
		query.addJoin(FormAnswerVersion.FK().formAnswer(), JoinType.NORMAL);
		query.addJoin(FormAnswerVersion.FK().formAnswer().form(), JoinType.NORMAL);
		query.addJoin(FormAnswerVersion.FK().answers(), JoinType.NORMAL);
		query.addJoin(FormAnswerVersion.FK().answers().lovEntry(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(FormAnswerVersion.FK().answers().question(), JoinType.NORMAL);
		query.addJoin(FormAnswerVersion.FK().answers().question().questionPage(), JoinType.NORMAL);
		query.equals("id", formAnswerVersionID.toString());
		query.sortBy(FormAnswerVersion.FK().answers().question().questionPage().POSITION(),SortMode.ASCENDING);
		query.sortBy(FormAnswerVersion.FK().answers().question().POSITION(),SortMode.ASCENDING);
		
		return new RuleResult<FormAnswerVersion>(true, query.singleValue());
	}
	
	/**
	 * Same selection as getPendingSurveys, restricted to mandatory surveys: active instances of
	 * the profile instance with this account and parameter list whose state is one of the pending
	 * states, ordered by survey title and then instance title.
	 */
	@RuleExecution(
			name="getMandatoryPendingSurveys",
			description="Returns any mandatory pending surveys exist for this account profile. It is irrelevant if the survey is mandatory or not. All will be considered"
	)
	public RuleResult<List<SurveyInstance>> getMandatoryPendingSurveys(@Named("accountId") Long accountId, @Named("parameterList") String parameterList) throws DataSetException{
		List<SurveyInstance> results = getActiveSurveyInstancesQuery().
				addJoin(SurveyInstance.FK().survey(),JoinType.NORMAL).
				equals(SurveyInstance.FK().profileInstance().accountProfile().account().ID(), accountId.toString()).
				equals(SurveyInstance.FK().survey().ISMANDATORY(), "Y").
				equals(SurveyInstance.FK().profileInstance().PARAMETERLIST(), parameterList).
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				sortBy(SurveyInstance.FK().survey().TITLE()).
				sortBy("title").
				asList();
		
		return new RuleResult<List<SurveyInstance>>(true, results);
	}

	/**
	 * Ids of the rows returned by getOpenSurveys, in its order, so surveys with the most answered
	 * instances come first.
	 */
	public List<Long> getOpenSurveyIDs(boolean withFilledAnswers, String accountRestrictionList, String surveyIDRestrictionList) throws DataSetException{
		List<Long> result = new ArrayList<Long>();
		
		for (GenericBeanAttributes surveyData : getOpenSurveys(withFilledAnswers, accountRestrictionList, surveyIDRestrictionList).getResult()){
			result.add(new Long(surveyData.getAttributeAsString("id")));
		}
		
		return result;

	}
	
	/**
	 * Lists, per active survey, its instance totals using hand-built Oracle SQL. A survey is
	 * included once it has started and until 30 days after its end date, so recently ended surveys
	 * still show. answered counts instances in states 4 and 5, and pct is answered/total*100, so 3
	 * answered of 12 gives 25. The reported start and end widen the survey's dates to the first
	 * and last fill dates. The restriction lists go into IN clauses as written and must be
	 * comma-separated ids.
	 */
	@RuleExecution(
			name="getOpenSurveys",
			description="Queries the database for the total survey instances of a given survey"
			)
	public RuleResult<List<GenericBeanAttributes>> getOpenSurveys(
			@Named("withFilledAnswers") boolean withFilledAnswers,
			@Named("accountRestrictionList") String accountRestrictionList,
			@Named("surveyIDRestrictionList") String surveyIDRestrictionList
	) throws DataSetException{
		StringBuilder sqlBuffer = new StringBuilder();
		
		sqlBuffer.append("select id, title, start_date, end_date, answered, total, answered/total*100 pct\n");
		sqlBuffer.append("  from (select s.id,\n");
		sqlBuffer.append("               s.title,\n");
		sqlBuffer.append("               least(min(si.fill_date),nvl(s.start_date,min(si.fill_date))) start_date,\n");
		
		sqlBuffer.append("               greatest(max(si.fill_date),nvl(s.end_date,max(si.fill_date))) end_date,\n");
		sqlBuffer.append("               count(*) total,\n");
		sqlBuffer.append("               sum(decode(state_id, 4, 1, 5, 1, 0)) answered\n");
		sqlBuffer.append("          from COMQUEST.SURVEY s, comquest.survey_instance si\n");
		sqlBuffer.append("         where s.id = si.survey_id\n");
		sqlBuffer.append("           and s.IS_ACTIVE = 'Y'\n");
		sqlBuffer.append("           and nvl(start_date, trunc(sysdate)) <= trunc(sysdate)\n");
		sqlBuffer.append("           and nvl(s.end_date, trunc(sysdate)) + 30 >= (trunc(sysdate))\n");
		
		if (StringUtils.isNotBlank(accountRestrictionList)) {
			sqlBuffer.append("           and s.account_id in (" + accountRestrictionList + ")\n");
		}
		
		if (StringUtils.isNotBlank(surveyIDRestrictionList)) {
			sqlBuffer.append("           and s.id in (" + surveyIDRestrictionList + ")\n");
		}
		
		sqlBuffer.append("         group by s.id, s.title, start_date, s.end_date)\n");
		
		// The filter is placed on the outer select so it can use the answered alias computed in
		// the grouped subquery.
		if (withFilledAnswers) {
			sqlBuffer.append("         where answered > 0\n");
		}
		
		sqlBuffer.append(" order by answered desc, title\n");
		
		SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), sqlBuffer.toString(), SQLDialect.ORACLE);
		
		return new RuleResult<List<GenericBeanAttributes>>(true, ds.query().asList());
	}
	
	/**
	 * Counts, for one survey, its pending instances, all its instances, and those of the profile
	 * instance whose parameter list equals profileFilter. These counts are wrapped, together with
	 * the survey and that profile instance, in a PendingSurveyStatus. surveyInstancesFilters
	 * narrows the instances the same way it does in clearSurveyAnswers. The last constructor
	 * argument is true when comquestBaseURL is blank.
	 */
	@RuleExecution(
			name="getPendingSurveyInstances",
			description="Determines if any pending survey instances exist for this survey."
	)
	public RuleResult<PendingSurveyStatus> getPendingSurveyInstances(
			@Named("surveyId") Long surveyId,
			@Named("profileFilter") String profileFilter,
			@Named("surveyInstancesFilters") List<String> surveyInstancesFilters,
			@Named("comquestBaseURL") String comquestBaseURL
	) throws DataSetException, InternalFrameworkException{
		StringBuilder sqlBuffer = new StringBuilder();
		
		// count(decode(...)) counts only rows where decode yields a non-null value: states 1 and 3
		// map to 1 and every other state to null.
		sqlBuffer.append("select count(decode(si.state_id, 1, 1, 3, 1, null)) total_pending,\n");
		sqlBuffer.append("       count(*) total_instances,\n");
		// Quotes are doubled so the filter stays inside the SQL literal
		sqlBuffer.append("       count(decode(pi.parameter_list, '" + (profileFilter == null ? null : profileFilter.replace("'", "''")) + "', 1, null)) total_given_user\n");
		sqlBuffer.append("  from comquest.survey_instance si\n");
		sqlBuffer.append(" inner join comquest.profile_instance pi\n");
		sqlBuffer.append("    on pi.id = si.profile_instance_id\n");
		sqlBuffer.append(" where si.survey_id = " + surveyId + "\n");
		for (String surveyInstancesFilter : surveyInstancesFilters){
			// Same key/value filter parsing as in clearSurveyAnswers; a filter with neither '='
			// nor ':' throws when its value part is read.
			String[] surveyInstancesFilterParts = surveyInstancesFilter.replace('=', ':').split(":");
			String filterKey = escapeSQLLiteralContent(surveyInstancesFilterParts[0]);
			String filterValue = "to_number('" + escapeSQLLiteralContent(surveyInstancesFilterParts[1]) + "')";
			sqlBuffer.append("   and ((substr(REGEXP_substr(si.business_key, '" + filterKey + ":[0-9A-Z]+'), " + (surveyInstancesFilterParts[0].length() + 2) + ") = " + filterValue + ") or \n");
			sqlBuffer.append("        (substr(REGEXP_substr(si.business_data, '" + filterKey + "=[0-9A-Z]+'), " + (surveyInstancesFilterParts[0].length() + 2) + ") = " + filterValue + "))\n");
		}
		
		boolean wasActive = ComQuestFactory.openTransaction();
		// The SQL runs on the session's JDBC connection, inside the transaction opened just above.
		SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession().connection(), sqlBuffer.toString(), SQLDialect.ORACLE);
		GenericBeanAttributes result = ds.query().singleValue();
		
		// An aggregate query without GROUP BY always returns one row, so the three counts exist
		// even for a survey with no instances; they are read as text and parsed.
		Long totalPending   = Long.parseLong(result.getAttributeAsString("total_pending"));
		Long totalInstances = Long.parseLong(result.getAttributeAsString("total_instances"));
		Long totalGivenUser = Long.parseLong(result.getAttributeAsString("total_given_user"));
		
		Survey survey = getComQuestService().getSurveyDataSet().get(surveyId.toString());
		
		// The profile instance is matched by its parameter list alone, without regard to the
		// survey or account.
		ProfileInstance profileInstance = getComQuestService().getProfileInstanceDataSet().query().
				equals("parameterList", profileFilter).
				singleValue();
		
		PendingSurveyStatus pendingSurveyStatus = new PendingSurveyStatus(profileInstance, survey, totalInstances, totalPending, totalGivenUser > 0, profileFilter, surveyInstancesFilters, comquestBaseURL, StringUtils.isBlank(comquestBaseURL)); 
		
		if (!wasActive) {
			ComQuestFactory.getSession().getTransaction().commit();
		}
		
		return new RuleResult<PendingSurveyStatus>(true, pendingSurveyStatus);
	}
	
	/**
	 * Pending instances of any survey, mandatory or not, for the profile instance with this
	 * account and parameter list. The survey join loads each survey with its instance and supplies
	 * the first sort key.
	 */
	@RuleExecution(
			name="getPendingSurveys",
			description="Returns any pending surveys exist for this account profile. It is irrelevant if the survey is mandatory or not. All will be considered"
	)
	public RuleResult<List<SurveyInstance>> getPendingSurveys(@Named("accountId") Long accountId, @Named("parameterList") String parameterList) throws DataSetException{
		List<SurveyInstance> results = getActiveSurveyInstancesQuery().
				addJoin(SurveyInstance.FK().survey(),JoinType.NORMAL).
				equals(SurveyInstance.FK().profileInstance().accountProfile().account().ID(), accountId.toString()).
				equals(SurveyInstance.FK().profileInstance().PARAMETERLIST(), parameterList).
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				sortBy(SurveyInstance.FK().survey().TITLE()).
				sortBy("title").
				asList();
		
		return new RuleResult<List<SurveyInstance>>(true, results);
	}
	
	/**
	 * Counts a revision's instance decisions by state with one grouped HQL query. The four states
	 * start at 0, so a state with no rows still appears in the map, and each row's state is mapped
	 * through fromId from its first character. Example: if only two states have rows, with 5 and 2
	 * instances, the other two stay at 0. The query runs in a transaction opened here if none was
	 * active, and that transaction is committed before the rows are mapped.
	 */
	@SuppressWarnings("unchecked")
	public Map<SurveyInstanceRevisionState, Long> getRevisionTotals(SurveyRevisorInstance surveyRevisorInstance) {
		Map<SurveyInstanceRevisionState, Long> result = new HashMap<SurveyInstanceRevisionState, Long>();
		
		boolean wasActive = ComQuestFactory.openTransaction();
		
		Session session = ComQuestFactory.getSession();
		StringBuilder hql = new StringBuilder();
		List<Object[]> list;
		
		hql.append("   select state, count(*)");
		hql.append("     from " + SurveyInstanceRevisor.class.getSimpleName());
		hql.append("    where " + SurveyInstanceRevisor.FK().surveyRevisorInstance().ID() + "=" + surveyRevisorInstance.getId());
		hql.append(" group by state");
		
		list = session.createQuery(hql.toString()).list();
		
		if (!wasActive){
			session.getTransaction().commit();
		}
		
		result.put(SurveyInstanceRevisionState.PENDING	  , 0L);
		result.put(SurveyInstanceRevisionState.ACCEPTED	  , 0L);
		result.put(SurveyInstanceRevisionState.EXCLUDED	  , 0L);
		result.put(SurveyInstanceRevisionState.REEVALUATE, 0L);
		
		for (Object item : list){
			Object[] fields = (Object[]) item;
			result.put(SurveyInstanceRevisionState.fromId(fields[0].toString().charAt(0)), NumericUtils.toLong(fields[1]));
		}
		
		return result;
	}
	
	/**
	 * Builds an account's dashboard figures from two Oracle queries, ignoring archived surveys.
	 * Each figure is stored as text plus a *Short variant formatted by NumericUtils.shortFormat.
	 * Percentages use integer division with a zero total treated as 1, so 7 active of 20 surveys
	 * gives 35 and 0 of 0 gives 0 instead of failing.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getStats(Long accountID) throws DataSetException {
		Map<String, String> results = new HashMap<String, String>();
		StringBuffer surveyStatQuery = new StringBuffer();
		
		// Query the total of surveys and the total active
		surveyStatQuery.append("select count(*) totalSurveys, nvl(sum(active),0) totalActive\n");
		surveyStatQuery.append("  from (select id,\n");
		// A survey counts as active when is_active is 'Y', its start date is not after today and
		// its end date is not before today. GREATEST(MONTHS_BETWEEN(a, b), 0) is 0 exactly when a
		// is not after b, and a null date is replaced by today so it never excludes a survey.
		surveyStatQuery.append("               decode(is_active,\n");
		surveyStatQuery.append("                      'Y',\n");
		surveyStatQuery.append("                      DECODE(GREATEST(MONTHS_BETWEEN(nvl(start_date,\n");
		surveyStatQuery.append("                                                         trunc(sysdate)),\n");
		surveyStatQuery.append("                                                     trunc(sysdate)),\n");
		surveyStatQuery.append("                                      0),\n");
		surveyStatQuery.append("                             0,\n");
		surveyStatQuery.append("                             DECODE(GREATEST(MONTHS_BETWEEN(trunc(sysdate),\n");
		surveyStatQuery.append("                                                            nvl(end_date,\n");
		surveyStatQuery.append("                                                                trunc(sysdate))),\n");
		surveyStatQuery.append("                                             0),\n");
		surveyStatQuery.append("                                    0,\n");
		surveyStatQuery.append("                                    1,\n");
		surveyStatQuery.append("                                    0),\n");
		surveyStatQuery.append("                             0),\n");
		surveyStatQuery.append("                      0) active\n");
		surveyStatQuery.append("          from comquest.survey\n"); 
		surveyStatQuery.append("         where account_id = " + accountID + " and is_archived = 'N')\n");
		
		GenericBeanAttributes surveyStat = new SQLDataSet(ComQuestFactory.getSession(), surveyStatQuery.toString(), SQLDialect.ORACLE)
			.query()
			.singleValue();
	
		// Both values are numbers: count(*) always returns one, and nvl turns the sum over an
		// empty account into 0, so the parses below never meet null.
		results.put("total", surveyStat.getAttributeAsString("totalSurveys"));
		results.put("totalShort", NumericUtils.shortFormat(Double.parseDouble(surveyStat.getAttributeAsString("totalSurveys"))));
		
		results.put("active", surveyStat.getAttributeAsString("totalActive"));
		results.put("activeShort", NumericUtils.shortFormat(Double.parseDouble(surveyStat.getAttributeAsString("totalActive"))));
		
		long totalSurveys = Long.parseLong(surveyStat.getAttributeAsString("totalSurveys"));
		results.put("activePercent", Long.toString((Long.parseLong(surveyStat.getAttributeAsString("totalActive")) * 100) / (totalSurveys == 0 ? 1 : totalSurveys))); 
		
		// Query total closed and total answered
		surveyStatQuery = new StringBuffer();
		surveyStatQuery.append("select count(*) totalSurveys,\n");
		// States 5 and 2 count as closed, and every state other than 1 and 3 counts as answered.
		surveyStatQuery.append("       nvl(sum(decode(si.state_id, 5, 1, 2, 1, 0)),0) closed,\n");
		surveyStatQuery.append("       nvl(sum(decode(si.state_id, 1, 0, 3, 0, 1)),0) answered\n");
		surveyStatQuery.append("  from comquest.survey_instance  si,\n");
		surveyStatQuery.append("       comquest.profile_instance pi,\n");
		surveyStatQuery.append("       comquest.account_profile  ap,\n");
		surveyStatQuery.append("       comquest.survey           s\n");
		surveyStatQuery.append(" where pi.id = si.profile_instance_id\n");
		surveyStatQuery.append("   and ap.id = pi.account_profile_id\n");
		surveyStatQuery.append("   and s.id  = si.survey_id\n");
		surveyStatQuery.append("   and ap.account_id = " + accountID + " and s.is_archived = 'N'\n");
		
		surveyStat = new SQLDataSet(ComQuestFactory.getSession(), surveyStatQuery.toString(), SQLDialect.ORACLE)
		.query()
		.singleValue();
		
		totalSurveys = Long.parseLong(surveyStat.getAttributeAsString("totalSurveys"));
		
		results.put("totalInstances", surveyStat.getAttributeAsString("totalSurveys"));
		results.put("totalInstancesShort", NumericUtils.shortFormat(Double.parseDouble(surveyStat.getAttributeAsString("totalSurveys"))));
	
		results.put("answered",surveyStat.getAttributeAsString("answered"));
		results.put("answeredShort", NumericUtils.shortFormat(Double.parseDouble(surveyStat.getAttributeAsString("answered"))));
		
		// The unanswered figure is stored only in short form, computed as total minus answered.
		results.put("unansweredShort", NumericUtils.shortFormat(Long.parseLong(surveyStat.getAttributeAsString("totalSurveys")) - Long.parseLong(surveyStat.getAttributeAsString("answered"))));
		
		results.put("closed", surveyStat.getAttributeAsString("closed"));
		results.put("closedShort", NumericUtils.shortFormat(Double.parseDouble(surveyStat.getAttributeAsString("closed"))));
		
		results.put("answeredPercent", Long.toString((Long.parseLong(surveyStat.getAttributeAsString("answered")) * 100) / (totalSurveys == 0 ? 1 : totalSurveys))); 
		results.put("closedPercent", Long.toString((Long.parseLong(surveyStat.getAttributeAsString("closed")) * 100) / (totalSurveys == 0 ? 1 : totalSurveys))); 
		
		return results;
	}
	
	/**
	 * Loads the survey with its account joined. The survey id must exist, since the account is
	 * read from the single result.
	 */
	@RuleExecution(
			name="getSurveyAccount",
			description="Queries the database for the account of a given survey"
			)
	public RuleResult<Account> getSurveyAccount(@Named("surveyID") Long surveyID) throws DataSetException{
		Query<Survey> query = getComQuestService().getSurveyDataSet().query();
		query.addJoin(Survey.FK().account(), JoinType.NORMAL);
		query.equals("id", surveyID.toString());
		
		return new RuleResult<Account>(true, query.singleValue().getAccount());
	}
	
	/**
	 * Reads the target from the survey loaded by id; both the survey and its target must exist.
	 */
	@RuleExecution(
			name="getSurveyFiltersSurveyId",
			description="Queries the database for the target filters list of a given survey"
			)
	public RuleResult<List<TargetFilter>> getSurveyFilters(@Named("surveyID") Long surveyID) throws DataSetException {
		Survey survey = getComQuestService().getSurveyDataSet().get(surveyID.toString());
		Target target = survey.getTarget();
		
		return getTargetFilters(target.getId());
	}
	
	/**
	 * Same as the id variant for a survey already in hand, which must have a target.
	 */
	@RuleExecution(
			name="getSurveyFilters",
			description="Queries the database for the target filters list of a given survey"
			)
	public RuleResult<List<TargetFilter>> getSurveyFilters(@Named("survey") Survey survey) throws DataSetException {
		Target target = survey.getTarget();
		
		return getTargetFilters(target.getId());
	}
	
	/**
	 * Loads the survey with its account and form, and returns it only if it belongs to the user's
	 * account. A missing survey raises SurveyDoesNotExist and a survey of another account raises
	 * CannotAccessSurvey, both in the context's language.
	 */
	@RuleExecution(
			name="getSurveyForUser",
			description="Get a given survey for the given user. Validates if the user has access to the survey"
			)
	public RuleResult<Survey> getSurveyForUser(
			@Named("surveyID") Long surveyID,
			@Named("user")     BackOfficeUserComQuest user,
			@Named("context")  IDIFContext context
		) throws DataSetException, ComQuestException, InternalFrameworkException, IdentityManagerException, ConfigurationException {
		
		Survey survey = getComQuestService().getSurveyDataSet().query().
				equals("id", surveyID.toString()).
				addJoin(Survey.FK().account(), JoinType.NORMAL).
				addJoin(Survey.FK().form(), JoinType.NORMAL).
				singleValue();
		
		if (survey == null){
			throw new SurveyDoesNotExist(surveyID, context.getLanguage());
		}
		else if (!survey.getAccount().getId().equals(user.getAccountUser().getAccount().getId())){
			throw new CannotAccessSurvey(survey, context.getLanguage());
		}
		
		return new RuleResult<Survey>(true, survey);
	}
	
	/**
	 * Loads one instance with everything a filled form needs. Profile, survey, form and state are
	 * joined as required relations, while the survey group and the answers are left joins, so an
	 * instance with no answers or no group still loads. Answers come ordered by page position and
	 * then question position.
	 */
	@RuleEvaluation(
			name = "getSurveyInstanceWithQuestionAnswers",
			description = "Load a survey instance definition from the database with all inner objects (answers, questions...)"
	)
	public RuleResult<SurveyInstance> getSurveyInstanceWithQuestionAnswers(
			@Named("surveyInstanceID") Long surveyInstanceID
	) throws DataSetException
	{
		Query<SurveyInstance> query = SurveyInstance.getDataSetInstance().query();
		
		query.addJoin(SurveyInstance.FK().profileInstance(), JoinType.NORMAL);
		query.addJoin(SurveyInstance.FK().profileInstance().accountProfile(), JoinType.NORMAL);
		
		query.addJoin(SurveyInstance.FK().survey(), JoinType.NORMAL);
		query.addJoin(SurveyInstance.FK().survey().form(), JoinType.NORMAL);
		query.addJoin(SurveyInstance.FK().survey().surveyGroup(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(SurveyInstance.FK().surveyState(), JoinType.NORMAL);

		query.addJoin(SurveyInstance.FK().answers(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(SurveyInstance.FK().answers().lovEntry(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(SurveyInstance.FK().answers().question(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(SurveyInstance.FK().answers().question().questionPage(), JoinType.LEFT_OUTER_JOIN);
		
		query.equals("id", surveyInstanceID.toString());
		
		query.sortBy(SurveyInstance.FK().answers().question().questionPage().POSITION(),SortMode.ASCENDING);
		query.sortBy(SurveyInstance.FK().answers().question().POSITION(),SortMode.ASCENDING);
		
		return new RuleResult<SurveyInstance>(true, query.singleValue());
		
	}
	
	/**
	 * Counts every instance of the survey, whatever its state.
	 */
	@RuleExecution(
			name="getSurveyInstancesCount",
			description="Queries the database for the total survey instances of a given survey"
			)
	public RuleResult<Long> getSurveyInstancesCount(@Named("surveyID") Long surveyID) throws DataSetException{
		return new RuleResult<Long>(true, getComQuestService().getSurveyInstanceDataSet().query().
				equals(SurveyInstance.FK().survey().ID(), surveyID.toString()).
				count()
				);
	}
	
	/**
	 * Applies the same access rule as getSurveyForUser, through the report's survey. The target
	 * chain is left-joined because a report may have no target.
	 */
	@RuleExecution(
			name="getSurveyReportForUser",
			description="Get a given survey report for the given user. Validates if the user has access to the survey"
			)
	public RuleResult<SurveyReport> getSurveyReportForUser(@Named("reportID") Long reportID, @Named("user") BackOfficeUserComQuest user, @Named("context") IDIFContext context) throws DataSetException, ComQuestException, InternalFrameworkException, IdentityManagerException, ConfigurationException{
		SurveyReport surveyReport = getComQuestService().getSurveyReportDataSet().query().
				equals("id", reportID.toString()).
				addJoin(SurveyReport.FK().survey(), JoinType.NORMAL).
				addJoin(SurveyReport.FK().survey().account(), JoinType.NORMAL).
				addJoin(SurveyReport.FK().target(), JoinType.LEFT_OUTER_JOIN).
				addJoin(SurveyReport.FK().target().accountProfile(), JoinType.LEFT_OUTER_JOIN).
				addJoin(SurveyReport.FK().target().accountProfile().account(), JoinType.LEFT_OUTER_JOIN).
				singleValue();
		
		if (surveyReport == null){
			throw new SurveyReportDoesNotExist(reportID, context.getLanguage());
		}
		else if (!surveyReport.getSurvey().getAccount().getId().equals(user.getAccountUser().getAccount().getId())){
			throw new CannotAccessSurvey(surveyReport.getSurvey(), context.getLanguage());
		}
		
		return new RuleResult<SurveyReport>(true, surveyReport);
	}
	
	@RuleExecution(
			name="getSurveyReportInstancesCount",
			description="Queries the database for the total survey report instances of a given report"
			)
	public RuleResult<Long> getSurveyReportInstancesCount(@Named("reportID") Long reportID) throws DataSetException{
		return new RuleResult<Long>(true, getComQuestService().getSurveyReportInstanceDataSet().query().
				equals(SurveyReportInstance.FK().surveyReport().ID(), reportID.toString()).
				count()
				);
	}
	
	/**
	 * The account is reached through the target's account profile; the target must exist, since
	 * its profile is read from the single result.
	 */
	@RuleExecution(
			name="getTargetAccount",
			description="Queries the database for the account of a given target"
			)
	public RuleResult<Account> getTargetAccount(@Named("targetID") Long targetID) throws DataSetException{
		Query<Target> query = getComQuestService().getTargetDataSet().query();
		query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
		query.equals("id", targetID.toString());
		
		return new RuleResult<Account>(true, query.singleValue().getAccountProfile().getAccount());
	}
	
	/**
	 * Same query as getTargetAccount, returning the account profile instead of its account.
	 */
	@RuleExecution(
			name="getTargetAccountProfile",
			description="Queries the database for the account of a given target"
			)
	public RuleResult<AccountProfile> getTargetAccountProfile(@Named("targetID") Long targetID) throws DataSetException{
		Query<Target> query = getComQuestService().getTargetDataSet().query();
		query.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
		query.equals("id", targetID.toString());
		
		return new RuleResult<AccountProfile>(true, query.singleValue().getAccountProfile());
	}
	
	/**
	 * Shared by both getSurveyFilters overloads.
	 */
	@RuleExecution(
			name="getTargetFilters",
			description="Queries the database for the target filters list of a given survey"
			)
	public RuleResult<List<TargetFilter>> getTargetFilters(@Named("targetID") Long targetID) throws DataSetException {
		Query<TargetFilter> query = getComQuestService().getTargetFilterDataSet().query();
		query.equals(TargetFilter.FK().target().ID(), targetID.toString());
		
		return new RuleResult<List<TargetFilter>>(true, query.asList());
	}
	
	/**
	 * Counts, for display, the accepted instances of a revision for each survey instance title.
	 * Normally only rows of this revisor instance are counted. When the configuration asks to
	 * validate every answer with the same business UID and the survey has one, the count widens to
	 * every revisor instance of this revisor profile instance (if this instance's survey has that
	 * UID) or, with no profile instance, to revisor instances of the same user on surveys with
	 * that UID.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Long> getTotalByGeneratorGroup(SurveyRevisorInstance surveyRevisorInstance) throws ConfigurationException {
		Map<String, Long> result = new LinkedHashMap<String, Long>();
		
		boolean wasActive = ComQuestFactory.openTransaction();
		
		Session session = ComQuestFactory.getSession();
		StringBuilder hql = new StringBuilder();
		List<Object[]> list;
		
		hql.append("   select " + SurveyInstanceRevisor.FK().surveyInstance().TITLE()+ ",");
		hql.append("       " + SurveyInstanceRevisor.FK().surveyInstance().survey().ID() + ",");
		hql.append("       " + SurveyInstanceRevisor.FK().surveyInstance().survey().TITLE() + ",");
		// Each group's value is the number of its rows in the ACCEPTED state; the CASE sum gives 0
		// for groups that have none.
		hql.append("       SUM(CASE WHEN state = '" + SurveyInstanceRevisionState.ACCEPTED.getId() + "' THEN 1 ELSE 0 END)");
		hql.append("     from " + SurveyInstanceRevisor.class.getSimpleName());
		
		if (ComQuestConfiguration.getInstance().getRevisionValidationValidateAllSurveyAnswersWithSameBusinessUID()) {
			SurveyRevisor surveyRevisor = HibernateUtil.getOrLazyLoad(surveyRevisorInstance.getSurveyRevisor());
			Survey survey = HibernateUtil.getOrLazyLoad(surveyRevisor.getSurvey());
			String surveyBusinessUID = survey.getBusinessUid();
			
			if (StringUtils.isNotBlank(surveyBusinessUID)) {
				if (surveyRevisorInstance.getProfileInstanceByRevisorProfileInstanceId() != null) {
					hql.append("    where " + SurveyInstanceRevisor.FK().surveyRevisorInstance().ID() + " in (" +
							"select " + "id" + 
							" from " + SurveyRevisorInstance.class.getSimpleName() + 
							" where " +  SurveyRevisorInstance.FK().profileInstanceByRevisorProfileInstanceId().ID() + " in (" + 
								"select " + SurveyRevisorInstance.FK().profileInstanceByRevisorProfileInstanceId().ID() + 
								" from " + SurveyRevisorInstance.class.getSimpleName() + 
								" where " +  SurveyRevisorInstance.FK().surveyRevisor().survey().BUSINESSUID() + "='" + surveyBusinessUID + "' and " +
								"id" + "=" + surveyRevisorInstance.getId() +
							"))");
				}
				else {
					String userID =  HibernateUtil.getOrLazyLoad(surveyRevisorInstance.getSurveyRevisor()).getUserId();
					
					hql.append("    where " + SurveyInstanceRevisor.FK().surveyRevisorInstance().ID() + " in (" +
							"select " + "id" + 
							" from " + SurveyRevisorInstance.class.getSimpleName() + 
							" where " +  SurveyRevisorInstance.FK().surveyRevisor().ID() + " in (" + 
								"select " + "id" + 
								" from " + SurveyRevisor.class.getSimpleName() + 
								" where " +  SurveyRevisor.FK().survey().BUSINESSUID() + "='" + surveyBusinessUID + "' and " +
								"userId" + "='" + userID + "'" +
							"))");
				}
			}
			else {
				hql.append("    where " + SurveyInstanceRevisor.FK().surveyRevisorInstance().ID() + "=" + surveyRevisorInstance.getId());
			}
			
		}
		else {
			hql.append("    where " + SurveyInstanceRevisor.FK().surveyRevisorInstance().ID() + "=" + surveyRevisorInstance.getId());
		}
		
		hql.append(" group by " + SurveyInstanceRevisor.FK().surveyInstance().survey().ID() + ",");
		hql.append("  " + SurveyInstanceRevisor.FK().surveyInstance().survey().TITLE() + ",");
		hql.append("  " + SurveyInstanceRevisor.FK().surveyInstance().TITLE());
		hql.append(" order by " + SurveyInstanceRevisor.FK().surveyInstance().survey().ID() + ",");
		hql.append("  " + SurveyInstanceRevisor.FK().surveyInstance().survey().TITLE() + ",");
		hql.append("  " + SurveyInstanceRevisor.FK().surveyInstance().TITLE());
		
		list = session.createQuery(hql.toString()).list();
		
		if (!wasActive){
			session.getTransaction().commit();
		}
		
		for (Object item : list){
			Object[] fields = (Object[]) item;
			// The key is a span with class "hide" holding "surveyId|surveyTitle", followed by the
			// instance title. Example: survey 9 titled Intake with instance Team A gives <span
			// class="hide">9|Intake</span>Team A. The LinkedHashMap keeps the query's order by
			// survey id, survey title and instance title.
			String groupID = "<span class=\"hide\">";
			groupID += StringUtils.toStringOrNull(fields[1]);
			groupID += "|" + StringUtils.toStringOrNull(fields[2]);
			groupID += "</span>" + StringUtils.toStringOrNull(fields[0]);
			result.put(groupID, NumericUtils.toLong(fields[3]));
		}
		
		return result;
	}
	
	/**
	 * Number of entries in each list of values of an account, keyed by list id text. Lists with no
	 * entries are absent from the map.
	 */
	public Map<String, GenericBeanAttributes> getTotalItemsForLOVByAccount(Long accountID) throws DataSetException{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("select le.lov_id id, count(*) total\n");
		buffer.append("  from COMQUEST.LOV_ENTRY le,\n");
		buffer.append("       COMQUEST.LOV l\n\n");
		buffer.append(" where l.id = le.lov_id\n");
		buffer.append("   and l.account_id = " + accountID + "\n");
		buffer.append("group by lov_id");
		
		SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), buffer.toString(), SQLDialect.ORACLE);
		MapCollector collector = new MapCollector();
		ds.query().processList(collector);
		
		return collector.getResultMap();
	}

	/**
	 * Number of people in each target list of an account, keyed by list id text. Empty lists are
	 * absent from the map.
	 */
	public Map<String, GenericBeanAttributes> getTotalPersonsForTargetListsByAccount(Long accountID) throws DataSetException {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("select tlp.target_list_id id, count(*) total\n");
		buffer.append("  from comquest.target_list_person tlp,\n");
		buffer.append("       comquest.target_list tl\n\n");
		buffer.append(" where tl.id = tlp.target_list_id\n");
		buffer.append("   and tl.account_id = " + accountID + "\n");
		buffer.append("group by target_list_id");
		
		SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), buffer.toString(), SQLDialect.ORACLE);
		MapCollector collector = new MapCollector();
		ds.query().processList(collector);
		
		return collector.getResultMap();
	}

	/**
	 * For each survey: the instance count, the answered count (states other than 1 and 3) and the
	 * latest instance end date, keyed by survey id text. Both filters are optional, and with
	 * neither, every survey that has instances is returned. The id list goes into an IN clause as
	 * written.
	 */
	private Map<String, GenericBeanAttributes> getTotalsForSurveys(Long accountID, String surveyIDList) throws DataSetException{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("select si.survey_id id, count(*) total,\n");
		buffer.append("       sum(decode(si.state_id, 1, 0, 3, 0, 1)) answered,");
		buffer.append("       max(si.end_date) maxEndDate\n");
		buffer.append("  from comquest.survey_instance  si,\n");
		buffer.append("       comquest.profile_instance pi,\n");
		buffer.append("       comquest.account_profile  ap\n");
		buffer.append(" where pi.id = si.profile_instance_id\n");
		buffer.append("   and ap.id = pi.account_profile_id\n");
		
		if (StringUtils.isNotBlank(surveyIDList)) {
			buffer.append("   and si.survey_id in (" + surveyIDList + ")\n");
		}
		
		if (accountID != null){
			buffer.append("   and ap.account_id = " + accountID + "\n");
		}
		
		buffer.append("group by survey_id");
		
		SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), buffer.toString(), SQLDialect.ORACLE);
		MapCollector collector = new MapCollector();
		ds.query().processList(collector);
		
		return collector.getResultMap();
	}

	/**
	 * Totals for every survey whose instances belong to profiles of this account.
	 */
	public Map<String, GenericBeanAttributes> getTotalsForSurveysByAccount(Long accountID) throws DataSetException{
		return getTotalsForSurveys(accountID, null);
	}
	
	/**
	 * Totals for the listed survey ids across all accounts.
	 */
	public Map<String, GenericBeanAttributes> getTotalsForSurveysBySurveyIDList(String surveyIDList) throws DataSetException{
		return getTotalsForSurveys(null, surveyIDList);
	}
	
	/**
	 * True when the profile instance has at least one active, mandatory instance in a pending
	 * state.
	 */
	@RuleEvaluation(
			name="hasPendingMandatorySurveysProfileInstanceID",
			description="Determines if any pending mandatory surveys exist for this account profile. Only mandatory surveys will be considered"
	)
	public Boolean hasPendingMandatorySurveys(@Named("profileInstanceID") Long profileInstanceID) throws DataSetException{
		return getActiveSurveyInstancesQuery().
				equals(SurveyInstance.FK().profileInstance().ID(), profileInstanceID.toString()).
				equals(SurveyInstance.FK().survey().ISMANDATORY(), "Y").
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				count() > 0;
	}
	
	/**
	 * Same test, with the profile instance identified by account and parameter list instead of by
	 * id.
	 */
	@RuleEvaluation(
			name="hasPendingMandatorySurveys",
			description="Determines if any pending mandatory surveys exist for this account profile. Only mandatory surveys will be considered"
	)
	public Boolean hasPendingMandatorySurveys(@Named("accountId") Long accountId, @Named("parameterList") String parameterList) throws DataSetException{
		return getActiveSurveyInstancesQuery().
				equals(SurveyInstance.FK().profileInstance().accountProfile().account().ID(), accountId.toString()).
				equals(SurveyInstance.FK().profileInstance().PARAMETERLIST(), parameterList).
				equals(SurveyInstance.FK().survey().ISMANDATORY(), "Y").
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				count() > 0;
	}
	
	/**
	 * Counts only instances of surveys whose mandatory flag is 'N'.
	 */
	@RuleEvaluation(
			name="hasPendingOptionalSurveysProfileInstanceId",
			description="Determines if any pending optional surveys exist for this account profile. Only mandatory surveys will be considered"
	)
	public Boolean hasPendingOptionalSurveys(@Named("profileInstanceID") Long profileInstanceID) throws DataSetException{
		return getActiveSurveyInstancesQuery().
				equals(SurveyInstance.FK().profileInstance().ID(), profileInstanceID.toString()).
				equals(SurveyInstance.FK().survey().ISMANDATORY(), "N").
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				count() > 0;
	}
	
	/**
	 * Same as the previous rule, with the profile instance identified by account and parameter
	 * list.
	 */
	@RuleEvaluation(
			name="hasPendingOptionalSurveys",
			description="Determines if any pending surveys exist for this account profile. Only mandatory surveys will be considered"
	)
	public Boolean hasPendingOptionalSurveys(@Named("accountId") Long accountId, @Named("parameterList") String parameterList) throws DataSetException{
		return getActiveSurveyInstancesQuery().
				equals(SurveyInstance.FK().profileInstance().accountProfile().account().ID(), accountId.toString()).
				equals(SurveyInstance.FK().profileInstance().PARAMETERLIST(), parameterList).
				equals(SurveyInstance.FK().survey().ISMANDATORY(), "N").
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				count() > 0;
	}

	/**
	 * Pending test with the mandatory flag left out, so both kinds of survey count.
	 */
	@RuleEvaluation(
			name="hasPendingSurveysProfileInstanceID",
			description="Determines if any pending surveys exist for this account profile. It is irrelevant if the survey is mandatory or not. All will be considered"
	)
	public Boolean hasPendingSurveys(@Named("profileInstanceID") Long profileInstanceID) throws DataSetException{
		return getActiveSurveyInstancesQuery().
				equals(SurveyInstance.FK().profileInstance().ID(), profileInstanceID.toString()).
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				count() > 0;
	}
	
	/**
	 * Same test, with the profile instance identified by account and parameter list.
	 */
	@RuleEvaluation(
			name="hasPendingSurveys",
			description="Determines if any pending surveys exist for this account profile. It is irrelevant if the survey is mandatory or not. All will be considered"
	)
	public Boolean hasPendingSurveys(@Named("accountId") Long accountId, @Named("parameterList") String parameterList) throws DataSetException{
		return getActiveSurveyInstancesQuery().
				equals(SurveyInstance.FK().profileInstance().accountProfile().account().ID(), accountId.toString()).
				equals(SurveyInstance.FK().profileInstance().PARAMETERLIST(), parameterList).
				in(SurveyInstance.FK().surveyState().ID(), SurveyStates.PENDING_STATES).
				count() > 0;
	}
	
	/**
	 * With an end date, a survey has ended once today is a later day than that date, so a survey
	 * ending today is still running. Without an end date, ended simply means not active now, which
	 * also covers an inactive survey or one that has not started yet. Example: end on day 5 at
	 * evening, now day 6 in the morning: the truncated day 6 is after day 5, so the result is
	 * true.
	 */
	@RuleEvaluation(
			name="hasSurveyEnded",
			description="Determines if a survey has ended (end date exceded or no end date and is inactive)"
	)
	public Boolean hasSurveyEnded(@Named("survey") Survey survey){
		boolean hasActiveDateInterval = survey.getEndDate() != null;
		
		if (!hasActiveDateInterval){
			return !isSurveyActive(survey);
		}
		else{
			return truncDate(new Date()).after(truncDate(survey.getEndDate()));
		}
	}
	
	/**
	 * Compares whole days only: all three dates are truncated to midnight, both bounds are
	 * inclusive and a null bound is open. Example: with start day 3 and end day 9, days 3 and 9
	 * pass and day 10 fails; with a null end, any day from 3 on passes. dateToValidate must not be
	 * null.
	 */
	public boolean isDateInIntervalIgnoreTime(Date dateToValidate, Date startDate, Date endDate){
		dateToValidate = truncDate(dateToValidate);
		
		if (startDate != null){
			startDate = truncDate(startDate); 
		}
		
		if (endDate != null){
			endDate = truncDate(endDate); 
		}
		
		return 
			(startDate == null || startDate.equals(dateToValidate) || startDate.before(dateToValidate)) && 
			(endDate == null || endDate.equals(dateToValidate) || endDate.after(dateToValidate));
	}
	
	/**
	 * The flag is compared through a Character on the left side, so a null flag gives false
	 * instead of throwing; the survey must also be within its start and end days.
	 */
	@RuleEvaluation(
			name="isSurveyActive",
			description="Determines if a survey is currently active (by the active status the active date interval)"
	)
	public Boolean isSurveyActive(@Named("survey") Survey survey){
		return new Character('Y').equals(survey.getIsActive()) && isDateInIntervalIgnoreTime(new Date(), survey.getStartDate(), survey.getEndDate());
	}
	
	
	/**
	 * Deletes every generated instance of a report with one HQL bulk delete and marks the report
	 * as not generated. A failure to save the flag is logged as an error and not thrown, so the
	 * deletions are still committed when this call opened the transaction.
	 */
	public void prepareSurveyReportForRegeneration(SurveyReport surveyReport){
		boolean wasOpened = ComQuestFactory.openTransaction();
		org.hibernate.Query deleteQuery = ComQuestFactory.getSession().createQuery("delete from " + SurveyReportInstance.class.getSimpleName() + " where " + SurveyReportInstance.FK().surveyReport().ID() + "=" + surveyReport.getId().toString());
		int deleteRecordCount = deleteQuery.executeUpdate();
		
		DIFLogger.getLogger().debug("Deleted " + deleteRecordCount + " report instances");
		
		try{
			surveyReport.setHasBeenGenerated('N');
			getComQuestService().getSurveyReportDataSet().update(surveyReport);
		}
		catch(Exception e){
			new BusinessException(
					"Error reseting the survey report as not-generated after all it's report instances have been deleted", 
					e
					).addToExceptionContext("SurveyInstance", surveyReport).log(LogLevel.ERROR);
		}
		
		if (!wasOpened){
			ComQuestFactory.getSession().getTransaction().commit();
		}
	}
	
	/**
	 * Numbers one question and then its children. A remember/restore reset and a non-zero reset
	 * value apply before the question takes its number. Children are numbered next, and only then
	 * do the question's unindent and indent shape the level for the following siblings, unindent
	 * first. A question with auto-number off gets no new label, but its children are still
	 * processed. The label is saved at once through the question data set.
	 */
	private CustomFormAutoNumberController processQuestionNumbering(Question question, CustomFormAutoNumberController currentController) throws DataSetException {
		if (question.isAutoNumber()){
			if (question.isAutoNumberReset()) {
				currentController.rememberOrRestoreCurrentNumberForID(question.getId());
			}
			
			// Both zero and null mean that no reset value is set.
			if (question.getAutoNumberResetTo() != null && question.getAutoNumberResetTo() != 0) {
				currentController.resetNumberTo(question.getAutoNumberResetTo().intValue());
			}
			
			question.setAutoNumberResult(currentController.getNextNumberFormatedInType(question.isAutoNumberShowParent(), null));
			getComQuestService().getQuestionDataSet().update(question);
		}
		
		// Children are numbered even when this question is not, using the controller this question
		// leaves behind.
		currentController = processQuestionsNumbering(question, question.getQuestions(), currentController);
		
		if (question.isAutoNumber()){
			if(question.isAutoNumberUnIndentNext()) {
				currentController = currentController.previousIndentLevel(question.getAutoNumberUnindentLevels());
			}
			
			if(question.isAutoNumberIndentNext()) {
				currentController = currentController.nextIndentLevel();
			}
		}
		
		return currentController;
	}

	/**
	 * Numbers a set of questions in position order. At page level (no parent) follow-up questions
	 * are skipped, because each one is reached through its parent's children; under a parent every
	 * child is numbered. If the parent indents its questions, the children get one extra level,
	 * with the parent's number type when one is set, and that level is dropped again afterwards.
	 * An empty set returns the controller unchanged.
	 */
	private CustomFormAutoNumberController processQuestionsNumbering(Question parentQuestion, Set<Question> questions, CustomFormAutoNumberController currentController) throws DataSetException {
		boolean isProcessingParent = parentQuestion != null;
		if (!questions.isEmpty()) {
			if (parentQuestion != null){
				if (parentQuestion.isAutoNumberIndentQuestions()) {
					currentController = currentController.nextIndentLevel();
					if (StringUtils.isNotBlank(StringUtils.toStringOrNull(parentQuestion.getAutoNumberType()))) {
						currentController.setNumberType(AutoNumberType.fromDBRepresentation(parentQuestion.getAutoNumberType()));
					}
				}
			}
			
			List<Question> orderedQuestions = new ListDataSet<Question>(Question.class, "id", new ArrayList<Question>(questions)).query().sortBy("position").asList();
			
			for (Question question : orderedQuestions) {
				if (!isProcessingParent) {
					if (question.getQuestion() == null){
						currentController = processQuestionNumbering(question, currentController);
					}
				}
				else {
					currentController = processQuestionNumbering(question, currentController);
				}
			}
			
			if (parentQuestion != null){
				if (parentQuestion.isAutoNumberIndentQuestions()) {
					currentController = currentController.previousIndentLevel(1L);
				}
			}
		}
		return currentController;
	}
	
	/**
	 * Doubles single quotes so that a value can sit inside an SQL string literal, for example
	 * O'Neil becomes O''Neil. Null becomes an empty string.
	 */
	private static String escapeSQLLiteralContent(String value){
		return value == null ? "" : value.replace("'", "''");
	}
	
	/**
	 * Returns midnight of the same day in the JVM's default time zone; the input must not be null.
	 */
	public Date truncDate(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTime();
	}
	
	/**
	 * Returns the messages for one answer, which are empty when the answer is valid or when the
	 * question does not ask for validation. CheckList and Radio answers go through the option-list
	 * check. Any other answer fails when its value is blank, and a Check answer also fails when
	 * its value is "false" in any letter case, so an unticked box counts as unanswered.
	 */
	protected List<String> validateAnswer(Question question, Answer answer, String questionTitle){
		List<String> result = new ArrayList<String>();
		
		if (question.getIsValidateResponse().equals('Y')){
			if (question.getType().equals("CheckList") || question.getType().equals("Radio")) {
				result = validateAnswerFromOptionList(question, questionTitle, answer.getValue(), question.getTypeConfig());
			}
			else if ((question.getType().equals("Check") && "false".equalsIgnoreCase(answer.getValue()))
					|| StringUtils.isBlank(answer.getValue())) {
				
				result.add(questionTitle + ": must be filled");
			}
		}
		
		return result;
	}
	
	/**
	 * The option list holds options separated by "|||", each written as "label" or "label###flag";
	 * an option is valid when it has no flag or its flag is "true". Example:
	 * "Yes###true|||No###false|||Maybe" makes Yes and Maybe valid and No invalid. A blank answer
	 * always fails.
	 */
	protected List<String> validateAnswerFromOptionList(Question question, String questionTitle, String answerValue, String optionList){
		List<String> result = new ArrayList<String>();
		
		if (StringUtils.isBlank(answerValue)) {
			result.add(questionTitle + ": must be filled");
		}
		else {
			List<String> validOptions = new ArrayList<String>();
			List<String> allOptions   = new ArrayList<String>();
			
			for (String optionDef : optionList.split("\\|\\|\\|")) {
				String[] optionDefParams = optionDef.split("###");
				allOptions.add(optionDefParams[0]);
				
				if (optionDefParams.length <= 1 || optionDefParams[1].equals("true")) {
					validOptions.add(optionDefParams[0]);
				}
			}
			
			// Validate the number of CheckBoxes
			if ("CheckList".equals(question.getType())) {
				// A CheckList answer holds the chosen labels separated by "|||", and only valid
				// labels are counted. With the list above, "Yes|||No" counts 1, so a minimum of 2
				// fails. A null minimum means 0, and a null or zero maximum means no limit.
				String value = StringUtils.nvl(answerValue, "");
				List<String> selectedValues = Arrays.asList(value.split("\\|\\|\\|"));
				
				int validResponsesSelected = 0;
				
				for (String response : selectedValues) {
					if (validOptions.contains(response)) {
						validResponsesSelected++;
					}
				}
				
				if (validResponsesSelected < (Long) NumericUtils.nvl(question.getMinValidResponses(), 0L)){
					result.add(question.getTitle() + ": total valid "+validResponsesSelected+" < "+ question.getMinValidResponses() +" (minimum)");
				}
				
				if (question.getMaxValidResponses() != null && question.getMaxValidResponses().intValue() != 0 && validResponsesSelected > question.getMaxValidResponses().intValue()) {
					result.add(question.getTitle() + ": total valid "+validResponsesSelected+" > "+ question.getMaxValidResponses() +" (maximum)");
				}
			}
			else {
				// A Radio answer is a 1-based position in the full option list, so "2" selects No
				// in the example, which is not valid. A non-numeric or out-of-range value throws.
				String selectedOption = allOptions.get(Integer.parseInt(answerValue) - 1);
				
				if (!validOptions.contains(selectedOption)) {
					result.add(questionTitle + ": answer (" + selectedOption + ") is not within the list of valid answers (" + CollectionUtils.listToCommaSeparatedString(validOptions) + ")");
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Checks a form's question dependency rules and returns each faulty dependency with its
	 * problems joined by HTML line breaks, in question order. A dependency fails when it lists its
	 * own question, or when a question it lists is also listed by another dependency. A form that
	 * passed once is answered with an empty map without any query until
	 * invalidateFormsCache(formID) forgets it, while forms with problems are checked on every
	 * call. A null formID logs a warning and returns an empty map.
	 */
	public Map<QuestionDependency, String> validateFormRules(Long formID, String language) throws DataSetException{
		if (formID == null){
			DIFLogger.getLogger().warn("Called validateFormRules with no formID!");
			return new HashMap<QuestionDependency, String>();
		}
		
		HashMap<QuestionDependency, String> problemsFound = new LinkedHashMap<QuestionDependency, String>();
		
		boolean hasPassedRuleValidation;
		synchronized (formCache) {
			hasPassedRuleValidation = formsThatHavePassedRuleValidationWithSuccess.contains(formID);
		}
		
		if (!hasPassedRuleValidation){
			Map<String, String>          messages = ComQuestUtils.getComQuestApplicationMessages(language);
			Query<QuestionDependency>  queryDependencies = getComQuestService().getQuestionDependencyDataSet().query();
			queryDependencies.equals(QuestionDependency.FK().question().questionPage().form().ID(),formID.toString());
			queryDependencies.addJoin(QuestionDependency.FK().question(), JoinType.NORMAL);
			queryDependencies.addJoin(QuestionDependency.FK().question().questionPage(), JoinType.NORMAL);
			queryDependencies.addJoin(QuestionDependency.FK().question().question(), JoinType.LEFT_OUTER_JOIN);
			queryDependencies.addJoin(QuestionDependency.FK().questionDepQuestions(), JoinType.LEFT_OUTER_JOIN);
			queryDependencies.addJoin(QuestionDependency.FK().questionDepQuestions().question(), JoinType.LEFT_OUTER_JOIN);
			// The left joins repeat a dependency once for each question it lists; distinct
			// entities keep a single copy of each.
			queryDependencies.setDistinctEntities(true);
			List<QuestionDependency> listDependencies = queryDependencies.asList();
			
			Collections.sort(listDependencies, new Comparator<QuestionDependency>(){
				@Override
				public int compare(QuestionDependency o1, QuestionDependency o2) {
					Question question1 = o1.getQuestion();
					Question question2 = o2.getQuestion();

					Question parentQuestion1 = question1.getQuestion();
					Question parentQuestion2 = question2.getQuestion();

					// Sort key: a top-level question's position times 1000, or for a follow-up its
					// parent's position times 1000 plus its own position, then times 100 plus the
					// page position. Example: a top-level question at position 3 on page 2 gives
					// 3000*100+2 = 300002, and its follow-up at position 4 gives 3004*100+2 =
					// 300402, so follow-ups sort right after their parent. Page position is the
					// least significant part.
					Long orderField1 = parentQuestion1 == null ? question1.getPosition() * 1000L : parentQuestion1.getPosition() * 1000L + question1.getPosition();
					Long orderField2 = parentQuestion2 == null ? question2.getPosition() * 1000L : parentQuestion2.getPosition() * 1000L + question2.getPosition();

					orderField1 = orderField1 * 100L + question1.getQuestionPage().getPosition();
					orderField2 = orderField2 * 100L + question2.getQuestionPage().getPosition();

					return orderField1.compareTo(orderField2);
				}
			});
			
			// Maps each listed question id to every dependency that lists it. The second pass uses
			// the size of each list to find questions controlled by more than one rule.
			Map<Long, List<QuestionDependency>> questionsReferencecedInDependencies = new HashMap<Long, List<QuestionDependency>>();

			for (QuestionDependency currentDependency : listDependencies){
				DIFLogger.getLogger().debug("Dependï¿½ncias para a pergunta: " + currentDependency.getQuestion().getId() + "-" + currentDependency.getQuestion().getTitle());
				for (QuestionDepQuestion dependentQuestion : currentDependency.getQuestionDepQuestions()){
					DIFLogger.getLogger().debug(" - Pergunta: " + dependentQuestion.getQuestion().getId() + "-" + dependentQuestion.getQuestion().getTitle());
					List<QuestionDependency> list = questionsReferencecedInDependencies.get(dependentQuestion.getQuestion().getId());
					
					if (list == null){
						list = new ArrayList<QuestionDependency>();
						questionsReferencecedInDependencies.put(dependentQuestion.getQuestion().getId(), list);
						DIFLogger.getLogger().debug(" => Primeira vez que aparece a pergunta " + dependentQuestion.getQuestion().getId() + "-" + dependentQuestion.getQuestion().getTitle());
					}
					else{
						DIFLogger.getLogger().debug(" => Nova entrada para a pergunta " + dependentQuestion.getQuestion().getId() + "-" + dependentQuestion.getQuestion().getTitle());
					}
					
					list.add(currentDependency);
				}
			}
			

			for (QuestionDependency currentDependency : listDependencies){
				if (!currentDependency.getQuestionDepQuestions().isEmpty()){	
					List<String> problemsBuffer = new ArrayList<String>();
					
					for (QuestionDepQuestion dependency : currentDependency.getQuestionDepQuestions()){
						if (dependency.getQuestion().getId().equals(currentDependency.getQuestion().getId())){
							problemsBuffer.add(messages.get("ruleErrors.cannotDependOnItself"));
						}

						List<QuestionDependency> listReferencesForQuestion = questionsReferencecedInDependencies.get(dependency.getQuestion().getId());
						
						// More than one entry means another rule also lists this question. %1
						// becomes the listed question's title and %2 the titles of the other
						// rules' owning questions, with the current question left out.
						if (listReferencesForQuestion != null && listReferencesForQuestion.size() > 1){
							List<String> otherDependants = new ArrayList<String>();
							
							for (QuestionDependency dependant : listReferencesForQuestion){
								if (!dependant.getQuestion().getId().equals(currentDependency.getQuestion().getId())){
									otherDependants.add(dependant.getQuestion().getTitle());
								}
							}
							
							problemsBuffer.add(messages.get("ruleErrors.questionIsAlreadyADependantOfAnother").replace("%1", dependency.getQuestion().getTitle()).replace("%2", CollectionUtils.listToSeparatedString(otherDependants, ",")));
						}
					}
					
					if (!problemsBuffer.isEmpty()){
						problemsFound.put(currentDependency, CollectionUtils.listToSeparatedString(problemsBuffer, "<br/><br/>"));
					}
				}
			}
			
			// Only a clean result is remembered, under the same lock as the form cache.
			if (problemsFound.isEmpty()){
				synchronized (formCache) {
					formsThatHavePassedRuleValidationWithSuccess.add(formID);
				}
			}
		}
		
		return problemsFound;
	}

	
	/**
	 * True when the list validation below finds no message at all.
	 */
	@RuleEvaluation(
			name="validateSurveyInstanceAnswers",
			description="Validates if the given survey instance's answers are a valid responde according to the survey validation rules"
			)
	public Boolean validateSurveyInstanceAnswers(
				@Named("surveyInstance") SurveyInstance surveyInstance,
				@Named("answers") SurveyAnswers answers
			) throws DataSetException, MissingContextException, RuleGroupException{
		
		return validateSurveyInstanceAnswersList(surveyInstance, answers).isEmpty();
		
	}
	
	
	/**
	 * Collects validation messages for a survey instance's answers, checked against the form as
	 * cached for its survey. Only active, top-level questions that ask for validation are checked.
	 * When no answers are given, they are built from the instance itself.
	 */
	@RuleEvaluation(
			name="validateSurveyInstanceAnswersList",
			description="Validates if the given survey instance's answers are a valid responde according to the survey validation rules. Inactive questions will be ignored"
			)
	public List<String> validateSurveyInstanceAnswersList(
				@Named("surveyInstance") SurveyInstance surveyInstance,
				@Named("answers")		 SurveyAnswers answers
	) throws DataSetException, MissingContextException, RuleGroupException{
		Form form = getForm(surveyInstance.getSurvey().getForm().getId().toString(), surveyInstance.getSurvey().getId().toString());
		List<String> invalidQuestions = new ArrayList<String>();
		
		if (answers == null){
			answers = new SurveyAnswers(surveyInstance);
		}
		
		// Every answer of each top-level question is passed to the answer data set's refresh
		// before the checks below run.
		for (QuestionPage questionPage : form.getQuestionPages()){
			for (Question mainQuestion : questionPage.getQuestions()) {
				List<Answer> answerList = answers.getAnswers(mainQuestion);
				if (answerList != null) {
					for (Answer answer : answerList) {
						answer = getComQuestService().getAnswerDataSet().refresh(answer);
					}
				}
			}
		}
		
		for (QuestionPage questionPage : form.getQuestionPages()){
			for (Question mainQuestion : questionPage.getQuestions()){
				if (mainQuestion.getQuestion() == null && mainQuestion.getIsActive().equals('Y') && mainQuestion.getIsValidateResponse().equals('Y')){
					// Group questions are checked per inner question and then per answer group.
					// Counters are kept per answer business key, so repeated rows of the same
					// group are counted separately, and each counter is held to the group's
					// minimum and maximum number of valid inner answers.
					if (mainQuestion.getType().equals("RadioGroup") || mainQuestion.getType().equals("Group")){
						Map<String, Integer> validCounters = new HashMap<String, Integer>();
						
						for (Question innerQuestion : mainQuestion.getQuestions()){
							if (innerQuestion.getIsActive().equals('Y')) {
								// An inner question with no answer is checked as one empty Answer,
								// so it still reports as unfilled and adds 0 to its counter.
								for (Answer answer : answers.getAnswers(innerQuestion) == null ? Collections.singletonList(new Answer()) : answers.getAnswers(innerQuestion)){
									List<String> innerInvalidErrors;
									
									if (mainQuestion.getType().equals("RadioGroup")){
										// A RadioGroup's options come from the group question's
										// type configuration, which all its inner questions share.
										// The message prefix is the group title, a fixed separator
										// string and the inner question's title.
										innerInvalidErrors = validateAnswerFromOptionList(
												innerQuestion, 
												mainQuestion.getTitle() + "ï¿½ï¿½ï¿½ï¿½ï¿½" + innerQuestion.getTitle(),
												answer.getValue(),
												mainQuestion.getTypeConfig());
									}
									else{
										innerInvalidErrors = validateAnswer(innerQuestion, answer, mainQuestion.getTitle() + "ï¿½ï¿½ï¿½ï¿½ï¿½" + innerQuestion.getTitle());
									}
									
									// An inner answer counts as valid only when it produced no
									// message and its value is not blank.
									boolean innerIsValid = (innerInvalidErrors == null || innerInvalidErrors.isEmpty()) && StringUtils.isNotBlank(answer.getValue());
									
									// Answers without a business key share a single fallback
									// counter key.
									String  answerGroupID  = StringUtils.nvl(answer.getBusinessKey(),"ï¿½noneï¿½");
									Integer currentValue   = (Integer) NumericUtils.nvl(validCounters.get(answerGroupID), 0); 
										
									if (innerIsValid) {
										currentValue++;
									}
									
									validCounters.put(answerGroupID, currentValue);
									
									// Inner messages are reported only for inner questions that
									// ask for validation, since the option-list check does not
									// look at that flag itself.
									if (innerInvalidErrors != null && innerQuestion.getIsValidateResponse().equals('Y')){
										invalidQuestions.addAll(innerInvalidErrors);
									}
								}
							}
						}
						
						// Example: minimum 2, and one business key with one valid inner answer and
						// one blank one; counter 1 < 2 adds a minimum message besides the blank
						// answer's own message. A null minimum means 0, and a null or zero maximum
						// means no limit.
						for (Integer totalValid : validCounters.values()){
							if (totalValid < (Long) NumericUtils.nvl(mainQuestion.getMinValidResponses(),0L)){
								invalidQuestions.add(mainQuestion.getTitle() + "ï¿½ï¿½ï¿½ï¿½ï¿½ total valid "+totalValid+" < "+ NumericUtils.nvl(mainQuestion.getMinValidResponses(),0L) +" (minimum)");
							}
							
							if (mainQuestion.getMaxValidResponses() != null && mainQuestion.getMaxValidResponses().intValue() != 0 && totalValid.intValue() > mainQuestion.getMaxValidResponses().intValue()){
								invalidQuestions.add(mainQuestion.getTitle() + "ï¿½ï¿½ï¿½ï¿½ï¿½ total valid "+totalValid+" > "+ mainQuestion.getMaxValidResponses() +" (maximum)");
							}
						}
					}
					else{
						// Other question types are checked answer by answer, with an unanswered
						// question checked as one empty Answer.
						for (Answer answer : answers.getAnswers(mainQuestion) == null ? Collections.singletonList(new Answer()) : answers.getAnswers(mainQuestion)){
							List<String> invalidMessages = validateAnswer(mainQuestion, answer, mainQuestion.getTitle());
							
							if (invalidMessages != null){
								invalidQuestions.addAll(invalidMessages);
							}
						}
					}
				}
			}
		}		
		
		return invalidQuestions;
	}
	
	/**
	 * Loads the survey by id and checks the rules of its form; a null id logs a warning and
	 * returns an empty map.
	 */
	public Map<QuestionDependency, String> validateSurveyRules(Long surveyID, String language) throws DataSetException{
		if (surveyID == null){
			DIFLogger.getLogger().warn("Called validateFormRules with no surveyID!");
			return new HashMap<QuestionDependency, String>();
		}
		
		return validateSurveyRules(getComQuestService().getSurveyDataSet().get(surveyID.toString()), language);
	}
	
	/**
	 * Rules belong to the form, so surveys that share a form share the result and its remembered
	 * success.
	 */
	public Map<QuestionDependency, String> validateSurveyRules(Survey survey, String language) throws DataSetException{
		if (survey == null){
			DIFLogger.getLogger().warn("Called validateFormRules with no survey!");
			return new HashMap<QuestionDependency, String>();
		}
		
		return validateFormRules(survey.getForm().getId(), language);
	}
}
