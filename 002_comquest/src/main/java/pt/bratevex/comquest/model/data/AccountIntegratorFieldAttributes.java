/*
 * Maps the AccountIntegrator attributes onto COMQUEST.ACCOUNT_INTEGRATOR columns: the owning
 * account, the class id of the integrator implementation and its free-text configuration
 * parameters. createDefinitionsMap collects the four definitions into a case-insensitive map by
 * attribute name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class AccountIntegratorFieldAttributes extends AbstractBeanAttributesDefinition {

	/**
	 * A mandatory link to an Account, stored as ACCOUNT_ID, listed by Account id and shown by the
	 * account's name, so each integrator record is declared to need an account.
	 */
	public static DataSetAttributeDefinition account = new DataSetAttributeDefinition(AccountIntegrator.class, "account")
		.setDescription("The account ID")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_INTEGRATOR")
		.setDatabaseId("ACCOUNT_ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setLovDataClass(Account.class)
		.setLovDataClassKey("id")
		.setLovDataClassDescription("name")
		.setType(Account.class);

	/**
	 * Optional and up to 4000 characters, the largest size in this class; it holds the parameters
	 * of this integrator instance.
	 */
	public static DataSetAttributeDefinition configurationParams = new DataSetAttributeDefinition(AccountIntegrator.class, "configurationParams")
		.setDescription("The list of parameters that defines this integrator instance")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_INTEGRATOR")
		.setDatabaseId("CONFIGURATION_PARAMS")
		.setMandatory(false)
		.setMaxSize(4000)
		.setType(String.class);

	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(AccountIntegrator.class, "id")
		.setDescription("The PK ID column")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_INTEGRATOR")
		.setDatabaseId("ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setType(Long.class);

	public static DataSetAttributeDefinition integratorClassId = new DataSetAttributeDefinition(AccountIntegrator.class, "integratorClassId")
		.setDescription("The class id that implements this integrator")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("ACCOUNT_INTEGRATOR")
		.setDatabaseId("INTEGRATOR_CLASS_ID")
		.setMandatory(true)
		.setMaxSize(300)
		.setType(String.class);

	/**
	 * Returns null: no attribute is named as the description of an integrator, unlike Account,
	 * which uses its name.
	 */
	public static String getDescriptionField() {

		return null;
	}

	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {

		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();

		map.put(account.getName(), account);
		map.put(configurationParams.getName(), configurationParams);
		map.put(id.getName(), id);
		map.put(integratorClassId.getName(), integratorClassId);


		return map;
	}

}
