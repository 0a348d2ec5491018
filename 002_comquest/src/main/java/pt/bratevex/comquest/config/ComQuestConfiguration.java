/*
 * Holds the ComQuest module's general settings as a bean whose getters carry defaults, labels and
 * value lists in annotations, and hands out one shared instance of it. getInstance asks the
 * IConfigurations implementation from the IoC registry to read this class, caches the result in a
 * static field and returns that cached object from then on, so every caller sees the same object.
 * Each setting is a private boxed field with a plain getter and setter, and any setter call on the
 * shared object is seen by all later callers of getInstance.
 */
package pt.bratevex.comquest.config;

import pt.bratevex.dif.dem.annotations.CustomTemplate;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVAjaxEvent;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

@ConfigID("ComQuest")
@ConfigSectionID("Config/General")
@ConfigVirtualPathForNode("ComQuest/Gerais")
public class ComQuestConfiguration {

	/**
	 * Cache for getInstance; it stays null until the first read succeeds, and nothing in this
	 * class resets it.
	 */
	private static ComQuestConfiguration configuration = null;

	/**
	 * Reads the configuration once and returns the cached object afterwards. If readConfiguration
	 * throws ConfigurationException, the assignment never happens, the field stays null, and the
	 * next call runs the read again.
	 */
	@ConfigIgnore
	public static ComQuestConfiguration getInstance() throws ConfigurationException {

		// The null check is the only guard, so the read runs on the first call and again after any
		// call whose read failed.
		if (configuration == null) {
			// The implementation is looked up in the registry on each attempt, and
			// readConfiguration is handed this class, whose getter annotations carry the defaults,
			// aliases and value lists.
			configuration = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class).readConfiguration(ComQuestConfiguration.class);
		}

		return configuration;
	}

	private Boolean	activateModuleALRATRO;

	private Boolean	activateModuleUALG;

	private Boolean	autoAddProfilesToAccounts;

	private Boolean	autoMapUsersGroup;

	private String	checkAndCheckListBooleanRepresentation;

	private Boolean	checkListDisableUncheckedWhenLimitIsExceeded;

	private String	checkListQuestionExportMode;

	private Boolean	debugTargetFiltersAndGeneratorsSQL;

	private Long	defaultAccountCountry;

	private Boolean	exportUseQuestionTitlesForXLSColumns;

	private Boolean	hideAnonymousSurveysFromEndUsers;

	private String	homePageContent;

	private Boolean	importFormBindFileBundleBySameID;

	private Boolean	importFormBindLOVBySameName;

	private Boolean	importFormBindTablesBySameName;

	private Long	minAnswersToShowAnonymousResults;

	private Long	minimumIncludedAnswersInRevision;

	private Long	minimumIncludedAnswersInRevisionMinimumValidGroups;

	private Long	minimumIncludedAnswersInRevisionToValidateGroup;

	private Long	minimumReportSizeToGeneratePDFInKb;

	private Long	minimumReportSizeToGenerateXLSInKb;

	private Long	minimumReportSizeToGenerateXLSRAWInKb;

	private Boolean	permitirAlteracoesIdentityManagerGestaoConta;

	private String	radioFieldQuestionExportMode;

	private String	radioFieldQuestionsDefaultLayout;

	private Long	refreshJobTimeInterval;

	private Long	refreshProfileInstanceNamesJobTimeInterval;

	private Boolean	revisionValidationValidateAllSurveyAnswersWithSameBusinessUID;

	private Boolean	sanitizeSurveyTextOnExport;

	private Boolean	showPagesWhenOnlyOneExists;

	private Boolean	showPublicOpenSurveyProgressMonitor;

	private String	showPublicOpenSurveyProgressMonitorAccountList;

	private String	showPublicOpenSurveyProgressMonitorSurveyList;

	private Long	singleAccountModeAccountID;

	@ConfigDefault("true")
	public Boolean getActivateModuleALRATRO() {
		return this.activateModuleALRATRO;
	}

	@ConfigDefault("false")
	public Boolean getActivateModuleUALG() {
		return this.activateModuleUALG;
	}

	@ConfigDefault("true")
	public Boolean getAutoAddProfilesToAccounts() {
		return this.autoAddProfilesToAccounts;
	}

	@ConfigDefault("false")
	public Boolean getAutoMapUsersGroup() {
		return this.autoMapUsersGroup;
	}
	
	/**
	 * Typed String although its default is the text "true"; export mode 2 of
	 * getCheckListQuestionExportMode refers to this representation when it writes checklist
	 * answers into separate columns.
	 */
	@ConfigDefault("true")
	public String getCheckAndCheckListBooleanRepresentation() {
		return checkAndCheckListBooleanRepresentation;
	}

	@ConfigDefault("true")
	@ConfigAlias(
			name = "When CheckLists have a maximum, prevent the user from checking more that he should",
			description = "Will disable the remaining check boxes when the last one allowed is checked."
	)
	public Boolean getCheckListDisableUncheckedWhenLimitIsExceeded() {
		return this.checkListDisableUncheckedWhenLimitIsExceeded;
	}
	
	/**
	 * The list uses the comma-separated key=label form, and the default "2" is one of its keys, so
	 * the stored value is the key string "1", "2" or "3", not the label, and callers compare it as
	 * a String.
	 */
	@ConfigLOVValues("1=Export all ansers in a single column with separator,2=Export in seperate columns using the defined boolean representation,3=Export in separate columns with the option text as the answered mark")
	@ConfigDefault("2")
	public String getCheckListQuestionExportMode() {
		return checkListQuestionExportMode;
	}

	@ConfigDefault("false")
	public Boolean getDebugTargetFiltersAndGeneratorsSQL() {
		return this.debugTargetFiltersAndGeneratorsSQL;
	}

	/**
	 * The default 169 is a key into the list loaded by the comquestdata:countries AJAX event, not
	 * a count or a size.
	 */
	@ConfigDefault("169")
	@ConfigLOVAjaxEvent("comquestdata:countries")
	public Long getDefaultAccountCountry() {
		return this.defaultAccountCountry;
	}

	@ConfigDefault("false")
	public Boolean getExportUseQuestionTitlesForXLSColumns() {
		return this.exportUseQuestionTitlesForXLSColumns;
	}

	@ConfigDefault("false")
	public Boolean getHideAnonymousSurveysFromEndUsers() {
		return this.hideAnonymousSurveysFromEndUsers;
	}

	/**
	 * Despite the name, the default is a path to an HTML template file rather than markup itself.
	 */
	@CustomTemplate("ComQuest | Home page content")
	@ConfigDefault("templates/homeTemplate.html")
	public String getHomePageContent() {
		return this.homePageContent;
	}

	/**
	 * The three import-binding flags all default to true; each decides whether an imported form
	 * reuses an existing object found by the same ID or name, with the fallback given in its own
	 * description.
	 */
	@ConfigAlias(
			name = "Import forms: Try to find an existing File Bundle with the same ID",
			description = "WARNING: Cannot import file bundle definitions yet!<br/>If true and a File Bundle with the same ID exists the question will be binded to it.<br/>Otherwise the File Bundle must created and manually associated"
	)
	@ConfigDefault("true")
	public Boolean getImportFormBindFileBundleBySameID() {
		return this.importFormBindFileBundleBySameID;
	}

	@ConfigAlias(
			name = "Import forms: Try to find an existing LOV with the same name",
			description = "If true and a LOV with the same name exists the question will be binded to it.<br/>Otherwise a new LOV will be created."
	)
	@ConfigDefault("true")
	public Boolean getImportFormBindLOVBySameName() {
		return this.importFormBindLOVBySameName;
	}

	@ConfigAlias(
			name = "Import forms: Try to find an existing Table Definition with the same name",
			description = "If true and a Table Definition with the same name exists the question will be binded to it.<br/>Otherwise a new Table Definition will be created."
	)
	@ConfigDefault("true")
	public Boolean getImportFormBindTablesBySameName() {
		return this.importFormBindTablesBySameName;
	}

	/**
	 * With the default 25, a result set of 24 answers falls below the threshold and, per the
	 * description, is not shown, while 25 answers are.
	 */
	@ConfigDefault("25")
	@ConfigAlias(
			name = "Minimum answers to show anonymous results",
			description = "Lesser than this value no answers will be show to prevent the possibility of determine who's answer it is"
	)
	public Long getMinAnswersToShowAnonymousResults() {
		return this.minAnswersToShowAnonymousResults;
	}

	@ConfigAlias(
			name = "Revision validation: Minimum number of answers chosen to be included in a revision",
			description = "When a revisor chooses to close a review it must have this minimum number of answers included."
	)
	public Long getMinimumIncludedAnswersInRevision() {
		return this.minimumIncludedAnswersInRevision;
	}

	/**
	 * Works together with the next setting: with defaults 2 and 1, a group counts as valid once it
	 * holds at least 1 included answer, and closing a revision needs at least 2 such valid groups,
	 * per the descriptions.
	 */
	@ConfigAlias(
			name = "Revision validation: Minimum number of answers chosen to be included in a revision by group: Minimum valid groups",
			description = "When a revisor chooses to close a review it must have this minimum number of valid groups."
	)
	@ConfigDefault("2")
	public Long getMinimumIncludedAnswersInRevisionMinimumValidGroups() {
		return this.minimumIncludedAnswersInRevisionMinimumValidGroups;
	}

	@ConfigAlias(
			name = "Revision validation: Minimum number of answers chosen to be included in a revision by group: Minimum to consider group valid",
			description = "When a revisor chooses to close a review it must have this minimum number of answers included in a group to consider it valid."
	)
	@ConfigDefault("1")
	public Long getMinimumIncludedAnswersInRevisionToValidateGroup() {
		return this.minimumIncludedAnswersInRevisionToValidateGroup;
	}

	/**
	 * With the default 0, the size floor in the description excludes no report; the XLS and XLS
	 * RAW settings below follow the same rule for their formats with the same default.
	 */
	@ConfigDefault("0")
	@ConfigAlias(
			name = "Minimum report size to generate PDF (Kb)",
			description = "Lesser than this value the report will not be generated"
	)
	public Long getMinimumReportSizeToGeneratePDFInKb() {
		return this.minimumReportSizeToGeneratePDFInKb;
	}

	@ConfigDefault("0")
	@ConfigAlias(
			name = "Minimum report size to generate XLS (Kb)",
			description = "Lesser than this value the report will not be generated"
	)
	public Long getMinimumReportSizeToGenerateXLSInKb() {
		return this.minimumReportSizeToGenerateXLSInKb;
	}

	@ConfigDefault("0")
	@ConfigAlias(
			name = "Minimum report size to generate XLS RAW (Kb)",
			description = "Lesser than this value the report will not be generated"
	)
	public Long getMinimumReportSizeToGenerateXLSRAWInKb() {
		return this.minimumReportSizeToGenerateXLSRAWInKb;
	}

	/**
	 * Defaults to true; the Portuguese alias describes letting account management change users'
	 * parameters and groups in the Identity Manager.
	 */
	@ConfigDefault("true")
	@ConfigAlias(
			name = "Permitir alterações nos utilizadores no Identity Manager",
			description = "Na gestão de conta permitir que sejam realizadas alterações no Identity Manager (LDAP normalmente) para a criação e edição dos parâmetros e grupos dos utilizadores."
	)
	public Boolean getPermitirAlteracoesIdentityManagerGestaoConta() {
		return this.permitirAlteracoesIdentityManagerGestaoConta;
	}

	/**
	 * Keys are "1" and "2"; the default "1" selects the answer code and "2" the answer title, per
	 * the list labels.
	 */
	@ConfigLOVValues("1=Export the selected answer code,2=Export the selected answer title")
	@ConfigDefault("1")
	public String getRadioFieldQuestionExportMode() {
		return radioFieldQuestionExportMode;
	}

	/**
	 * Unlike the numeric keys of the export modes, this list's keys are words, and the default
	 * "horizontal" is one of them.
	 */
	@ConfigDefault("horizontal")
	@ConfigLOVValues("horizontal=Horizontal,vertical=Vertical")
	public String getRadioFieldQuestionsDefaultLayout() {
		return radioFieldQuestionsDefaultLayout;
	}

	/**
	 * No unit is declared for either refresh interval; if both share one, the profile-names
	 * default of 86400 is 2880 times this default of 30.
	 */
	@ConfigDefault("30")
	public Long getRefreshJobTimeInterval() {
		return this.refreshJobTimeInterval;
	}

	@ConfigDefault("86400")
	public Long getRefreshProfileInstanceNamesJobTimeInterval() {
		return refreshProfileInstanceNamesJobTimeInterval;
	}

	/**
	 * Off by default; when on, per its description, the revision validations above also count
	 * answers from other surveys that share the same businessUID.
	 */
	@ConfigAlias(
			name = "Revision validation: Revision validation with answers from all surveys with same businessUID",
			description = "The revision validations will take into account ansers from all surveys with the same businessUID."
	)
	@ConfigDefault("false")
	public Boolean getRevisionValidationValidateAllSurveyAnswersWithSameBusinessUID() {
		return this.revisionValidationValidateAllSurveyAnswersWithSameBusinessUID;
	}

	/**
	 * On by default, so per its description exports strip tags from survey text unless this is set
	 * to false.
	 */
	@ConfigDefault("true")
	@ConfigAlias(
			name = "Sanitize survey text on export",
			description = "When true will remove all tags from the content when exporting the survey data"
	)	
	public Boolean getSanitizeSurveyTextOnExport() {
		return sanitizeSurveyTextOnExport;
	}
	
	@ConfigDefault("false")
	@ConfigAlias(
			name = "Show pages even if only one exists",
			description = ""
	)
	public Boolean getShowPagesWhenOnlyOneExists() {
		return showPagesWhenOnlyOneExists;
	}

	/**
	 * The monitor flag defaults to false; the account and survey list getters below have no
	 * default and no list format shown here, so they may return null and their text is left for
	 * callers to interpret.
	 */
	@ConfigDefault("false")
	public Boolean getShowPublicOpenSurveyProgressMonitor() {
		return this.showPublicOpenSurveyProgressMonitor;
	}

	public String getShowPublicOpenSurveyProgressMonitorAccountList() {
		return this.showPublicOpenSurveyProgressMonitorAccountList;
	}

	public String getShowPublicOpenSurveyProgressMonitorSurveyList() {
		return this.showPublicOpenSurveyProgressMonitorSurveyList;
	}

	/**
	 * No default: while unset, single-account mode is off and back-office users work in the
	 * account of their AccountUser row.
	 */
	@ConfigAlias(
			name = "Single-account mode: account ID",
			description = "When set, every signed-in back-office user works in this account as its administrator."
	)
	public Long getSingleAccountModeAccountID() {
		return this.singleAccountModeAccountID;
	}

	/**
	 * Setters assign without validation and accept null; because getInstance hands out one shared
	 * object, a setter call on it reaches every later caller.
	 */
	public void setActivateModuleALRATRO(Boolean activateModuleALRATRO) {
		this.activateModuleALRATRO = activateModuleALRATRO;
	}

	public void setActivateModuleUALG(Boolean activateModuleUALG) {
		this.activateModuleUALG = activateModuleUALG;
	}

	public void setAutoAddProfilesToAccounts(Boolean autoAddProfilesToAccounts) {
		this.autoAddProfilesToAccounts = autoAddProfilesToAccounts;
	}

	public void setAutoMapUsersGroup(Boolean autoMapUsersGroup) {
		this.autoMapUsersGroup = autoMapUsersGroup;
	}

	/**
	 * Accepts any String; nothing here limits it to the "true" text of the default.
	 */
	public void setCheckAndCheckListBooleanRepresentation(String checkAndCheckListBooleanRepresentation) {
		this.checkAndCheckListBooleanRepresentation = checkAndCheckListBooleanRepresentation;
	}

	public void setCheckListDisableUncheckedWhenLimitIsExceeded(Boolean checkListDisableUncheckedWhenLimitIsExceeded) {
		this.checkListDisableUncheckedWhenLimitIsExceeded = checkListDisableUncheckedWhenLimitIsExceeded;
	}

	/**
	 * Nothing here checks the value against the keys 1 to 3 of the getter's list, so an unknown
	 * key is stored as given.
	 */
	public void setCheckListQuestionExportMode(String checkListQuestionExportMode) {
		this.checkListQuestionExportMode = checkListQuestionExportMode;
	}

	public void setDebugTargetFiltersAndGeneratorsSQL(Boolean debugTargetFiltersAndGeneratorsSQL) {
		this.debugTargetFiltersAndGeneratorsSQL = debugTargetFiltersAndGeneratorsSQL;
	}

	public void setDefaultAccountCountry(Long defaultAccountCountry) {
		this.defaultAccountCountry = defaultAccountCountry;
	}

	public void setExportUseQuestionTitlesForXLSColumns(Boolean exportUseQuestionTitlesForXLSColumns) {
		this.exportUseQuestionTitlesForXLSColumns = exportUseQuestionTitlesForXLSColumns;
	}

	public void setHideAnonymousSurveysFromEndUsers(Boolean hideAnonymousSurveysFromEndUsers) {
		this.hideAnonymousSurveysFromEndUsers = hideAnonymousSurveysFromEndUsers;
	}

	public void setHomePageContent(String homePageContent) {
		this.homePageContent = homePageContent;
	}

	public void setImportFormBindFileBundleBySameID(Boolean importFormBindFileBundleBySameID) {
		this.importFormBindFileBundleBySameID = importFormBindFileBundleBySameID;
	}

	public void setImportFormBindLOVBySameName(Boolean importFormBindLOVBySameName) {
		this.importFormBindLOVBySameName = importFormBindLOVBySameName;
	}

	public void setImportFormBindTablesBySameName(Boolean importFormBindTablesBySameName) {
		this.importFormBindTablesBySameName = importFormBindTablesBySameName;
	}

	public void setMinAnswersToShowAnonymousResults(Long minAnswersToShowAnonymousResults) {
		this.minAnswersToShowAnonymousResults = minAnswersToShowAnonymousResults;
	}

	public void setMinimumIncludedAnswersInRevision(Long minimumIncludedAnswersInRevision) {
		this.minimumIncludedAnswersInRevision = minimumIncludedAnswersInRevision;
	}

	public void setMinimumIncludedAnswersInRevisionMinimumValidGroups(Long minimumIncludedAnswersInRevisionMinimumValidGroups) {
		this.minimumIncludedAnswersInRevisionMinimumValidGroups = minimumIncludedAnswersInRevisionMinimumValidGroups;
	}

	public void setMinimumIncludedAnswersInRevisionToValidateGroup(Long minimumIncludedAnswersInRevisionToValidateGroup) {
		this.minimumIncludedAnswersInRevisionToValidateGroup = minimumIncludedAnswersInRevisionToValidateGroup;
	}

	public void setMinimumReportSizeToGeneratePDFInKb(Long minimumReportSizeToGeneratePDFInKb) {
		this.minimumReportSizeToGeneratePDFInKb = minimumReportSizeToGeneratePDFInKb;
	}

	public void setMinimumReportSizeToGenerateXLSInKb(Long minimumReportSizeToGenerateXLSInKb) {
		this.minimumReportSizeToGenerateXLSInKb = minimumReportSizeToGenerateXLSInKb;
	}

	public void setMinimumReportSizeToGenerateXLSRAWInKb(Long minimumReportSizeToGenerateXLSRAWInKb) {
		this.minimumReportSizeToGenerateXLSRAWInKb = minimumReportSizeToGenerateXLSRAWInKb;
	}

	public void setPermitirAlteracoesIdentityManagerGestaoConta(Boolean permitirAlteracoesIdentityManagerGestaoConta) {
		this.permitirAlteracoesIdentityManagerGestaoConta = permitirAlteracoesIdentityManagerGestaoConta;
	}

	/**
	 * Like the checklist mode, any String is stored, including one that is not "1" or "2".
	 */
	public void setRadioFieldQuestionExportMode(String radioFieldQuestionExportMode) {
		this.radioFieldQuestionExportMode = radioFieldQuestionExportMode;
	}

	public void setRadioFieldQuestionsDefaultLayout(String radioFieldQuestionsDefaultLayout) {
		this.radioFieldQuestionsDefaultLayout = radioFieldQuestionsDefaultLayout;
	}

	public void setRefreshJobTimeInterval(Long refreshJobTimeInterval) {
		this.refreshJobTimeInterval = refreshJobTimeInterval;
	}

	public void setRefreshProfileInstanceNamesJobTimeInterval(Long refreshProfileInstanceNamesJobTimeInterval) {
		this.refreshProfileInstanceNamesJobTimeInterval = refreshProfileInstanceNamesJobTimeInterval;
	}

	public void setRevisionValidationValidateAllSurveyAnswersWithSameBusinessUID(Boolean revisionValidationValidateAllSurveyAnswersWithSameBusinessUID) {
		this.revisionValidationValidateAllSurveyAnswersWithSameBusinessUID = revisionValidationValidateAllSurveyAnswersWithSameBusinessUID;
	}

	public void setSanitizeSurveyTextOnExport(Boolean sanitizeSurveyTextOnExport) {
		this.sanitizeSurveyTextOnExport = sanitizeSurveyTextOnExport;
	}

	public void setShowPagesWhenOnlyOneExists(Boolean showPagesWhenOnlyOneExists) {
		this.showPagesWhenOnlyOneExists = showPagesWhenOnlyOneExists;
	}

	public void setShowPublicOpenSurveyProgressMonitor(Boolean showPublicOpenSurveyProgressMonitor) {
		this.showPublicOpenSurveyProgressMonitor = showPublicOpenSurveyProgressMonitor;
	}

	public void setShowPublicOpenSurveyProgressMonitorAccountList(String showPublicOpenSurveyProgressMonitorAccountList) {
		this.showPublicOpenSurveyProgressMonitorAccountList = showPublicOpenSurveyProgressMonitorAccountList;
	}

	public void setShowPublicOpenSurveyProgressMonitorSurveyList(String showPublicOpenSurveyProgressMonitorSurveyList) {
		this.showPublicOpenSurveyProgressMonitorSurveyList = showPublicOpenSurveyProgressMonitorSurveyList;
	}

	/**
	 * Storing null here puts single-account mode back in its unset state, as the getter's comment
	 * describes, for every user of the shared instance.
	 */
	public void setSingleAccountModeAccountID(Long singleAccountModeAccountID) {
		this.singleAccountModeAccountID = singleAccountModeAccountID;
	}
}
