/*
 * Holds the state of a multi-step new-survey wizard in the user session, namely the current step
 * and the survey being built, and copies structure from an existing survey. persistToSession and
 * getInstanceFromSession store and read the object under one fixed key, and clearSession resets
 * that key to null. The copy methods work together: copyInnerSurveys inserts each child survey,
 * then calls copyForm to duplicate its form. The question map that copyForm returns is passed to
 * setTarget so a copied target can refer to the new questions, and copyReport optionally
 * duplicates the reports.
 */
package pt.bratevex.comquest.entities.backoffice.beans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.rules.ComQuestFlow;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

public class NewSurveyDefinition {

	/**
	 * Session key shared by the store, read and clear methods.
	 */
	private static final String NEW_SURVEY_WIZARD_SESSION_ID = "NewSurveyWizardSessionID";
	
	public static void clearSession(IDIFSession session) {
		// Storing null under the key makes getInstanceFromSession return null afterwards.
		session.addAttribute(NEW_SURVEY_WIZARD_SESSION_ID, (Object) null);
	}
	
	public static NewSurveyDefinition getInstanceFromSession(IDIFSession session) {
		return (NewSurveyDefinition) session.getAttribute(NEW_SURVEY_WIZARD_SESSION_ID);
	}
	
	/**
	 * Starts at 1 in the constructor and changes only through setCurrentStep.
	 */
	private int currentStep;
	private Survey survey;
	
	public NewSurveyDefinition(Survey survey) {
		currentStep = 1;
		this.survey = survey;
	}
	
	public Map<Long, Question> copyForm(Survey sourceSurvey, Survey survey, String copyTargetAction) throws RuleGroupException, MissingContextException, DataSetException {
		// Stays empty when the source has no form; otherwise duplicateForm fills it, keyed by
		// Long, with the new questions.
		Map<Long, Question> questionEquivMap = new HashMap<Long, Question>();

		if (sourceSurvey.getForm() != null) {
	
			Form form = ComQuestRules.getInstance().duplicateForm(sourceSurvey.getForm().getId(), questionEquivMap);
			// The duplicated form takes the destination survey's title, not the source's.
			form.setTitle(survey.getTitle());
			survey.setForm(form);
		}		
		return questionEquivMap;
	}
	
	public void copyInnerSurveys(Survey sourceSurvey, Survey destinationSurvey, String copyTargetAction, Boolean copyAnonymous, boolean copyReports, IDIFContext context) throws DataSetException, MissingContextException, RuleGroupException {
		IComQuestService					comQuestDB					= DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);				
		// Matches only surveys whose parent is the source; the loop does not call this method
		// again, so grandchildren are not copied.
		List<Survey> 						innerSurveysList 			= comQuestDB.getSurveyDataSet().query().equals(Survey.FK().survey().ID(), sourceSurvey.getId().toString()).asList();
		
		for(Survey sourceSurveyChild : innerSurveysList){
			Survey 		newDestinationSurveyChild = new Survey();
			
			newDestinationSurveyChild.setAccount(destinationSurvey.getAccount());
			newDestinationSurveyChild.setSurvey(destinationSurvey);
			newDestinationSurveyChild.setTitle(sourceSurveyChild.getTitle());
			newDestinationSurveyChild.setBusinessUid(sourceSurveyChild.getBusinessUid());
			newDestinationSurveyChild.setSurveyGroup(sourceSurveyChild.getSurveyGroup());
			newDestinationSurveyChild.setDescription(sourceSurveyChild.getDescription());
			newDestinationSurveyChild.setIsMandatory(sourceSurveyChild.getIsMandatory());
			// Anonymity comes from the caller's flag rather than from the child being copied.
			newDestinationSurveyChild.setIsAnonymous(copyAnonymous ? 'Y' : 'N');
			newDestinationSurveyChild.setSurveyType(sourceSurveyChild.getSurveyType());
			newDestinationSurveyChild.setAutoRefreshTime(sourceSurveyChild.getAutoRefreshTime());
			newDestinationSurveyChild.setStartDate(sourceSurveyChild.getStartDate());
			newDestinationSurveyChild.setEndDate(sourceSurveyChild.getEndDate());
			newDestinationSurveyChild.setInstanceEndDateExp(sourceSurveyChild.getInstanceEndDateExp());
			newDestinationSurveyChild.setInstanceEndDateIncExp(sourceSurveyChild.getInstanceEndDateIncExp());
			newDestinationSurveyChild.setPosition(sourceSurveyChild.getPosition());
			newDestinationSurveyChild.setIsRestricted(sourceSurveyChild.getIsRestricted());
			newDestinationSurveyChild.setIndexForGenerators(sourceSurveyChild.getIndexForGenerators());
			newDestinationSurveyChild.setGroupAsOne(sourceSurveyChild.getGroupAsOne());
			
			// Every copy starts neither archived nor active, whatever the source's state.
			newDestinationSurveyChild.setIsArchived('N');
			newDestinationSurveyChild.setIsActive('N');
	
			// Target starts empty; setTarget below may replace it, depending on copyTargetAction.
			newDestinationSurveyChild.setTarget(null);
			
			// The child is inserted before its form and target are attached; the update after
			// setTarget saves those links.
			comQuestDB.getSurveyDataSet().insert(newDestinationSurveyChild);
			
			Map<Long, Question> questionEquivMap = copyForm(sourceSurveyChild, newDestinationSurveyChild, copyTargetAction);
			
			setTarget(sourceSurveyChild, newDestinationSurveyChild, copyTargetAction, questionEquivMap);

			
			comQuestDB.getSurveyDataSet().update(newDestinationSurveyChild);
			
			// Reports are copied in the context's language, and only when copyReports is true.
			if(copyReports) {
				copyReport(sourceSurveyChild, newDestinationSurveyChild, copyTargetAction, context.getLanguage());
			}
		}
		
	}
	
	public void copyReport(Survey sourceSurvey, Survey survey, String copyTargetAction, String language) throws DataSetException, RuleGroupException, MissingContextException {

		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);

		IDataSet<SurveyReport> ds	= comQuestDB.getSurveyReportDataSet();
		// The left outer join keeps reports that have no target, so those are copied too.
		List<SurveyReport> srList = ds.query().addJoin(SurveyReport.FK().target(), JoinType.LEFT_OUTER_JOIN).equals(SurveyReport.FK().survey().ID(), sourceSurvey.getId().toString()).asList();
		for(SurveyReport sourceReport : srList) {
			// The flag passed is true only when the action is exactly "same".
			ComQuestRules.getInstance().copyReport(sourceReport, survey, copyTargetAction.equals("same"), false, language);
		}
	}

	public int getCurrentStep() {
		return currentStep;
	}
	
	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}
	
	public Survey getSurvey() {
		return survey;
	}
	
	public Survey persistNewSurveyToDatabase() throws DataSetException, MissingContextException, FlowException {
		if (survey.getId() == null) {
			// A survey with no id is created through the flow, and any other survey is updated;
			// either way the returned instance replaces the held one, so later steps see its
			// stored state.
			this.survey = ComQuestFlow.getInstance().createSurvey(survey).getValue();
		} else {
			this.survey = Survey.getDataSetInstance().update(survey);
		}
		
		return survey;
	}
	
	public void persistToSession(IDIFSession session) {
		// Stores this object itself, so later changes to it are visible to whoever reads the key.
		session.addAttribute(NEW_SURVEY_WIZARD_SESSION_ID, this);
	}
		
	public void setTarget(Survey sourceSurvey, Survey survey, String copyTargetAction, Map<Long, Question> questionEquivMap) throws RuleGroupException, MissingContextException, DataSetException {

		IComQuestService comQuestDB			= DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		// "copy" duplicates the source target, remapped through questionEquivMap, and renames it
		// after the survey. "same" shares the source's existing target. Any other value, or a
		// source without a target, leaves the survey's target as it was (null for children from
		// copyInnerSurveys).
		if(copyTargetAction.equals("copy") && sourceSurvey.getTarget() != null) {
			Target target = ComQuestRules.getInstance().duplicateTarget(sourceSurvey, survey, questionEquivMap);
			target.setDescription(survey.getTitle());
			comQuestDB.getTargetDataSet().update(target);
			survey.setTarget(target);
		} else if(copyTargetAction.equalsIgnoreCase("same") && sourceSurvey.getTarget() != null) {
			survey.setTarget(comQuestDB.getTargetDataSet().get(sourceSurvey.getTarget().getId().toString()));
		}
	}
	
	public Survey update() throws DataSetException, MissingContextException, FlowException {
        // Returns the flow's updated survey but does not replace the held survey field, unlike
        // persistNewSurveyToDatabase.
        return ComQuestFlow.getInstance().updateSurvey(survey).getValue();
	}

}
