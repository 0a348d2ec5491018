/*
 * Describes how the mailing bean maps onto table COMQUEST.SURVEY_MAILING. Each property has one
 * static definition giving its column, Java type, size limit and mandatory flag, and where set a
 * default, fixed list or lookup source. createDefinitionsMap gathers every definition into one map
 * keyed by property name, and getDescriptionField names title as the property that labels a
 * mailing. The isDynamic and isDigest flags are stored as single characters but declared as
 * booleans.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;
import java.util.Date;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyMailing in table COMQUEST.SURVEY_MAILING.
 */
public class SurveyMailingFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyMailing.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Reference to the owning survey, stored in SURVEY_ID. The lookup fetches Survey rows by id
	 * and labels them by their title.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyMailing.class, "survey")
		.setDescription( "The survey of this mailing" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Mandatory and capped at 500 characters. getDescriptionField returns this property's name,
	 * and the SurveyMailing lookups in the attachment and instance metadata also label mailings by
	 * title.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(SurveyMailing.class, "title")
		.setDescription( "The mail subject" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "TITLE" )
		.setMandatory( true )
		.setMaxSize( 500 )
		.setType(  String.class );
	/**
	 * A template parsed against each recipient; no maximum size.
	 */
	public static DataSetAttributeDefinition body = new DataSetAttributeDefinition(SurveyMailing.class, "body")
		.setDescription( "The mail body" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "BODY" )
		.setMandatory( true )
		.setType(  String.class );
	/**
	 * Optional, so a mailing can be saved with no email field set. Capped at 200 characters.
	 */
	public static DataSetAttributeDefinition emailField = new DataSetAttributeDefinition(SurveyMailing.class, "emailField")
		.setDescription( "The profile field(s) that hold the recipient email" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "EMAIL_FIELD" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );
	/**
	 * Mandatory Long with max size 2. No lookup or fixed list here limits which values are
	 * allowed.
	 */
	public static DataSetAttributeDefinition state = new DataSetAttributeDefinition(SurveyMailing.class, "state")
		.setDescription( "The mailing state" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "STATE" )
		.setMandatory( true )
		.setMaxSize( 2 )
		.setType(  Long.class );
	/**
	 * Optional Date, with no max size declared.
	 */
	public static DataSetAttributeDefinition closeDate = new DataSetAttributeDefinition(SurveyMailing.class, "closeDate")
		.setDescription( "When the mailing was processed" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "CLOSE_DATE" )
		.setMandatory( false )
		.setType(  Date.class );
	/**
	 * Optional like closeDate, so a mailing can be stored with no scheduled time.
	 */
	public static DataSetAttributeDefinition scheduledDate = new DataSetAttributeDefinition(SurveyMailing.class, "scheduledDate")
		.setDescription( "When the mailing is to be sent" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "SCHEDULED_DATE" )
		.setMandatory( false )
		.setType(  Date.class );
	public static DataSetAttributeDefinition bindToEvent = new DataSetAttributeDefinition(SurveyMailing.class, "bindToEvent")
		.setDescription( "The survey state change that sends the mailing" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "BIND_TO_EVENT" )
		.setMandatory( false )
		.setMaxSize( 50 )
		.setType(  String.class );
	/**
	 * Stored as one character but treated as a boolean: Y maps to true and N to false. N is the
	 * default, so a new mailing is not dynamic unless set, and the fixed list limits entry to
	 * these two values.
	 */
	public static DataSetAttributeDefinition isDynamic = new DataSetAttributeDefinition(SurveyMailing.class, "isDynamic")
		.setDescription( "If the recipient list is built as instances are created" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "IS_DYNAMIC" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setTreatAsBoolean( true )
		.setBooleanFalseValue( "N" )
		.setBooleanTrueValue( "Y" )
		.setDefaultValue( "N" )
		.setLovFixedList( Arrays.asList(new String[] { "Y", "N" }) )
		.setType(  Character.class );
	/**
	 * Same Y/N boolean encoding, fixed list and N default as isDynamic.
	 */
	public static DataSetAttributeDefinition isDigest = new DataSetAttributeDefinition(SurveyMailing.class, "isDigest")
		.setDescription( "If each person gets one mail for all his surveys" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "IS_DIGEST" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setTreatAsBoolean( true )
		.setBooleanFalseValue( "N" )
		.setBooleanTrueValue( "Y" )
		.setDefaultValue( "N" )
		.setLovFixedList( Arrays.asList(new String[] { "Y", "N" }) )
		.setType(  Character.class );
	/**
	 * Mandatory and capped at 4000 characters, the largest declared size in this table, so the
	 * whole encoded filter list must fit in that length.
	 */
	public static DataSetAttributeDefinition filterList = new DataSetAttributeDefinition(SurveyMailing.class, "filterList")
		.setDescription( "The encoded survey instance filters" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "FILTER_LIST" )
		.setMandatory( true )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Optional, up to 200 characters.
	 */
	public static DataSetAttributeDefinition createdBy = new DataSetAttributeDefinition(SurveyMailing.class, "createdBy")
		.setDescription( "The user that created the mailing" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING" )
		.setDatabaseId( "CREATED_BY" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );

	/**
	 * Returns a property name, not a value. Callers read the title attribute to label a mailing.
	 */
	public static String getDescriptionField() {
		return "title";
	}

	/**
	 * Puts every definition above in declaration order. A new static definition must also be added
	 * here to appear in the map.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		attributeDefinitionsMap.put(this.body.getName(), this.body);
		attributeDefinitionsMap.put(this.emailField.getName(), this.emailField);
		attributeDefinitionsMap.put(this.state.getName(), this.state);
		attributeDefinitionsMap.put(this.closeDate.getName(), this.closeDate);
		attributeDefinitionsMap.put(this.scheduledDate.getName(), this.scheduledDate);
		attributeDefinitionsMap.put(this.bindToEvent.getName(), this.bindToEvent);
		attributeDefinitionsMap.put(this.isDynamic.getName(), this.isDynamic);
		attributeDefinitionsMap.put(this.isDigest.getName(), this.isDigest);
		attributeDefinitionsMap.put(this.filterList.getName(), this.filterList);
		attributeDefinitionsMap.put(this.createdBy.getName(), this.createdBy);
		return attributeDefinitionsMap;
	}
}
