/*
 * Maps the AccountProfile attributes onto COMQUEST.ACCOUNT_PROFILE columns: an account link, the
 * class id of the profile implementation and its configuration parameters. It mirrors the
 * integrator definitions, but here the account is optional and profileClassId serves as the
 * description field.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class AccountProfileFieldAttributes extends AbstractBeanAttributesDefinition {

	/**
	 * Not mandatory, unlike the account of an integrator, so a profile record is declared as
	 * allowed without ACCOUNT_ID; when set, it is listed by Account id and shown by name.
	 */
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(AccountProfile.class, "account")
		.setDescription("The account that this profile is associated to")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_PROFILE")
		.setDatabaseId("ACCOUNT_ID")
		.setMandatory(false)
		.setMaxSize(10)
		.setLovDataClass(Account.class)
		.setLovDataClassKey("id")
		.setLovDataClassDescription("name")
		.setType(Account.class);

	public static DataSetAttributeDefinition configurationParams = new DataSetAttributeDefinition(AccountProfile.class, "configurationParams")
		.setDescription("The list of parameters that defines this profile instance")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_PROFILE")
		.setDatabaseId("CONFIGURATION_PARAMS")
		.setMandatory(false)
		.setMaxSize(4000)
		.setType(String.class);

	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(AccountProfile.class, "id")
		.setDescription("The PK ID Column")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_PROFILE")
		.setDatabaseId("ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setType(Long.class);

	public static DataSetAttributeDefinition profileClassId = new DataSetAttributeDefinition(AccountProfile.class, "profileClassId")
		.setDescription("The class id that implements this profile")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_PROFILE")
		.setDatabaseId("PROFILE_CLASS_ID")
		.setMandatory(true)
		.setMaxSize(300)
		.setType(String.class);

	/**
	 * A profile is described by its implementation class id rather than by a name.
	 */
	public static String getDescriptionField() {

		return "profileClassId";
	}

	/**
	 * Keys ignore case; a definition left out of this map is absent from what it returns.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {

		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();

		map.put(account.getName(), account);
		map.put(configurationParams.getName(), configurationParams);
		map.put(id.getName(), id);
		map.put(profileClassId.getName(), profileClassId);


		return map;
	}

}
