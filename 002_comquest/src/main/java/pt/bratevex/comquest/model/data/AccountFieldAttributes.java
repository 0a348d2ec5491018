/*
 * Describes each Account attribute for the data set layer: its column in COMQUEST.ACCOUNT, whether
 * it is mandatory, its maximum size and its Java type. createDefinitionsMap gathers the static
 * definitions into a case-insensitive map keyed by attribute name. getDescriptionField names the
 * attribute that represents an account, which is its name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class AccountFieldAttributes extends AbstractBeanAttributesDefinition {

	public static DataSetAttributeDefinition address = new DataSetAttributeDefinition(Account.class, "address")
		.setDescription("The account full address")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("ADDRESS")
		.setMandatory(true)
		.setMaxSize(1000)
		.setType(String.class);

	public static DataSetAttributeDefinition contacts = new DataSetAttributeDefinition(Account.class, "contacts")
		.setDescription("A list of account contacts")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("CONTACTS")
		.setMandatory(false)
		.setMaxSize(500)
		.setType(String.class);

	/**
	 * The account's country is a Country reference kept as COUNTRY_ID, offered as a list of values
	 * keyed by Country id and shown by its description. It is the field createAccount fills from a
	 * given country code or from the configured default.
	 */
	public static DataSetAttributeDefinition country = new DataSetAttributeDefinition(Account.class, "country")
		.setDescription("The country of this account")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("COUNTRY_ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setLovDataClass(Country.class)
		.setLovDataClassKey("id")
		.setLovDataClassDescription("description")
		.setType(Country.class);

	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Account.class, "description")
		.setDescription("The accound name")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("DESCRIPTION")
		.setMandatory(true)
		.setMaxSize(500)
		.setType(String.class);

	public static DataSetAttributeDefinition email = new DataSetAttributeDefinition(Account.class, "email")
		.setDescription("The account primary email contact")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("EMAIL")
		.setMandatory(true)
		.setMaxSize(100)
		.setType(String.class);

	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Account.class, "id")
		.setDescription("The PK ID column")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setType(Long.class);

	/**
	 * The only definition here without a description; at most 50 characters, the shortest text
	 * limit in this class.
	 */
	public static DataSetAttributeDefinition name = new DataSetAttributeDefinition(Account.class, "name")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT")
		.setDatabaseId("NAME")
		.setMandatory(true)
		.setMaxSize(50)
		.setType(String.class);

	public static String getDescriptionField() {

		return "name";
	}

	/**
	 * Each static definition must be put here to appear in the returned map; since keys ignore
	 * case, "Email" and "email" find the same definition.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {

		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();

		map.put(address.getName(), address);
		map.put(contacts.getName(), contacts);
		map.put(country.getName(), country);
		map.put(description.getName(), description);
		map.put(email.getName(), email);
		map.put(id.getName(), id);
		map.put(name.getName(), name);


		return map;
	}

}
