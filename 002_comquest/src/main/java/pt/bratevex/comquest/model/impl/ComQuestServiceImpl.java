/*
 * Returns a HibernateDataSet for each survey-domain entity class, bound to the Hibernate session
 * factory registered under SESSION_FACTORY_NAME. Each typed getter builds a new dataset on every
 * call from four parts of the same entity: its class object, the shared session factory, the
 * primary-key field list the entity returns as a string, and its static FieldAttributes. Two
 * dispatch methods let callers choose a dataset at run time, one by class literal and one by
 * simple class name ignoring case. Both forward to the typed getters and return null when nothing
 * matches. The class holds no instance fields, so the session factory name is the only value that
 * calls share.
 */
package pt.bratevex.comquest.model.impl;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountIntegrator;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormAnswer;
import pt.bratevex.comquest.model.data.FormAnswerVersion;
import pt.bratevex.comquest.model.data.FormGroup;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.comquest.model.data.PersonType;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyAddon;
import pt.bratevex.comquest.model.data.SurveyGeneratorQuestion;
import pt.bratevex.comquest.model.data.SurveyGroup;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyInstanceRevisor;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.comquest.model.data.SurveyMailingAttach;
import pt.bratevex.comquest.model.data.SurveyMailingInstance;
import pt.bratevex.comquest.model.data.SurveyQuestionAddon;
import pt.bratevex.comquest.model.data.SurveyReport;
import pt.bratevex.comquest.model.data.SurveyReportInstance;
import pt.bratevex.comquest.model.data.SurveyRevisor;
import pt.bratevex.comquest.model.data.SurveyRevisorInstance;
import pt.bratevex.comquest.model.data.SurveyState;
import pt.bratevex.comquest.model.data.SurveyUsers;
import pt.bratevex.comquest.model.data.TableColumn;
import pt.bratevex.comquest.model.data.TableDefinition;
import pt.bratevex.comquest.model.data.TableInstance;
import pt.bratevex.comquest.model.data.TableInstanceData;
import pt.bratevex.comquest.model.data.TableRecord;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Instances carry no state, so any number can be created and used side by side. Each entity needs
 * three pieces here: an import, a typed getter, and a branch in each getDataSet dispatcher. If a
 * dispatcher branch is left out, lookups for that entity through that dispatcher return null even
 * though the typed getter works.
 */
public class ComQuestServiceImpl implements IComQuestService {

	/**
	 * Every getter reads this on each call instead of caching it. Assigning a different name
	 * therefore affects only the datasets built after the change.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";







    /**
     * Each call constructs a new dataset, so two calls give two distinct objects. A caller that
     * wants to keep working with one dataset must hold on to the reference it was given.
     */
    @Override
    public HibernateDataSet<Account> getAccountDataSet() {
        // The constructor arguments come in a fixed order: entity class, session factory,
        // primary-key fields as a string, field attributes. All four are taken from the same
        // entity, so the dataset's key and field metadata match the class it loads. The factory is
        // resolved by name through HibernateUtil on every call, before the dataset is constructed.
        return new HibernateDataSet<Account>(Account.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Account.getPKFieldListAsString(), Account.FieldAttributes);
    }

    /**
     * Reached from getDataSet(Class) with AccountIntegrator.class, or from getDataSet(String) with
     * any casing of the simple name, for example "accountintegrator".
     */
    @Override
    public HibernateDataSet<AccountIntegrator> getAccountIntegratorDataSet() {
        return new HibernateDataSet<AccountIntegrator>(AccountIntegrator.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), AccountIntegrator.getPKFieldListAsString(), AccountIntegrator.FieldAttributes);
    }

    @Override
    public HibernateDataSet<AccountProfile> getAccountProfileDataSet() {
        return new HibernateDataSet<AccountProfile>(AccountProfile.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), AccountProfile.getPKFieldListAsString(), AccountProfile.FieldAttributes);
    }

    @Override
    public HibernateDataSet<AccountUser> getAccountUserDataSet() {
        return new HibernateDataSet<AccountUser>(AccountUser.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), AccountUser.getPKFieldListAsString(), AccountUser.FieldAttributes);
    }

    /**
     * Separate from the FormAnswer getter. The name dispatcher compares whole names, so "answer"
     * selects this getter and never the FormAnswer one.
     */
    @Override
    public HibernateDataSet<Answer> getAnswerDataSet() {
        return new HibernateDataSet<Answer>(Answer.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Answer.getPKFieldListAsString(), Answer.FieldAttributes);
    }

    @Override
    public HibernateDataSet<Country> getCountryDataSet() {
        return new HibernateDataSet<Country>(Country.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Country.getPKFieldListAsString(), Country.FieldAttributes);
    }

    /**
     * The name "form" reaches only this getter. "FormGroup", "FormAnswer" and "FormAnswerVersion"
     * each need their full name to reach their own getters.
     */
    @Override
    public HibernateDataSet<Form> getFormDataSet() {
        return new HibernateDataSet<Form>(Form.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Form.getPKFieldListAsString(), Form.FieldAttributes);
    }

    @Override
    public HibernateDataSet<FormGroup> getFormGroupDataSet() {
        return new HibernateDataSet<FormGroup>(FormGroup.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), FormGroup.getPKFieldListAsString(), FormGroup.FieldAttributes);
    }

    /**
     * Tested after Form and FormGroup in both dispatchers. Because matching is exact, that order
     * never sends a FormAnswer request to an earlier branch.
     */
    @Override
    public HibernateDataSet<FormAnswer> getFormAnswerDataSet() {
        return new HibernateDataSet<FormAnswer>(FormAnswer.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), FormAnswer.getPKFieldListAsString(), FormAnswer.FieldAttributes);
    }

    /**
     * By name, "FormAnswerVersion" or "formanswerversion" lands here, while "FormAnswer" stops one
     * branch earlier at its own getter.
     */
    @Override
    public HibernateDataSet<FormAnswerVersion> getFormAnswerVersionDataSet() {
        return new HibernateDataSet<FormAnswerVersion>(FormAnswerVersion.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), FormAnswerVersion.getPKFieldListAsString(), FormAnswerVersion.FieldAttributes);
    }

    /**
     * "LOV", "lov" and "Lov" all reach this getter through the name dispatcher, because the
     * comparison ignores case.
     */
    @Override
    public HibernateDataSet<Lov> getLovDataSet() {
        return new HibernateDataSet<Lov>(Lov.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Lov.getPKFieldListAsString(), Lov.FieldAttributes);
    }

    @Override
    public HibernateDataSet<LovEntry> getLovEntryDataSet() {
        return new HibernateDataSet<LovEntry>(LovEntry.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), LovEntry.getPKFieldListAsString(), LovEntry.FieldAttributes);
    }

    @Override
    public HibernateDataSet<ProfileInstance> getProfileInstanceDataSet() {
        return new HibernateDataSet<ProfileInstance>(ProfileInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), ProfileInstance.getPKFieldListAsString(), ProfileInstance.FieldAttributes);
    }

    @Override
    public HibernateDataSet<Question> getQuestionDataSet() {
        return new HibernateDataSet<Question>(Question.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Question.getPKFieldListAsString(), Question.FieldAttributes);
    }

    /**
     * "QuestionDependency" and "QuestionDepQuestion" differ even ignoring case, so each name
     * reaches only its own getter.
     */
    @Override
    public HibernateDataSet<QuestionDependency> getQuestionDependencyDataSet() {
        return new HibernateDataSet<QuestionDependency>(QuestionDependency.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), QuestionDependency.getPKFieldListAsString(), QuestionDependency.FieldAttributes);
    }

    @Override
    public HibernateDataSet<QuestionDepQuestion> getQuestionDepQuestionDataSet() {
        return new HibernateDataSet<QuestionDepQuestion>(QuestionDepQuestion.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), QuestionDepQuestion.getPKFieldListAsString(), QuestionDepQuestion.FieldAttributes);
    }

    @Override
    public HibernateDataSet<QuestionPage> getQuestionPageDataSet() {
        return new HibernateDataSet<QuestionPage>(QuestionPage.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), QuestionPage.getPKFieldListAsString(), QuestionPage.FieldAttributes);
    }

    /**
     * Many entities begin with "Survey". The name dispatcher tests full equality, so only the bare
     * word "survey", in any case, lands here.
     */
    @Override
    public HibernateDataSet<Survey> getSurveyDataSet() {
        return new HibernateDataSet<Survey>(Survey.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Survey.getPKFieldListAsString(), Survey.FieldAttributes);
    }

    /**
     * As with Survey, only the exact name "target" selects this getter. TargetFilter,
     * TargetGenerator, TargetList and TargetListPerson need their full names.
     */
    @Override
    public HibernateDataSet<Target> getTargetDataSet() {
        return new HibernateDataSet<Target>(Target.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), Target.getPKFieldListAsString(), Target.FieldAttributes);
    }

    @Override
    public HibernateDataSet<TargetFilter> getTargetFilterDataSet() {
        return new HibernateDataSet<TargetFilter>(TargetFilter.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TargetFilter.getPKFieldListAsString(), TargetFilter.FieldAttributes);
    }

    @Override
    public HibernateDataSet<TargetGenerator> getTargetGeneratorDataSet() {
        return new HibernateDataSet<TargetGenerator>(TargetGenerator.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TargetGenerator.getPKFieldListAsString(), TargetGenerator.FieldAttributes);
    }

    /**
     * The plural matters: the name dispatcher needs "SurveyUsers", and "SurveyUser" matches no
     * branch and yields null.
     */
    @Override
    public HibernateDataSet<SurveyUsers> getSurveyUsersDataSet() {
        return new HibernateDataSet<SurveyUsers>(SurveyUsers.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyUsers.getPKFieldListAsString(), SurveyUsers.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyAddon> getSurveyAddonDataSet() {
        return new HibernateDataSet<SurveyAddon>(SurveyAddon.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyAddon.getPKFieldListAsString(), SurveyAddon.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyGroup> getSurveyGroupDataSet() {
        return new HibernateDataSet<SurveyGroup>(SurveyGroup.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyGroup.getPKFieldListAsString(), SurveyGroup.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyInstance> getSurveyInstanceDataSet() {
        return new HibernateDataSet<SurveyInstance>(SurveyInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyInstance.getPKFieldListAsString(), SurveyInstance.FieldAttributes);
    }

    /**
     * Has the same words as SurveyRevisorInstance in a different order. The two names are
     * different strings, so each reaches its own getter.
     */
    @Override
    public HibernateDataSet<SurveyInstanceRevisor> getSurveyInstanceRevisorDataSet() {
        return new HibernateDataSet<SurveyInstanceRevisor>(SurveyInstanceRevisor.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyInstanceRevisor.getPKFieldListAsString(), SurveyInstanceRevisor.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyQuestionAddon> getSurveyQuestionAddonDataSet() {
        return new HibernateDataSet<SurveyQuestionAddon>(SurveyQuestionAddon.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyQuestionAddon.getPKFieldListAsString(), SurveyQuestionAddon.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyGeneratorQuestion> getSurveyGeneratorQuestionDataSet() {
        return new HibernateDataSet<SurveyGeneratorQuestion>(SurveyGeneratorQuestion.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyGeneratorQuestion.getPKFieldListAsString(), SurveyGeneratorQuestion.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyState> getSurveyStateDataSet() {
        return new HibernateDataSet<SurveyState>(SurveyState.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyState.getPKFieldListAsString(), SurveyState.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyRevisor> getSurveyRevisorDataSet() {
        return new HibernateDataSet<SurveyRevisor>(SurveyRevisor.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyRevisor.getPKFieldListAsString(), SurveyRevisor.FieldAttributes);
    }

    /**
     * Counterpart of SurveyInstanceRevisor above. Swapping the word order in a name request
     * switches which of the two datasets comes back.
     */
    @Override
    public HibernateDataSet<SurveyRevisorInstance> getSurveyRevisorInstanceDataSet() {
        return new HibernateDataSet<SurveyRevisorInstance>(SurveyRevisorInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyRevisorInstance.getPKFieldListAsString(), SurveyRevisorInstance.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyMailing> getSurveyMailingDataSet() {
        return new HibernateDataSet<SurveyMailing>(SurveyMailing.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyMailing.getPKFieldListAsString(), SurveyMailing.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyMailingInstance> getSurveyMailingInstanceDataSet() {
        return new HibernateDataSet<SurveyMailingInstance>(SurveyMailingInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyMailingInstance.getPKFieldListAsString(), SurveyMailingInstance.FieldAttributes);
    }

    /**
     * Reached by name only with the full string "SurveyMailingAttach". The prefix "SurveyMailing"
     * returns the mailing dataset instead.
     */
    @Override
    public HibernateDataSet<SurveyMailingAttach> getSurveyMailingAttachDataSet() {
        return new HibernateDataSet<SurveyMailingAttach>(SurveyMailingAttach.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyMailingAttach.getPKFieldListAsString(), SurveyMailingAttach.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyReport> getSurveyReportDataSet() {
        return new HibernateDataSet<SurveyReport>(SurveyReport.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyReport.getPKFieldListAsString(), SurveyReport.FieldAttributes);
    }

    @Override
    public HibernateDataSet<SurveyReportInstance> getSurveyReportInstanceDataSet() {
        return new HibernateDataSet<SurveyReportInstance>(SurveyReportInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), SurveyReportInstance.getPKFieldListAsString(), SurveyReportInstance.FieldAttributes);
    }

    /**
     * Placed after the survey report getters here and in both dispatchers. The order of branches
     * does not change any result, because no two entity simple names here are equal ignoring case.
     */
    @Override
    public HibernateDataSet<PersonType> getPersonTypeDataSet() {
        return new HibernateDataSet<PersonType>(PersonType.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), PersonType.getPKFieldListAsString(), PersonType.FieldAttributes);
    }

    /**
     * Needs "TargetList" exactly. "Target" and "TargetListPerson" go to their own getters.
     */
    @Override
    public HibernateDataSet<TargetList> getTargetListDataSet() {
        return new HibernateDataSet<TargetList>(TargetList.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TargetList.getPKFieldListAsString(), TargetList.FieldAttributes);
    }

    @Override
    public HibernateDataSet<TargetListPerson> getTargetListPersonDataSet() {
        return new HibernateDataSet<TargetListPerson>(TargetListPerson.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TargetListPerson.getPKFieldListAsString(), TargetListPerson.FieldAttributes);
    }

    /**
     * Reached by "tabledefinition" in any case. The other Table entities share only the prefix, so
     * they never match this branch.
     */
    @Override
    public HibernateDataSet<TableDefinition> getTableDefinitionDataSet() {
        return new HibernateDataSet<TableDefinition>(TableDefinition.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TableDefinition.getPKFieldListAsString(), TableDefinition.FieldAttributes);
    }

    @Override
    public HibernateDataSet<TableColumn> getTableColumnDataSet() {
        return new HibernateDataSet<TableColumn>(TableColumn.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TableColumn.getPKFieldListAsString(), TableColumn.FieldAttributes);
    }

    @Override
    public HibernateDataSet<TableInstance> getTableInstanceDataSet() {
        return new HibernateDataSet<TableInstance>(TableInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TableInstance.getPKFieldListAsString(), TableInstance.FieldAttributes);
    }

    @Override
    public HibernateDataSet<TableRecord> getTableRecordDataSet() {
        return new HibernateDataSet<TableRecord>(TableRecord.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TableRecord.getPKFieldListAsString(), TableRecord.FieldAttributes);
    }

	/**
	 * The last getter, and also the last branch tested in each dispatcher. An entity added after
	 * it has to be added to both dispatchers too.
	 */
	@Override
    public HibernateDataSet<TableInstanceData> getTableInstanceDataDataSet() {
        return new HibernateDataSet<TableInstanceData>(TableInstanceData.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), TableInstanceData.getPKFieldListAsString(), TableInstanceData.FieldAttributes);
    }














	/**
	 * Compares the argument with each class literal by reference, so only the exact class matches.
	 * Any subclass of a listed entity falls through to null. A null argument matches nothing and
	 * also gets null rather than an exception. The wildcard return type lets one method return
	 * datasets of different entity types.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HibernateDataSet<? extends IBeanAttributes> getDataSet(Class<? extends IBeanAttributes> clazz) {

		// The first match returns. Since the class literals are all distinct, at most one branch
		// can ever match.
		if (clazz == Account.class) {
			return getAccountDataSet();
		} else if (clazz == AccountIntegrator.class) {
			return getAccountIntegratorDataSet();
		} else if (clazz == AccountProfile.class) {
			return getAccountProfileDataSet();
		} else if (clazz == AccountUser.class) {
			return getAccountUserDataSet();
		} else if (clazz == Answer.class) {
			return getAnswerDataSet();
		} else if (clazz == Country.class) {
			return getCountryDataSet();
		} else if (clazz == Form.class) {
			return getFormDataSet();
		} else if (clazz == FormGroup.class) {
			return getFormGroupDataSet();
		} else if (clazz == FormAnswer.class) {
			return getFormAnswerDataSet();
		} else if (clazz == FormAnswerVersion.class) {
			return getFormAnswerVersionDataSet();
		} else if (clazz == Lov.class) {
			return getLovDataSet();
		} else if (clazz == LovEntry.class) {
			return getLovEntryDataSet();
		} else if (clazz == ProfileInstance.class) {
			return getProfileInstanceDataSet();
		} else if (clazz == Question.class) {
			return getQuestionDataSet();
		} else if (clazz == QuestionDependency.class) {
			return getQuestionDependencyDataSet();
		} else if (clazz == QuestionDepQuestion.class) {
			return getQuestionDepQuestionDataSet();
		} else if (clazz == QuestionPage.class) {
			return getQuestionPageDataSet();
		} else if (clazz == Survey.class) {
			// Example: Survey.class fails the seventeen tests above, matches here, and returns
			// getSurveyDataSet().
			return getSurveyDataSet();
		} else if (clazz == Target.class) {
			return getTargetDataSet();
		} else if (clazz == TargetFilter.class) {
			return getTargetFilterDataSet();
		} else if (clazz == TargetGenerator.class) {
			return getTargetGeneratorDataSet();
		} else if (clazz == SurveyUsers.class) {
			return getSurveyUsersDataSet();
		} else if (clazz == SurveyAddon.class) {
			return getSurveyAddonDataSet();
		} else if (clazz == SurveyGroup.class) {
			return getSurveyGroupDataSet();
		} else if (clazz == SurveyInstance.class) {
			return getSurveyInstanceDataSet();
		} else if (clazz == SurveyInstanceRevisor.class) {
			return getSurveyInstanceRevisorDataSet();
		} else if (clazz == SurveyQuestionAddon.class) {
			return getSurveyQuestionAddonDataSet();
		} else if (clazz == SurveyGeneratorQuestion.class) {
			return getSurveyGeneratorQuestionDataSet();
		} else if (clazz == SurveyState.class) {
			return getSurveyStateDataSet();
		} else if (clazz == SurveyRevisor.class) {
			return getSurveyRevisorDataSet();
		} else if (clazz == SurveyRevisorInstance.class) {
			return getSurveyRevisorInstanceDataSet();
		} else if (clazz == SurveyMailing.class) {
			return getSurveyMailingDataSet();
		} else if (clazz == SurveyMailingInstance.class) {
			return getSurveyMailingInstanceDataSet();
		} else if (clazz == SurveyMailingAttach.class) {
			return getSurveyMailingAttachDataSet();
		} else if (clazz == SurveyReport.class) {
			return getSurveyReportDataSet();
		} else if (clazz == SurveyReportInstance.class) {
			return getSurveyReportInstanceDataSet();
		} else if (clazz == PersonType.class) {
			return getPersonTypeDataSet();
		} else if (clazz == TargetList.class) {
			return getTargetListDataSet();
		} else if (clazz == TargetListPerson.class) {
			return getTargetListPersonDataSet();
		} else if (clazz == TableDefinition.class) {
			return getTableDefinitionDataSet();
		} else if (clazz == TableColumn.class) {
			return getTableColumnDataSet();
		} else if (clazz == TableInstance.class) {
			return getTableInstanceDataSet();
		} else if (clazz == TableRecord.class) {
			return getTableRecordDataSet();
		} else if (clazz == TableInstanceData.class) {
			return getTableInstanceDataDataSet();
		}



		// Reached for a null class, for any IBeanAttributes class without a branch above, and for
		// subclasses of listed entities. Callers must check the result for null before using it.
		return null;

	}

	/**
	 * Matches the name against each entity's simple class name with equalsIgnoreCase, so
	 * "surveyinstance" and "SURVEYINSTANCE" both return the SurveyInstance dataset. Only the bare
	 * class name works; a package-qualified name matches nothing, and surrounding spaces are not
	 * trimmed. A null name throws NullPointerException at the first comparison, unlike the class
	 * overload, which returns null.
	 */
	@Override
	public HibernateDataSet<? extends IBeanAttributes> getDataSet(String entityName) {

		// Each test takes the simple name from a class literal. Renaming an entity class therefore
		// changes which strings this method accepts, with no edit needed here.
		if (entityName.equalsIgnoreCase(Account.class.getSimpleName())) {
			return getAccountDataSet();
		} else if (entityName.equalsIgnoreCase(AccountIntegrator.class.getSimpleName())) {
			return getAccountIntegratorDataSet();
		} else if (entityName.equalsIgnoreCase(AccountProfile.class.getSimpleName())) {
			return getAccountProfileDataSet();
		} else if (entityName.equalsIgnoreCase(AccountUser.class.getSimpleName())) {
			return getAccountUserDataSet();
		} else if (entityName.equalsIgnoreCase(Answer.class.getSimpleName())) {
			return getAnswerDataSet();
		} else if (entityName.equalsIgnoreCase(Country.class.getSimpleName())) {
			return getCountryDataSet();
		} else if (entityName.equalsIgnoreCase(Form.class.getSimpleName())) {
			return getFormDataSet();
		} else if (entityName.equalsIgnoreCase(FormGroup.class.getSimpleName())) {
			return getFormGroupDataSet();
		} else if (entityName.equalsIgnoreCase(FormAnswer.class.getSimpleName())) {
			return getFormAnswerDataSet();
		} else if (entityName.equalsIgnoreCase(FormAnswerVersion.class.getSimpleName())) {
			return getFormAnswerVersionDataSet();
		} else if (entityName.equalsIgnoreCase(Lov.class.getSimpleName())) {
			return getLovDataSet();
		} else if (entityName.equalsIgnoreCase(LovEntry.class.getSimpleName())) {
			return getLovEntryDataSet();
		} else if (entityName.equalsIgnoreCase(ProfileInstance.class.getSimpleName())) {
			return getProfileInstanceDataSet();
		} else if (entityName.equalsIgnoreCase(Question.class.getSimpleName())) {
			return getQuestionDataSet();
		} else if (entityName.equalsIgnoreCase(QuestionDependency.class.getSimpleName())) {
			return getQuestionDependencyDataSet();
		} else if (entityName.equalsIgnoreCase(QuestionDepQuestion.class.getSimpleName())) {
			return getQuestionDepQuestionDataSet();
		} else if (entityName.equalsIgnoreCase(QuestionPage.class.getSimpleName())) {
			return getQuestionPageDataSet();
		} else if (entityName.equalsIgnoreCase(Survey.class.getSimpleName())) {
			return getSurveyDataSet();
		} else if (entityName.equalsIgnoreCase(Target.class.getSimpleName())) {
			return getTargetDataSet();
		} else if (entityName.equalsIgnoreCase(TargetFilter.class.getSimpleName())) {
			return getTargetFilterDataSet();
		} else if (entityName.equalsIgnoreCase(TargetGenerator.class.getSimpleName())) {
			return getTargetGeneratorDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyUsers.class.getSimpleName())) {
			return getSurveyUsersDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyAddon.class.getSimpleName())) {
			return getSurveyAddonDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyGroup.class.getSimpleName())) {
			return getSurveyGroupDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyInstance.class.getSimpleName())) {
			return getSurveyInstanceDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyInstanceRevisor.class.getSimpleName())) {
			return getSurveyInstanceRevisorDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyQuestionAddon.class.getSimpleName())) {
			return getSurveyQuestionAddonDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyGeneratorQuestion.class.getSimpleName())) {
			return getSurveyGeneratorQuestionDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyState.class.getSimpleName())) {
			return getSurveyStateDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyRevisor.class.getSimpleName())) {
			return getSurveyRevisorDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyRevisorInstance.class.getSimpleName())) {
			return getSurveyRevisorInstanceDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyMailing.class.getSimpleName())) {
			return getSurveyMailingDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyMailingInstance.class.getSimpleName())) {
			return getSurveyMailingInstanceDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyMailingAttach.class.getSimpleName())) {
			return getSurveyMailingAttachDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyReport.class.getSimpleName())) {
			return getSurveyReportDataSet();
		} else if (entityName.equalsIgnoreCase(SurveyReportInstance.class.getSimpleName())) {
			return getSurveyReportInstanceDataSet();
		} else if (entityName.equalsIgnoreCase(PersonType.class.getSimpleName())) {
			return getPersonTypeDataSet();
		} else if (entityName.equalsIgnoreCase(TargetList.class.getSimpleName())) {
			return getTargetListDataSet();
		} else if (entityName.equalsIgnoreCase(TargetListPerson.class.getSimpleName())) {
			return getTargetListPersonDataSet();
		} else if (entityName.equalsIgnoreCase(TableDefinition.class.getSimpleName())) {
			return getTableDefinitionDataSet();
		} else if (entityName.equalsIgnoreCase(TableColumn.class.getSimpleName())) {
			return getTableColumnDataSet();
		} else if (entityName.equalsIgnoreCase(TableInstance.class.getSimpleName())) {
			return getTableInstanceDataSet();
		} else if (entityName.equalsIgnoreCase(TableRecord.class.getSimpleName())) {
			return getTableRecordDataSet();
		} else if (entityName.equalsIgnoreCase(TableInstanceData.class.getSimpleName())) {
			return getTableInstanceDataDataSet();
		}



		// Reached for any string that equals no entity simple name, such as a misspelt or
		// package-qualified name. Callers must check the result for null.
		return null;

	}

}
