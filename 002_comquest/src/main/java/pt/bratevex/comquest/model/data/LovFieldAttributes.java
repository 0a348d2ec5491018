/*
 * Describes each column of COMQUEST.LOV, the parent list that LOV entries belong to, as static
 * attribute definitions. Each definition gives the column name, whether it is mandatory, its size
 * and its type, and createDefinitionsMap collects all of them into a map keyed by name, ignoring
 * case.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class LovFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * Stored in the ACCOUNT_ID foreign key column; its lookup lists Account rows by id and shows
	 * each one by its name.
	 */
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(Lov.class, "account")
		.setDescription( "The account that this LOV belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV" )
		.setDatabaseId( "ACCOUNT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Account.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "name" )
		.setType(  pt.bratevex.comquest.model.data.Account.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Lov.class, "description")
		.setDescription( "The name of the list of values" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( true )
		.setMaxSize( 100 )
		.setType(  String.class );
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Lov.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Stored as one character but treated as a boolean: "Y" is true and "N" is false. New rows
	 * default to "Y", and the pick list offers only these two values.
	 */
	public static DataSetAttributeDefinition isActive = new DataSetAttributeDefinition(Lov.class, "isActive")
		.setDescription( "If the lov is active" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV" )
		.setDatabaseId( "IS_ACTIVE" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setTreatAsBoolean( true )
		.setBooleanFalseValue( "N" )
		.setBooleanTrueValue( "Y" )
		.setDefaultValue( "Y" )
		.setLovFixedList( Arrays.asList( new String[]{ "Y", "N" } ) )
		.setType(  Character.class );
	/**
	 * Optional, with a maximum size of 4000, the largest of any column here.
	 */
	public static DataSetAttributeDefinition lovSql = new DataSetAttributeDefinition(Lov.class, "lovSql")
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV" )
		.setDatabaseId( "LOV_SQL" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Mandatory column of at most two digits, with its default given as "1".
	 */
	public static DataSetAttributeDefinition lovType = new DataSetAttributeDefinition(Lov.class, "lovType")
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV" )
		.setDatabaseId( "LOV_TYPE" )
		.setMandatory( true )
		.setMaxSize( 2 )
		.setDefaultValue( "1" )
		.setType(  Long.class );

	/**
	 * Names description as this list's display field, the same name that the lov definition in
	 * LovEntryFieldAttributes uses for its lookup.
	 */
	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Puts all six definitions in a map whose keys ignore case, so "ISACTIVE" and "isActive" find
	 * the same entry.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.account.getName(), this.account);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.isActive.getName(), this.isActive);
		attributeDefinitionsMap.put(this.lovSql.getName(), this.lovSql);
		attributeDefinitionsMap.put(this.lovType.getName(), this.lovType);
		return attributeDefinitionsMap;
	}
}
