/*
 * Runs the service against a seeded database and checks joins across related entities, filter
 * types, OR filter sets, a native SQL dataset and the configuration defaults. The static seed runs
 * once before all tests, and the tests only read what it inserted, apart from the rows the answers
 * test adds. Results are compared after sorting by key, so insertion order does not matter.
 */
package pt.bratevex.comquest.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.datasets.SurveysAnswersDataSet;
import pt.bratevex.comquest.model.impl.ComQuestServiceImpl;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;

/**
 * The model on the in-memory H2 database that the build's test settings name.
 */
class ComQuestModelTest {

	/**
	 * Shared by all tests and by the static seed method, which is why it is static.
	 */
	static IComQuestService service = new ComQuestServiceImpl();
	/**
	 * Kept so that tests can filter by this list's id and read it back.
	 */
	static Lov colours;

	@BeforeAll
	static void seed() throws Exception {
		Account account = service.getAccountDataSet().insert(new Account().setName("Acme").setCountry(Country.getInstance(169L)));
		// A second account and its list give each filter a row it must exclude.
		Account other = service.getAccountDataSet().insert(new Account().setName("Other").setCountry(Country.getInstance(169L)));
		colours = service.getLovDataSet().insert(new Lov().setAccount(account).setDescription("Colours").setLovType(0L));
		Lov sizes = service.getLovDataSet().insert(new Lov().setAccount(other).setDescription("Sizes").setLovType(0L));
		// Keys are inserted as b, a, c, so the sorted results prove that sortBy is applied.
		service.getLovEntryDataSet().insert(new LovEntry(colours, "b", "Blue"));
		service.getLovEntryDataSet().insert(new LovEntry(colours, "a", "Amber"));
		// Only Cyan has a translation, which the isNull filter relies on.
		service.getLovEntryDataSet().insert(new LovEntry(colours, "c", "Cyan").setValueTranslation("Ciano"));
		// This entry reuses key "a" in the other account's list, so any query missing its list or
		// account filter would return an extra "a".
		service.getLovEntryDataSet().insert(new LovEntry(sizes, "a", "Small"));
	}

	/**
	 * Sorts by key and keeps only the keys, so assertions compare plain lists.
	 */
	private static List<String> keys(Query<LovEntry> query) throws Exception {
		List<String> keys = new ArrayList<String>();
		for (LovEntry entry : query.sortBy(LovEntry.FK().KEY()).asList()) {
			keys.add(entry.getKey());
		}
		return keys;
	}

	@Test
	void entityGraphReadBackThroughAJoinAndARelatedPathFilter() throws Exception {
		// Joins entry to list to account and keeps entries whose account is named "Acme". The
		// result holds the three colour entries and leaves out the size entry.
		Query<LovEntry> query = service.getLovEntryDataSet().query()
			.addJoin(LovEntry.FK().lov().account(), JoinType.NORMAL)
			.equals(LovEntry.FK().lov().account().NAME(), "Acme");

		assertEquals(List.of("a", "b", "c"), keys(query));
		assertEquals(3, query.count());
		// The related country is read inside an explicit transaction, and the finally block
		// commits it even when the assertion fails.
		ComQuestFactory.openTransaction();
		try {
			assertEquals("Portugal", service.getLovDataSet().get(colours.getId().toString()).getAccount().getCountry().getDescription());
		}
		finally {
			ComQuestFactory.getSession().getTransaction().commit();
		}
	}

	@Test
	void filterTypesAndOrSets() throws Exception {
		String lov = colours.getId().toString();
		// Every query here starts from the colours list id, which drops the entry in the other
		// account.
		Query<LovEntry> orSet = service.getLovEntryDataSet().query().equals(LovEntry.FK().lov().ID(), lov);
		// The OR set adds key "a" or a value like "YAN". The expected a and c show that "Cyan"
		// matches despite the case difference.
		orSet.filterSet(ConditionOperator.OR).equals(LovEntry.FK().KEY(), "a").like(LovEntry.FK().VALUE(), "YAN");
		assertEquals(List.of("a", "c"), keys(orSet));

		assertEquals(List.of("b", "c"), keys(service.getLovEntryDataSet().query().equals(LovEntry.FK().lov().ID(), lov)
			.addFilter(new Filter(LovEntry.FK().KEY(), FilterType.NOT_EQUALS, "a"))));
		// The in filter takes its keys as one comma-separated string. Entry "c" would be kept out
		// both by the key list and by its translation failing isNull.
		assertEquals(List.of("a", "b"), keys(service.getLovEntryDataSet().query().in(LovEntry.FK().KEY(), "a,b")
			.addFilter(new Filter(LovEntry.FK().lov().ID(), FilterType.EQUALS, lov)).isNull(LovEntry.FK().VALUETRANSLATION())));
		// A raw SQL filter in which {alias} stands for the entity's table alias. Only "a" sorts
		// before "b".
		assertEquals(List.of("a"), keys(service.getLovEntryDataSet().query().equals(LovEntry.FK().lov().ID(), lov)
			.addFilter(new Filter(FilterType.SQL, "{alias}.KEY < 'b'"))));
	}

	@Test
	void surveysAnswersDataSetReturnsTheAnswersOfItsInstances() throws Exception {
		SurveyInstance instance = service.getSurveyInstanceDataSet().insert(new SurveyInstance().setTitle("Survey 1"));
		Question question = service.getQuestionDataSet().insert(new Question().setTitle("Favourite colour"));
		Answer answer = service.getAnswerDataSet().insert(new Answer().setQuestion(question).setSurveyInstance(instance).setValue("Blue"));

		// The dataset row is fetched by the answer's id, and its columns are named by their select
		// expressions, as the to_char key shows.
		GenericBeanAttributes row = new SurveysAnswersDataSet().get(answer.getId().toString());
		assertEquals("Blue", row.getAttributeAsString("to_char(a.value)"));
		assertEquals("Favourite colour", row.getAttributeAsString("title"));
	}

	@Test
	void configurationReadsTheSettingsFileThenItsDefaults() throws Exception {
		// Expects values read from the settings file or their defaults: export mode as the string
		// "3", the default account country as 169 and the ALRATRO module flag as true.
		ComQuestConfiguration configuration = ComQuestConfiguration.getInstance();
		assertEquals("3", configuration.getCheckListQuestionExportMode());
		assertEquals(Long.valueOf(169), configuration.getDefaultAccountCountry());
		assertTrue(configuration.getActivateModuleALRATRO());
	}
}
