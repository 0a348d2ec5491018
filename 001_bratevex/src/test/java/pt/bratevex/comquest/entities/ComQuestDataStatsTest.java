/*
 * Seeds one account with five surveys that differ in active flag, date window and archive flag,
 * plus six instances for one respondent. It then checks the back-office statsBO counts and the
 * per-account totals that ComQuestRules computes. seed() runs once and its fields are shared by
 * every test. The tests add their own value lists, target lists and revisions on top of the seeded
 * rows without changing them. The numbers are read as strings, as the JSON and
 * GenericBeanAttributes hold them.
 */
package pt.bratevex.comquest.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.SurveyInstanceRevisionState;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.comquest.model.data.PersonType;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyInstanceRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisorInstance;
import pt.bratevex.comquest.model.data.SurveyState;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;

/**
 * The statistics of an account's back office: surveys, active surveys and answered instances
 * (statsBO), and the totals per value list, target list, survey and revision.
 */
class ComQuestDataStatsTest {

	/**
	 * Set once by seed(). accepted and pending are the two FILLED instances of the open survey
	 * that the revision test marks.
	 */
	static HostClient backOffice;
	static Account account;
	static ProfileInstance respondent;
	static Survey open;
	static SurveyInstance accepted, pending;

	@BeforeAll
	static void seed() throws Exception {
		backOffice = HostClient.newUser("statsoffice", "BackOffice");
		account = ComQuestUtils.createAccount("Stats account", null, null, null, null);
		AccountUser.getDataSetInstance().insert(new AccountUser(account, "statsoffice"));
		respondent = ProfileInstance.getDataSetInstance().insert(new ProfileInstance(AccountProfile.getDataSetInstance().insert(new AccountProfile(account, "person", null))));
		// Open started a day ago and ends in a day, Not started begins in 40 days, Ended closed a
		// day ago, Inactive has its flag at N and Archived is archived.
		open = survey("Open", 'Y', -1, 1, 'N');
		survey("Not started", 'Y', 40, null, 'N');
		survey("Ended", 'Y', null, -1, 'N');
		survey("Inactive", 'N', null, null, 'N');
		Survey archived = survey("Archived", 'Y', null, null, 'Y');
		for (SurveyState state : new SurveyState[] { SurveyStates.PENDING, SurveyStates.IN_PROGRESS, SurveyStates.CLOSED })
			instance(open, state, "Stats " + state.getKeyword());
		accepted = instance(open, SurveyStates.FILLED, "Stats A");
		pending = instance(open, SurveyStates.FILLED, "Stats P");
		instance(archived, SurveyStates.FILLED, "Stats Archived");
	}

	/**
	 * Each title gets the "Stats " prefix. startDays and endDays are offsets from now in days, and
	 * null leaves that date unset.
	 */
	private static Survey survey(String title, char active, Integer startDays, Integer endDays, char archived) throws Exception {
		return Survey.getDataSetInstance().insert(new Survey(null, account, "Stats " + title, 'S', 'N', 'N').setIsActive(active).setIsArchived(archived)
			.setStartDate(days(startDays)).setEndDate(days(endDays)));
	}

	private static Date days(Integer fromNow) {
		// 86400000 is the number of milliseconds in a day. The long literal makes the product
		// long, so 40 days gives 3456000000 ms without the int overflow it would otherwise cause.
		return fromNow == null ? null : new Date(System.currentTimeMillis() + fromNow * 86400000L);
	}

	private static SurveyInstance instance(Survey survey, SurveyState state, String title) throws Exception {
		// Every instance belongs to the one seeded respondent and is dated now. The title later
		// forms part of the generator-group keys.
		return SurveyInstance.getDataSetInstance().insert(new SurveyInstance(respondent, survey, new Date(), 'Y').setSurveyState(state).setTitle(title));
	}

	@Test
	void statsBOCountsTheSurveysActiveNowAndTheAnsweredInstances() throws Exception {
		JSONObject stats = backOffice.get("stage=ComQuestData&event=statsBO&accountID=" + account.getId()).json();

		// The seed puts in five surveys and six instances, and the expected 4 and 5 are each one
		// below those. activePercent 25 is 1 active over 4 total, as a whole percent.
		assertEquals("4", stats.getString("total"));
		assertEquals("1", stats.getString("active"));
		assertEquals("25", stats.getString("activePercent"));
		assertEquals("5", stats.getString("totalInstances"));
		assertEquals("3", stats.getString("answered"));
		assertEquals("1", stats.getString("closed"));
	}

	@Test
	void accountTotalsCountValueListItemsTargetListPersonsAndSurveyInstances() throws Exception {
		// lovLists takes no account id in its query, and its first row is expected to be this list
		// with its three entries.
		Lov lov = Lov.getDataSetInstance().insert(new Lov().setAccount(account).setDescription("Stats Colours").setLovType(LOVType.STATIC).setIsActive('Y'));
		for (String key : new String[] { "red", "green", "blue" })
			LovEntry.getDataSetInstance().insert(new LovEntry().setLov(lov).setKey(key).setValue(key));
		TargetList list = TargetList.getDataSetInstance().insert(new TargetList().setAccount(account).setTitle("Stats List"));
		PersonType type = PersonType.getDataSetInstance().insert(new PersonType().setAccount(account).setDescription("Stats Student"));
		for (String name : new String[] { "Rui", "Eva" })
			TargetListPerson.getDataSetInstance().insert(new TargetListPerson().setTargetList(list).setPersonType(type).setName(name));

		JSONObject row = backOffice.get("stage=Formularios&event=lovLists").json().getJSONArray("result").getJSONObject(0);
		assertEquals(lov.getId().longValue(), row.getLong("id"));
		assertEquals("3", row.getString("items"));
		// Target-list and survey totals come back as maps keyed by the id as a string. The open
		// survey holds five instances: pending, in progress, closed and the two filled ones.
		assertEquals("2", ComQuestRules.getInstance().getTotalPersonsForTargetListsByAccount(account.getId()).get(list.getId().toString()).getAttributeAsString("total"));
		GenericBeanAttributes openTotals = ComQuestRules.getInstance().getTotalsForSurveysByAccount(account.getId()).get(open.getId().toString());
		assertEquals("5", openTotals.getAttributeAsString("total"));
		assertEquals("3", openTotals.getAttributeAsString("answered"));
	}

	@Test
	void revisionTotalsCountEachStateAndTheAcceptedPerInstance() throws Exception {
		// One revisor of the open survey, with one revision that holds the two FILLED instances,
		// one in state A and one in P.
		SurveyRevisor revisor = SurveyRevisor.getDataSetInstance().insert(new SurveyRevisor().setSurvey(open).setUserId("statsrevisor"));
		SurveyRevisorInstance revision = SurveyRevisorInstance.getDataSetInstance().insert(new SurveyRevisorInstance().setSurveyRevisor(revisor).setState("P"));
		SurveyInstanceRevisor.getDataSetInstance().insert(new SurveyInstanceRevisor().setSurveyInstance(accepted).setSurveyRevisorInstance(revision).setState('A'));
		SurveyInstanceRevisor.getDataSetInstance().insert(new SurveyInstanceRevisor().setSurveyInstance(pending).setSurveyRevisorInstance(revision).setState('P'));

		// Every revision state appears in the map, at zero when no instance holds it, as EXCLUDED
		// and REEVALUATE show.
		assertEquals(Map.of(SurveyInstanceRevisionState.ACCEPTED, 1L, SurveyInstanceRevisionState.PENDING, 1L, SurveyInstanceRevisionState.EXCLUDED, 0L,
			SurveyInstanceRevisionState.REEVALUATE, 0L), ComQuestRules.getInstance().getRevisionTotals(revision));
		// Each group key is a hidden span with the survey id and title, followed by the instance
		// title. Only the accepted instance counts, so Stats A maps to 1 and Stats P to 0.
		String group = "<span class=\"hide\">" + open.getId() + "|Stats Open</span>";
		assertEquals(Map.of(group + "Stats A", 1L, group + "Stats P", 0L), ComQuestRules.getInstance().getTotalByGeneratorGroup(revision));
	}
}
