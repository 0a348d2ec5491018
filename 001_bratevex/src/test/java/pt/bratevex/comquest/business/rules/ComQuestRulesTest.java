/*
 * Checks the ComQuestRules instance that getInstance returns after one host start and stop. It
 * covers whether a survey instance may be filled, given the survey's activity, its dates and the
 * instance's state. It also covers when a survey counts as ended, and that form rule validation
 * reports a question that depends on itself. The surveys and instances of the first two tests are
 * built in memory and never saved. The last test inserts a form with a page, questions and
 * dependencies.
 */
package pt.bratevex.comquest.business.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyState;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFHost;

/**
 * The survey rules that filling and form editing rest on, through the rule group the rules manager
 * hands out.
 */
class ComQuestRulesTest {

	static IComQuestService service;
	static ComQuestRules rules;

	@BeforeAll
	static void boot() throws Exception {
		DIFHost.start(0).stop();
		service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		rules = ComQuestRules.getInstance();
	}

	/**
	 * 86400000 is the number of milliseconds in a day. The long literal makes the product long, so
	 * no int overflow can occur; for example, -1 gives this time yesterday.
	 */
	private static Date days(int fromNow) {
		return new Date(System.currentTimeMillis() + fromNow * 86400000L);
	}

	/**
	 * Builds an unsaved instance that links the survey, its state and its own end date.
	 */
	private boolean canFill(Survey survey, SurveyState state, Date instanceEndDate) {
		return rules.canFillSurveyInstance(new SurveyInstance().setSurvey(survey).setSurveyState(state).setEndDate(instanceEndDate));
	}

	@Test
	void surveyInstanceCanBeFilledOnlyWhileOpenActiveAndWithinItsDates() {
		// The survey started yesterday and ends at this moment.
		Survey open = new Survey().setIsActive('Y').setStartDate(days(-1)).setEndDate(new Date());
		assertTrue(canFill(open, SurveyStates.PENDING, null));
		assertTrue(canFill(open, SurveyStates.IN_PROGRESS, null));
		assertTrue(canFill(open, SurveyStates.REOPENED, null));
		// A filled instance is closed even while its survey is open.
		assertFalse(canFill(open, SurveyStates.FILLED, null));
		// An instance end date in the past blocks filling even though the survey is open.
		assertFalse(canFill(open, SurveyStates.PENDING, days(-1)));
		assertFalse(canFill(new Survey().setIsActive('N'), SurveyStates.PENDING, null));
		// A start date of tomorrow blocks filling.
		assertFalse(canFill(new Survey().setIsActive('Y').setStartDate(days(1)), SurveyStates.PENDING, null));

		Survey ended = new Survey().setIsActive('Y').setEndDate(days(-1));
		assertFalse(canFill(ended, SurveyStates.PENDING, null));
		// The instance's end date of tomorrow outweighs the survey's end date of yesterday.
		assertTrue(canFill(ended, SurveyStates.PENDING, days(1)));
	}

	@Test
	void surveyHasEndedAfterItsEndDateElseWhenInactive() {
		assertTrue(rules.hasSurveyEnded(new Survey().setIsActive('Y').setEndDate(days(-1))));
		// An end date of today at midnight, as truncDate gives it, is not yet over.
		assertFalse(rules.hasSurveyEnded(new Survey().setIsActive('Y').setEndDate(rules.truncDate(new Date()))));
		// An inactive survey with a future end date has not ended, so the end date decides when
		// one is set.
		assertFalse(rules.hasSurveyEnded(new Survey().setIsActive('N').setEndDate(days(1))));
		// With no end date, inactivity alone means ended, while an active survey has not ended.
		assertTrue(rules.hasSurveyEnded(new Survey().setIsActive('N')));
		assertFalse(rules.hasSurveyEnded(new Survey().setIsActive('Y')));
	}

	private Question question(QuestionPage page, String title, Long position) throws Exception {
		return service.getQuestionDataSet().insert(new Question(page, title, "Text", position, 'N'));
	}

	/**
	 * A dependency row of type "dependent" on the question, plus a link row that names the
	 * question it depends on.
	 */
	private QuestionDependency dependency(Question question, Question dependsOn) throws Exception {
		QuestionDependency dependency = service.getQuestionDependencyDataSet().insert(new QuestionDependency().setQuestion(question).setType("dependent"));
		service.getQuestionDepQuestionDataSet().insert(new QuestionDepQuestion().setQuestionDependency(dependency).setQuestion(dependsOn));
		return dependency;
	}

	@Test
	void formRulesFindTheQuestionThatDependsOnItself() throws Exception {
		Form form = service.getFormDataSet().insert(new Form().setTitle("Rules"));
		QuestionPage page = service.getQuestionPageDataSet().insert(new QuestionPage(form, "Page", 1L));
		Question first = question(page, "First", 1L);
		Question second = question(page, "Second", 2L);
		// The only invalid dependency; the one from Second to Third is valid and must not be
		// reported.
		QuestionDependency selfDependent = dependency(first, first);
		dependency(second, question(page, "Third", 3L));

		// Keyed by id, so that the expected map can be written with plain Long keys.
		Map<Long, String> problems = new HashMap<Long, String>();
		for (Map.Entry<QuestionDependency, String> problem : rules.validateFormRules(form.getId(), "en").entrySet()) {
			problems.put(problem.getKey().getId(), problem.getValue());
		}
		// The message comes in English because "en" is passed to validateFormRules.
		assertEquals(Map.of(selfDependent.getId(), "A question cannot depend on itself"), problems);
	}
}
