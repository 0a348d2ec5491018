/*
 * Describes each column of COMQUEST.LOV_ENTRY as a static attribute definition. Each definition
 * gives the column name, whether the column is mandatory, its maximum size and its Java type, and
 * createDefinitionsMap gathers them for lookup by name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class LovEntryFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(LovEntry.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV_ENTRY" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition key = new DataSetAttributeDefinition(LovEntry.class, "key")
		.setDescription( "The LOV entry key" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV_ENTRY" )
		.setDatabaseId( "KEY" )
		.setMandatory( true )
		.setMaxSize( 50 )
		.setType(  String.class );
	/**
	 * The lov attribute is stored in the LOV_ID foreign key column. Its lookup settings point to
	 * Lov, matching on its id and showing the field that LovFieldAttributes.getDescriptionField
	 * also names.
	 */
	public static DataSetAttributeDefinition lov = new DataSetAttributeDefinition(LovEntry.class, "lov")
		.setDescription( "The LOV that this entry belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV_ENTRY" )
		.setDatabaseId( "LOV_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Lov.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Lov.class );
	public static DataSetAttributeDefinition value = new DataSetAttributeDefinition(LovEntry.class, "value")
		.setDescription( "The LOV entry value" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV_ENTRY" )
		.setDatabaseId( "VALUE" )
		.setMandatory( true )
		.setMaxSize( 250 )
		.setType(  String.class );
	/**
	 * The only optional column of the five, and the only one without description text.
	 */
	public static DataSetAttributeDefinition valueTranslation = new DataSetAttributeDefinition(LovEntry.class, "valueTranslation")
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "LOV_ENTRY" )
		.setDatabaseId( "VALUE_TRANSLATION" )
		.setMandatory( false )
		.setMaxSize( 250 )
		.setType(  String.class );

	/**
	 * Returns null because no column here serves as the entry's display text;
	 * LovEntry.getDescriptionField passes this value on.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Keys ignore case, so "VALUETRANSLATION" and "valueTranslation" find the same definition; the
	 * static fields are read through this, which Java resolves to the same class-wide objects.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.key.getName(), this.key);
		attributeDefinitionsMap.put(this.lov.getName(), this.lov);
		attributeDefinitionsMap.put(this.value.getName(), this.value);
		attributeDefinitionsMap.put(this.valueTranslation.getName(), this.valueTranslation);
		return attributeDefinitionsMap;
	}
}
