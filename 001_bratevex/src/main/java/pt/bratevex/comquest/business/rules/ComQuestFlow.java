package pt.bratevex.comquest.business.rules;

import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.utils.SurveyInstanceRevisionState;
import pt.bratevex.comquest.business.utils.SurveyRevisionState;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyInstanceRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisorInstance;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.annotations.Flow;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * The ComQuest flows: creation and update of surveys and survey instances, and the revisors of the
 * survey instances.
 */
@Flow(name = "ComQuestFlow")
public abstract class ComQuestFlow extends AbstractFlow {

	/**
	 * The outcome of a flow action.
	 *
	 * @param <T>
	 *            the type of the value the action gives
	 */
	public static class FlowResult<T> {

		private T value;

		public FlowResult(T value) {
			this.value = value;
		}

		/**
		 * @return the value the action gave
		 */
		public T getValue() {
			return value;
		}
	}

	/**
	 * Resolved when the class loads, so the IoC registry must already hold an IFlowManager.
	 */
	private static IFlowManager	flowManager	= DIFIoCRegistry.getRegistry().getImplementation(IFlowManager.class);

	public static ComQuestFlow getInstance() throws MissingContextException, FlowException {
		return (ComQuestFlow) flowManager.getFlowInstance(ComQuestFlow.class);
	}

	private IComQuestService comQuestService;

	/**
	 * Inserts a new survey.
	 *
	 * @return the inserted survey
	 */
	public FlowResult<Survey> createSurvey(Survey survey) throws DataSetException {
		return new FlowResult<Survey>(getComQuestService().getSurveyDataSet().insert(survey));
	}

	/**
	 * Inserts a new survey instance and notifies the survey's add-ons and mailings of its
	 * generation. Unset fields get their start values: now as creation date, the PENDING state, not
	 * a valid response and the survey's title.
	 *
	 * @return the inserted survey instance
	 */
	public FlowResult<SurveyInstance> createSurveyInstance(SurveyInstance surveyInstance) throws DataSetException, MissingContextException, RuleGroupException,
			ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException,
			InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		if (surveyInstance.getCreationDate() == null)
			surveyInstance.setCreationDate(new Date());
		if (surveyInstance.getSurveyState() == null)
			surveyInstance.setSurveyState(SurveyStates.PENDING);
		if (surveyInstance.getIsValidResponse() == null)
			surveyInstance.setIsValidResponse('N');
		if (surveyInstance.getTitle() == null)
			surveyInstance.setTitle(getComQuestService().getSurveyDataSet().get(surveyInstance.getSurvey().getId()).getTitle());

		surveyInstance = getComQuestService().getSurveyInstanceDataSet().insert(surveyInstance);
		SurveyStateChangeNotifier.notifySurveyInstanceGeneration(surveyInstance);

		return new FlowResult<SurveyInstance>(surveyInstance);
	}

	/**
	 * @return the data service, looked up on first use
	 */
	protected IComQuestService getComQuestService() {
		if (comQuestService == null)
			comQuestService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);

		return comQuestService;
	}

	/**
	 * @return T if any revisor is defined for the survey
	 */
	public boolean surveyHasRevisors(Long surveyID) throws DataSetException {
		return getComQuestService().getSurveyRevisorDataSet().query().equals(SurveyRevisor.FK().survey().ID(), surveyID.toString()).count() > 0;
	}

	/**
	 * Puts the survey instance under revision by every revisor of its survey: each revisor gets its
	 * revisor instance (created PENDING if missing) and the survey instance is added, PENDING, to
	 * those it is not in yet. Links already there keep their revision state. Runs in the caller's
	 * transaction, if any.
	 */
	public void updateRevisorsForSurveyInstance(SurveyInstance surveyInstance) throws DataSetException {
		String surveyID = surveyInstance.getSurvey().getId().toString();

		for (SurveyRevisor surveyRevisor : getComQuestService().getSurveyRevisorDataSet().query().equals(SurveyRevisor.FK().survey().ID(), surveyID).asList()) {
			SurveyRevisorInstance revisorInstance = getComQuestService().getSurveyRevisorInstanceDataSet().query()
					.equals(SurveyRevisorInstance.FK().surveyRevisor().ID(), surveyRevisor.getId().toString()).sortBy("id").singleValue();

			if (revisorInstance == null) {
				revisorInstance = new SurveyRevisorInstance();
				revisorInstance.setSurveyRevisor(surveyRevisor);
				revisorInstance.setState(SurveyRevisionState.PENDING.getId());
				revisorInstance.setStateDate(new Date());
				revisorInstance = getComQuestService().getSurveyRevisorInstanceDataSet().insert(revisorInstance);
			}

			boolean isLinked = getComQuestService().getSurveyInstanceRevisorDataSet().query()
					.equals(SurveyInstanceRevisor.FK().surveyInstance().ID(), surveyInstance.getId().toString())
					.equals(SurveyInstanceRevisor.FK().surveyRevisorInstance().ID(), revisorInstance.getId().toString()).count() > 0;

			if (!isLinked) {
				SurveyInstanceRevisor surveyInstanceRevisor = new SurveyInstanceRevisor();
				surveyInstanceRevisor.setSurveyInstance(surveyInstance);
				surveyInstanceRevisor.setSurveyRevisorInstance(revisorInstance);
				surveyInstanceRevisor.setState(SurveyInstanceRevisionState.PENDING.getId());
				getComQuestService().getSurveyInstanceRevisorDataSet().insert(surveyInstanceRevisor);
			}
		}
	}

	/**
	 * Saves the changes made to a survey.
	 *
	 * @return the updated survey
	 */
	public FlowResult<Survey> updateSurvey(Survey survey) throws DataSetException {
		return new FlowResult<Survey>(getComQuestService().getSurveyDataSet().update(survey));
	}
}
