/*
 * Declares, as shared static metadata, how each SurveyQuestionAddon property maps to its column:
 * the column name, whether a value is required, the size limit and the Java type. The two
 * references also record the linked entity's class, key property and label property. Each
 * definition is built once, when the class loads, by a chain of setters. createDefinitionsMap
 * gathers all four into a new map keyed by their names each time it runs.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyQuestionAddon in table COMQUEST.SURVEY_QUESTION_ADDON.
 */
public class SurveyQuestionAddonFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyQuestionAddon.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_QUESTION_ADDON" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * The survey reference is stored in the SURVEY_ID column but typed as Survey. It is linked
	 * through Survey's id property and labelled by Survey's title property.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyQuestionAddon.class, "survey")
		.setDescription( "The survey the add-on is bound to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_QUESTION_ADDON" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Follows the same pattern as survey, but the label comes from Question's description
	 * property.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(SurveyQuestionAddon.class, "question")
		.setDescription( "The question the add-on is bound to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_QUESTION_ADDON" )
		.setDatabaseId( "QUESTION_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Question.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Question.class );
	public static DataSetAttributeDefinition addonClassId = new DataSetAttributeDefinition(SurveyQuestionAddon.class, "addonClassId")
		.setDescription( "The id of the add-on class" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_QUESTION_ADDON" )
		.setDatabaseId( "ADDON_CLASS_ID" )
		.setMandatory( true )
		.setMaxSize( 100 )
		.setType(  String.class );

	/**
	 * Returns null, so no property is named as this entity's description field. The report
	 * metadata classes name title instead.
	 */
	public static String getDescriptionField() {
		return null;
	}

	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		// The static definitions are reached through this. The map holds the same shared
		// instances, not copies, so a setter called on an entry changes that definition for every
		// user of the class.
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.question.getName(), this.question);
		attributeDefinitionsMap.put(this.addonClassId.getName(), this.addonClassId);
		return attributeDefinitionsMap;
	}
}
