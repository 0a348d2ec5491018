/*
 * Describes the database column behind each SurveyGeneratorQuestion property as a static
 * DataSetAttributeDefinition built by chained setters, then gathers the four definitions into a
 * case-insensitive map. The id is a plain Long key. The question, survey and targetGenerator
 * references carry list-of-values settings naming the related class, "id" as the key property on
 * it, and the property shown as its label. Because the definitions are static, every instance
 * shares them, and createDefinitionsMap only collects them.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyGeneratorQuestion in table COMQUEST.SURVEY_GENERATOR_QUESTION.
 */
public class SurveyGeneratorQuestionFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyGeneratorQuestion.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GENERATOR_QUESTION" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * question is the only optional reference here, so a row may exist with no question; in lists
	 * it is labelled by the Question's description property.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(SurveyGeneratorQuestion.class, "question")
		.setDescription( "The question used by the generator" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GENERATOR_QUESTION" )
		.setDatabaseId( "QUESTION_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Question.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Question.class );
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyGeneratorQuestion.class, "survey")
		.setDescription( "The survey" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GENERATOR_QUESTION" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Unlike the other references, targetGenerator is labelled in lists by its generatorClassId
	 * property rather than by a description text.
	 */
	public static DataSetAttributeDefinition targetGenerator = new DataSetAttributeDefinition(SurveyGeneratorQuestion.class, "targetGenerator")
		.setDescription( "The target generator" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GENERATOR_QUESTION" )
		.setDatabaseId( "TARGET_GENERATOR_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.TargetGenerator.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "generatorClassId" )
		.setType(  pt.bratevex.comquest.model.data.TargetGenerator.class );

	/**
	 * Returns null, so no property of this entity is offered as its description field, unlike
	 * groups and instances, which name one.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Builds a new map on each call, keyed by each definition's getName(). The case-insensitive
	 * keys let "ID" and "id" reach the same entry.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.question.getName(), this.question);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.targetGenerator.getName(), this.targetGenerator);
		return attributeDefinitionsMap;
	}
}
