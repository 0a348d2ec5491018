/*
 * Runs report generation and survey mailings through ReportWorker and MailingListWorker on seeded
 * data. It then checks the rows they write, the mail pool's outbox and the reports list served
 * over HTTP. The seed creates one account with two targets. The first uses the "person" profile
 * and is limited to one target list. The second uses the "user" profile and has three respondents,
 * each with a pending survey instance. The report test follows a report through generation, mail
 * processing, listing, download, deletion and preparation for regeneration. The other tests check
 * a failing template and a mailing.
 */
package pt.bratevex.comquest.business.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.HostClient;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.comquest.model.data.SurveyMailingInstance;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.comquest.model.data.SurveyReportInstance;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.utils.mail.BulkMailPersistentPool;

/**
 * Reports over a target of persons and mailings to users' survey instances, run as the program runs
 * them; the mails land in the mail pool's outbox.
 */
class ReportsAndMailingsTest {

	/**
	 * Set once in seed and shared by all tests; each test inserts its own report or mailing on the
	 * seeded survey.
	 */
	static IComQuestService service;
	static HostClient user;
	static Survey survey;
	static Survey usersSurvey;

	@BeforeAll
	static void seed() throws Exception {
		// The first HostClient starts the shared host, and the registry lookups below rely on that
		// start.
		user = HostClient.newUser("reportuser", "Users");
		service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		Account account = service.getAccountDataSet().insert(new Account().setName("Report account"));
		AccountProfile profile = service.getAccountProfileDataSet().insert(new AccountProfile().setAccount(account).setProfileClassId("person"));
		TargetList list = service.getTargetListDataSet().insert(new TargetList().setAccount(account).setTitle("Report list"));
		TargetList other = service.getTargetListDataSet().insert(new TargetList().setAccount(account).setTitle("Report other list"));
		// The target is the list of Ana and Rui; Eva is in another list of the account
		for (String name : new String[] { "Ana", "Rui", "Eva" })
			service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(name.equals("Eva") ? other : list).setName(name)
					.setEmail(name + "@report.test"));
		// The internal key limits the target to the list of Ana and Rui.
		Target target = service.getTargetDataSet().insert(new Target().setAccountProfile(profile).setDescription("Report target")
				.setInternalKey("TARGET_LIST:ID=" + list.getId()));
		Form form = service.getFormDataSet().insert(new Form().setTitle("Report form"));
		survey = service.getSurveyDataSet().insert(new Survey().setAccount(account).setTarget(target).setForm(form).setTitle("Report survey").setIsActive('Y'));
		// A second profile, "user", whose target has no internal key.
		AccountProfile users = service.getAccountProfileDataSet().insert(new AccountProfile().setAccount(account).setProfileClassId("user"));
		Target usersTarget = service.getTargetDataSet().insert(new Target().setAccountProfile(users).setDescription("Report users"));
		usersSurvey = service.getSurveyDataSet().insert(new Survey().setAccount(account).setTarget(usersTarget).setForm(form).setTitle("Report users survey")
				.setIsActive('Y'));
		IIdentityManager identity = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
		// Makes three users, reportm1 to reportm3, and saves an email for each through the
		// identity manager. Each gets a profile instance with "id=" and its user id, and a PENDING
		// instance of usersSurvey, so the mailing has three recipients.
		for (int index = 1; index <= 3; index++) {
			HostClient.newUser("reportm" + index, "Users");
			IDIFUser respondentUser = identity.getUser("reportm" + index);
			respondentUser.setEmail("reportm" + index + "@report.test");
			identity.updateUser(respondentUser, respondentUser.getID());
			ProfileInstance respondent = service.getProfileInstanceDataSet().insert(new ProfileInstance().setAccountProfile(users).setParameterList("id=reportm" + index));
			service.getSurveyInstanceDataSet().insert(new SurveyInstance().setSurvey(usersSurvey).setProfileInstance(respondent).setSurveyState(SurveyStates.PENDING)
					.setTitle("Report instance " + index));
		}
	}

	/**
	 * Each report takes the survey's target, reads addresses from "email" and builds a file name
	 * per person from its title and the person's name.
	 */
	private static SurveyReport report(String title, String template) throws Exception {
		SurveyReport report = service.getSurveyReportDataSet().insert(new SurveyReport().setSurvey(survey).setTarget(survey.getTarget()).setTitle(title)
				.setTemplatePath(template).setOutputFormat("pdf").setWhenToGenerate('M').setIsActive('Y').setIsGlobal('N').setIsNotifyUsers('Y')
				.setEmailField("email").setEmailBody("Dear ${name}: ${linkToMyReportFile}").setReportFileExp("${reportTitle}-${name}"));
		// The report is read back with its survey and the target's account profile joined in,
		// rather than returned as the bare inserted row.
		return service.getSurveyReportDataSet().query().equals("id", report.getId().toString()).addJoin(SurveyReport.FK().survey(), JoinType.NORMAL)
				.addJoin(SurveyReport.FK().target().accountProfile(), JoinType.NORMAL).singleValue();
	}

	/**
	 * Sorted by id, so get(0) is the first instance made, with its profile instance joined in.
	 */
	private static List<SurveyReportInstance> instances(SurveyReport report) throws Exception {
		return service.getSurveyReportInstanceDataSet().query().equals(SurveyReportInstance.FK().surveyReport().ID(), report.getId().toString())
				.addJoin(SurveyReportInstance.FK().profileInstance(), JoinType.NORMAL).sortBy("id").asList();
	}

	@Test
	void reportOverTheTargetGivesADocumentAndANotifiedInstancePerPersonAndTheRespondentListsHis() throws Exception {
		SurveyReport report = report("Report generated", "reports/surveyReport.jrxml");
		// The count 2 is one per person of the target: Ana and Rui, but not Eva.
		assertEquals(Long.valueOf(2), ReportWorker.processReport(null, report, true, false));

		List<SurveyReportInstance> instances = instances(report);
		assertEquals(2, instances.size());
		// Each person gets a document of their own.
		assertNotEquals(instances.get(0).getDocumentId(), instances.get(1).getDocumentId());
		assertEquals(Character.valueOf('Y'), service.getSurveyReportDataSet().get(report.getId()).getHasBeenGenerated());
		// An instance stays PENDING until the mail pool has run.
		assertEquals(SurveyReportInstanceState.PENDING.getId(), instances.get(0).getState());

		// Processing the pool's pending actions moves the first instance to GENERATED, which is
		// seen after reading the rows again.
		BulkMailPersistentPool.getPool().processPendingActions();
		assertEquals(SurveyReportInstanceState.GENERATED.getId(), instances(report).get(0).getState());

		// A respondent with no profile instance lists none of these reports, which are not global
		assertEquals(0, HostClient.newUser("reportnone", "Users").get("stage=reportslist&event=reports").json().getJSONArray("result").length());
		// The first person's respondent is the user: the list shows his report only, with its download
		ProfileInstance mine = instances.get(0).getProfileInstance();
		// Binding the first instance's profile instance to reportuser makes that report his.
		service.getProfileInstanceDataSet().update(mine.setUserId("reportuser"));
		JSONArray rows = user.get("stage=reportslist&event=reports").json().getJSONArray("result");
		assertEquals(1, rows.length(), rows.toString());
		assertEquals(instances.get(0).getId().toString(), rows.getJSONObject(0).get("id").toString());
		// Takes the query string of the href in the "report" cell and turns "&amp;" back into "&".
		// For example, href="x?stage=a&amp;id=3" becomes "stage=a&id=3", ready for get.
		String link = rows.getJSONObject(0).getString("report").replaceAll(".*href=\"[^?]*\\?([^\"]*)\".*", "$1").replace("&amp;", "&");
		// "%PDF" opens every PDF file, which matches the report's "pdf" output format.
		assertTrue(user.get(link).body.startsWith("%PDF"));

		// The respondent deletes his report from the list
		user.json("DELETE", instances.get(0).getId().toString(), "stage=reportslist&event=reports", "{}");
		// The deletion removed one of the two instances.
		assertEquals(1, instances(report).size());

		// Made ready to generate again: its instances go and it is available
		ComQuestRules.getInstance().prepareSurveyReportForRegeneration(report);
		// Preparing the report for regeneration deletes its instances.
		assertTrue(instances(report).isEmpty());
		assertTrue(ReportWorker.isReportAvailableForProcessing(service.getSurveyReportDataSet().get(report.getId())));
	}

	@Test
	void aFailingTemplateLeavesTheReportNotGenerated() throws Exception {
		// The template path points to a file that is not there, so generation fails; its return
		// value is not checked.
		SurveyReport report = report("Report broken", "reports/surveyReport-missing.jrxml");
		ReportWorker.processReport(null, report, true, false);

		// A failed run writes no instance and leaves the report available for processing again.
		assertTrue(instances(report).isEmpty());
		assertTrue(ReportWorker.isReportAvailableForProcessing(service.getSurveyReportDataSet().get(report.getId())));
	}

	@Test
	void mailingToThreeInstancesPutsThreeMailsWithTheirSurveyLinksInTheOutboxAndMarksThemSent() throws Exception {
		// The nanoTime suffix makes the subject unique, so the outbox count below skips mails from
		// other tests or earlier runs.
		String title = "Report mailing " + System.nanoTime();
		SurveyMailing mailing = service.getSurveyMailingDataSet().insert(new SurveyMailing().setSurvey(usersSurvey).setTitle(title).setEmailField("email")
				.setBody("${name}: ${listOfSurveysWithFillSurveyURL}").setState(SurveyMailingState.PENDING.getId()).setIsDynamic('N').setIsDigest('N')
				.setFilterList("\u00abNONE\u00bb"));
		// Three, one for each pending instance of usersSurvey.
		assertEquals(Long.valueOf(3), MailingListWorker.processMailing(null, mailing, true, false));
		// Running the pool writes the mails and lets the instances and the mailing reach SENT.
		BulkMailPersistentPool.getPool().processPendingActions();

		List<SurveyMailingInstance> instances = service.getSurveyMailingInstanceDataSet().query()
				.equals(SurveyMailingInstance.FK().surveyMailing().ID(), mailing.getId().toString()).asList();
		assertEquals(3, instances.size());
		for (SurveyMailingInstance instance : instances) {
			assertEquals(SurveyMailingInstanceState.SENT.getId(), instance.getState());
			// The link of a signed-in respondent carries no security key
			assertTrue(instance.getMailBody().contains("id=" + instance.getSurveyInstance().getId() + "\">"), instance.getMailBody());
		}
		assertEquals(SurveyMailingState.SENT.getId(), service.getSurveyMailingDataSet().get(mailing.getId()).getState());
		int mails = 0;
		// The outbox folder comes from the dif.mail.outbox property and defaults to data/outbox.
		// Only .eml files whose text holds this mailing's subject line are counted.
		for (File mail : new File(System.getProperty("dif.mail.outbox", "data/outbox")).listFiles())
			mails += mail.getName().endsWith(".eml") && new String(Files.readAllBytes(mail.toPath())).contains("Subject: " + title) ? 1 : 0;
		// Exactly one mail per respondent.
		assertEquals(3, mails);
	}
}
