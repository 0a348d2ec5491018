/*
 * Defines the column metadata for the seventeen SurveyInstance properties in
 * COMQUEST.SURVEY_INSTANCE as static DataSetAttributeDefinition objects and lists them all in a
 * case-insensitive map. Scalar columns carry a Java type, a mandatory flag and a max size. The
 * three references, profileInstance, survey and surveyState, also name the related class and its
 * key property "id" for list-of-values use. Only id, creationDate, isValidResponse,
 * profileInstance and survey are marked mandatory. title is the property reported as the
 * description field.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyInstance in table COMQUEST.SURVEY_INSTANCE.
 */
public class SurveyInstanceFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * The row's own key: a mandatory Long with max size 10 and no list-of-values settings.
	 */
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyInstance.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * businessData and businessKey are optional free text, allowing up to 4000 and 1000
	 * respectively. Nothing here ties them to other columns.
	 */
	public static DataSetAttributeDefinition businessData = new DataSetAttributeDefinition(SurveyInstance.class, "businessData")
		.setDescription( "Business data of the instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "BUSINESS_DATA" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition businessKey = new DataSetAttributeDefinition(SurveyInstance.class, "businessKey")
		.setDescription( "Business key of the instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "BUSINESS_KEY" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * The only mandatory date. endDate and fillDate use the same Date type and max size 7 but may
	 * be left empty.
	 */
	public static DataSetAttributeDefinition creationDate = new DataSetAttributeDefinition(SurveyInstance.class, "creationDate")
		.setDescription( "The creation date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "CREATION_DATE" )
		.setMandatory( true )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * cssContrib, javaScriptContrib and javaScriptLibs are optional String columns, each limited
	 * to 4000 and typed as plain text rather than references.
	 */
	public static DataSetAttributeDefinition cssContrib = new DataSetAttributeDefinition(SurveyInstance.class, "cssContrib")
		.setDescription( "CSS contribution" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "CSS_CONTRIB" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(SurveyInstance.class, "description")
		.setDescription( "The instance description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition endDate = new DataSetAttributeDefinition(SurveyInstance.class, "endDate")
		.setDescription( "The instance end date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "END_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	public static DataSetAttributeDefinition fillDate = new DataSetAttributeDefinition(SurveyInstance.class, "fillDate")
		.setDescription( "The date the instance was filled" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "FILL_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * A single Character, mandatory, with max size 1. The description names Y and N as the values,
	 * but the definition itself only limits the length.
	 */
	public static DataSetAttributeDefinition isValidResponse = new DataSetAttributeDefinition(SurveyInstance.class, "isValidResponse")
		.setDescription( "If the response is valid (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "IS_VALID_RESPONSE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition javaScriptContrib = new DataSetAttributeDefinition(SurveyInstance.class, "javaScriptContrib")
		.setDescription( "JavaScript contribution" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "JAVA_SCRIPT_CONTRIB" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition javaScriptLibs = new DataSetAttributeDefinition(SurveyInstance.class, "javaScriptLibs")
		.setDescription( "JavaScript libraries" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "JAVA_SCRIPT_LIBS" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Mandatory reference, labelled in lists by the profile instance's businessName property.
	 */
	public static DataSetAttributeDefinition profileInstance = new DataSetAttributeDefinition(SurveyInstance.class, "profileInstance")
		.setDescription( "The respondent profile instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "PROFILE_INSTANCE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.ProfileInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "businessName" )
		.setType(  pt.bratevex.comquest.model.data.ProfileInstance.class );
	/**
	 * Mandatory reference to the owning Survey, labelled in lists by its title.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyInstance.class, "survey")
		.setDescription( "The survey" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * The property name surveyState maps to column STATE_ID, so the column cannot be derived from
	 * the property name. Unlike the other references, it sets no label property, and it is
	 * optional.
	 */
	public static DataSetAttributeDefinition surveyState = new DataSetAttributeDefinition(SurveyInstance.class, "surveyState")
		.setDescription( "The instance state" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "STATE_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyState.class )
		.setLovDataClassKey( "id" )
		.setType(  pt.bratevex.comquest.model.data.SurveyState.class );
	/**
	 * thankYouMessage and welcomeText are optional text up to 4000, as is description above.
	 */
	public static DataSetAttributeDefinition thankYouMessage = new DataSetAttributeDefinition(SurveyInstance.class, "thankYouMessage")
		.setDescription( "The thank you message" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "THANK_YOU_MESSAGE" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * title is optional, so the description field that getDescriptionField names may be empty for
	 * some rows.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(SurveyInstance.class, "title")
		.setDescription( "The instance title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "TITLE" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition welcomeText = new DataSetAttributeDefinition(SurveyInstance.class, "welcomeText")
		.setDescription( "The welcome text" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE" )
		.setDatabaseId( "WELCOME_TEXT" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	/**
	 * Names title as the property that describes an instance, for example when one is shown in a
	 * list.
	 */
	public static String getDescriptionField() {
		return "title";
	}

	/**
	 * Creates a new map per call holding all seventeen definitions under their getName() keys. A
	 * definition left out here would be missing from lookups made through this map, even though
	 * its static field exists.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.businessData.getName(), this.businessData);
		attributeDefinitionsMap.put(this.businessKey.getName(), this.businessKey);
		attributeDefinitionsMap.put(this.creationDate.getName(), this.creationDate);
		attributeDefinitionsMap.put(this.cssContrib.getName(), this.cssContrib);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.endDate.getName(), this.endDate);
		attributeDefinitionsMap.put(this.fillDate.getName(), this.fillDate);
		attributeDefinitionsMap.put(this.isValidResponse.getName(), this.isValidResponse);
		attributeDefinitionsMap.put(this.javaScriptContrib.getName(), this.javaScriptContrib);
		attributeDefinitionsMap.put(this.javaScriptLibs.getName(), this.javaScriptLibs);
		attributeDefinitionsMap.put(this.profileInstance.getName(), this.profileInstance);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.surveyState.getName(), this.surveyState);
		attributeDefinitionsMap.put(this.thankYouMessage.getName(), this.thankYouMessage);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		attributeDefinitionsMap.put(this.welcomeText.getName(), this.welcomeText);
		return attributeDefinitionsMap;
	}
}
