/*
 * Declares the column metadata of a survey in COMQUEST.SURVEY as 27 static attribute definitions,
 * each fixing its column, mandatory flag, maximum size and Java type. Yes/no flags are single
 * Character columns, dates are java.util.Date except the auto refresh run time, which is a
 * Timestamp, and references to Account, Form, SurveyGroup, Target and a parent Survey carry
 * list-of-values settings naming the key and label property of the referenced class.
 * createDefinitionsMap gathers all 27 by name and getDescriptionField names title as the label
 * property.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for Survey in table COMQUEST.SURVEY.
 */
public class SurveyFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Survey.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory owning account, listed from Account by id and labelled by its name property rather
	 * than a title or description.
	 */
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(Survey.class, "account")
		.setDescription( "The account that owns the survey" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "ACCOUNT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Account.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "name" )
		.setType(  pt.bratevex.comquest.model.data.Account.class );
	/**
	 * Unlike startDate and endDate, this is typed java.sql.Timestamp, which keeps time of day down
	 * to fractions of a second; it is optional, so it may be null.
	 */
	public static DataSetAttributeDefinition autoRefreshLastRun = new DataSetAttributeDefinition(Survey.class, "autoRefreshLastRun")
		.setDescription( "When the auto refresh last ran" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "AUTO_REFRESH_LAST_RUN" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.sql.Timestamp.class );
	/**
	 * Optional Long interval kept beside autoRefreshLastRun; null is allowed.
	 */
	public static DataSetAttributeDefinition autoRefreshTime = new DataSetAttributeDefinition(Survey.class, "autoRefreshTime")
		.setDescription( "The auto refresh interval" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "AUTO_REFRESH_TIME" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Optional free string of up to 200 characters, separate from the numeric id key.
	 */
	public static DataSetAttributeDefinition businessUid = new DataSetAttributeDefinition(Survey.class, "businessUid")
		.setDescription( "Business UID" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "BUSINESS_UID" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Survey.class, "description")
		.setDescription( "The survey description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Optional java.util.Date; this definition declares no rule tying it to startDate.
	 */
	public static DataSetAttributeDefinition endDate = new DataSetAttributeDefinition(Survey.class, "endDate")
		.setDescription( "The survey end date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "END_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * Optional form reference, listed from Form by id and labelled by title.
	 */
	public static DataSetAttributeDefinition form = new DataSetAttributeDefinition(Survey.class, "form")
		.setDescription( "The form of the survey" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "FORM_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Form.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Form.class );
	/**
	 * One of only two mandatory Y/N flags, with indexForGenerators; the is-prefixed flags below
	 * are optional, so they may hold null as well as Y or N.
	 */
	public static DataSetAttributeDefinition groupAsOne = new DataSetAttributeDefinition(Survey.class, "groupAsOne")
		.setDescription( "If grouped instances are answered as one (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "GROUP_AS_ONE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	/**
	 * A free string of up to 200 characters, distinct from the surveyGroup reference further down,
	 * which holds a SurveyGroup by id.
	 */
	public static DataSetAttributeDefinition groupId = new DataSetAttributeDefinition(Survey.class, "groupId")
		.setDescription( "The survey group identifier" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "GROUP_ID" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );
	/**
	 * Mandatory like groupAsOne, a single Character column marked Y/N in its description.
	 */
	public static DataSetAttributeDefinition indexForGenerators = new DataSetAttributeDefinition(Survey.class, "indexForGenerators")
		.setDescription( "If the survey is an index for generators (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "INDEX_FOR_GENERATORS" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	/**
	 * Expression text of up to 1000 characters kept as a plain string; this definition does not
	 * check its syntax.
	 */
	public static DataSetAttributeDefinition instanceEndDateExp = new DataSetAttributeDefinition(Survey.class, "instanceEndDateExp")
		.setDescription( "The expression for the instance end date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "INSTANCE_END_DATE_EXP" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Companion expression for the increment, the same optional 1000-character string as
	 * instanceEndDateExp.
	 */
	public static DataSetAttributeDefinition instanceEndDateIncExp = new DataSetAttributeDefinition(Survey.class, "instanceEndDateIncExp")
		.setDescription( "The expression for the instance end date increment" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "INSTANCE_END_DATE_INC_EXP" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Optional Y/N flag, so readers can meet null, Y or N; the anonymous, archived, mandatory and
	 * restricted flags below follow the same rule.
	 */
	public static DataSetAttributeDefinition isActive = new DataSetAttributeDefinition(Survey.class, "isActive")
		.setDescription( "If the survey is active (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "IS_ACTIVE" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isAnonymous = new DataSetAttributeDefinition(Survey.class, "isAnonymous")
		.setDescription( "If the survey is anonymous (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "IS_ANONYMOUS" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isArchived = new DataSetAttributeDefinition(Survey.class, "isArchived")
		.setDescription( "If the survey is archived (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "IS_ARCHIVED" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isMandatory = new DataSetAttributeDefinition(Survey.class, "isMandatory")
		.setDescription( "If the survey is mandatory (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "IS_MANDATORY" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isRestricted = new DataSetAttributeDefinition(Survey.class, "isRestricted")
		.setDescription( "If the survey is restricted to its users (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "IS_RESTRICTED" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	/**
	 * Optional ordering value typed Long, so it may be null for a survey without a position.
	 */
	public static DataSetAttributeDefinition position = new DataSetAttributeDefinition(Survey.class, "position")
		.setDescription( "The survey position" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "POSITION" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Optional java.util.Date; together with endDate it forms the only pair of plain Date columns
	 * here.
	 */
	public static DataSetAttributeDefinition startDate = new DataSetAttributeDefinition(Survey.class, "startDate")
		.setDescription( "The survey start date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "START_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * Optional self-reference to a parent survey, so null is allowed; it is listed from Survey
	 * itself by id and labelled by title, the label getDescriptionField names.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(Survey.class, "survey")
		.setDescription( "The parent survey" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Unlike the optional parent survey, the survey group is mandatory, and it is labelled by its
	 * description.
	 */
	public static DataSetAttributeDefinition surveyGroup = new DataSetAttributeDefinition(Survey.class, "surveyGroup")
		.setDescription( "The survey group" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "SURVEY_GROUP_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyGroup.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.SurveyGroup.class );
	/**
	 * Mandatory single Character type code; no fixed list of allowed codes is declared, unlike the
	 * dependency rule type.
	 */
	public static DataSetAttributeDefinition surveyType = new DataSetAttributeDefinition(Survey.class, "surveyType")
		.setDescription( "The survey type" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "SURVEY_TYPE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	/**
	 * Optional target, listed from Target by id and labelled by description.
	 */
	public static DataSetAttributeDefinition target = new DataSetAttributeDefinition(Survey.class, "target")
		.setDescription( "The survey target" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "TARGET_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Target.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Target.class );
	/**
	 * thankYouMessage and welcomeText are optional 4000-character texts, the same limit as
	 * description.
	 */
	public static DataSetAttributeDefinition thankYouMessage = new DataSetAttributeDefinition(Survey.class, "thankYouMessage")
		.setDescription( "The thank you message" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "THANK_YOU_MESSAGE" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * The only mandatory string of a survey, up to 1000 characters, and the label property
	 * returned by getDescriptionField.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(Survey.class, "title")
		.setDescription( "The survey title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "TITLE" )
		.setMandatory( true )
		.setMaxSize( 1000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition welcomeText = new DataSetAttributeDefinition(Survey.class, "welcomeText")
		.setDescription( "The welcome text" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY" )
		.setDatabaseId( "WELCOME_TEXT" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	/**
	 * Names title, which is mandatory, so the label property of a survey is set whenever the
	 * mandatory flags are kept.
	 */
	public static String getDescriptionField() {
		return "title";
	}

	/**
	 * Fills a new map with all 27 definitions keyed by name; each field added above must be put
	 * here too to be found by name.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.account.getName(), this.account);
		attributeDefinitionsMap.put(this.autoRefreshLastRun.getName(), this.autoRefreshLastRun);
		attributeDefinitionsMap.put(this.autoRefreshTime.getName(), this.autoRefreshTime);
		attributeDefinitionsMap.put(this.businessUid.getName(), this.businessUid);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.endDate.getName(), this.endDate);
		attributeDefinitionsMap.put(this.form.getName(), this.form);
		attributeDefinitionsMap.put(this.groupAsOne.getName(), this.groupAsOne);
		attributeDefinitionsMap.put(this.groupId.getName(), this.groupId);
		attributeDefinitionsMap.put(this.indexForGenerators.getName(), this.indexForGenerators);
		attributeDefinitionsMap.put(this.instanceEndDateExp.getName(), this.instanceEndDateExp);
		attributeDefinitionsMap.put(this.instanceEndDateIncExp.getName(), this.instanceEndDateIncExp);
		attributeDefinitionsMap.put(this.isActive.getName(), this.isActive);
		attributeDefinitionsMap.put(this.isAnonymous.getName(), this.isAnonymous);
		attributeDefinitionsMap.put(this.isArchived.getName(), this.isArchived);
		attributeDefinitionsMap.put(this.isMandatory.getName(), this.isMandatory);
		attributeDefinitionsMap.put(this.isRestricted.getName(), this.isRestricted);
		attributeDefinitionsMap.put(this.position.getName(), this.position);
		attributeDefinitionsMap.put(this.startDate.getName(), this.startDate);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.surveyGroup.getName(), this.surveyGroup);
		attributeDefinitionsMap.put(this.surveyType.getName(), this.surveyType);
		attributeDefinitionsMap.put(this.target.getName(), this.target);
		attributeDefinitionsMap.put(this.thankYouMessage.getName(), this.thankYouMessage);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		attributeDefinitionsMap.put(this.welcomeText.getName(), this.welcomeText);
		return attributeDefinitionsMap;
	}
}
