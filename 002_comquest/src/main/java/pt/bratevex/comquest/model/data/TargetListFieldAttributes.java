/*
 * Describes each stored property of TargetList as an attribute definition carrying its schema,
 * table, column, mandatory flag, maximum size and Java type. The static definitions are built
 * once, when the class loads, by chaining setters. createDefinitionsMap gathers all four
 * definitions into a map keyed by property name. getDescriptionField names the property that
 * stands for a list when it is shown.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for TargetList in table COMQUEST.TARGET_LIST.
 */
public class TargetListFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * The property is typed as the Account entity, although its column ACCOUNT_ID holds a key of
	 * up to 10 digits. The lov settings let a picker list Account rows, storing each row's id and
	 * showing its name.
	 */
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(TargetList.class, "account")
		.setDescription( "The account that this list belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST" )
		.setDatabaseId( "ACCOUNT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Account.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "name" )
		.setType(  pt.bratevex.comquest.model.data.Account.class );
	/**
	 * The only optional property, so a list may be stored without a description of up to 4000
	 * characters.
	 */
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(TargetList.class, "description")
		.setDescription( "The list description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(TargetList.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Title is marked mandatory, which suits its use as the description field below.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(TargetList.class, "title")
		.setDescription( "The list title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST" )
		.setDatabaseId( "TITLE" )
		.setMandatory( true )
		.setMaxSize( 500 )
		.setType(  String.class );

	/**
	 * Static, so callers can ask for the description property without an instance;
	 * TargetListPerson's twin of this method is the one that class delegates to.
	 */
	public static String getDescriptionField() {
		return "title";
	}

	/**
	 * Keys are property names, looked up case-insensitively.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		// Each key is the property name given to the definition's constructor, so lookups by
		// "Title" or "TITLE" find the same entry.
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.account.getName(), this.account);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		return attributeDefinitionsMap;
	}
}
