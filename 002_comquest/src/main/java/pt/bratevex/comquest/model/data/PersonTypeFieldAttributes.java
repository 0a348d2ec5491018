/*
 * Declares the column metadata for PersonType beans. Each attribute gets one static definition
 * giving schema COMQUEST, table PERSON_TYPE, column, mandatory flag, maximum size and Java type. A
 * case-insensitive map from attribute name to definition is built from them. The account attribute
 * is a list-of-values reference to Account, keyed on its id and shown by its name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for PersonType in table COMQUEST.PERSON_TYPE.
 */
public class PersonTypeFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(PersonType.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PERSON_TYPE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(PersonType.class, "account")
		.setDescription( "The account that this person type belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PERSON_TYPE" )
		.setDatabaseId( "ACCOUNT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Account.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "name" )
		.setType(  pt.bratevex.comquest.model.data.Account.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(PersonType.class, "description")
		.setDescription( "The person type description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PERSON_TYPE" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( true )
		.setMaxSize( 200 )
		.setType(  String.class );

	/**
	 * Person types are described by their description.
	 */
	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Builds a new map on each call, keyed by each definition's getName(). Because the map ignores
	 * case, a lookup for "ACCOUNT" or "Account" finds the same account definition. The definitions
	 * are static and reached through this, so every instance maps to the same shared objects.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.account.getName(), this.account);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		return attributeDefinitionsMap;
	}
}
