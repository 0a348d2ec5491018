/*
 * Builds a source survey directly through data sets: a form with three questions (Follow-up is a
 * child of First, and Second has a dependent rule on First's answer "Y"), a target with a filter
 * and a generator naming First, an inner survey, and a report with its own target and generator.
 * copy runs the NewSurveyDefinition steps in the order a wizard stage runs them. The tests check
 * that the "copy" action duplicates all of this under new ids while keeping the links between the
 * pieces, and that "same" reuses the source targets. The last test checks duplicateTargetList.
 */
package pt.bratevex.comquest.entities.backoffice.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.PersonType;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyGeneratorQuestion;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.model.dataset.JoinType;

/**
 * A new survey made from a copy of another, as the new survey wizard's state runs it: its form,
 * inner surveys, target and reports copied or shared. Also the copy of a target list.
 */
class NewSurveyCopyTest {

	/**
	 * These fields are set once in seed and only read by the tests; each test's copy adds new rows
	 * and changes none of them.
	 */
	static Account account;
	static Survey source;
	static Question first;
	static Target target;

	@BeforeAll
	static void seed() throws Exception {
		new HostClient(null); // starts the program once per run
		account = ComQuestUtils.createAccount("Copy account", null, null, null, null);
		AccountProfile profile = AccountProfile.getDataSetInstance().insert(new AccountProfile(account, "person", null));
		Form form = Form.getDataSetInstance().insert(new Form().setTitle("Copy Form"));
		QuestionPage page = QuestionPage.getDataSetInstance().insert(new QuestionPage(form, "Page", 1L));
		first = Question.getDataSetInstance().insert(new Question(page, "First", "Text", 1L, 'N'));
		Question second = Question.getDataSetInstance().insert(new Question(page, "Second", "Text", 2L, 'N'));
		// setQuestion(first) makes Follow-up a child of First, so a copy must point it at the new
		// First.
		Question.getDataSetInstance().insert(new Question(page, "Follow-up", "Text", 3L, 'N').setQuestion(first));
		QuestionDependency dependency = QuestionDependency.getDataSetInstance().insert(new QuestionDependency().setQuestion(second).setType("dependent"));
		// The dependency belongs to Second and depends on First's answer "Y", so both ends have to
		// be remapped in a copy.
		QuestionDepQuestion.getDataSetInstance().insert(new QuestionDepQuestion().setQuestionDependency(dependency).setQuestion(first).setAnswerValue("Y"));
		target = Target.getDataSetInstance().insert(new Target().setAccountProfile(profile).setDescription("Copy Target"));
		TargetFilter.getDataSetInstance().insert(new TargetFilter().setTarget(target).setFilterClassId("personAttributes").setParameterList("p"));
		source = Survey.getDataSetInstance().insert(new Survey(null, account, "Copy Source", 'S', 'N', 'N').setForm(form).setTarget(target).setIsArchived('N'));
		// This generator, tied to the source survey, uses purpose 'Q'; the report's generator
		// below uses 'S'.
		TargetGenerator generator = TargetGenerator.getDataSetInstance()
			.insert(new TargetGenerator().setTarget(target).setSurvey(source).setGeneratorClassId("g").setGeneratorPurpose('Q'));
		// This link names First, so copying the target needs the map of copied questions to
		// repoint it.
		SurveyGeneratorQuestion.getDataSetInstance().insert(new SurveyGeneratorQuestion().setTargetGenerator(generator).setSurvey(source).setQuestion(first));
		// setSurvey(source) makes this an inner survey of the source.
		Survey.getDataSetInstance().insert(new Survey(null, account, "Copy Inner", 'S', 'N', 'N').setSurvey(source).setIsArchived('N'));
		Target reportTarget = Target.getDataSetInstance().insert(new Target().setAccountProfile(profile).setDescription("Copy Report target"));
		SurveyReport report = SurveyReport.getDataSetInstance().insert(new SurveyReport().setSurvey(source).setTitle("Copy Report").setTarget(reportTarget));
		TargetGenerator.getDataSetInstance().insert(new TargetGenerator().setTarget(reportTarget).setSurveyReport(report).setGeneratorClassId("g").setGeneratorPurpose('S'));
	}

	/** Runs the wizard's copy steps, the source read with its form and target as a stage reads it */
	private static Survey copy(String title, String copyTargetAction) throws Exception {
		// Left outer joins load the form and the target with the survey and still return a survey
		// that lacks either one.
		Survey sourceSurvey = Survey.getDataSetInstance().query().addJoin(Survey.FK().form(), JoinType.LEFT_OUTER_JOIN)
			.addJoin(Survey.FK().target(), JoinType.LEFT_OUTER_JOIN).equals("id", source.getId().toString()).singleValue();
		NewSurveyDefinition wizard = new NewSurveyDefinition(new Survey(null, account, title, 'S', 'N', 'N').setIsArchived('N'));
		// The new survey is persisted first, so the copied form and target have a stored survey to
		// attach to.
		Survey survey = wizard.persistNewSurveyToDatabase();
		// copyForm returns a map of questions keyed by Long, which setTarget uses to repoint
		// generator questions to the copies.
		Map<Long, Question> questionEquivMap = wizard.copyForm(sourceSurvey, survey, copyTargetAction);
		wizard.setTarget(sourceSurvey, survey, copyTargetAction, questionEquivMap);
		// update runs after setTarget, and its result is the survey passed to the inner survey and
		// report copies.
		survey = wizard.update();
		wizard.copyInnerSurveys(sourceSurvey, survey, copyTargetAction, false, false, null);
		wizard.copyReport(sourceSurvey, survey, copyTargetAction, "en");
		return survey;
	}

	private static List<SurveyReport> reports(Survey survey) throws Exception {
		return SurveyReport.getDataSetInstance().query().addJoin(SurveyReport.FK().target(), JoinType.LEFT_OUTER_JOIN)
			.equals(SurveyReport.FK().survey().ID(), survey.getId().toString()).asList();
	}

	@Test
	void copiedSurveyHasItsFormTargetInnerSurveyAndReportUnderNewIds() throws Exception {
		Survey copy = copy("Copy New", "copy");

		List<String> titles = new ArrayList<String>();
		Long newFirst = null, followUpParent = null;
		// Questions are sorted by position, and the loop picks out the new First's id and the
		// parent id of the one child question.
		for (Question question : Question.getDataSetInstance().query().equals(Question.FK().questionPage().form().ID(), copy.getForm().getId().toString())
				.sortBy("position").asList()) {
			titles.add(question.getTitle());
			newFirst = "First".equals(question.getTitle()) ? question.getId() : newFirst;
			followUpParent = question.getQuestion() != null ? question.getQuestion().getId() : followUpParent;
		}
		assertNotEquals(source.getForm().getId(), copy.getForm().getId());
		assertEquals(List.of("First", "Second", "Follow-up"), titles);
		assertNotEquals(first.getId(), newFirst);
		// Follow-up's parent is the new First, not the source's.
		assertEquals(newFirst, followUpParent);
		// singleValue requires exactly one dependency link in the copied form, and that link must
		// point at the new First.
		QuestionDepQuestion dependsOn = QuestionDepQuestion.getDataSetInstance().query()
			.equals(QuestionDepQuestion.FK().questionDependency().question().questionPage().form().ID(), copy.getForm().getId().toString()).singleValue();
		assertEquals(newFirst, dependsOn.getQuestion().getId());

		assertNotEquals(target.getId(), copy.getTarget().getId());
		assertEquals(1, TargetFilter.getDataSetInstance().query().equals(TargetFilter.FK().target().ID(), copy.getTarget().getId().toString()).count());
		SurveyGeneratorQuestion generatorQuestion = SurveyGeneratorQuestion.getDataSetInstance().query()
			.equals(SurveyGeneratorQuestion.FK().targetGenerator().target().ID(), copy.getTarget().getId().toString()).singleValue();
		assertEquals(newFirst, generatorQuestion.getQuestion().getId());
		// The inner survey is copied under the new survey and keeps its title.
		assertEquals("Copy Inner", Survey.getDataSetInstance().query().equals(Survey.FK().survey().ID(), copy.getId().toString()).singleValue().getTitle());

		List<SurveyReport> reports = reports(copy);
		assertEquals(1, reports.size());
		Target reportTarget = reports.get(0).getTarget();
		assertEquals("Copy Report target", reportTarget.getDescription());
		// The copied report's target has a generator that points back at the copied report.
		assertEquals(reports.get(0).getId(), TargetGenerator.getDataSetInstance().query()
			.equals(TargetGenerator.FK().target().ID(), reportTarget.getId().toString()).singleValue().getSurveyReport().getId());
	}

	@Test
	void sharedTargetCopyUsesTheSourceTargets() throws Exception {
		Survey copy = copy("Copy Shared", "same");

		// With "same", the copy uses the source's target and report target instead of duplicating
		// them.
		assertEquals(target.getId(), copy.getTarget().getId());
		assertEquals(reports(source).get(0).getTarget().getId(), reports(copy).get(0).getTarget().getId());
	}

	@Test
	void targetListCopyHasItsPersons() throws Exception {
		TargetList list = TargetList.getDataSetInstance().insert(new TargetList().setAccount(account).setTitle("Copy List"));
		PersonType type = PersonType.getDataSetInstance().insert(new PersonType().setAccount(account).setDescription("Copy Student"));
		TargetListPerson.getDataSetInstance().insert(new TargetListPerson().setTargetList(list).setPersonType(type).setName("Rita"));

		// The copy is expected to get the title with " copy" appended and to carry the list's
		// person.
		TargetList copy = ComQuestRules.getInstance().duplicateTargetList(list.getId());

		assertEquals("Copy List copy", copy.getTitle());
		TargetListPerson person = TargetListPerson.getDataSetInstance().query().equals(TargetListPerson.FK().targetList().ID(), copy.getId().toString())
			.singleValue();
		assertEquals("Rita", person.getName());
	}
}
