/*
 * Drives the forms back office over HTTP as one back-office user, who is created and tied to a
 * newly inserted account in seed before any test runs. The question and page builders produce the
 * JSON the form editor posts, and saveForm posts a two-page form built from them and returns the
 * saved result. Tests then save, load, export, import, number, check, preview and render forms,
 * and read the results back through loadForm and the questions and question helpers. tableTemplate
 * makes a table, a column and a template, and tests fetch its editor tag again from fresh sessions
 * to see what was stored. The only state the tests share is bo and the seeded account.
 */
package pt.bratevex.comquest.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The forms back office as a back-office user runs it: forms saved, loaded, exported and imported, numbered,
 * their dependency rules checked and previewed, table templates, and the cache of forms by business UID.
 */
class FormsBackOfficeJobsTest {

	/**
	 * Prefix of the tag class names passed in the tag parameter; a simple class name such as
	 * CustomForm is appended to it.
	 */
	private static final String	TAGS	= "pt.bratevex.comquest.business.presentation.taglibs.";

	static HostClient			bo;

	@BeforeAll
	static void seed() throws Exception {
		// The account user inserted below names the same login, "formsuser", and later sessions
		// built with new HostClient("formsuser") act as this same user.
		bo = HostClient.newUser("formsuser", "BackOffice");
		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		Account account = service.getAccountDataSet().insert(new Account().setName("Forms account").setCountry(Country.getInstance(169L)));
		service.getAccountUserDataSet().insert(new AccountUser(account, "formsuser"));
	}

	/** A question as the form editor sends it (new when its id is negative). */
	private static JSONObject question(long id, String title, String type, long position, String typeConfig) {
		// Every field the editor sends is set. Absent values are JSONObject.NULL rather than Java
		// null, because org.json's put with a null value removes the key instead of storing it.
		JSONObject question = new JSONObject().put("id", id).put("title", title).put("type", type).put("position", position)
			.put("typeConfig", typeConfig).put("isActive", "Y").put("isMandatory", "N").put("isReadonly", "N").put("isValidateResponse", "N")
			.put("autoNumber", true).put("autoNumberIndentQuestions", false).put("autoNumberShowParent", false).put("autoNumberUnindentLevels", 0)
			.put("minValidResponses", 0).put("maxValidResponses", 0).put("regExpression", JSONObject.NULL).put("minimumLimit", JSONObject.NULL)
			.put("maximumLimit", JSONObject.NULL).put("lov", JSONObject.NULL).put("tableDefinition", JSONObject.NULL).put("tableDefinitionId", "")
			.put("questionDependencies", new JSONArray()).put("questions", new JSONArray());
		// Splitting this string gives eleven text field names, and each is set to the empty
		// string.
		for (String text : "description,tip,help,titleTranslation,descriptionTranslation,tipTranslation,helpTranslation,autoFillExpression,style,businessUid,businessReference".split(","))
			question.put(text, "");
		return question;
	}

	private static JSONObject page(String title, long position, JSONObject... questions) {
		// Questions keep the order of the varargs in the page's "questions" array.
		return new JSONObject().put("id", 0).put("title", title).put("description", "").put("titleTranslation", "").put("descriptionTranslation", "")
			.put("position", position).put("questions", new JSONArray(questions));
	}

	/**
	 * Saves a new form: page P1 with "Smoker" (Radio Yes/No, whose rule of the type given ties "Cigarettes a day"
	 * to the answer Yes) and "Cigarettes a day", page P2 with "Your name".
	 *
	 * @return the saved form
	 */
	private static JSONObject saveForm(String title, String ruleType) throws Exception {
		// The ids -1, -2 and -3 are editor-side ids of unsaved questions. The rule refers to them
		// (-1 owns it, -2 depends on it), so the save has to map them to stored ids; the first
		// test checks that the loaded rule points at the stored id of "Cigarettes a day".
		JSONObject smoker = question(-1, "Smoker", "Radio", 1, "Yes|||No");
		// With a null rule type no rule is added; the numbering, rules, renderer and business-UID
		// tests start from a form like that.
		if (ruleType != null)
			smoker.getJSONArray("questionDependencies").put(new JSONObject().put("id", 0).put("questionId", -1).put("type", ruleType).put("action", "")
				.put("answerValue", "Yes").put("questionDepQuestions", new JSONArray().put(new JSONObject().put("id", 0).put("answerValue", "").put("questionId", -2))));
		// With autoNumber on and type "L", the numbering test expects the letters a., b. and c.
		JSONObject form = new JSONObject().put("id", 0).put("title", title).put("autoNumber", true).put("autoNumberTemplate", "").put("autoNumberType", "L")
			.put("autoNumberDynamic", false).put("pageMode", "S").put("questionPages", new JSONArray()
				.put(page("P1", 1, smoker, question(-2, "Cigarettes a day", "Text", 2, "")))
				.put(page("P2", 2, question(-3, "Your name", "Text", 1, ""))));
		HostClient.Answer saved = bo.json("POST", "", "stage=ComQuestData&event=form", form.toString());
		// The response body is passed as the assertion message, so a failed save reports the
		// server's answer.
		assertEquals(200, saved.status, saved.body);
		return saved.json().getJSONObject("result");
	}

	private static JSONObject loadForm(long id) throws Exception {
		return bo.get("stage=ComQuestData&event=form&id=" + id).json().getJSONObject("result");
	}

	/** @return the form's questions as "page | title | type", sorted */
	private static List<String> questions(JSONObject form) {
		// Each entry is prefixed with its page title and the list is sorted, so comparisons ignore
		// the order of the JSON arrays. For example, "P1 | Smoker | Radio" sorts after "P1 |
		// Cigarettes a day | Text".
		List<String> questions = new ArrayList<String>();
		for (Object page : form.getJSONArray("questionPages"))
			for (Object question : ((JSONObject) page).getJSONArray("questions"))
				questions.add(((JSONObject) page).getString("title") + " | " + ((JSONObject) question).getString("title") + " | "
					+ ((JSONObject) question).getString("type"));
		Collections.sort(questions);
		return questions;
	}

	/**
	 * Returns the first question with that title, searching page by page.
	 */
	private static JSONObject question(JSONObject form, String title) {
		for (Object page : form.getJSONArray("questionPages"))
			for (Object question : ((JSONObject) page).getJSONArray("questions"))
				if (title.equals(((JSONObject) question).getString("title")))
					return (JSONObject) question;
		// A missing question fails the test with its title, rather than causing a null pointer
		// exception later.
		throw new AssertionError("No question " + title);
	}

	private record TableTemplate(long column, String hash, String tag) {
	}

	/** A table with one column, and its template: the column's id, the template's hash and the request of its editor tag. */
	private static TableTemplate tableTemplate(String name, String columnName) throws Exception {
		long table = bo.json("POST", "", "stage=Formularios&event=tables", new JSONObject().put("name", name).put("recordsPerPage", 10).toString()).json()
			.getJSONObject("result").getLong("id");
		long column = bo.json("POST", "", "stage=Formularios&event=tableColumns&tableDefinitionID=" + table, new JSONObject().put("name", columnName)
			.put("position", 1).toString()).json().getJSONObject("result").getLong("id");
		// The CreateTemplate action answers with an "actions" HTML string that holds an
		// openTableTemplateDialog call with the template hash, and with a flat key named
		// "tableInstance.id".
		JSONObject created = bo.json("PUT", String.valueOf(table), "stage=Formularios&event=tables", "{\"id\":\"" + table + "\",\"actionToExecute\":\"CreateTemplate\"}")
			.json().getJSONObject("result");
		String hash = find("openTableTemplateDialog\\('([^']+)'", created.getString("actions"));
		// templateMode=true and the table instance id are carried in the tag request that editor
		// sessions fetch later.
		return new TableTemplate(column, hash, "stage=FormTableTemplateEditor&tableTemplateID=" + hash + "&tag=" + TAGS
			+ "CustomTableDefinitionInstance&templateMode=true&tableInstanceID=" + created.getLong("tableInstance.id"));
	}

	private static String find(String regex, String text) {
		// Only the first match is used; if nothing matches, the assertion fails and shows both the
		// pattern and the text.
		Matcher matcher = Pattern.compile(regex).matcher(text);
		assertTrue(matcher.find(), regex + " in " + text);
		return matcher.group(1);
	}

	@Test
	void formWithTwoPagesAndADependencyIsSavedLoadedBackAndLosesWhatIsDeleted() throws Exception {
		long id = saveForm("Forms Health", "dependent").getLong("id");

		JSONObject form = loadForm(id);
		assertEquals(List.of("P1 | Cigarettes a day | Text", "P1 | Smoker | Radio", "P2 | Your name | Text"), questions(form));
		JSONObject rule = question(form, "Smoker").getJSONArray("questionDependencies").getJSONObject(0);
		assertEquals("dependent", rule.getString("type"));
		// The rule's dependent question id equals the stored id of "Cigarettes a day", which shows
		// that the editor id -2 was resolved on save.
		assertEquals(question(form, "Cigarettes a day").getLong("id"), rule.getJSONArray("questionDepQuestions").getJSONObject(0).getLong("questionId"));

		// Page P2 and the question with the rule deleted
		for (Object page : form.getJSONArray("questionPages"))
			if ("P2".equals(((JSONObject) page).getString("title"))) {
				((JSONObject) page).put("forDeletion", true);
				((JSONObject) page).getJSONArray("questions").getJSONObject(0).put("forDeletion", true);
			}
		// Smoker is deleted and its rules are emptied in the same save as page P2 and that page's
		// only question.
		question(form, "Smoker").put("forDeletion", true).put("questionDependencies", new JSONArray());
		// A question added in the editor and deleted again before the save
		form.getJSONArray("questionPages").getJSONObject(0).getJSONArray("questions").put(question(-4, "Added then removed", "Text", 3, "").put("forDeletion", true));
		assertEquals(200, bo.json("PUT", String.valueOf(id), "stage=ComQuestData&event=form", form.toString()).status);
		// Only "Cigarettes a day" remains, and the -4 question that was flagged for deletion was
		// never stored.
		assertEquals(List.of("P1 | Cigarettes a day | Text"), questions(loadForm(id)));
	}

	@Test
	void exportedFormImportedGivesTheSameQuestionsAndRules() throws Exception {
		// nanoTime makes the title unique, so the lookup by title below finds only the forms from
		// this run.
		String title = "Forms Export " + System.nanoTime();
		long id = saveForm(title, "dependent").getLong("id");

		HostClient.Answer exported = bo.get("stage=ComQuestData&event=exportForm&id=" + id);
		assertEquals(200, exported.status);
		// Submitting the import form without a file is expected to report an error on the
		// importFormJSON field.
		assertTrue(bo.get("stage=Formularios&_formsubmitname=importFormForm").json().getJSONObject("parameterErrors").has("importFormJSON"));
		bo.upload("stage=Formularios&event=importFormForm", Map.of(), "importFormJSON", "form.json", exported.body.getBytes(StandardCharsets.UTF_8));

		// Archived forms are included, and the highest id with the title is taken as the import,
		// since it is created after the original; the assertion below checks this ordering.
		long imported = 0;
		for (Object row : bo.get("stage=Formularios&event=forms&showArchived=true").json().getJSONArray("result"))
			if (title.equals(((JSONObject) row).getString("title")))
				imported = Math.max(imported, ((JSONObject) row).getLong("id"));
		assertTrue(imported > id);
		JSONObject copy = loadForm(imported);
		assertEquals(questions(loadForm(id)), questions(copy));
		// The copy's rule points at the copy's own "Cigarettes a day", not at the exported form's
		// question.
		assertEquals(question(copy, "Cigarettes a day").getLong("id"), question(copy, "Smoker").getJSONArray("questionDependencies").getJSONObject(0)
			.getJSONArray("questionDepQuestions").getJSONObject(0).getLong("questionId"));

		// The exported form deleted with its pages, questions and rule; the imported one keeps its own
		assertTrue(bo.json("DELETE", String.valueOf(id), "stage=Formularios&event=forms", "{}").json().getBoolean("success"));
		// Deleting the source leaves the imported copy's questions as they were.
		assertEquals(questions(copy), questions(loadForm(imported)));
	}

	@Test
	void staticNumbersAreGeneratedInLettersAndCleared() throws Exception {
		long id = saveForm("Forms Numbers", null).getLong("id");

		assertEquals("true", bo.get("stage=ComQuestData&event=generatestaticnumbers&formID=" + id).body);
		List<String> numbers = new ArrayList<String>();
		for (Object row : bo.get("stage=ComQuestData&event=formquestionnumbering&formID=" + id).json().getJSONArray("result"))
			numbers.add(((JSONObject) row).getString("orderByField") + " " + ((JSONObject) row).get("autoNumberResult"));
		Collections.sort(numbers);
		// Rows are keyed by page and question position. The letters run on across pages (P2's
		// question gets c.) instead of restarting.
		assertEquals(List.of("001|001 a.", "001|002 b.", "002|001 c."), numbers);

		bo.get("stage=ComQuestData&event=clearstaticnumbers&formID=" + id);
		// After the clear, every row is expected to have a null autoNumberResult.
		for (Object row : bo.get("stage=ComQuestData&event=formquestionnumbering&formID=" + id).json().getJSONArray("result"))
			assertTrue(((JSONObject) row).isNull("autoNumberResult"));

		// page P1 numbered through its grid: the numbers generated again follow it
		String pages = "stage=ComQuestData&event=formpagesnumbering&formID=" + id;
		// The first row of the pages grid is taken to be P1.
		long p1 = bo.get(pages).json().getJSONArray("result").getJSONObject(0).getLong("id");
		// autoNumber is sent as the string "true", as a grid edit would send it.
		bo.json("PUT", String.valueOf(p1), pages, "{\"id\":\"" + p1 + "\",\"autoNumber\":\"true\"}");
		bo.get("stage=ComQuestData&event=generatestaticnumbers&formID=" + id);
		assertEquals("a.", bo.get(pages).json().getJSONArray("result").getJSONObject(0).getString("autoNumberResult"));

		// its numbering cleared again through the grid: an empty value takes it off
		assertEquals(200, bo.json("PUT", String.valueOf(p1), pages, "{\"id\":\"" + p1 + "\",\"autoNumber\":\"\"}").status);
		assertEquals(false, bo.get(pages).json().getJSONArray("result").getJSONObject(0).getBoolean("autoNumber"));
	}

	@Test
	void selfDependencyIsReportedByTheRulesCheckAndTheEditorUntilDeleted() throws Exception {
		// The form is saved without a rule, so the rules check starts with no errors.
		JSONObject form = saveForm("Forms Rules", null);
		long id = form.getLong("id");
		long name = question(form, "Your name").getLong("id");
		String query = "stage=ComQuestData&event=formquestiondependencies&formID=" + id;
		assertEquals(0, bo.get("stage=ComQuestData&event=formruleserrors&formID=" + id).json().getJSONArray("result").length());

		// The rule's dependant question is its own question. The keys are sent as strings,
		// including the dotted key "question.id".
		JSONObject rule = bo.json("POST", "", query, new JSONObject().put("question.id", String.valueOf(name)).put("type", "dependent")
			.put("dependantQuestions", String.valueOf(name)).toString()).json().getJSONObject("result");
		assertEquals(String.valueOf(name), rule.getString("dependantQuestions"));
		JSONArray errors = bo.get("stage=ComQuestData&event=formruleserrors&formID=" + id).json().getJSONArray("result");
		assertEquals(1, errors.length());
		assertEquals(name, errors.getJSONObject(0).getLong("questionID"));

		// The tag id "fe" is appended to the generated script's function name, which is why
		// showNumberingWindowfe is expected.
		String editor = bo.get("stage=Formularios&tag=" + TAGS + "FormEditorField&id=fe&formID=" + id).body;
		assertTrue(editor.contains("warnIcon"), editor);
		assertTrue(editor.contains("href='page?stage=FormPreview&id=" + id + "'"), editor);
		assertTrue(editor.contains("showNumberingWindowfe = function() {\n  var formID = " + id + ";"), editor);

		// Deleting the rule by its id clears the rules check again.
		assertEquals(200, bo.json("DELETE", rule.get("id").toString(), query, "{}").status);
		assertEquals(0, bo.get("stage=ComQuestData&event=formruleserrors&formID=" + id).json().getJSONArray("result").length());
	}

	@Test
	void tableTemplateIsSavedAndReadBack() throws Exception {
		TableTemplate template = tableTemplate("Forms Medicines", "Drug");
		long column = template.column();
		String hash = template.hash();
		String tag = template.tag();

		// Two rows saved, then, read back in a new session, one more added and renamed (its id must be one of its own)
		List<String> drugs = List.of("Aspirin", "Ibuprofen", "Codeine");
		// Pass 0 expects no rows and adds Aspirin and Ibuprofen. Pass 1 expects those two, then
		// adds Paracetamol and renames it to Codeine. Pass 2 expects all three and stops. The
		// subList end is 0, then 2, then 3.
		for (int edit = 0; edit < 3; edit++) {
			// A new session on each pass means the rows listed come from what was saved, not from
			// the previous session.
			HostClient editor = new HostClient("formsuser");
			// The grid URL is taken from the tag's data-source attribute, with HTML-escaped
			// ampersands turned back into "&".
			String grid = find("data-source=\"page\\?([^\"]+)\"", editor.get(tag).body).replace("&amp;", "&");
			List<String> rows = new ArrayList<String>();
			for (Object row : editor.get(grid).json().getJSONArray("result"))
				rows.add(((JSONObject) row).getString("columnid" + column));
			assertEquals(drugs.subList(0, edit == 0 ? 0 : edit + 1), rows);
			if (edit == 2)
				break;
			for (String drug : edit == 0 ? drugs.subList(0, 2) : List.of("Paracetamol")) {
				JSONObject row = editor.json("POST", "", grid, new JSONObject().put("columnid" + column, drug).toString()).json().getJSONObject("result");
				if (edit == 1)
					editor.json("PUT", row.get("id").toString(), grid, new JSONObject().put("id", row.get("id")).put("columnid" + column, "Codeine").toString());
			}
			// The save is keyed by the template hash and is expected to answer "true".
			assertEquals("true", editor.get("stage=Formularios&event=saveTableTemplateData&tableInstanceIDHash=" + hash).body);
		}
	}

	@Test
	void tableRowsSavedInASessionAreChangedThereAndSavedAgain() throws Exception {
		TableTemplate template = tableTemplate("Forms Allergies", "Allergy");
		long column = template.column();
		String tag = template.tag();
		String save = "stage=Formularios&event=saveTableTemplateData&tableInstanceIDHash=" + template.hash();

		// Saved one by one, a row dropped between, so that the grid's own ids and the stored ones part; then each row changed and saved again
		HostClient editor = new HostClient("formsuser");
		String grid = find("data-source=\"page\\?([^\"]+)\"", editor.get(tag).body).replace("&amp;", "&");
		for (String allergy : List.of("Pollen", "Dust", "Nuts")) {
			// Dust is deleted right after it is added and before any save, so the grid's ids and
			// the stored ids no longer line up for the rows that follow.
			String id = editor.json("POST", "", grid, new JSONObject().put("columnid" + column, allergy).toString()).json().getJSONObject("result").get("id").toString();
			if (allergy.equals("Dust"))
				editor.json("DELETE", id, grid, "{}");
			assertEquals("true", editor.get(save).body);
		}
		for (Object row : editor.get(grid).json().getJSONArray("result")) {
			String id = ((JSONObject) row).get("id").toString();
			// Each row is updated through its grid id, with "!" appended to its value.
			editor.json("PUT", id, grid, new JSONObject().put("id", id).put("columnid" + column, ((JSONObject) row).getString("columnid" + column) + "!").toString());
		}
		assertEquals("true", editor.get(save).body);

		HostClient reader = new HostClient("formsuser");
		List<String> rows = new ArrayList<String>();
		for (Object row : reader.get(find("data-source=\"page\\?([^\"]+)\"", reader.get(tag).body).replace("&amp;", "&")).json().getJSONArray("result"))
			rows.add(((JSONObject) row).getString("columnid" + column));
		// Dust is absent and both remaining rows carry the change made in the second round of
		// saves.
		assertEquals(List.of("Pollen!", "Nuts!"), rows);
	}

	@Test
	void previewRendersTheQuestionsAsInputsAndRedirectsForAnUnknownForm() throws Exception {
		JSONObject form = saveForm("Forms Preview", "exclusive");
		long id = form.getLong("id");

		// For an existing form, the preview stage answers JSON with a null redirect.
		assertTrue(bo.get("stage=FormPreview&id=" + id).json().isNull("redirect"));
		String html = bo.get("stage=FormPreview&id=" + id + "&tag=" + TAGS + "CustomForm&name=form").body;
		// The CustomForm tag named "form" gives inputs ids that start with "form_question_" and
		// the question id. The radio's id ends in "__0", and the text question is a textarea whose
		// id ends in "_".
		assertTrue(html.contains("type=\"radio\" id=\"form_question_" + question(form, "Smoker").getLong("id") + "__0\""), html);
		assertTrue(html.contains("<textarea id=\"form_question_" + question(form, "Your name").getLong("id") + "_\""), html);

		// "Cigarettes a day" deleted (its rule link goes with it) and a Table question added in one save: both still preview
		long table = bo.json("POST", "", "stage=Formularios&event=tables", "{\"name\":\"Forms Doses\",\"recordsPerPage\":10}").json().getJSONObject("result").getLong("id");
		JSONObject changed = loadForm(id);
		question(changed, "Cigarettes a day").put("forDeletion", true);
		changed.getJSONArray("questionPages").getJSONObject(0).getJSONArray("questions").put(question(-9, "Doses", "Table", 9, "").put("tableDefinitionId", String.valueOf(table)));
		assertEquals(200, bo.json("PUT", String.valueOf(id), "stage=ComQuestData&event=form", changed.toString()).status);
		assertEquals(200, bo.get("stage=FormPreview&id=" + id).status);
		assertTrue(bo.get("stage=FormPreview&id=" + id + "&tag=" + TAGS + "CustomForm&name=form").body.contains("event=tableDefinitionHandler"));

		// This assumes no form with id 999999 exists. The preview then redirects to Formularios
		// with a warn message.
		JSONObject refused = bo.get("stage=FormPreview&id=999999").json();
		assertEquals("Formularios", refused.getString("redirect"));
		assertEquals("warn", refused.getJSONArray("messages").getJSONObject(0).getString("type"));
	}

	@Test
	void iFrameTagHandsTheRendererItsFormInTheHash() throws Exception {
		// Form 42 need not exist, because only the parameters passed on to the renderer are
		// checked.
		String iframe = bo.get("stage=Formularios&tag=" + TAGS + "CustomFormIFrame&id=frame&formID=42&businessID=FormsB&readonly=true").body;
		String renderer = find("src=\"page\\?([^\"]+)\"", iframe).replace("&amp;", "&");

		// The renderer URL is fetched by a client other than bo, so formID, businessID and
		// readonly can reach it only through that URL.
		JSONObject results = new HostClient(null).get(renderer).json().getJSONObject("stageResults");
		assertEquals("42", results.getString("formID"));
		assertEquals("FormsB", results.getString("businessID"));
		assertEquals("true", results.getString("readonly"));

		// the renderer's form is named _formCustomHandler<form id>: its submit stores the answers under the business ID
		JSONObject form = saveForm("Forms Renderer", null);
		String name = "_formCustomHandler" + form.get("id");
		// Answer fields are named with the form name, "_question_", the question id and a trailing
		// "_", matching the ids the renderer gives its inputs.
		bo.post("stage=FormRenderer", Map.of("_formsubmitname", name, "_formCustomFormID", form.get("id").toString(), "_formCustomFormBusinessID", "FormsR",
			name + "_question_" + question(form, "Your name").get("id") + "_", "Ana"));
		// Rendering again with the same business ID shows the stored answer inside the textarea.
		assertTrue(bo.get("stage=FormRenderer&tag=" + TAGS + "CustomForm&formID=" + form.get("id") + "&businessID=FormsR").body.contains(">Ana</textarea>"));
	}

	@Test
	void changingAFormClearsTheFormsFoundByBusinessUID() throws Exception {
		// nanoTime keeps the business UID unique across runs.
		String uid = "Forms-UID-" + System.nanoTime();
		long first = bo.json("POST", "", "stage=Formularios&event=forms", "{\"title\":\"Forms First\"}").json().getJSONObject("result").getLong("id");
		bo.json("PUT", String.valueOf(first), "stage=Formularios&event=forms", "{\"id\":\"" + first + "\",\"businessUid\":\"" + uid + "\"}");
		assertEquals(Long.valueOf(first), ComQuestUtils.getFormIDFromBusinessUID(uid, "Forms"));

		long second = bo.json("POST", "", "stage=Formularios&event=forms", "{\"title\":\"Forms Second\"}").json().getJSONObject("result").getLong("id");
		bo.json("PUT", String.valueOf(second), "stage=Formularios&event=forms", "{\"id\":\"" + second + "\",\"businessUid\":\"" + uid + "\"}");
		// The second form now holds the same UID, so a cached answer still naming the first form
		// would fail this assertion.
		assertEquals(Long.valueOf(second), ComQuestUtils.getFormIDFromBusinessUID(uid, "Forms"));
	}
}
