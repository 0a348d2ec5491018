/*
 * Describes each persisted property of TargetGenerator as a DataSetAttributeDefinition: its column
 * in COMQUEST.TARGET_GENERATOR, whether it is mandatory, its maximum size and Java type, and, for
 * the three references, the class and properties used to list choices. TargetGenerator keeps one
 * instance in its static FieldAttributes, returns it from getDefinitions and passes it to each
 * HibernateDataSet it builds. TargetGenerator's own getDescriptionField calls the static one here.
 * createDefinitionsMap collects the eight static definitions into one map keyed by getName().
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for TargetGenerator in table COMQUEST.TARGET_GENERATOR.
 */
public class TargetGeneratorFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition generatorClassId = new DataSetAttributeDefinition(TargetGenerator.class, "generatorClassId")
		.setDescription( "The class id of the profile generator" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "GENERATOR_CLASS_ID" )
		.setMandatory( true )
		.setMaxSize( 300 )
		.setType(  String.class );
	/**
	 * One character wide, matching the Character type. TargetGenerator.setAttributeFromString
	 * keeps only the first character of the string it is given, so "Survey" is stored as 'S'.
	 */
	public static DataSetAttributeDefinition generatorPurpose = new DataSetAttributeDefinition(TargetGenerator.class, "generatorPurpose")
		.setDescription( "The generator purpose: S (survey instances) or Q (questions)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "GENERATOR_PURPOSE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(TargetGenerator.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition parameterList = new DataSetAttributeDefinition(TargetGenerator.class, "parameterList")
		.setDescription( "The parameters of the generator" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "PARAMETER_LIST" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Optional, like surveyReport below, while target is mandatory. The choice list shows a Survey
	 * by its "title" and stores its "id" in SURVEY_ID.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(TargetGenerator.class, "survey")
		.setDescription( "The survey that this generator belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Follows the same pattern as survey, stored in SURVEY_REPORT_ID and shown by SurveyReport's
	 * "title".
	 */
	public static DataSetAttributeDefinition surveyReport = new DataSetAttributeDefinition(TargetGenerator.class, "surveyReport")
		.setDescription( "The survey report that this generator belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "SURVEY_REPORT_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyReport.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyReport.class );
	/**
	 * Mandatory reference held in TARGET_ID. Unlike the two optional references, its choices are
	 * shown by Target's "description".
	 */
	public static DataSetAttributeDefinition target = new DataSetAttributeDefinition(TargetGenerator.class, "target")
		.setDescription( "The target that this generator belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "TARGET_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Target.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Target.class );
	/**
	 * Not mandatory, with the same 4000-character limit as parameterList.
	 */
	public static DataSetAttributeDefinition titleTemplate = new DataSetAttributeDefinition(TargetGenerator.class, "titleTemplate")
		.setDescription( "The template of the generated instance titles" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_GENERATOR" )
		.setDatabaseId( "TITLE_TEMPLATE" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	public static String getDescriptionField() {
		// TargetGenerator.getDescriptionField returns this, so generatorClassId is the property
		// that describes a generator row.
		return "generatorClassId";
	}

	/**
	 * Keys are property names, looked up case-insensitively.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		// There are eight entries, one per static definition. References go in under their
		// property names (survey, surveyReport, target), not their column ids.
		attributeDefinitionsMap.put(this.generatorClassId.getName(), this.generatorClassId);
		attributeDefinitionsMap.put(this.generatorPurpose.getName(), this.generatorPurpose);
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.parameterList.getName(), this.parameterList);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.surveyReport.getName(), this.surveyReport);
		attributeDefinitionsMap.put(this.target.getName(), this.target);
		attributeDefinitionsMap.put(this.titleTemplate.getName(), this.titleTemplate);
		return attributeDefinitionsMap;
	}
}
