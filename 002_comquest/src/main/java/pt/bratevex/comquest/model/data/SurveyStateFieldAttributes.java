/*
 * Describes the two SurveyState properties as columns of COMQUEST.SURVEY_STATE and names keyword
 * as the field that describes a state; createDefinitionsMap gathers both definitions into a map
 * keyed by property name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyState in table COMQUEST.SURVEY_STATE.
 */
public class SurveyStateFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyState.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_STATE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory text of at most 50 characters; SurveyState's getDescriptionField returns this
	 * field's name.
	 */
	public static DataSetAttributeDefinition keyword = new DataSetAttributeDefinition(SurveyState.class, "keyword")
		.setDescription( "The state keyword" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_STATE" )
		.setDatabaseId( "KEYWORD" )
		.setMandatory( true )
		.setMaxSize( 50 )
		.setType(  String.class );

	/**
	 * The keyword describes a state.
	 */
	public static String getDescriptionField() {
		return "keyword";
	}

	/**
	 * Holds exactly the id and keyword definitions, each under its own getName().
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.keyword.getName(), this.keyword);
		return attributeDefinitionsMap;
	}
}
