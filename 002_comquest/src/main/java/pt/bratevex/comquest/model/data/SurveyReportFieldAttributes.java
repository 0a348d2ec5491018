/*
 * Records, for each of the nineteen SurveyReport properties, the SURVEY_REPORT column it maps to,
 * whether a value is required, its size limit and its Java type. The survey and target references
 * also carry list-of-values links. The definitions are static and built once at class load by
 * chained setters. createDefinitionsMap puts every one of them into a new name-keyed map on each
 * call, and getDescriptionField names title as the property that describes a report.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyReport in table COMQUEST.SURVEY_REPORT.
 */
public class SurveyReportFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyReport.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * All three e-mail columns are optional, so a report can exist with no notification text. The
	 * body allows a size of 4000 and the title 1000.
	 */
	public static DataSetAttributeDefinition emailBody = new DataSetAttributeDefinition(SurveyReport.class, "emailBody")
		.setDescription( "The notification e-mail body" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "EMAIL_BODY" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Holds the name of a field, not an address; its size limit is 200.
	 */
	public static DataSetAttributeDefinition emailField = new DataSetAttributeDefinition(SurveyReport.class, "emailField")
		.setDescription( "The field holding the e-mail address" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "EMAIL_FIELD" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );
	public static DataSetAttributeDefinition emailTitle = new DataSetAttributeDefinition(SurveyReport.class, "emailTitle")
		.setDescription( "The notification e-mail title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "EMAIL_TITLE" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * The flags from here through isStatic are single Character values described as Y/N.
	 * hasBeenGenerated, isActive and isNotifyUsers are mandatory; isAttachFile, isGlobal and
	 * isStatic may be empty, so code reading those three must allow for null.
	 */
	public static DataSetAttributeDefinition hasBeenGenerated = new DataSetAttributeDefinition(SurveyReport.class, "hasBeenGenerated")
		.setDescription( "If the report has been generated (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "HAS_BEEN_GENERATED" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isActive = new DataSetAttributeDefinition(SurveyReport.class, "isActive")
		.setDescription( "If the report is active (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "IS_ACTIVE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	/**
	 * Because this flag is optional, a missing value is neither Y nor N to any reader of the row.
	 */
	public static DataSetAttributeDefinition isAttachFile = new DataSetAttributeDefinition(SurveyReport.class, "isAttachFile")
		.setDescription( "If the report file is attached to the e-mail (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "IS_ATTACH_FILE" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isGlobal = new DataSetAttributeDefinition(SurveyReport.class, "isGlobal")
		.setDescription( "If the report is global (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "IS_GLOBAL" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isNotifyUsers = new DataSetAttributeDefinition(SurveyReport.class, "isNotifyUsers")
		.setDescription( "If users are notified (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "IS_NOTIFY_USERS" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isStatic = new DataSetAttributeDefinition(SurveyReport.class, "isStatic")
		.setDescription( "If the report is static (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "IS_STATIC" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	/**
	 * Mandatory, with a size limit of 100. Its description is plural here but singular on
	 * SurveyReportInstance, which uses the same column name and size.
	 */
	public static DataSetAttributeDefinition outputFormat = new DataSetAttributeDefinition(SurveyReport.class, "outputFormat")
		.setDescription( "The output formats" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "OUTPUT_FORMAT" )
		.setMandatory( true )
		.setMaxSize( 100 )
		.setType(  String.class );
	/**
	 * This name expression is optional. Only templatePath among the template and file settings is
	 * required.
	 */
	public static DataSetAttributeDefinition reportFileExp = new DataSetAttributeDefinition(SurveyReport.class, "reportFileExp")
		.setDescription( "The expression for the report file name" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "REPORT_FILE_EXP" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Optional date. The mandatory whenToGenerate below is a separate setting; no rule here ties
	 * the two together.
	 */
	public static DataSetAttributeDefinition scheduledDate = new DataSetAttributeDefinition(SurveyReport.class, "scheduledDate")
		.setDescription( "The scheduled generation date" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "SCHEDULED_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * Mandatory link to Survey, keyed by id and labelled by title. These settings match the survey
	 * definition on SurveyQuestionAddon.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyReport.class, "survey")
		.setDescription( "The survey" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Unlike survey, the target is optional, so a report may have no target. It is linked by
	 * Target's id and labelled by its description property.
	 */
	public static DataSetAttributeDefinition target = new DataSetAttributeDefinition(SurveyReport.class, "target")
		.setDescription( "The report target" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "TARGET_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Target.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Target.class );
	/**
	 * Parameters are optional with a size limit of 4000. The path below is mandatory, so every
	 * report names a template.
	 */
	public static DataSetAttributeDefinition templateParameters = new DataSetAttributeDefinition(SurveyReport.class, "templateParameters")
		.setDescription( "The template parameters" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "TEMPLATE_PARAMETERS" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition templatePath = new DataSetAttributeDefinition(SurveyReport.class, "templatePath")
		.setDescription( "The template path" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "TEMPLATE_PATH" )
		.setMandatory( true )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Mandatory, with a size limit of 1000. This is also the property that getDescriptionField
	 * names.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(SurveyReport.class, "title")
		.setDescription( "The report title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "TITLE" )
		.setMandatory( true )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Mandatory single Character. Only its one-character size is fixed here; no set of allowed
	 * codes is declared.
	 */
	public static DataSetAttributeDefinition whenToGenerate = new DataSetAttributeDefinition(SurveyReport.class, "whenToGenerate")
		.setDescription( "When to generate the report" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REPORT" )
		.setDatabaseId( "WHEN_TO_GENERATE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );

	/**
	 * Names title, which is declared mandatory above, so the description property is one that a
	 * valid report always fills.
	 */
	public static String getDescriptionField() {
		return "title";
	}

	/**
	 * Builds a fresh map of all nineteen definitions on each call. A new static definition must
	 * also be put here, or it will be missing from the map.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.emailBody.getName(), this.emailBody);
		attributeDefinitionsMap.put(this.emailField.getName(), this.emailField);
		attributeDefinitionsMap.put(this.emailTitle.getName(), this.emailTitle);
		attributeDefinitionsMap.put(this.hasBeenGenerated.getName(), this.hasBeenGenerated);
		attributeDefinitionsMap.put(this.isActive.getName(), this.isActive);
		attributeDefinitionsMap.put(this.isAttachFile.getName(), this.isAttachFile);
		attributeDefinitionsMap.put(this.isGlobal.getName(), this.isGlobal);
		attributeDefinitionsMap.put(this.isNotifyUsers.getName(), this.isNotifyUsers);
		attributeDefinitionsMap.put(this.isStatic.getName(), this.isStatic);
		attributeDefinitionsMap.put(this.outputFormat.getName(), this.outputFormat);
		attributeDefinitionsMap.put(this.reportFileExp.getName(), this.reportFileExp);
		attributeDefinitionsMap.put(this.scheduledDate.getName(), this.scheduledDate);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.target.getName(), this.target);
		attributeDefinitionsMap.put(this.templateParameters.getName(), this.templateParameters);
		attributeDefinitionsMap.put(this.templatePath.getName(), this.templatePath);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		attributeDefinitionsMap.put(this.whenToGenerate.getName(), this.whenToGenerate);
		return attributeDefinitionsMap;
	}
}
