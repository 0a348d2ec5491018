/*
 * Gives the two column definitions of Country in COMQUEST.COUNTRY, both mandatory: id as a Long of
 * size 10 and description as a String of up to 100 characters. createDefinitionsMap collects them
 * in a case-insensitive map keyed by name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for Country in table COMQUEST.COUNTRY.
 */
public class CountryFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Country.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "COUNTRY" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Country.class, "description")
		.setDescription( "The country name" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "COUNTRY" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( true )
		.setMaxSize( 100 )
		.setType(  String.class );

	/**
	 * Countries are described by their description.
	 */
	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Keyed by each definition's getName() and ignoring case, so "ID" and "id" find the same
	 * definition.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		return attributeDefinitionsMap;
	}
}
