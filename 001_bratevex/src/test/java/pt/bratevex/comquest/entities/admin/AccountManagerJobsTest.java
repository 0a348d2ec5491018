package pt.bratevex.comquest.entities.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;

/**
 * The accounts of the administrators, as the program serves them.
 */
class AccountManagerJobsTest {

	@Test
	void aNewAccountGetsEachAutoMappedProfileOnce() throws Exception {
		HostClient admin = HostClient.newUser("j7admin", "Administrators");

		JSONObject account = admin.json("POST", "", "stage=AccountManagerComquest&event=accounts", "{\"name\":\"j7 Acme\",\"country.id\":\"169\"}")
			.json().getJSONObject("result");
		assertEquals("Portugal", account.getString("country.description"));

		JSONArray profiles = admin.get("stage=AccountConfigurationComquest&event=profileList&accountID=" + account.getLong("id")).json()
			.getJSONArray("result");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < profiles.length(); i++)
			ids.add(profiles.getJSONObject(i).getString("profileClassId"));
		Collections.sort(ids);
		assertEquals(List.of("person", "public", "user"), ids);
	}
}
