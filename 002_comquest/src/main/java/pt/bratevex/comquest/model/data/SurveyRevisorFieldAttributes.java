/*
 * Describes how each SurveyRevisor property maps onto a column of COMQUEST.SURVEY_REVISOR, with
 * its Java type, maximum size and whether a value is mandatory. Each definition is a static object
 * built once by chained setters, and createDefinitionsMap collects all four into a map keyed by
 * property name for the base class to look up.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyRevisor in table COMQUEST.SURVEY_REVISOR.
 */
public class SurveyRevisorFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyRevisor.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory reference stored in SURVEY_ID; as a list of values it picks a Survey by its id and
	 * shows its title.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyRevisor.class, "survey")
		.setDescription( "The survey under revision" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * Optional text of up to 200 characters, as is validatorUserId below.
	 */
	public static DataSetAttributeDefinition userId = new DataSetAttributeDefinition(SurveyRevisor.class, "userId")
		.setDescription( "The revising user" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR" )
		.setDatabaseId( "USER_ID" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );
	public static DataSetAttributeDefinition validatorUserId = new DataSetAttributeDefinition(SurveyRevisor.class, "validatorUserId")
		.setDescription( "The user that validates the revision" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR" )
		.setDatabaseId( "VALIDATOR_USER_ID" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );

	/**
	 * No field describes a revisor, so callers get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Keys each definition by its own getName(), which is the property name given to its
	 * constructor, e.g. "userId"; a definition not put here is absent from the returned map.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.userId.getName(), this.userId);
		attributeDefinitionsMap.put(this.validatorUserId.getName(), this.validatorUserId);
		return attributeDefinitionsMap;
	}
}
