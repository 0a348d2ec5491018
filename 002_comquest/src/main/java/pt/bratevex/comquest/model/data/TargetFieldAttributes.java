/*
 * Holds the static column definitions for Target. Target keeps one shared instance as
 * FieldAttributes, returns it from getDefinitions and passes it to each HibernateDataSet it
 * builds. The fields are declared alphabetically, which differs from the order of Target.Fields
 * but does not matter to the map.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for Target in table COMQUEST.TARGET.
 */
public class TargetFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * Mandatory like description; Target's two-argument constructor fills exactly these two,
	 * leaving id and internalKey unset. The lookup settings take AccountProfile's id as the key
	 * and profileClassId as the text shown.
	 */
	public static DataSetAttributeDefinition accountProfile = new DataSetAttributeDefinition(Target.class, "accountProfile")
		.setDescription( "The account profile that this target uses" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET" )
		.setDatabaseId( "ACCOUNT_PROFILE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.AccountProfile.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "profileClassId" )
		.setType(  pt.bratevex.comquest.model.data.AccountProfile.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Target.class, "description")
		.setDescription( "The target description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( true )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Target.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Optional, up to 300 characters; of Target's constructors only the three-argument one sets
	 * it.
	 */
	public static DataSetAttributeDefinition internalKey = new DataSetAttributeDefinition(Target.class, "internalKey")
		.setDescription( "Internal key of a target made by the application, e.g. TARGET_LIST:ID=<id>" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET" )
		.setDatabaseId( "INTERNAL_KEY" )
		.setMandatory( false )
		.setMaxSize( 300 )
		.setType(  String.class );

	/**
	 * Target.getDescriptionField passes this name on, so description is the text that stands for a
	 * Target.
	 */
	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Keys are property names, looked up case-insensitively.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.accountProfile.getName(), this.accountProfile);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.internalKey.getName(), this.internalKey);
		return attributeDefinitionsMap;
	}
}
