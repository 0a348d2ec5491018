/*
 * Drives the custom form submit handler with stage instances built by hand, then checks how
 * answers are versioned and loaded back. The stage helper wraps a plain map in a request and in a
 * session with no user, so the handler sees only the fields each test gives it. The first test
 * submits twice for one business id and expects a single FormAnswer at version 2 with two
 * FormAnswerVersion rows. It then loads the latest answers into a new CustomFormInstance. The
 * second test checks that a submit which throws does not block the next one, which saves version
 * 1.
 */
package pt.bratevex.comquest.business.presentation.taglibs.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormAnswer;
import pt.bratevex.comquest.model.data.FormAnswerVersion;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.StageParameters;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFHost;
import pt.bratevex.presentation.codegen.TemplateResourcesComQuest;

/**
 * A filled form saved by the custom form submit handler, then loaded back into a form shown again.
 */
class FormAnswersTest {

	/**
	 * @return a stage serving one request with these parameters, no one signed in
	 */
	private static IStageInstance stage(Map<String, Object> parameters) {
		// The session returns fixed values: language "pt", session "test", no user and not logged
		// in; added attributes are dropped.
		IDIFSession session = new IDIFSession() {
			public void addAttribute(String name, Object value) {}
			public Object getAttribute(String name) { return null; }
			public String getLanguage() { return "pt"; }
			public String getSessionID() { return "test"; }
			public DIFUserInSession getUser() { return null; }
			public boolean isLogged() { return false; }
		};
		// The request reads from and writes to the caller's map, so parameters added while
		// handling the request show up in later reads.
		IDIFContext context = new DIFContext(new IDIFRequest() {
			public void addParameter(String name, Object value) { parameters.put(name, value); }
			public Object getParameter(String name) { return parameters.get(name); }
			public String getParameterRawValue(String name) { return (String) parameters.get(name); }
			public Map<String, Object> getParameters() { return parameters; }
			public RESTAction getRestAction() { return null; }
			public IDIFSession getSession() { return session; }
			public boolean isPopupMode() { return false; }
		});
		// The parameters, messages and trusted names are made fresh on every call, so nothing
		// carries over from one submit to the next.
		IParameters stageParameters = new StageParameters();
		Map<String, String> messages = new HashMap<String, String>();
		List<String> trusted = new ArrayList<String>();
		return new IStageInstance() {
			// The errors object is handed the anonymous stage itself.
			ParameterErrors errors = new ParameterErrors(this);
			public IDIFContext getContext() { return context; }
			public String getID() { return "FormStage"; }
			public Map<String, String> getMessages() { return messages; }
			public ParameterErrors getParameterErrors() { return errors; }
			public IParameters getParameters() { return stageParameters; }
			public List<String> getTrustedParameters() { return trusted; }
		};
	}

	@Test
	void eachSubmitWritesANewVersionAndTheLatestLoadsBackTextAndCheckList() throws Exception {
		DIFHost.start(0).stop();
		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		Form form = service.getFormDataSet().insert(new Form("Contact", 'N', 'N', false));
		QuestionPage page = service.getQuestionPageDataSet().insert(new QuestionPage(form, "Page", 1L));
		Question name = service.getQuestionDataSet().insert(new Question(page, "Name", "Text", 1L, 'N').setIsActive('Y').setIsMandatory('N'));
		// The check list's options are addressed by index 1 to 3 in the field names and in the
		// reads below.
		Question colours = service.getQuestionDataSet().insert(new Question(page, "Colours", "CheckList", 2L, 'N').setIsActive('Y')
				.setIsMandatory('N').setTypeConfig("red|||green###Green|||blue"));
		// Field names take the form prefix + form id + "_question_" + question id + "_", and a
		// check list option adds its index and "_". For example, form 5 and question 9, option 1,
		// give "_formCustomHandler5_question_9_1_".
		String field = "_formCustomHandler" + form.getId() + "_question_";

		// Two submits for "client-7": first Ann with option 1 checked and option 3 unchecked, then
		// Bob with the reverse. Option 2 is never sent.
		for (String[] values : new String[][] { { "Ann", "true", "false" }, { "Bob", "false", "true" } })
			TemplateResourcesComQuest.getInstance().handleSubmitCustomForm(stage(new HashMap<String, Object>(Map.of(field + name.getId() + "_",
					values[0], field + colours.getId() + "_1_", values[1], field + colours.getId() + "_3_", values[2]))),
					form.getId().toString(), "client-7");

		// singleValue requires exactly one FormAnswer for the form, so the second submit updated
		// the answer instead of adding another one.
		FormAnswer formAnswer = FormAnswer.getDataSetInstance().query().equals(FormAnswer.FK().form().ID(), form.getId().toString()).singleValue();
		assertEquals(2L, formAnswer.getVersion());
		// Each submit kept its own version row.
		assertEquals(2L, FormAnswerVersion.getDataSetInstance().query().equals(FormAnswerVersion.FK().formAnswer().ID(), formAnswer.getId().toString()).count());

		// The stage starts with no parameters, so every value read below comes from loadAnswers
		// and not from a submit.
		IStageInstance shown = stage(new HashMap<String, Object>());
		CustomFormInstance instance = CustomFormInstance.newInstance(form.getId());
		instance.setStageInstance(shown);
		instance.setFormName("contact");
		// The business id matches the submits, which lets loadAnswers find that FormAnswer.
		instance.setBusinessID("client-7");
		// refreshParameters runs after the stage, the form name and the business id are set.
		instance.refreshParameters();
		new FormAnswers(form.getId(), "client-7").loadAnswers(instance, shown);

		List<String> loaded = new ArrayList<String>();
		for (String questionID : List.of(name.getId().toString(), colours.getId() + "_1", colours.getId() + "_2", colours.getId() + "_3"))
			loaded.add(instance.getParameterForQuestion(questionID, new Answer()).getValueAsString(shown.getContext()));
		// The latest version wins: name Bob, option 1 now false, option 2 false because it was
		// never sent, and option 3 true.
		assertEquals(List.of("Bob", "false", "false", "true"), loaded);
	}

	@Test
	void aSubmitThatCannotBeSavedLeavesTheNextSubmitWorking() throws Exception {
		DIFHost.start(0).stop();
		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		Form form = service.getFormDataSet().insert(new Form("Note", 'N', 'N', false));
		QuestionPage page = service.getQuestionPageDataSet().insert(new QuestionPage(form, "Page", 1L));
		Question note = service.getQuestionDataSet().insert(new Question(page, "Note", "Text", 1L, 'N').setIsActive('Y').setIsMandatory('N'));
		// A form with one text question, so the field name needs no option index.
		String field = "_formCustomHandler" + form.getId() + "_question_" + note.getId() + "_";

		// A 4001-character value makes the save throw out of the handler.
		assertThrows(Exception.class, () -> TemplateResourcesComQuest.getInstance().handleSubmitCustomForm(
				stage(new HashMap<String, Object>(Map.of(field, "x".repeat(4001)))), form.getId().toString(), "client-8"));
		// The same business id, submitted right after the failure.
		TemplateResourcesComQuest.getInstance().handleSubmitCustomForm(stage(new HashMap<String, Object>(Map.of(field, "Short"))),
				form.getId().toString(), "client-8");

		// Version 1 means the failed submit counted no version and the next submit saved normally.
		assertEquals(1L, FormAnswer.getDataSetInstance().query().equals(FormAnswer.FK().form().ID(), form.getId().toString()).singleValue().getVersion());
	}
}
