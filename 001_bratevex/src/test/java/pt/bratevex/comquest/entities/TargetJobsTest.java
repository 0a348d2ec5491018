/*
 * Drives targets through the ComQuestData stage over HTTP as the back-office user of one shared
 * account. It reads the results both over HTTP and in process through ComQuestAPI. boot() runs
 * once: it makes the account, its person and user profiles, and a target list of three persons,
 * which every person target generates from. The target helper posts a target and, when a filter
 * class is given, posts one filter condition to it. The tests then check generated lists, totals,
 * copies, descriptions, the mapping of questions to generators and the editor tag's HTML.
 */
package pt.bratevex.comquest.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.objects.FilterParameter;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.validation.FilterOperation;

/**
 * Targets of an account made by a back-office user through the ComQuestData stage: their filters,
 * the copy of another target's filters, their description and the lists they generate.
 */
class TargetJobsTest {

	/**
	 * Set in boot() and shared by all tests. backOffice is tied to the account through the
	 * AccountUser row made there.
	 */
	static IComQuestService service;
	static HostClient backOffice;
	static Account account;

	@BeforeAll
	static void boot() throws Exception {
		backOffice = HostClient.newUser("targetoffice", "BackOffice");
		service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		account = service.getAccountDataSet().insert(new Account().setName("Target School").setCountry(Country.getInstance(169L)));
		service.getAccountUserDataSet().insert(new AccountUser().setAccount(account).setUserId("targetoffice"));
		// Both profiles are needed because the helper names a target's profile by its class id,
		// and the tests make both person and user targets.
		for (String profile : List.of("person", "user"))
			service.getAccountProfileDataSet().insert(new AccountProfile().setAccount(account).setProfileClassId(profile));
		TargetList list = service.getTargetListDataSet().insert(new TargetList().setAccount(account).setTitle("Target Class"));
		for (String name : List.of("Joana", "Bruno", "Ana"))
			service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(list).setName(name));
	}

	/** @return the id of a target of the profile made over HTTP, with a filter when one is given */
	private static long target(String profile, String configDesc, String filterClassId, FilterParameter condition) throws Exception {
		// The profile is set through the dotted field accountProfile.profileClassId. configDesc is
		// sent only when given, which the copy test relies on.
		JSONObject body = new JSONObject().put("description", "Target " + profile).put("accountProfile.profileClassId", profile);
		if (configDesc != null)
			body.put("configDesc", configDesc);
		// The new target's id is read from result.id of the answer, and the filter request below
		// needs it.
		long id = backOffice.json("POST", "", "stage=ComQuestData&event=targets&accountID=" + account.getId(), body.toString()).json()
				.getJSONObject("result").getLong("id");
		if (filterClassId != null) {
			// The single condition is serialised by FilterParameter.parameterListToString into
			// parameterList. A failed save fails the calling test at once.
			JSONObject filter = new JSONObject().put("filterClassId", filterClassId).put("parameterList",
					FilterParameter.parameterListToString(List.of(condition)));
			assertTrue(backOffice.json("POST", "", "stage=ComQuestData&event=filters&targetID=" + id, filter.toString()).json().getBoolean("success"));
		}
		return id;
	}

	private static List<String> generated(long targetID, String attribute) throws Exception {
		List<String> values = new ArrayList<String>();
		// Builds the list in process through ComQuestAPI rather than over HTTP, and keeps one
		// attribute per row in the order the rows come.
		for (IBeanAttributes row : ComQuestAPI.generateTargetList(targetID))
			values.add(row.getAttributeAsString(attribute));
		return values;
	}

	@Test
	void personTargetWithAFilterGeneratesAndCountsTheMatchingPersons() throws Exception {
		// Three persons minus Bruno leaves two. The expected order, Ana then Joana, differs from
		// the insertion order Joana, Bruno, Ana.
		long id = target("person", null, "personAttributes", new FilterParameter("name", "Name", FilterOperation.NOT_EQUALS, "Bruno", 1));

		assertEquals(List.of("Ana", "Joana"), generated(id, "name"));
		assertEquals(Long.valueOf(2), ComQuestAPI.getTargetTotal(id));
	}

	@Test
	void targetCopiedFromAnotherHasItsFilters() throws Exception {
		long source = target("person", null, "personAttributes", new FilterParameter("name", "Name", FilterOperation.EQUALS, "Ana", 1));
		// configDesc carries a COPY_FROM marker with the source id between two marker characters.
		// No filter is posted for the copy itself.
		long copy = target("person", "\ufffdCOPY_FROM:" + source + "\ufffd", null, null);

		JSONArray filters = backOffice.get("stage=ComQuestData&event=filters&targetID=" + copy).json().getJSONArray("result");
		// Exactly one filter, of the source's class, shows that the copy took the source's filter
		// rather than starting empty.
		assertEquals(1, filters.length());
		assertEquals("personAttributes", filters.getJSONObject(0).getString("filterClassId"));
		assertEquals(List.of("Ana"), generated(copy, "name"));

		// The source deleted with its filter and a generator; the copy keeps its own filter
		backOffice.json("POST", "", "stage=ComQuestData&event=generators&targetID=" + source, "{\"generatorClassId\":\"targetteachers\",\"generatorPurpose\":\"Q\"}");
		assertTrue(backOffice.json("DELETE", String.valueOf(source), "stage=ComQuestData&event=targets&accountID=" + account.getId(), "{}").json()
				.getBoolean("success"));
		assertEquals(List.of("Ana"), generated(copy, "name"));
	}

	@Test
	void userTargetListsTheUsersOfAGroup() throws Exception {
		// Users are added straight to the identity manager: two singers in targetChoir and one
		// painter in targetArt. A group filter on targetChoir should therefore give only the two
		// singers.
		for (String id : List.of("targetsinger1", "targetsinger2", "targetpainter")) {
			DIFUserImpl user = new DIFUserImpl();
			user.setID(id);
			user.setName(id);
			user.setProfileID("Users");
			user.getGroupIDs().add(id.startsWith("targetsinger") ? "targetChoir" : "targetArt");
			DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).addUser(user);
		}
		long id = target("user", null, "usersGroup", new FilterParameter("groupIDs", "Group", FilterOperation.EQUALS, "targetChoir", 1));

		assertEquals(List.of("targetsinger1", "targetsinger2"), generated(id, "id"));
	}

	@Test
	void targetDescriptionNamesItsFilters() throws Exception {
		long id = target("person", null, "personAttributes", new FilterParameter("name", "Name", FilterOperation.EQUALS, "Ana", 1));

		String details = backOffice.get("stage=ComQuestData&event=targetdetails&targetID=" + id + "&accountID=" + account.getId()).json()
				.getJSONArray("result").getJSONObject(0).getString("configDesc");
		// The description opens with the filter class's bold label and the attribute's name, and
		// it includes the compared value. The API form for "en" puts the profile's label and a
		// newline before it.
		assertTrue(details.startsWith("<b>Person attributes</b><br/>- Name"), details);
		assertTrue(details.contains("Ana"), details);
		assertTrue(ComQuestAPI.getTargetDescription(id, "en").startsWith("Target list persons\n<b>Person attributes</b>"));
	}

	@Test
	void questionMappedToAGeneratorShowsItInTheSurveysQuestions() throws Exception {
		// A target with no filters. The survey uses it, and a generator of purpose Q is attached
		// to both the target and the survey.
		long target = target("person", null, null, null);
		Form form = service.getFormDataSet().insert(new Form().setTitle("Target Form"));
		Question question = service.getQuestionDataSet().insert(new Question(service.getQuestionPageDataSet().insert(new QuestionPage(form, "Page", 1L)),
				"Teacher", "Text", 1L, 'Y').setIsActive('Y'));
		Survey survey = service.getSurveyDataSet().insert(new Survey().setAccount(account).setTarget(ComQuestAPI.getTarget(target)).setForm(form)
				.setTitle("Target Survey").setIsActive('Y').setIsMandatory('N').setStartDate(new Date()));
		TargetGenerator generator = service.getTargetGeneratorDataSet().insert(
				new TargetGenerator().setTarget(survey.getTarget()).setSurvey(survey).setGeneratorClassId("targetteachers").setGeneratorPurpose('Q'));
		String grid = "stage=ComQuestData&event=mapQuestionGenerators&surveyID=" + survey.getId();
		// The v of the first offered option is what the grid should store when a question is
		// mapped.
		String offered = backOffice.get("stage=ComQuestData&event=mapQuestionGeneratorList&targetID=" + target + "&surveyID=" + survey.getId()).json()
				.getJSONArray("result").getJSONObject(0).getString("v");

		// The PUT sets the dotted field on the question's row. Reading the grid back, the stored
		// id is expected to be the generator's.
		backOffice.json("PUT", question.getId().toString(), grid + "&id=" + question.getId(),
				new JSONObject().put("surveyGeneratorQuestions.targetGenerator.id", offered).toString());
		JSONObject row = backOffice.get(grid).json().getJSONArray("result").getJSONObject(0);
		assertEquals(generator.getId().longValue(), row.getLong("surveyGeneratorQuestions.targetGenerator.id"));
	}

	@Test
	void targetEditorTagShowsTheTargetAndTheAccountsProfiles() throws Exception {
		long id = target("person", null, null, null);

		// The tag is rendered through the stage by its full class name with a targetID, and the
		// body comes back as plain HTML, not JSON.
		String html = backOffice.get("stage=ComQuestData&tag=pt.bratevex.comquest.business.presentation.taglibs.TargetEditorField&id=targetfield&targetID=" + id)
				.body;
		assertTrue(html.contains("value=\"Target person\""), html);
		// The HTML must carry the account id and list the user profile as a k/v option labelled
		// Users.
		assertTrue(html.contains("accountID: " + account.getId() + ",") && html.contains("{'k':'user', 'v':'Users'}"), html);
	}
}
