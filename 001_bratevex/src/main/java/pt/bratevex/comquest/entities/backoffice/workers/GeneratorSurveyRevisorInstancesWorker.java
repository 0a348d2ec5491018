/*
 * Refreshes the revisors of every existing instance of one survey as a background server process.
 * The executeEachTime method loads the survey and refuses to go on when ComQuestFlow reports that
 * it has no revisors. It then loads all the survey's instances and sets the progress total to
 * their number. Each instance has its revisors updated through ComQuestFlow in a transaction of
 * its own, and the counter and description advance after each one. On any exception, it rolls back
 * the open transaction and marks the process failed; instances committed earlier keep their
 * updated revisors.
 */
package pt.bratevex.comquest.entities.backoffice.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.comquest.business.api.objects.TargetBusinessExecutorSurveyGenerator;
import pt.bratevex.comquest.business.rules.ComQuestFlow;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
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

public class GeneratorSurveyRevisorInstancesWorker extends AbstractServerProcessWorker {

    public String         runningMessage;
    private String         language;
    
    /**
     * Id of the survey whose instances are processed.
     */
    private Long              surveyID;

    /**
     * Only stores the survey id and the language used for application messages; nothing is loaded
     * until executeEachTime.
     */
    public GeneratorSurveyRevisorInstancesWorker(IDIFSession session, Long surveyID, String language) {

        super(session, true);
        this.surveyID = surveyID;
        this.language = language;        
    }

    @Override
    protected boolean executeEachTime() {

        try {
            // Survey dataset from the service implementation registered in the IoC registry.
            HibernateDataSet<Survey> surveyDS = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).getSurveyDataSet();
            
            // Times the run; the elapsed time is logged only in developer mode.
            Chronometer timmer = new Chronometer();
            timmer.start();
            
            // Loads the survey by id with its target and account profile joined; a null surveyID
            // fails on toString and ends as a failed process.
            Survey survey = surveyDS
                    .query()
                    .addJoin(Survey.FK().target(), JoinType.NORMAL)
                    .addJoin(Survey.FK().target().accountProfile(), JoinType.NORMAL)
                    .equals("id", surveyID.toString())
                    .singleValue();
            
            // The localized ComQuestException is caught below, so a survey without revisors marks
            // the process failed instead of being processed.
            if (!ComQuestFlow.getInstance().surveyHasRevisors(survey.getId()))
                throw new ComQuestException(ComQuestUtils.getComQuestApplicationMessages(language).get("surveyHasNoRevisors"));

            Map<String, String> messages = ComQuestUtils.getComQuestApplicationMessages(language);
            setActionDescription(messages.get("generatingRivisorInstances"));
            
            // Resets progress so the counter starts from zero for this run.
            setCurrent(0);
            
            int acumulatedTotal = 0;
            int totalParsed = 0;
            List<String> surveyNames = new ArrayList<String>();
            
            totalParsed = 0;
            acumulatedTotal = 0;            
            
            HibernateDataSet<SurveyInstance> surveyInstanceDS = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).getSurveyInstanceDataSet();

            // Selects every instance whose survey id matches, loading them all into one list
            // before any update.
            List<SurveyInstance> surveyInstances = surveyInstanceDS
                                                                   .query()
                                                                   .equals(SurveyInstance.FK().survey().ID(), survey.getId().toString())
                                                                   .asList();

            // With no instances, the total is 0, the loop does nothing, and the process ends
            // straight away.
            int total = surveyInstances.size();
            setTotal(total);
            
            // Each survey instance has its revisors updated in its own transaction
            for(SurveyInstance surveyInstance : surveyInstances) {
                
                // Opening a transaction per instance limits a failure to rolling back the instance
                // being processed.
                ComQuestFactory.getSession().beginTransaction();

                // Revisors are updated one instance at a time, in the order the query returned the
                // instances.
                ComQuestFlow.getInstance().updateRevisorsForSurveyInstance(surveyInstance);               
                // The counter and the description both show the instances done: after 3 of 10
                // instances, the counter is 3 and the text reads 3/10.
                setCurrent(++totalParsed);
                setActionDescription(messages.get("processing") + " (" + totalParsed + "/" + total + ")");
                // Committed only after the progress update, so a failure in either step leaves
                // this instance's transaction open for the rollback in the catch block.
                ComQuestFactory.getSession().getTransaction().commit();
            }
            
            // Reached only after every instance has been committed.
            setProcessEnded();
            
            timmer.end();
            if(DIFStartupConfiguration.getDeveloperMode()){
            	DIFLogger.getLogger().info("Survey revisor instances for " + survey.getTitle() + " generated in: " + timmer.getTimePassedAsFormattedString());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // Checks that the transaction is still active first, because the failure may occur
            // after a commit and before the next beginTransaction.
            if (ComQuestFactory.getSession().getTransaction().isActive())
                ComQuestFactory.getSession().getTransaction().rollback();
            setProcessFailed();
        }

        // Returns true whether the run succeeded or failed; the outcome is reported through
        // setProcessEnded or setProcessFailed.
        return true;
    }    
    
    /**
     * Exposes the survey id this worker was created for.
     */
    public Long getSurveyID() {
        return surveyID;
    }
    
    private class CustomTargetBusinessExecutorSurveyGenerator extends TargetBusinessExecutorSurveyGenerator {
        
        private final int  previousAccumulatedCount;
        private GeneratorSurveyRevisorInstancesWorker worker;        

        public CustomTargetBusinessExecutorSurveyGenerator(Long surveyID, GeneratorSurveyRevisorInstancesWorker executingWorker, int previousAccumulatedCount) throws DataSetException,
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

            worker.setActionDescription(worker.runningMessage + " ("
                                                + (previousAccumulatedCount + result.getCurrentCount()) + "/"
                                                + result.getTotalCount() + ")");

            // Commit periodically to keep the running transaction small
            if(result.getCurrentCount() % 1000 == 0) {
                
                ComQuestFactory.getSession().getTransaction().commit();
                ComQuestFactory.getSession().beginTransaction();
            }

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
            
            worker.incrementCurrent(businessInstance);            
            super.reportBusinessInstancePass(businessInstance);
        }
    }   
}
