/*
 * Each public notify method maps one event to a SurveyStateChange value and passes it on. Survey
 * generation goes straight to runAddOns with no survey instance, so it runs add-ons only. The five
 * survey instance events go through notifySurveyInstance, which reloads the survey, runs the
 * add-ons and then hands the instance and state change to MailingListWorker. The class keeps no
 * state of its own: the service and each add-on are looked up in the IoC registry on every call.
 */
package pt.bratevex.comquest.business.rules;

import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;

import pt.bratevex.comquest.business.api.addons.IAddOn;
import pt.bratevex.comquest.business.api.addons.SurveyStateChange;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.utils.MailingListWorker;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyAddon;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyQuestionAddon;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Tells a survey's add-ons (its SurveyAddon and SurveyQuestionAddon records) of the state changes
 * they are bound to, and has the survey's mailings bound to a survey instance's state change
 * process it. An add-on that fails is logged and does not stop the others.
 */
public class SurveyStateChangeNotifier {

	/**
	 * There is no cached field, so each call asks the registry again, and a notification always
	 * uses whatever implementation is bound at that moment.
	 */
	private static IComQuestService getComQuestService() {
		return DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
	}

	/**
	 * The survey's instances are being generated.
	 */
	public static void notifySurveyGeneration(Survey survey) throws DataSetException {
		// Passing a null instance means add-ons receive null as their surveyInstance, and
		// MailingListWorker is never reached for this event.
		runAddOns(SurveyStateChange.SURVEY_GENERATION, survey, null);
	}

	/**
	 * A survey instance is closed.
	 */
	public static void notifySurveyInstanceClosed(SurveyInstance surveyInstance) throws MissingContextException, DataSetException, RuleGroupException,
			ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException,
			InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		notifySurveyInstance(SurveyStateChange.CLOSE, surveyInstance);
	}

	/**
	 * A survey instance is filled (submitted).
	 */
	public static void notifySurveyInstanceFilled(SurveyInstance surveyInstance) throws MissingContextException, DataSetException, RuleGroupException,
			ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException,
			InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		notifySurveyInstance(SurveyStateChange.FILL, surveyInstance);
	}

	/**
	 * A survey instance is created.
	 */
	public static void notifySurveyInstanceGeneration(SurveyInstance surveyInstance) throws MissingContextException, DataSetException, RuleGroupException,
			ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException,
			InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		notifySurveyInstance(SurveyStateChange.INSTANCE_CREATION_ON_EACH, surveyInstance);
	}

	/**
	 * All the instances of the survey instance's respondent are created, those of the generators
	 * included.
	 */
	public static void notifySurveyInstanceGenerationAfterAllGenreratorInstancesAreGenerated(SurveyInstance surveyInstance) throws MissingContextException,
			DataSetException, RuleGroupException, ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException,
			IdentityManagerException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		notifySurveyInstance(SurveyStateChange.INSTANCE_CREATION_AFTER_ALL, surveyInstance);
	}

	/**
	 * A survey instance is saved without being submitted.
	 */
	public static void notifySurveyInstanceSaved(SurveyInstance surveyInstance) throws MissingContextException, DataSetException, RuleGroupException,
			ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException, IdentityManagerException,
			InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		notifySurveyInstance(SurveyStateChange.SAVE, surveyInstance);
	}

	/**
	 * Runs the add-ons of the instance's survey, then the mailings bound to the state change.
	 */
	private static void notifySurveyInstance(SurveyStateChange stateChange, SurveyInstance surveyInstance) throws MissingContextException, DataSetException,
			RuleGroupException, ParseException, DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DocumentRepositoryException,
			IdentityManagerException, InternalFrameworkException, CryptoException, UnsupportedEncodingException, RGPDException, ConfigurationException {
		// The survey passed to the add-ons is the one the survey data set returns for the
		// instance's survey id, not the object the instance holds. A failure in this lookup, or
		// any exception thrown out of MailingListWorker, reaches the caller, unlike add-on
		// failures, which runAddOn catches.
		runAddOns(stateChange, getComQuestService().getSurveyDataSet().get(surveyInstance.getSurvey().getId()), surveyInstance);
		// Mailings run only after every bound add-on has been tried, so they see whatever the
		// add-ons changed.
		MailingListWorker.processMailingsForSurveyEvent(surveyInstance, stateChange);
	}

	/**
	 * Runs the survey's add-ons, then its question add-ons, that are bound to the state change. An
	 * add-on id with no implementation bound is skipped.
	 */
	private static void runAddOns(SurveyStateChange stateChange, Survey survey, SurveyInstance surveyInstance) throws DataSetException {
		// The id is turned into a string because the query's equals compares against string
		// values; the same string filters both queries below.
		String surveyID = survey.getId().toString();

		// Sorting by id fixes the run order: survey add-ons go first in id order, and only then do
		// question add-ons run.
		for (SurveyAddon surveyAddon : getComQuestService().getSurveyAddonDataSet().query().equals(SurveyAddon.FK().survey().ID(), surveyID).sortBy("id").asList()) {
			runAddOn(surveyAddon.getAddonClassId(), stateChange, survey, surveyInstance, null);
		}

		// The join on the question is made so that each record's question can be handed to the
		// add-on as its last argument. Survey add-ons above get null there instead.
		for (SurveyQuestionAddon questionAddon : getComQuestService().getSurveyQuestionAddonDataSet().query()
				.equals(SurveyQuestionAddon.FK().survey().ID(), surveyID).addJoin(SurveyQuestionAddon.FK().question(), JoinType.NORMAL).sortBy("id").asList()) {
			runAddOn(questionAddon.getAddonClassId(), stateChange, survey, surveyInstance, questionAddon.getQuestion());
		}
	}

	private static void runAddOn(String addOnID, SurveyStateChange stateChange, Survey survey, SurveyInstance surveyInstance, Question question) {
		// The record's add-on class id is used as the implementation name in the registry, so a
		// class id with nothing bound gives null and the add-on is skipped.
		IAddOn addOn = DIFIoCRegistry.getRegistry().getImplementation(IAddOn.class, addOnID);

		// An add-on runs only if its action timings include this change. For example, one with
		// timings {FILL, CLOSE} runs for FILL and CLOSE and is skipped on SAVE. Null timings mean
		// it never runs.
		if (addOn != null && addOn.getActionTimings() != null && addOn.getActionTimings().contains(stateChange)) {
			try {
				// For survey generation surveyInstance is null, so add-ons bound to
				// SURVEY_GENERATION must accept a missing instance.
				addOn.execute(stateChange, survey, surveyInstance, question);
			}
			catch (Exception e) {
				// Only Exception is caught, so an Error still escapes. The BusinessException is
				// built just to log the failure at ERROR with its context and is never thrown, so
				// the loop in runAddOns carries on with the next add-on.
				new BusinessException("Add-on failed on a survey state change", e).addToExceptionContext("addOn", addOnID).addToExceptionContext("stateChange", stateChange)
						.addToExceptionContext("survey", survey).addToExceptionContext("surveyInstance", surveyInstance).log(LogLevel.ERROR);
			}
		}
	}
}
