/*
 * Builds a form whose pages and questions are all auto numbered and runs
 * ComQuestRules.generateFormStaticNumbers on it. It then reads each stored result back from the
 * database. The expected values trace how page numbering, per-page question numbering, group
 * levels, "show parent" prefixes and the form's template combine.
 */
package pt.bratevex.comquest.business.presentation.taglibs.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFHost;

/**
 * The form's static numbering (ComQuestRules.generateFormStaticNumbers) as it drives the auto number controller.
 */
class CustomFormAutoNumberControllerTest {

	/**
	 * Set once in boot, after the host has started and stopped.
	 */
	private static IComQuestService service;

	@BeforeAll
	static void boot() throws Exception {
		DIFHost.start(0).stop();
		service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
	}

	/**
	 * A null groupType gives a plain Text question; a type gives a Group whose children are
	 * indented and numbered in that type. showParent decides whether the parent's number is put in
	 * front of the question's own number.
	 */
	private static Question question(QuestionPage page, Question parent, long position, boolean showParent, Character groupType) throws Exception {
		return service.getQuestionDataSet().insert(new Question(page, "Q" + position, groupType == null ? "Text" : "Group", position, 'N')
				.setQuestion(parent).setAutoNumber(true).setAutoNumberShowParent(showParent).setAutoNumberIndentQuestions(groupType != null)
				.setAutoNumberType(groupType));
	}

	/**
	 * Generation writes its results to the stored rows, not to the objects held here, so each
	 * question is read again by id.
	 */
	private static String number(Question question) throws Exception {
		return service.getQuestionDataSet().get(question.getId().toString()).getAutoNumberResult();
	}

	@Test
	void romanPagesLetteredQuestionsAndNumberedGroupLevelWithParentsAndTemplate() throws Exception {
		// The template "${number})" closes every number with ")".
		Form form = service.getFormDataSet().insert(new Form("Numbered", 'N', 'R', false).setAutoNumber(true).setAutoNumberTemplate("${number})"));
		QuestionPage first = service.getQuestionPageDataSet().insert(new QuestionPage(form, "P1", 1L).setAutoNumber(true)
				.setAutoNumberIndentQuestions(true).setAutoNumberType('L'));
		// The second page has no question; it shows that page numbering goes on across pages.
		QuestionPage second = service.getQuestionPageDataSet().insert(new QuestionPage(form, "P2", 2L).setAutoNumber(true));
		Question q1 = question(first, null, 1, true, null);
		Question group = question(first, null, 2, false, 'n');
		Question inner1 = question(first, group, 1, true, null);
		Question inner2 = question(first, group, 2, false, null);
		Question q3 = question(first, null, 3, false, null);

		ComQuestRules.getInstance().generateFormStaticNumbers(form.getId());

		// Traced: page one is "I)"; q1 shows its parent, giving "I.a)"; the group does not, giving
		// "b)"; inner1 shows both levels, giving "I.b.1)"; inner2 does not, giving "2)"; q3 goes
		// on to "c)"; page two is "II)".
		assertEquals(List.of("I)", "I.a)", "b)", "I.b.1)", "2)", "c)", "II)"), List.of(
				service.getQuestionPageDataSet().get(first.getId().toString()).getAutoNumberResult(), number(q1), number(group),
				number(inner1), number(inner2), number(q3), service.getQuestionPageDataSet().get(second.getId().toString()).getAutoNumberResult()));
	}
}
