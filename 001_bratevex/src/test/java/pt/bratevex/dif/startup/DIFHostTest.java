/*
 * Starts the host through HostClient and drives it over HTTP-style requests. One test sets up an
 * account, its backoffice user and a list of values, then reads the LOVItems stage's items event,
 * posts an invalid form, and checks the status codes for anonymous and non-backoffice clients. The
 * other checks that the DSign singletons resolve once the host is up.
 */
package pt.bratevex.dif.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.dsign.rules.DSignFlow;
import pt.bratevex.dsign.rules.DSignRules;

/**
 * The program as the host starts it: modules, stages and the dispatcher.
 */
class DIFHostTest {

	@Test
	void bootedHostAnswersAStageEventAndItsParameterErrors() throws Exception {
		HostClient backoffice = new HostClient("backoffice");
		Account account = Account.getDataSetInstance().insert(new Account().setName("Host test"));
		// Links the "backoffice" user to the new account so that user may read its lists.
		AccountUser.getDataSetInstance().insert(new AccountUser(account, "backoffice"));
		Lov lov = Lov.getDataSetInstance().insert(new Lov().setAccount(account).setDescription("Colours").setLovType(0L));
		LovEntry.getDataSetInstance().insert(new LovEntry(lov, "r", "Red"));

		JSONObject grid = backoffice.get("stage=LOVItems&event=items&lovId=" + lov.getId()).json();
		assertEquals("Red", grid.getJSONArray("result").getJSONObject(0).getString("value"));

		JSONObject page = backoffice.post("stage=LOVItems&lovId=" + lov.getId(),
			Map.of("_formsubmitname", "listDetails", "itemKey", "", "itemValue", "Blue")).json();
		// An empty itemKey yields exactly one error for that parameter.
		assertEquals(1, page.getJSONObject("parameterErrors").getJSONArray("itemKey").length());

		// No user gives 401; a user without backoffice rights gives 403.
		assertEquals(401, new HostClient(null).get("stage=LOVItems&event=items&lovId=" + lov.getId()).status);
		assertEquals(403, new HostClient("user").get("stage=LOVItems&event=items&lovId=" + lov.getId()).status);
	}

	@Test
	void dsignRulesAndFlowComeFromTheManagers() throws Exception {
		// The host is constructed before the singleton lookups.
		new HostClient(null);
		assertNotNull(DSignRules.getInstance());
		assertNotNull(DSignFlow.getInstance());
	}
}
