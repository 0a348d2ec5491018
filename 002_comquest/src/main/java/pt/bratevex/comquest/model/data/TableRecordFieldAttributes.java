/*
 * Defines static column metadata for the three TableRecord properties and collects them into a
 * case-insensitive map keyed by name. A record points to a TableInstance and carries a number of
 * its own within it.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for TableRecord in table COMQUEST.TABLE_RECORD.
 */
public class TableRecordFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * All three numeric columns here use size 22, against 10 for the key columns in the other
	 * definition classes of this package.
	 */
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(TableRecord.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TABLE_RECORD" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 22 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition sequencialId = new DataSetAttributeDefinition(TableRecord.class, "sequencialId")
		.setDescription( "The record number within its table instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TABLE_RECORD" )
		.setDatabaseId( "SEQUENCIAL_ID" )
		.setMandatory( true )
		.setMaxSize( 22 )
		.setType(  Long.class );
	/**
	 * Typed as TableInstance; the lookup settings take its id as the key and its businessId as the
	 * text shown.
	 */
	public static DataSetAttributeDefinition tableInstance = new DataSetAttributeDefinition(TableRecord.class, "tableInstance")
		.setDescription( "The table instance this record belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TABLE_RECORD" )
		.setDatabaseId( "TABLE_INSTANCE_ID" )
		.setMandatory( true )
		.setMaxSize( 22 )
		.setLovDataClass( pt.bratevex.comquest.model.data.TableInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "businessId" )
		.setType(  pt.bratevex.comquest.model.data.TableInstance.class );

	/**
	 * Returns null, so no property of TableRecord is named as its description field.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * One put per definition; a definition left out of this map is not found by name lookup.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.sequencialId.getName(), this.sequencialId);
		attributeDefinitionsMap.put(this.tableInstance.getName(), this.tableInstance);
		return attributeDefinitionsMap;
	}
}
