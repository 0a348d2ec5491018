/*
 * Generates survey instances for one survey as a background server process; for a composite
 * survey, each child survey is generated first and the parent last. The executeEachTime method
 * loads the survey with its target and account profile and checks the rules. It then makes two
 * passes over the surveys: the first only counts the instances each target would produce, to set
 * the progress total. The second calls ComQuestAPI.generateSurveyInstances for each survey in its
 * own transaction, using the nested executor. That executor raises the worker's current count for
 * each business instance, refreshes the progress text from the shared runningMessage, and commits
 * and reopens the transaction every 1000 instances.
 */
package pt.bratevex.comquest.entities.backoffice.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.comquest.business.api.objects.TargetBusinessExecutorSurveyGenerator;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.SurveyType;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.IBeanAttributes;

public class GenerateSurveyInstancesWorker extends AbstractServerProcessWorker {

    /**
     * Set by the second loop before each survey is generated, and read by the nested executor as
     * the prefix of its progress text.
     */
    public String         runningMessage;
    private String         language;
    
    /**
     * Id of the survey to generate; for a composite survey this is the parent, whose children are
     * found by their survey foreign key.
     */
    private Long              surveyID;

    /**
     * Only stores the survey id and the language used to look up application messages; no query
     * runs until executeEachTime.
     */
    public GenerateSurveyInstancesWorker(IDIFSession session, Long surveyID, String language) {

        super(session, true);
        this.surveyID = surveyID;
        this.language = language;        
    }

    @Override
    protected boolean executeEachTime() {

        try {
            HibernateDataSet<Survey> surveyDS = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).getSurveyDataSet();
            
            // Times the whole generation; the elapsed time is logged only in developer mode.
            Chronometer timmer = new Chronometer();
            timmer.start();
            
            // The target and its account profile are joined here because both loops read
            // currentSurvey.getTarget().getAccountProfile(); a null surveyID fails on toString and
            // ends in the catch block as a failed process.
            Survey survey = surveyDS
                    .query()
                    .addJoin(Survey.FK().target(), JoinType.NORMAL)
                    .addJoin(Survey.FK().target().accountProfile(), JoinType.NORMAL)
                    .equals("id", surveyID.toString())
                    .singleValue();
            
            // The ComQuestException carries a localized message and is caught below, so a rule
            // failure marks the process failed rather than propagating.
            if (!ComQuestRules.getInstance().canGenerateSurveyInstances(survey))
                throw new ComQuestException(ComQuestUtils.getComQuestApplicationMessages(language).get("cannotGenerateSurveyWithRuleErrors"));

            Map<String, String> messages = ComQuestUtils.getComQuestApplicationMessages(language);
            setActionDescription(messages.get("calculatingTotalSurveys"));
            
            // Resets progress before counting; the count is not reset again between surveys, so it
            // keeps growing across the whole run.
            setCurrent(0);
            List<Survey> surveysToGenerate = new ArrayList<Survey>();                                    
            
            // Composite surveys generate their child surveys first, then the parent itself
            if (SurveyType.COMPOSITE.equals(survey.getSurveyType())) {
                
                // Children are the surveys whose parent survey id equals surveyID, ordered by
                // position and then by id, with the same joins as the parent.
                surveysToGenerate
                .addAll(surveyDS
                        .query()
                        .addJoin(Survey.FK().target(), JoinType.NORMAL)
                        .addJoin(Survey.FK().target().accountProfile(), JoinType.NORMAL)
                        .equals(Survey.FK().survey().ID(), surveyID.toString())
                        .sortBy("position")
                        .sortBy("id")
                        .asList());               
            
            }
            // The parent is appended last, so it is generated after all its children; a
            // non-composite survey gives a one-element list.
            surveysToGenerate.add(survey);
            // Also true for a composite survey with no children, which then shows the plain
            // message instead of the list.
            boolean singleSurveyGeneration = surveysToGenerate.size()==1;
            
            int acumulatedTotal = 0;
            int totalParsed = 0;
            List<String> surveyNames = new ArrayList<String>();
            
            // Example: children counting 40 and 60 plus a parent counting 0 set the total to 40,
            // then 100, then 100, with names such as "Title (40)".
            for (Survey currentSurvey : surveysToGenerate) {

                IProfile<?> profile = ComQuestAPI.getProfile(currentSurvey.getTarget().getAccountProfile().getProfileClassId());
                int total = profile.getTargetInstance(currentSurvey.getTarget().getId()).countGeneratedList(this).intValue();
                acumulatedTotal += total;
                totalParsed++;
                surveyNames.add(currentSurvey.getTitle() + " (" + total + ")");

                setActionDescription(messages.get("calculatingTotalSurveys") + " (" + totalParsed + "/" + surveysToGenerate.size() + ")");
                setTotal(acumulatedTotal);
            }

            // From here, totalParsed counts the surveys already generated; the HTML list uses it
            // to mark which ones are done.
            totalParsed = 0;
            acumulatedTotal = 0;

            for (Survey currentSurvey : surveysToGenerate) {
                
                if (singleSurveyGeneration) {
                    
                    runningMessage = messages.get("generatingSurveys");

                } else {

                    // With totalParsed at 1, only the entry at index 0 gets the inlineOK class, so
                    // finished surveys are ticked in the list order.
                    StringBuilder builder = new StringBuilder();

                    builder.append(messages.get("compositeSurveyList") + "<br/>");

                    int index = 0;
                    for (String title : surveyNames) {

                        builder.append("<br/>   ");
                        builder.append("<img align\"left\" src=\"img/s.gif\"");
                        builder.append(index<totalParsed?"class=\"inlineOK iconImage\"":"");
                        builder.append("\" width=\"16px\"/>");
                        builder.append(" <span class=\"valign\">");
                        builder.append(title);
                        builder.append("</span>");                        
                        index++;                        
                    }
                    
                    builder.append("<br/><br/>");
                    builder.append(messages.get("generatingSurveys"));
                    
                    runningMessage = builder.toString();                    
                }

                setActionDescription(runningMessage);

                // Each survey gets its own transaction, committed after generation; the nested
                // executor may also commit and reopen it partway through.
                ComQuestFactory.getSession().beginTransaction();

                // Passing 0 as the offset means the progress figure is just the worker's current
                // count, which already spans all the surveys generated so far.
                ComQuestAPI.generateSurveyInstances(currentSurvey.getId(), new CustomTargetBusinessExecutorSurveyGenerator(currentSurvey.getId(),
                                                                                                                           this,
                                                                                                                           0));
                totalParsed++;
                acumulatedTotal = getCurrent();

                ComQuestFactory.getSession().getTransaction().commit();
            }

            // Reached only after every survey's transaction has been committed.
            setProcessEnded();
            
            timmer.end();
            if(DIFStartupConfiguration.getDeveloperMode()){
            	DIFLogger.getLogger().info("Survey " + survey.getTitle() + " generated in: " + timmer.getTimePassedAsFormattedString());
            }
            
        } catch (Exception e) {
            // Rolls back only a transaction that is still open, so surveys and 1000-instance
            // batches committed earlier stay in the database.
            e.printStackTrace();
            if (ComQuestFactory.getSession().getTransaction().isActive())
                ComQuestFactory.getSession().getTransaction().rollback();
            setProcessFailed();
        }

        // Returns true both after success and after a caught failure; the outcome is reported
        // through setProcessEnded or setProcessFailed.
        return true;
    }    
    
    public Long getSurveyID() {
        return surveyID;
    }
    
    /**
     * Generation executor that feeds progress back into the enclosing worker and splits long runs
     * into several commits.
     */
    private class CustomTargetBusinessExecutorSurveyGenerator extends TargetBusinessExecutorSurveyGenerator {
        
        /**
         * Added to the worker's current count in the progress text.
         */
        private final int  previousAccumulatedCount;
        private GenerateSurveyInstancesWorker worker;        

        public CustomTargetBusinessExecutorSurveyGenerator(Long surveyID, GenerateSurveyInstancesWorker executingWorker, int previousAccumulatedCount) throws DataSetException,
                                                                                                                                          MissingContextException,
                                                                                                                                          FlowException {

            super(surveyID);
            this.worker = executingWorker;
            this.previousAccumulatedCount = previousAccumulatedCount;
        }

        @Override
        protected boolean internalExecute(IBeanAttributes businessInstance,
                                          IProfileInstance<IBeanAttributes> profileInstance,
                                          ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> targetInstance,
                                          IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGeneratorInstance,
                                          IBeanAttributes profileGeneratorBeanInstance,
                                          TargetGenerator targetGenerator,
                                          List<SurveyInstance> generatedInstances) throws Exception {

            ServerProcessResult result = worker.getResult();

            // Produces text such as "Generating (250/1000)", using the result's current and total
            // counts.
            worker.setActionDescription(worker.runningMessage + " ("
                                                + (previousAccumulatedCount + result.getCurrentCount()) + "/"
                                                + result.getTotalCount() + ")");

            // Commit periodically to keep the running transaction small
            if(result.getCurrentCount() % 1000 == 0) {
                
                // At a current count of 2000, this commits the work so far and begins a new
                // transaction before handling the instance; a count of 0 also matches, since 0 %
                // 1000 is 0.
                ComQuestFactory.getSession().getTransaction().commit();
                ComQuestFactory.getSession().beginTransaction();
            }

            // Generation itself is left to the base class, after the progress update and any
            // commit.
            return super.internalExecute(businessInstance,
                                         profileInstance,
                                         targetInstance,
                                         profileGeneratorInstance,
                                         profileGeneratorBeanInstance,
                                         targetGenerator,
                                         generatedInstances);
        }
        
        @Override
        public void reportBusinessInstancePass(IBeanAttributes businessInstance) {
            
            // Raising the worker's count here drives the current count read in internalExecute and
            // the 1000-instance commit check.
            worker.incrementCurrent(businessInstance);            
            super.reportBusinessInstancePass(businessInstance);
        }
    }   
}
