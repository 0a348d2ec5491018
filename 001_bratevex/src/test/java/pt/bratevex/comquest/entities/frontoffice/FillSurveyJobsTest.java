/*
 * Exercises the survey filling cycle against a running host: instances are generated over a target
 * list of persons, filled by posting to the fill stage, counted as pending and then cleared. The
 * other tests cover who may open an instance without its key, the revisor worker, the survey
 * picker's archive filter and instances for public responders. All tests share one account created
 * once in boot, and each builds its own survey through survey(). Answers are checked both through
 * the rules and through the stored SurveyInstance state.
 */
package pt.bratevex.comquest.entities.frontoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.implementations.comquest.ProfileTargetListPerson;
import pt.bratevex.comquest.business.presentation.taglibs.objects.SurveyAnswers;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.business.rules.PendingSurveyStatus;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.entities.backoffice.workers.GeneratorSurveyRevisorInstancesWorker;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyInstanceRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisor;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

/**
 * Survey instances generated over a target of persons, filled through the fill stage, counted as
 * pending and cleared; the access to an instance without its key; revisors; instances of public
 * responders.
 */
class FillSurveyJobsTest {

	/**
	 * Static state shared by every test: the data service, the rules singleton and the account all
	 * surveys belong to.
	 */
	static IComQuestService service;
	static ComQuestRules rules;
	static Account account;
	/**
	 * Overwritten by each survey() call, so it holds the mandatory question of the survey built
	 * most recently; tests read it right after generate().
	 */
	static Question name;

	@BeforeAll
	static void boot() throws Exception {
		new HostClient(null);
		// reads here must see what the host's requests commit: no session left open on this thread by a test before
		HibernateUtil.endThreadSessions(true);
		service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		rules = ComQuestRules.getInstance();
		// One account for the whole class; every survey, target list and profile made by the
		// helpers hangs off it.
		account = service.getAccountDataSet().insert(new Account().setName("Fill Clinic").setCountry(Country.getInstance(169L)));
	}

	/**
	 * @return an active survey of a form with a mandatory question (name) and a validated optional one
	 */
	private static Survey survey(String profileClassId, String internalKey) throws Exception {
		// Builds, in dependency order, a profile of the given class, a target keyed by
		// internalKey, a form with one page and two text questions, and the survey over them.
		AccountProfile profile = service.getAccountProfileDataSet().insert(new AccountProfile().setAccount(account).setProfileClassId(profileClassId));
		Target target = service.getTargetDataSet().insert(new Target().setAccountProfile(profile).setInternalKey(internalKey));
		Form form = service.getFormDataSet().insert(new Form().setTitle("Fill Visit"));
		QuestionPage page = service.getQuestionPageDataSet().insert(new QuestionPage(form, "Page", 1L));
		name = service.getQuestionDataSet().insert(new Question(page, "Your name", "Text", 1L, 'Y').setIsActive('Y').setIsMandatory('Y'));
		service.getQuestionDataSet().insert(new Question(page, "Remarks", "Text", 2L, 'Y').setIsActive('Y').setIsMandatory('N'));
		// The start date is 86400000 ms (24 hours) in the past, so the survey has already started
		// when instances are generated.
		return service.getSurveyDataSet().insert(new Survey().setAccount(account).setTarget(target).setForm(form).setTitle("Fill Visit survey")
				.setIsActive('Y').setIsMandatory('Y').setStartDate(new Date(System.currentTimeMillis() - 86400000L)));
	}

	/**
	 * @return the instances generated for a survey over a new target list of these persons
	 */
	private static List<SurveyInstance> generate(String... persons) throws Exception {
		TargetList list = service.getTargetListDataSet().insert(new TargetList().setAccount(account).setTitle("Fill Patients"));
		for (String person : persons)
			service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(list).setName(person).setEmail(person + "@fill"));
		// The target's internal key is the target-list prefix plus the list id, which ties the
		// survey's target to this list of persons.
		Survey survey = survey("person", ProfileTargetListPerson.TARGET_LIST_KEY_PREFIX + list.getId());

		// Generation must report exactly one instance per person. The query sorts by id so that
		// get(0) is a stable choice for callers.
		assertEquals(Long.valueOf(persons.length), ComQuestAPI.generateSurveyInstances(survey.getId()).getGenerated());
		return service.getSurveyInstanceDataSet().query().equals(SurveyInstance.FK().survey().ID(), survey.getId().toString()).sortBy("id").asList();
	}

	/**
	 * Asks the rules for the pending instances of the instance's survey, filtered by the
	 * parameters of its profile instance, with an empty list and an empty string as the remaining
	 * arguments.
	 */
	private static PendingSurveyStatus pending(SurveyInstance instance) throws Exception {
		return rules.getPendingSurveyInstances(instance.getSurveyId(), ProfileInstance.getInstance(instance.getProfileInstanceId()).getParameterList(),
				List.of(), "").getResult();
	}

	@Test
	void generatedInstancesAreFilledThroughTheFillStageAndClearedBackToPending() throws Exception {
		List<SurveyInstance> instances = generate("Ana", "Rui", "Teo");
		SurveyInstance first = instances.get(0);
		assertEquals(3, instances.size());
		assertEquals(3L, pending(first).getTotalPendingInstances());
		assertTrue(rules.hasPendingSurveys(first.getProfileInstanceId()));

		// The submit query is the part of the fill URL after '?', plus the form submit name and
		// finish=true.
		String url = ComQuestAPI.getSurveyURL("", first.getId(), true);
		String submit = url.substring(url.indexOf('?') + 1) + "&_formsubmitname=survey&finish=true";
		// Answer fields are named survey_question_<question id>_.
		String field = "survey_question_" + name.getId() + "_";
		HostClient guest = new HostClient(null);
		// Finishing with the mandatory name empty is rejected with a parameter error keyed by that
		// field, and no answer is stored.
		assertTrue(guest.post(submit, Map.of(field, "")).json().getJSONObject("parameterErrors").has(field));
		assertNull(new SurveyAnswers(first.getId()).getAnswers(name));
		// a save that does not finish keeps the survey in progress, though a required answer is empty
		guest.post(submit.replace("&finish=true", ""), Map.of(field, ""));
		assertEquals(SurveyStates.IN_PROGRESS.getId(), SurveyInstance.getInstance(first.getId()).getSurveyStateId());

		// With the name given, the finishing post redirects to the feedback stage and the instance
		// becomes filled.
		assertEquals("FillSurveyEmbededFeedbackAndExit", guest.post(submit, Map.of(field, "Ana Sousa")).json().getString("redirect"));
		SurveyInstance filled = SurveyInstance.getInstance(first.getId());
		assertEquals(SurveyStates.FILLED.getId(), filled.getSurveyStateId());
		assertEquals(SurveyStates.FILLED, filled.getSurveyState());
		// the validated remark left unanswered makes it an invalid response
		assertEquals('N', filled.getIsValidResponse());
		assertEquals("Ana Sousa", new SurveyAnswers(first.getId()).getAnswers(name).get(0).getValue());
		// a filter that can't be read clears nothing
		assertFalse(rules.clearSurveyAnswers(first.getSurveyId(), List.of("malformed"), null, true).getResult());
		// Only the name was answered, so one answer is stored.
		assertEquals(1, rules.getSurveyInstanceWithQuestionAnswers(first.getId()).getResult().getAnswers().size());
		// One of the three instances is filled, so pending drops from 3 to 2, and this profile
		// instance has nothing left pending.
		assertEquals(2L, pending(first).getTotalPendingInstances());
		assertFalse(rules.hasPendingSurveys(first.getProfileInstanceId()));

		// An empty filter list clears every instance of the survey: pending is back to 3, and the
		// answer row remains with a null value.
		assertTrue(rules.clearSurveyAnswers(first.getSurveyId(), List.of(), null, true).getResult());
		assertEquals(3L, pending(first).getTotalPendingInstances());
		assertNull(new SurveyAnswers(first.getId()).getAnswers(name).get(0).getValue());
	}

	@Test
	void withoutAKeyOnlyTheRespondentSignedInOpensTheInstance() throws Exception {
		SurveyInstance instance = generate("Eva").get(0);
		// Binds the profile instance to a user id; the fill URL is taken from the pending surveys
		// listed for that user.
		service.getProfileInstanceDataSet().update(ProfileInstance.getInstance(instance.getProfileInstanceId()).setUserId("filleva"));
		String link = pending(instance).getSurveysForTheGivenUser().get(0).getFillURL();
		String page = link.substring(link.indexOf('?') + 1);

		// A null redirect means the page opened. Only the bound user gets it; another user and an
		// anonymous client are sent to the feedback stage.
		assertTrue(HostClient.newUser("filleva", "Users").get(page).json().isNull("redirect"));
		assertEquals("FillSurveyEmbededFeedbackAndExit", HostClient.newUser("fillmax", "Users").get(page).json().getString("redirect"));
		assertEquals("FillSurveyEmbededFeedbackAndExit", new HostClient(null).get(page).json().getString("redirect"));
	}

	@Test
	void revisorWorkerPutsEachInstanceUnderRevisionAndCountsThemAll() throws Exception {
		Long surveyID = generate("Ivo", "Lia").get(0).getSurveyId();
		service.getSurveyRevisorDataSet().insert(new SurveyRevisor().setSurveyProxyFromId(surveyID).setUserId("fillrev"));
		GeneratorSurveyRevisorInstancesWorker worker = new GeneratorSurveyRevisorInstancesWorker(null, surveyID, "en");
		// run() is called directly, so the worker finishes on this thread before its result is
		// read.
		worker.run();

		// Two instances under one revisor: current and total counts are both 2, and nothing
		// failed.
		assertEquals(List.of(2, 2, false), List.of(worker.getResult().getCurrentCount(), worker.getResult().getTotalCount(), worker.getResult().isHasFailed()));
		// One revisor row per instance: 1 revisor × 2 instances gives 2.
		assertEquals(2L, service.getSurveyInstanceRevisorDataSet().query().equals(SurveyInstanceRevisor.FK().surveyInstance().survey().ID(), surveyID.toString()).count());
	}

	@Test
	void surveyPickerListsTheSurveysNotArchived() throws Exception {
		// Both surveys are built with a null target key, since only their archived flag matters
		// here.
		Survey shown = service.getSurveyDataSet().update(survey("person", null).setTitle("Fill Shown").setIsArchived('N'));
		service.getSurveyDataSet().update(survey("person", null).setTitle("Fill Archived").setIsArchived('Y'));
		String html = new HostClient(null).get("stage=FillSurveyEmbeded&tag=pt.bratevex.comquest.business.presentation.taglibs.SurveyPicker&id=fillpicker").body;
		// The picker describes each survey as "[id] title".
		assertTrue(html.contains("data-description=\"[" + shown.getId() + "] Fill Shown\""));
		assertFalse(html.contains("Fill Archived"));
	}

	@Test
	void publicResponderGetsOneInstancePerEmail() throws Exception {
		Survey survey = survey("public", null);
		// A null profile argument with an email and a name; the same email must come back as the
		// same instance.
		SurveyInstance ana = ComQuestAPI.generateSurveyInstanceForPublicProfile(survey, null, "ana@fill", "Ana");

		assertEquals(ana.getId(), ComQuestAPI.generateSurveyInstanceForPublicProfile(survey, null, "ana@fill", "Ana").getId());
		assertNotEquals(ana.getId(), ComQuestAPI.generateSurveyInstanceForPublicProfile(survey, null, "rui@fill", "Rui").getId());
		// A new public instance starts in the pending state.
		assertEquals(SurveyStates.PENDING.getId(), ana.getSurveyStateId());
	}
}
