/*
 * Declares the data access surface for the survey model. It has one accessor per entity class,
 * each returning a HibernateDataSet typed to that entity, plus two generic lookups by class or by
 * name. Implementations decide how each data set is built. Nothing here fixes caching, session
 * handling or the order in which accessors may be called.
 */
package pt.bratevex.comquest.model;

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
import pt.bratevex.utils.common.IBeanAttributes;

public interface IComQuestService {
	
	/**
	 * Each typed accessor returns a HibernateDataSet parameterised with its own entity, so results
	 * need no cast, unlike the two generic lookups at the end.
	 */
	public HibernateDataSet<Account> getAccountDataSet();
	public HibernateDataSet<AccountIntegrator> getAccountIntegratorDataSet();
	public HibernateDataSet<AccountProfile> getAccountProfileDataSet();
	public HibernateDataSet<AccountUser> getAccountUserDataSet();
	public HibernateDataSet<Answer> getAnswerDataSet();
	public HibernateDataSet<Country> getCountryDataSet();
	public HibernateDataSet<Form> getFormDataSet();
	public HibernateDataSet<FormGroup> getFormGroupDataSet();
	public HibernateDataSet<FormAnswer> getFormAnswerDataSet();
	public HibernateDataSet<FormAnswerVersion> getFormAnswerVersionDataSet();
	public HibernateDataSet<Lov> getLovDataSet();
	public HibernateDataSet<LovEntry> getLovEntryDataSet();
	public HibernateDataSet<ProfileInstance> getProfileInstanceDataSet();
	public HibernateDataSet<Question> getQuestionDataSet();
	public HibernateDataSet<QuestionDependency> getQuestionDependencyDataSet();
	public HibernateDataSet<QuestionDepQuestion> getQuestionDepQuestionDataSet();
	public HibernateDataSet<QuestionPage> getQuestionPageDataSet();
	public HibernateDataSet<Survey> getSurveyDataSet();
	public HibernateDataSet<Target> getTargetDataSet();
	public HibernateDataSet<TargetFilter> getTargetFilterDataSet();
	public HibernateDataSet<TargetGenerator> getTargetGeneratorDataSet();
	public HibernateDataSet<SurveyUsers> getSurveyUsersDataSet();
	public HibernateDataSet<SurveyAddon> getSurveyAddonDataSet();
	public HibernateDataSet<SurveyGroup> getSurveyGroupDataSet();
	public HibernateDataSet<SurveyInstance> getSurveyInstanceDataSet();
	public HibernateDataSet<SurveyInstanceRevisor> getSurveyInstanceRevisorDataSet();
	public HibernateDataSet<SurveyQuestionAddon> getSurveyQuestionAddonDataSet();
	public HibernateDataSet<SurveyGeneratorQuestion> getSurveyGeneratorQuestionDataSet();
	public HibernateDataSet<SurveyState> getSurveyStateDataSet();
	public HibernateDataSet<SurveyRevisor> getSurveyRevisorDataSet();
	public HibernateDataSet<SurveyRevisorInstance> getSurveyRevisorInstanceDataSet();
	public HibernateDataSet<SurveyMailing> getSurveyMailingDataSet();
	public HibernateDataSet<SurveyMailingInstance> getSurveyMailingInstanceDataSet();
	public HibernateDataSet<SurveyMailingAttach> getSurveyMailingAttachDataSet();
	public HibernateDataSet<SurveyReport> getSurveyReportDataSet();
	public HibernateDataSet<SurveyReportInstance> getSurveyReportInstanceDataSet();
	public HibernateDataSet<PersonType> getPersonTypeDataSet();
	
	
	/**
	 * The target list and table accessors follow the same one-entity-per-method pattern; their
	 * grouping carries no behaviour.
	 */
	public HibernateDataSet<TargetList> getTargetListDataSet();
	public HibernateDataSet<TargetListPerson> getTargetListPersonDataSet();
	
	/**
	 * The table definition, column, instance, record and instance data sets are separate
	 * accessors, so callers that need related rows must fetch from each data set themselves.
	 */
	public HibernateDataSet<TableDefinition> getTableDefinitionDataSet();
	public HibernateDataSet<TableColumn> getTableColumnDataSet();
	public HibernateDataSet<TableInstance> getTableInstanceDataSet();
	public HibernateDataSet<TableRecord> getTableRecordDataSet();
	public HibernateDataSet<TableInstanceData> getTableInstanceDataDataSet();

	/**
	 * The element type is known only as some IBeanAttributes subtype, so callers that need the
	 * concrete entity must cast. What is returned for a class with no matching accessor is left to
	 * the implementation.
	 */
	public HibernateDataSet<? extends IBeanAttributes> getDataSet(Class<? extends IBeanAttributes> clazz);
	/**
	 * Looks up by a string instead of a Class object. How names map to entities, including case
	 * handling and unknown names, is decided by the implementation, not by this interface.
	 */
	public HibernateDataSet<? extends IBeanAttributes> getDataSet(String name);

}
