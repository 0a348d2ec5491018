/*
 * Defines the database connection settings for an SQL-backed integrator and gives typed getters
 * for them. getConfigurationDefinitions lists the keys, each described as a String, so that
 * configuration can be defined against them. The four getters then read the stored values back
 * through the inherited getConfiguration method, using the same key constants.
 */
package pt.bratevex.comquest.business.api.impl;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.business.api.annotations.IntegratorDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.dif.model.dataset.DataSetException;

@IntegratorDefinition (
	id = "alratro",
	description = "ALRATRO Integrator"
)
public abstract class AbstractIntegratorSQLDataSetProfiles extends AbstractIntegratorAccountImpl {
 
	// These key constants are shared by getConfigurationDefinitions and the getters, so a
	// definition and its lookup always refer to the same key.
	public static String DB_PASS        = "databaseConnectionPassword";
	public static String DB_URL         = "databaseConnectionURL";
	public static String DB_USER        = "databaseConnectionUsername";
	
	// The data source is defined alongside the URL, user and password.
	public static String DB_DATA_SOURCE = "databaseConnectionDataSource";

	@Override
	public List<AttributeDefinition> getConfigurationDefinitions() {

		List<AttributeDefinition> keys = new ArrayList<AttributeDefinition>();

		keys.add(new AttributeDefinition(DB_URL, "BD connection URL", String.class));
		keys.add(new AttributeDefinition(DB_USER, "BD connection username", String.class));
		keys.add(new AttributeDefinition(DB_PASS, "BD connection password", String.class));
		
		keys.add(new AttributeDefinition(DB_DATA_SOURCE, "BD connection datasource", String.class));

		return keys;
	}
	
	

	// Each getter passes its key to getConfiguration and returns the result unchanged.
	public String getDatabaseDatasource() throws DefinitionClassNotAnnotated, DataSetException {
		return getConfiguration(DB_DATA_SOURCE); 
	}
	
	public String getDatabasePassword() throws DefinitionClassNotAnnotated, DataSetException {
		return getConfiguration(DB_PASS);
	}
	
	public String getDatabaseURL() throws DefinitionClassNotAnnotated, DataSetException {
		return getConfiguration(DB_URL);
	}
	
	public String getDatabaseUserName() throws DefinitionClassNotAnnotated, DataSetException {
		return getConfiguration(DB_USER);
	}


}
