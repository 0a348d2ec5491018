/*
 * Creates an account over HTTP as an administrator, then checks the country description and the
 * profiles the new account gets. It then gives the account a person type, a target list and a
 * person of that type, and deletes it. The profile ids are sorted before the comparison, so only
 * which ids appear and how often matters, not the order of the answer.
 */
package pt.bratevex.comquest.entities.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.PersonType;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The accounts of the administrators, as the program serves them.
 */
class AccountManagerJobsTest {

	@Test
	void aNewAccountGetsEachAutoMappedProfileOnce() throws Exception {
		HostClient admin = HostClient.newUser("acctadmin", "Administrators");

		// The country goes in by id in the dotted country.id field, and the answer carries its
		// description back.
		JSONObject account = admin.json("POST", "", "stage=AccountManagerComquest&event=accounts", "{\"name\":\"acct Acme\",\"country.id\":\"169\"}")
			.json().getJSONObject("result");
		assertEquals("Portugal", account.getString("country.description"));

		JSONArray profiles = admin.get("stage=AccountConfigurationComquest&event=profileList&accountID=" + account.getLong("id")).json()
			.getJSONArray("result");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < profiles.length(); i++)
			ids.add(profiles.getJSONObject(i).getString("profileClassId"));
		Collections.sort(ids);
		// Exactly three ids with no repeats: person, public and user, each once.
		assertEquals(List.of("person", "public", "user"), ids);

		// Deleted with its profiles, its person types and its target list of a person of one of those types
		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		long id = account.getLong("id");
		// Rows are tied to the account by its id alone through setAccountProxyFromId, since the
		// test holds no Account entity here.
		PersonType pupil = service.getPersonTypeDataSet().insert(new PersonType().setAccountProxyFromId(id).setDescription("acct Pupil"));
		TargetList list = service.getTargetListDataSet().insert(new TargetList().setAccountProxyFromId(id).setTitle("acct Class"));
		service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(list).setPersonType(pupil).setName("Ana"));
		// The delete must succeed even though the account still has profiles, a person type, a
		// target list and a person in it.
		assertTrue(admin.json("DELETE", String.valueOf(id), "stage=AccountManagerComquest&event=accounts", "{}").json().getBoolean("success"));
	}
}
