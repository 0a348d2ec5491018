/*
 * Exercises account configuration over HTTP. An administrator makes an account and its account
 * administrator, who then adds, changes and removes users, while the tests read the users' groups
 * straight from the identity manager. Other tests check these cases: a read-only user cannot add
 * list items; single-account mode lets a back-office user with no account link reach the
 * configured account's lists; a profile parameter reads back unchanged; and account details either
 * save or report field errors. Each test makes its own users and account names.
 */
package pt.bratevex.comquest.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The configuration of an account, its users and their permissions, as the program serves them.
 */
class AccountConfigurationJobsTest {

	/**
	 * The base request of the user grid. The administrator adds the account in the URL, while the
	 * account administrators post to it without one.
	 */
	private static final String USERS = "stage=AccountConfigurationComquest&event=userList";

	private static Set<String> groups(String userID) throws Exception {
		// Groups are read from the identity manager, so they show what adding, changing or
		// removing an account user did there.
		return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(userID).getGroupIDs();
	}

	/**
	 * @return a client of a new account administrator of a new account "<id> account", both added by an administrator
	 */
	private static HostClient accountAdmin(String id) throws Exception {
		// The administrator gets a "root" suffix so its id does not clash with the account
		// administrator made below.
		HostClient admin = HostClient.newUser(id + "root", "Administrators");
		long account = admin.json("POST", "", "stage=AccountManagerComquest&event=accounts", "{\"name\":\"" + id + " account\",\"country.id\":\"169\"}")
			.json().getJSONObject("result").getLong("id");
		// The user is created with profile "a". The groups test expects this profile to put the
		// user in AccountAdministrators.
		admin.json("POST", "", USERS + "&accountID=" + account,
			"{\"userId\":\"" + id + "\",\"name\":\"" + id + "\",\"password\":\"" + id + "\",\"email\":\"" + id + "@localhost\",\"profile\":\"a\"}");
		return new HostClient(id);
	}

	@Test
	void addedUsersJoinTheGroupOfTheirProfile() throws Exception {
		HostClient boss = accountAdmin("acctboss");
		assertTrue(groups("acctboss").contains("AccountAdministrators"));

		HostClient.newUser("acctana", "Users");
		// An existing user is added by id alone, with no profile, and is expected to land in
		// BackOfficeReadonly.
		assertTrue(boss.json("POST", "", USERS, "{\"userId\":\"acctana\"}").json().getBoolean("success"));
		assertTrue(groups("acctana").contains("BackOfficeReadonly"));
	}

	@Test
	void changedAndRemovedUsersLeaveTheirGroups() throws Exception {
		HostClient boss = accountAdmin("acctchief");
		long rui = boss.json("POST", "", USERS, "{\"userId\":\"acctrui\",\"name\":\"Rui\",\"password\":\"x\",\"email\":\"rui@localhost\",\"profile\":\"a\"}")
			.json().getJSONObject("result").getLong("id");
		// Changing rui from profile a to ro must leave BackOfficeReadonly as the only group, so
		// the earlier group is dropped.
		boss.json("PUT", String.valueOf(rui), USERS, "{\"id\":\"" + rui + "\",\"profile\":\"ro\"}");
		assertEquals(Set.of("BackOfficeReadonly"), groups("acctrui"));

		// Eva already exists with the BackOffice group. Removing her from the account must leave
		// only Users, while the account administrator keeps AccountAdministrators.
		DIFUserImpl eva = new DIFUserImpl();
		eva.setID("accteva");
		eva.setProfileID("Users");
		eva.getGroupIDs().add("BackOffice");
		DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).addUser(eva);
		long row = boss.json("POST", "", USERS, "{\"userId\":\"accteva\"}").json().getJSONObject("result").getLong("id");

		assertTrue(boss.json("DELETE", String.valueOf(row), USERS, "{}").json().getBoolean("success"));
		assertEquals(Set.of("Users"), groups("accteva"));
		assertTrue(groups("acctchief").contains("AccountAdministrators"));
	}

	@Test
	void readonlyUsersCannotChangeTheAccountsLists() throws Exception {
		HostClient boss = accountAdmin("accthead");
		boss.json("POST", "", USERS, "{\"userId\":\"acctreader\",\"name\":\"Reader\",\"password\":\"acctreader\",\"email\":\"r@localhost\",\"profile\":\"ro\"}");
		// The account is found by the name that accountAdmin gave it.
		Account account = Account.getDataSetInstance().query().equals("name", "accthead account").singleValue();
		Lov lov = Lov.getDataSetInstance().insert(new Lov().setAccount(account).setDescription("acct colours").setLovType(0L));

		// The read-only user's post must fail and leave the list with no entries.
		JSONObject answer = new HostClient("acctreader").json("POST", "", "stage=LOVItems&event=items&lovId=" + lov.getId(), "{\"key\":\"B\",\"value\":\"Blue\"}").json();
		assertFalse(answer.getBoolean("success"));
		assertEquals(0, LovEntry.getDataSetInstance().query().equals(LovEntry.FK().lov().ID(), lov.getId().toString()).count());
	}

	@Test
	void singleAccountModeWorksInTheConfiguredAccountOnly() throws Exception {
		Account account = Account.getDataSetInstance().insert(new Account().setName("acct single"));
		Lov lov = Lov.getDataSetInstance().insert(new Lov().setAccount(account).setDescription("acct sizes").setLovType(0L));
		LovEntry.getDataSetInstance().insert(new LovEntry(lov, "s", "Small"));
		String items = "stage=LOVItems&event=items&lovId=" + lov.getId();

		HostClient.newUser("acctsolo", "BackOffice");
		// With no AccountUser row and no configured account, the request must not answer 200.
		assertNotEquals(200, new HostClient("acctsolo").get(items).status, "no AccountUser row and no configured account");

		// The configured account is global state, so the finally block clears it and later tests
		// run without single-account mode.
		ComQuestConfiguration.getInstance().setSingleAccountModeAccountID(account.getId());
		try {
			assertEquals("Small", new HostClient("acctsolo").get(items).json().getJSONArray("result").getJSONObject(0).getString("value"));
		}
		finally {
			ComQuestConfiguration.getInstance().setSingleAccountModeAccountID(null);
		}
	}

	@Test
	void profileSettingListReadsBackWhole() throws Exception {
		HostClient boss = accountAdmin("acctlead");
		Account account = Account.getDataSetInstance().query().equals("name", "acctlead account").singleValue();
		AccountProfile profile = AccountProfile.getDataSetInstance().query().equals(AccountProfile.FK().account().ID(), account.getId().toString())
			.equals("profileClassId", "user").singleValue();
		String parameters = "stage=AccountConfigurationComquest&event=profileParameters&profileClassId=user&accountProfileID=" + profile.getId() + "&accountID="
			+ account.getId();

		boss.json("POST", "", parameters, "{\"userAttributes\":\"email,name\"}");
		// The comma-separated value must come back whole, as "email,name".
		assertEquals("email,name", boss.get(parameters).json().getJSONArray("result").getJSONObject(0).getString("value"));
	}

	@Test
	void accountDetailsSaveAndAnswerTheirErrors() throws Exception {
		HostClient boss = accountAdmin("acctowner");
		// A mutable copy, because the second request changes accountName.
		Map<String, String> details = new HashMap<String, String>(Map.of("accountName", "acct Renamed", "accountAddress", "Rua 1",
			"accountContacts", "210000000", "accountCountryId", "169", "accountDescription", "acct", "accountEmail", "acct@example.pt"));

		// A valid save answers an empty parameterErrors object and renames the account.
		assertEquals(0, boss.post("stage=AccountConfigurationComquest&event=accountDetails", details).json().getJSONObject("parameterErrors").length());
		assertEquals(1, Account.getDataSetInstance().query().equals("name", "acct Renamed").count());

		// An empty name must give exactly one error, listed under accountName.
		details.put("accountName", "");
		JSONObject page = boss.post("stage=AccountConfigurationComquest&event=accountDetails", details).json();
		assertEquals(1, page.getJSONObject("parameterErrors").getJSONArray("accountName").length());
	}
}
