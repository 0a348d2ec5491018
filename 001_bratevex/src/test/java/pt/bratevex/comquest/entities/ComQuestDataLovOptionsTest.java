/*
 * Checks that the lovoptions event of the ComQuestData stage gives the same key=description pairs
 * for a static value list and for a SQL list whose query reads the static list's own entries. The
 * helper asks for a list by its encoded id and turns each result row into one string, so the test
 * can compare plain lists in order.
 */
package pt.bratevex.comquest.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;

/**
 * The options of a list of values, as a form asks for them by the list's encrypted id.
 */
class ComQuestDataLovOptionsTest {

	private static List<String> options(HostClient client, Lov lov) throws Exception {
		List<String> options = new ArrayList<String>();
		JSONArray rows = client.get("stage=ComQuestData&event=lovoptions&lovID=" + DIFEncryptator.encode(lov.getId().toString())).json()
			.getJSONArray("result");
		for (int i = 0; i < rows.length(); i++)
			options.add(rows.getJSONObject(i).getString("v") + "=" + rows.getJSONObject(i).getString("d"));
		return options;
	}

	@Test
	void staticListAnswersItsEntriesAndSqlListItsRows() throws Exception {
		HostClient client = HostClient.newUser("lovoptions", "BackOffice");
		Account account = Account.getDataSetInstance().insert(new Account().setName("lov options"));
		Lov sizes = Lov.getDataSetInstance().insert(new Lov().setAccount(account).setDescription("lov sizes").setLovType(LOVType.STATIC));
		LovEntry.getDataSetInstance().insert(new LovEntry(sizes, "S", "Small"));
		LovEntry.getDataSetInstance().insert(new LovEntry(sizes, "L", "Large"));
		// The query sorts by VALUE descending, and "Small" sorts after "Large", so Small comes
		// first. The SQL list is therefore expected in the same order as the static list's
		// insertion.
		Lov query = Lov.getDataSetInstance().insert(new Lov().setAccount(account).setDescription("lov query").setLovType(LOVType.SQL)
			.setLovSql("select KEY as id, VALUE as value from COMQUEST.LOV_ENTRY where LOV_ID = " + sizes.getId() + " order by VALUE desc"));

		assertEquals(List.of("S=Small", "L=Large"), options(client, sizes));
		assertEquals(List.of("S=Small", "L=Large"), options(client, query));
	}
}
