/*
 * Describes each stored property of TargetListPerson as an attribute definition carrying its
 * schema, table, column, mandatory flag, maximum size and Java type. The definitions are static
 * and built once, when the class loads, through chained setters. Two of them, personType and
 * targetList, are typed as entities and carry list-of-values settings naming the class, key and
 * display property for a picker. createDefinitionsMap puts all seven into a case-insensitive map,
 * and getDescriptionField picks name as the property shown for a person.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for TargetListPerson in table COMQUEST.TARGET_LIST_PERSON.
 */
public class TargetListPersonFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * Free text of up to 1000 characters, and optional.
	 */
	public static DataSetAttributeDefinition contacts = new DataSetAttributeDefinition(TargetListPerson.class, "contacts")
		.setDescription( "The person contacts" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "CONTACTS" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * One text column of up to 1000 characters may hold several addresses separated by commas, so
	 * code reading it cannot assume a single address.
	 */
	public static DataSetAttributeDefinition email = new DataSetAttributeDefinition(TargetListPerson.class, "email")
		.setDescription( "The person email, or a comma separated list of emails" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "EMAIL" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * The only key property, matching the single "id" in TargetListPerson's key list.
	 */
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(TargetListPerson.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Name is optional, yet it is the description field, so a person shown by description may have
	 * no text.
	 */
	public static DataSetAttributeDefinition name = new DataSetAttributeDefinition(TargetListPerson.class, "name")
		.setDescription( "The person name" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "NAME" )
		.setMandatory( false )
		.setMaxSize( 500 )
		.setType(  String.class );
	public static DataSetAttributeDefinition notes = new DataSetAttributeDefinition(TargetListPerson.class, "notes")
		.setDescription( "Notes about the person" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "NOTES" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * The foreign key column PERSON_TYPE_ID may be empty. A picker offers PersonType rows, storing
	 * their id and showing their description.
	 */
	public static DataSetAttributeDefinition personType = new DataSetAttributeDefinition(TargetListPerson.class, "personType")
		.setDescription( "The type of this person" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "PERSON_TYPE_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.PersonType.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.PersonType.class );
	/**
	 * Mandatory, unlike personType, and the only reference the entity's required-fields
	 * constructor takes. A picker shows TargetList rows by title, the same property
	 * TargetListFieldAttributes names as its description field.
	 */
	public static DataSetAttributeDefinition targetList = new DataSetAttributeDefinition(TargetListPerson.class, "targetList")
		.setDescription( "The target list that this person belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_LIST_PERSON" )
		.setDatabaseId( "TARGET_LIST_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.TargetList.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.TargetList.class );

	public static String getDescriptionField() {
		return "name";
	}

	/**
	 * Keys are property names, looked up case-insensitively.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		// Keys come from each definition's getName, so a definition whose name differed from its
		// property would be found under that name instead.
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.contacts.getName(), this.contacts);
		attributeDefinitionsMap.put(this.email.getName(), this.email);
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.name.getName(), this.name);
		attributeDefinitionsMap.put(this.notes.getName(), this.notes);
		attributeDefinitionsMap.put(this.personType.getName(), this.personType);
		attributeDefinitionsMap.put(this.targetList.getName(), this.targetList);
		return attributeDefinitionsMap;
	}
}
