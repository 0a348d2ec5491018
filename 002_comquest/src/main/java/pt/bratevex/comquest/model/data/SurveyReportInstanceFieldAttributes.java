/*
 * Declares, as static metadata built once at class load, the SURVEY_REPORT_INSTANCE column, size
 * limit, Java type and required flag for each of the fourteen SurveyReportInstance properties. The
 * profileInstance and surveyReport references also name the class, key and label property of the
 * linked entity. createDefinitionsMap collects every definition into a new name-keyed map per
 * call. getDescriptionField names title as the describing property.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyReportInstance in table COMQUEST.SURVEY_REPORT_INSTANCE.
 */
public class SurveyReportInstanceFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyReportInstance.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Both business columns are optional. The data allows a size of 4000 and the key 1000.
	 */
	public static DataSetAttributeDefinition businessData = new DataSetAttributeDefinition(SurveyReportInstance.class, "businessData")
		.setDescription( "Business data of the report instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "BUSINESS_DATA" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition businessKey = new DataSetAttributeDefinition(SurveyReportInstance.class, "businessKey")
		.setDescription( "Business key of the report instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "BUSINESS_KEY" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Optional, so an instance row may have no creation date recorded.
	 */
	public static DataSetAttributeDefinition creationDate = new DataSetAttributeDefinition(SurveyReportInstance.class, "creationDate")
		.setDescription( "The creation date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "CREATION_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * Mandatory Long with no linked class. The document id is kept as a plain number, not as a
	 * typed reference like surveyReport.
	 */
	public static DataSetAttributeDefinition documentId = new DataSetAttributeDefinition(SurveyReportInstance.class, "documentId")
		.setDescription( "The generated document id" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "DOCUMENT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Optional text with a size limit of 4000, for generation or mailing results.
	 */
	public static DataSetAttributeDefinition feedback = new DataSetAttributeDefinition(SurveyReportInstance.class, "feedback")
		.setDescription( "The generation or mailing feedback" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "FEEDBACK" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Optional date, stored separately from creationDate.
	 */
	public static DataSetAttributeDefinition mailDate = new DataSetAttributeDefinition(SurveyReportInstance.class, "mailDate")
		.setDescription( "The date the report was mailed" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "MAIL_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * Both notification columns are optional plain strings with a size limit of 4000. The
	 * recipients are held as one string, not as a list.
	 */
	public static DataSetAttributeDefinition notificationMailBody = new DataSetAttributeDefinition(SurveyReportInstance.class, "notificationMailBody")
		.setDescription( "The notification e-mail body" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "NOTIFICATION_MAIL_BODY" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition notificationMailTo = new DataSetAttributeDefinition(SurveyReportInstance.class, "notificationMailTo")
		.setDescription( "The notification e-mail recipients" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "NOTIFICATION_MAIL_TO" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition outputFormat = new DataSetAttributeDefinition(SurveyReportInstance.class, "outputFormat")
		.setDescription( "The output format" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "OUTPUT_FORMAT" )
		.setMandatory( true )
		.setMaxSize( 100 )
		.setType(  String.class );
	/**
	 * Optional link, so an instance may belong to no profile instance. It is labelled by
	 * ProfileInstance's businessName property.
	 */
	public static DataSetAttributeDefinition profileInstance = new DataSetAttributeDefinition(SurveyReportInstance.class, "profileInstance")
		.setDescription( "The profile instance the report is for" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "PROFILE_INSTANCE_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.ProfileInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "businessName" )
		.setType(  pt.bratevex.comquest.model.data.ProfileInstance.class );
	/**
	 * Mandatory Long. No meanings for its values are declared in this metadata.
	 */
	public static DataSetAttributeDefinition state = new DataSetAttributeDefinition(SurveyReportInstance.class, "state")
		.setDescription( "The report instance state" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "STATE" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory link back to SurveyReport, labelled by title. That is the same property
	 * SurveyReportFieldAttributes returns from getDescriptionField.
	 */
	public static DataSetAttributeDefinition surveyReport = new DataSetAttributeDefinition(SurveyReportInstance.class, "surveyReport")
		.setDescription( "The survey report" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "SURVEY_REPORT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyReport.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyReport.class );
	/**
	 * Optional here, unlike the mandatory title on SurveyReport.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(SurveyReportInstance.class, "title")
		.setDescription( "The report instance title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT_INSTANCE" )
		.setDatabaseId( "TITLE" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );

	/**
	 * Names title even though it is optional on instances, so some instances may have no
	 * description value.
	 */
	public static String getDescriptionField() {
		return "title";
	}

	/**
	 * Builds a new map of all fourteen definitions on each call. A definition that is not put here
	 * will be absent from the map.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.businessData.getName(), this.businessData);
		attributeDefinitionsMap.put(this.businessKey.getName(), this.businessKey);
		attributeDefinitionsMap.put(this.creationDate.getName(), this.creationDate);
		attributeDefinitionsMap.put(this.documentId.getName(), this.documentId);
		attributeDefinitionsMap.put(this.feedback.getName(), this.feedback);
		attributeDefinitionsMap.put(this.mailDate.getName(), this.mailDate);
		attributeDefinitionsMap.put(this.notificationMailBody.getName(), this.notificationMailBody);
		attributeDefinitionsMap.put(this.notificationMailTo.getName(), this.notificationMailTo);
		attributeDefinitionsMap.put(this.outputFormat.getName(), this.outputFormat);
		attributeDefinitionsMap.put(this.profileInstance.getName(), this.profileInstance);
		attributeDefinitionsMap.put(this.state.getName(), this.state);
		attributeDefinitionsMap.put(this.surveyReport.getName(), this.surveyReport);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		return attributeDefinitionsMap;
	}
}
