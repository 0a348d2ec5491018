/*
 * Exercises an account's lists of values and their items over HTTP. Each test makes its own user
 * and account through editor, so tests share no rows. Helpers create lists and items through the
 * grids, list items as "key=value", and poll background jobs: ended polls until hasEnded, and
 * imported polls until the import's progress answer becomes "null". The tests cover item edits and
 * ordering, list copy and delete, CSV and spreadsheet import, delete-all with progress, and a list
 * backed by a SQL query.
 */
package pt.bratevex.comquest.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.LovEntry;

/**
 * The lists of values of an account and their items, as a back-office user works them over HTTP.
 */
class LOVItemsJobsTest {

	/**
	 * The same query string serves to create, list and delete lists.
	 */
	private static final String LISTS = "stage=Formularios&event=lovLists";

	/**
	 * @return a client of a new back-office user who may change the new account "<id> account"
	 */
	private static HostClient editor(String id) throws Exception {
		HostClient client = HostClient.newUser(id, "BackOffice");
		// The account is named "<id> account", and the copy test later finds it by that name.
		Account account = Account.getDataSetInstance().insert(new Account().setName(id + " account"));
		AccountUser.getDataSetInstance().insert(new AccountUser(account, id).setCanEditSurvey('Y'));
		return client;
	}

	/** @return the id of a list made through the lists grid */
	private static long newList(HostClient client, String description, int type) throws Exception {
		// The JSON is built by concatenation, so the description must not contain quotes. The type
		// is sent as a string; the SQL test uses type 2 for its query list.
		return client.json("POST", "", LISTS, "{\"description\":\"" + description + "\",\"lovType\":\"" + type + "\"}").json()
			.getJSONObject("result").getLong("id");
	}

	private static long addItem(HostClient client, long list, String key, String value) throws Exception {
		return client.json("POST", "", "stage=LOVItems&event=items&lovId=" + list, "{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}").json()
			.getJSONObject("result").getLong("id");
	}

	/** @return "key=value" of each item, as the grid lists them */
	private static List<String> items(HostClient client, long list) throws Exception {
		List<String> items = new ArrayList<String>();
		JSONArray rows = client.get("stage=LOVItems&event=items&lovId=" + list).json().getJSONArray("result");
		// Items keep the order the grid returns; the first test expects that order to be by key.
		for (int i = 0; i < rows.length(); i++)
			items.add(rows.getJSONObject(i).getString("key") + "=" + rows.getJSONObject(i).getString("value"));
		return items;
	}

	/** @return the progress of a background job once it has ended */
	private static JSONObject ended(HostClient client, String query) throws Exception {
		// Up to 200 polls, 50 ms apart, so roughly ten seconds before failing. fail is generic, so
		// it can stand as the return value.
		for (int i = 0; i < 200; i++) {
			JSONObject result = client.get(query).json();
			if (result.getBoolean("hasEnded"))
				return result;
			Thread.sleep(50);
		}
		return fail("the job did not end");
	}

	/** @return the last progress of the import of the list, polled until the import leaves the session */
	private static JSONObject imported(HostClient client, long list) throws Exception {
		JSONObject result = null;
		for (int i = 0; i < 200; i++) {
			String answer = client.get("stage=LOVItems&event=ProcessImportItems&lovId=" + list).body;
			// The raw body is compared with "null" before parsing. The last progress seen is
			// returned, or null if the first poll already answered "null".
			if ("null".equals(answer))
				return result;
			result = new JSONObject(answer);
			Thread.sleep(50);
		}
		return fail("the import did not end");
	}

	@Test
	void itemsAreAddedEditedListedByKeyAndDeleted() throws Exception {
		HostClient ana = editor("lovana");
		long list = newList(ana, "lov colours", 1);
		// Items are added in key order c, b, a, yet listed as a then b, so the grid sorts by key
		// rather than by insertion.
		long cyan = addItem(ana, list, "c", "Cyan");
		addItem(ana, list, "b", "Blue");
		long amber = addItem(ana, list, "a", "Amber");

		// The PUT sends only the value, and the key "a" is kept.
		ana.json("PUT", String.valueOf(amber), "stage=LOVItems&event=items&lovId=" + list, "{\"value\":\"Ambar\"}");
		assertTrue(ana.json("DELETE", String.valueOf(cyan), "stage=LOVItems&event=items&lovId=" + list, "{}").json().getBoolean("success"));

		assertEquals(List.of("a=Ambar", "b=Blue"), items(ana, list));
	}

	@Test
	void copiedListHasTheSameEntriesAndIsDeletedWithThem() throws Exception {
		HostClient bea = editor("lovbea");
		long list = newList(bea, "lov tones", 1);
		addItem(bea, list, "g", "Green");
		addItem(bea, list, "r", "Red");

		assertEquals("true", bea.get("stage=Formularios&event=makeCopy&lovId=" + list).body);
		JSONArray lists = bea.get(LISTS).json().getJSONArray("result");
		// The copy is expected to be the first row of the lists grid, with " copy" appended to the
		// description and an item count of "2" as a string.
		JSONObject copy = lists.getJSONObject(0);
		assertEquals("lov tones copy", copy.getString("description"));
		assertEquals("2", copy.getString("items"));
		assertEquals(items(bea, list), items(bea, copy.getLong("id")));

		assertTrue(bea.json("DELETE", String.valueOf(copy.getLong("id")), LISTS, "{}").json().getBoolean("success"));
		// Deleting the copy leaves no LovEntry rows that point at it.
		assertEquals(0, LovEntry.getDataSetInstance().query().equals(LovEntry.FK().lov().ID(), String.valueOf(copy.getLong("id"))).count());

		HostClient reader = HostClient.newUser("lovreader", "BackOfficeReadonly");
		AccountUser.getDataSetInstance().insert(new AccountUser(Account.getDataSetInstance().query().equals("name", "lovbea account").singleValue(), "lovreader"));
		// A read-only user on the same account gets "false" from makeCopy, and the total of 1
		// shows that no copy was made.
		assertEquals("false", reader.get("stage=Formularios&event=makeCopy&lovId=" + list).body);
		assertEquals(1, reader.get(LISTS).json().getInt("total"));
	}

	@Test
	void importReadsTheChosenColumnsFromTheStartingLineCountingFailedLines() throws Exception {
		HostClient cid = editor("lovcid");
		long list = newList(cid, "lov imported", 1);
		String tooLongKey = "k".repeat(60);
		byte[] csv = ("Key,Value\nx,Xenon\ny,\"Yellow, light\"\nz,Zinc\n" + tooLongKey + ",Too long\n").getBytes(StandardCharsets.UTF_8);
		// Both the CSV column numbers and the spreadsheet column letters are sent; the filetype
		// decides which of them is read.
		Map<String, String> fields = Map.of("lovId", String.valueOf(list), "filetype", "csv", "startingline", "2", "columncsvkey", "1",
			"columncsvvalue", "2", "columnxlskey", "B", "columnxlsvalue", "C");

		cid.upload("stage=LOVItems&event=documentUpload", fields, "docEntry", "items.csv", csv);
		JSONObject log = new JSONObject(String.valueOf(imported(cid, list).getJSONArray("logLines").get(0)));
		assertEquals(List.of(4, 3, 1), List.of(log.getInt("total"), log.getInt("imported"), log.getInt("errors")));
		assertEquals(List.of("x=Xenon", "y=Yellow, light", "z=Zinc"), items(cid, list));

		String[][] rows = { { "Title" }, { "", "Key", "Value" }, { "", "p", "Pink" } };
		fields = Map.of("lovId", String.valueOf(list), "filetype", "xls", "startingline", "3", "columncsvkey", "1", "columncsvvalue", "2",
			"columnxlskey", "B", "columnxlsvalue", "C");
		// One old-format (.xls) and one newer-format (.xlsx) workbook are built. The data row is
		// switched to Orange after the first, so each upload adds a different item.
		for (Workbook workbook : List.of(new HSSFWorkbook(), new XSSFWorkbook())) {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++)
					row.createCell(c).setCellValue(rows[r][c]);
			}
			workbook.write(file);
			workbook.close();
			cid.upload("stage=LOVItems&event=documentUpload", fields, "docEntry", workbook instanceof XSSFWorkbook ? "items.xlsx" : "items.xls", file.toByteArray());
			// Each import must finish before the next upload starts.
			imported(cid, list);
			rows[2] = new String[] { "", "o", "Orange" };
		}
		// The spreadsheet items sort by key alongside the CSV items already in the list.
		assertEquals(List.of("o=Orange", "p=Pink", "x=Xenon", "y=Yellow, light", "z=Zinc"), items(cid, list));
	}

	@Test
	void deleteAllRemovesTheListedItemsReportingProgress() throws Exception {
		HostClient dora = editor("lovdora");
		long list = newList(dora, "lov doomed", 1);
		long kept = newList(dora, "lov kept", 1);
		addItem(dora, kept, "k", "Kept");
		for (String key : new String[] { "a", "b", "c" })
			addItem(dora, list, key, key);

		JSONObject result = ended(dora, "stage=LOVItems&event=deleteall&lovId=" + list);
		// Three items are deleted out of a total of three, as the progress reports.
		assertEquals(List.of(3, 3), List.of(result.getInt("currentCount"), result.getInt("totalCount")));
		assertEquals(List.of(), items(dora, list));
		// The other list of the same account is left alone.
		assertEquals(List.of("k=Kept"), items(dora, kept));
	}

	@Test
	void sqlListSavesItsQueryAndAnswersItsRows() throws Exception {
		HostClient eva = editor("loveva");
		long colours = newList(eva, "lov source", 1);
		addItem(eva, colours, "b", "Blue");
		addItem(eva, colours, "a", "Amber");
		long list = newList(eva, "lov query", 2);

		eva.post("stage=LOVItems&event=sqlForm", Map.of("lovId", String.valueOf(list), "editorLOVSQL",
			"select KEY as id, VALUE as value from COMQUEST.LOV_ENTRY where LOV_ID = " + colours + " order by KEY"));
		assertTrue(eva.get("stage=LOVItems&lovId=" + list).json().getJSONObject("stageResults").getBoolean("isSQL"));

		JSONArray rows = eva.get("stage=LOVItems&event=lovSQLResult&lovId=" + list).json().getJSONArray("result");
		assertEquals(List.of("a", "Amber", "b", "Blue"), List.of(rows.getJSONObject(0).getString("id"), rows.getJSONObject(0).getString("value"),
			rows.getJSONObject(1).getString("id"), rows.getJSONObject(1).getString("value")));

		// the query's answer leaves its transaction to the host, which ends it: the next request's item is stored
		addItem(eva, colours, "c", "Cyan");
		// Three entries show that the item added after the query's answer was stored.
		assertEquals(3, LovEntry.getDataSetInstance().query().equals(LovEntry.FK().lov().ID(), String.valueOf(colours)).count());
	}
}
