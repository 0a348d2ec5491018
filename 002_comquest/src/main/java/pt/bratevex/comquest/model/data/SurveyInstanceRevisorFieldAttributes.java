/*
 * Declares the column metadata of the revisor assignment entity as four shared static definitions,
 * one per mapped column, each built by chaining setters on a DataSetAttributeDefinition.
 * createDefinitionsMap gathers them by name, so every instance of this class hands out the same
 * definition objects.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyInstanceRevisor in table COMQUEST.SURVEY_INSTANCE_REVISOR.
 */
public class SurveyInstanceRevisorFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * Mandatory primary key, declared with max size 10 and typed as Long.
	 */
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyInstanceRevisor.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE_REVISOR" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory foreign key to a survey instance; its value list offers SurveyInstance rows keyed
	 * by id and described by title.
	 */
	public static DataSetAttributeDefinition surveyInstance = new DataSetAttributeDefinition(SurveyInstanceRevisor.class, "surveyInstance")
		.setDescription( "The survey instance under revision" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE_REVISOR" )
		.setDatabaseId( "SURVEY_INSTANCE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyInstance.class );
	/**
	 * Same shape as surveyInstance, but no description attribute is set for its value list, only
	 * the id key.
	 */
	public static DataSetAttributeDefinition surveyRevisorInstance = new DataSetAttributeDefinition(SurveyInstanceRevisor.class, "surveyRevisorInstance")
		.setDescription( "The revisor instance that revises it" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE_REVISOR" )
		.setDatabaseId( "SURVEY_REVISOR_INSTANCE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyRevisorInstance.class )
		.setLovDataClassKey( "id" )
		.setType(  pt.bratevex.comquest.model.data.SurveyRevisorInstance.class );
	/**
	 * Mandatory one-character column limited to the fixed list A, E, P, R; the list holds Strings
	 * while the attribute type is Character.
	 */
	public static DataSetAttributeDefinition state = new DataSetAttributeDefinition(SurveyInstanceRevisor.class, "state")
		.setDescription( "The revision state: A, E, P or R" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_INSTANCE_REVISOR" )
		.setDatabaseId( "STATE" )
		.setMandatory( true )
		.setMaxSize( 1 )
		.setLovFixedList( Arrays.asList(new String[] {"A", "E", "P", "R"}) )
		.setType(  Character.class );

	/**
	 * No description field is declared, so callers always get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Builds a new map on each call, keyed case-insensitively by each definition's name, so
	 * "STATE" and "state" find the same definition.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.surveyInstance.getName(), this.surveyInstance);
		attributeDefinitionsMap.put(this.surveyRevisorInstance.getName(), this.surveyRevisorInstance);
		attributeDefinitionsMap.put(this.state.getName(), this.state);
		return attributeDefinitionsMap;
	}
}
