/*
 * Holds the column metadata for SurveyGroup properties in COMQUEST.SURVEY_GROUP as static
 * DataSetAttributeDefinition objects and collects them into a case-insensitive map. The account
 * and surveyGroup references carry list-of-values settings, with "id" as key and the related
 * entity's name or description as label. Because surveyGroup points back at SurveyGroup itself,
 * groups can form a parent chain.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyGroup in table COMQUEST.SURVEY_GROUP.
 */
public class SurveyGroupFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyGroup.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GROUP" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(SurveyGroup.class, "account")
		.setDescription( "The account that owns the group" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GROUP" )
		.setDatabaseId( "ACCOUNT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Account.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "name" )
		.setType(  pt.bratevex.comquest.model.data.Account.class );
	/**
	 * description is mandatory and up to 1000 in size. It is both the value getDescriptionField
	 * returns and the label used when a group is listed as a parent.
	 */
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(SurveyGroup.class, "description")
		.setDescription( "The group description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GROUP" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( true )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Optional, so a group without a parent is allowed. The reference targets the same class this
	 * file describes, with the parent's description as its list label.
	 */
	public static DataSetAttributeDefinition surveyGroup = new DataSetAttributeDefinition(SurveyGroup.class, "surveyGroup")
		.setDescription( "The parent group" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_GROUP" )
		.setDatabaseId( "SURVEY_GROUP_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyGroup.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.SurveyGroup.class );

	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Creates a fresh map on each call, holding the four definitions under their getName() keys
	 * and matched without regard to case.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.account.getName(), this.account);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.surveyGroup.getName(), this.surveyGroup);
		return attributeDefinitionsMap;
	}
}
