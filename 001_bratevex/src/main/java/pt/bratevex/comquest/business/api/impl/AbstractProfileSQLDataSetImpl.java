package pt.bratevex.comquest.business.api.impl;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.jdbc.DatabaseSessionFactory;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.ISQLTraceInterceptor;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Profile whose business objects are rows of an SQL data set. Its database connection details come
 * from the parent integrator account, which must be an AbstractIntegratorSQLDataSetProfiles.
 */
public abstract class AbstractProfileSQLDataSetImpl extends AbstractProfileInstanceImpl<GenericBeanAttributes> {

	/**
	 * Exposed through getSqlInterceptor and setSqlInterceptor. It may be null until set.
	 */
	protected ISQLTraceInterceptor sqlInterceptor;
	
	@Override
	public List<AttributeDefinition> getAttributeDefinitions() {
		List<AttributeDefinition> defs = new ArrayList<AttributeDefinition>();
		// Any failure is printed and rethrown as an unchecked RuntimeException, so callers never
		// get a partial list.
		try {
			for (pt.bratevex.utils.common.AttributeDefinition modelDef : getDataSet().getAttributesDefinition().values()) {
				// The model name becomes the attribute ID, and the database column ID is kept as
				// the original ID.
				defs.add(new AttributeDefinition(modelDef.getName(), modelDef.getDescription(), modelDef.getType()).setOriginalID(modelDef.getDatabaseId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to read the attribute definitions of the data set", e);
		}
		return defs;
	}

	@Override
	public GenericBeanAttributes getBusinessObjectForParameters(Map<String, String> parameters) throws DataSetException,
			DefinitionClassNotAnnotated, SQLException, PropertyVetoException, ConfigurationException {
		// Each parameter entry adds an equality condition on the attribute named by its key. The
		// single matching row is returned.
		Query<GenericBeanAttributes> query = getDataSet().query();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			query.equals(entry.getKey(), entry.getValue());
		}
		return query.singleValue();
	}
	
	@Override
	public List<AttributeDefinition> getConfigurationDefinitions() {
		// This profile has no configuration definitions. A new empty list is returned on each
		// call.
		return new ArrayList<AttributeDefinition>();
	}

	protected abstract SQLDataSet getDataSet() throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DataSetException, ConfigurationException;
	

	/**
	 * Get the module database datasource identification
	 * @return The module database datasource identification
	 * @throws DefinitionClassNotAnnotated
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 */
	public String getDatabaseDatasource() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {	
		return getParentIntegratorSQLDataSetProfiles().getDatabaseDatasource();
	}
	
	/**
	 * Get the module database password
	 * @return The module database password
	 * @throws DefinitionClassNotAnnotated
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 */
	public String getDatabasePassword() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {	
		return getParentIntegratorSQLDataSetProfiles().getDatabasePassword();
	}
	
	/**
	 * Get the module database URL
	 * @return The module database URL
	 * @throws DefinitionClassNotAnnotated
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 */
	public String getDatabaseURL() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {		
		return getParentIntegratorSQLDataSetProfiles().getDatabaseURL();
	}
	
	/**
	 * Get the module database user name
	 * @return The module database user name
	 * @throws DefinitionClassNotAnnotated
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 */
	public String getDatabaseUserName() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {		
		return getParentIntegratorSQLDataSetProfiles().getDatabaseUserName();
	}
	
	/**
	 * Determines the parent integrator of this module
	 * @return The parent integrator of this module
	 * @throws DefinitionClassNotAnnotated 
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 */
	protected AbstractIntegratorSQLDataSetProfiles getParentIntegratorSQLDataSetProfiles() throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {
		try {
			// A parent account of another type surfaces as an unchecked RuntimeException, not one
			// of the declared exceptions.
			return (AbstractIntegratorSQLDataSetProfiles) getParentIntegratorAccount();
		} catch( ClassCastException e ) {
			throw new RuntimeException("Instantiation failed: Profiles that extend AbstractProfileSQLDataSetImpl must be linked to integrators that extend AbstractProfileSQLDataSetImpl!");
		}	
	}
	
	/**
	 * Determines the parent integrator session factory of this module
	 * @return The parent integrator session factory of this module
	 * @throws DefinitionClassNotAnnotated 
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 */
	public DatabaseSessionFactory getSessionFactory() throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DataSetException, ConfigurationException {		
		// The parent account is resolved separately for each of the URL, user name and password.
		return DatabaseSessionFactory.getInstance(getParentIntegratorSQLDataSetProfiles().getDatabaseURL(), getParentIntegratorSQLDataSetProfiles().getDatabaseUserName(), getParentIntegratorSQLDataSetProfiles().getDatabasePassword());
	}
	
	public ISQLTraceInterceptor getSqlInterceptor() {
		return sqlInterceptor;
	}

	public void setSqlInterceptor(ISQLTraceInterceptor sqlInterceptor) {
		this.sqlInterceptor = sqlInterceptor;
	}

	@Override
	public ITargetInstance<GenericBeanAttributes, IProfile<GenericBeanAttributes>, IProfileInstance<GenericBeanAttributes>> getTargetInstance(Long targetID)
			throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		// Each call builds a new target bound to this profile and the given ID.
		TargetSQLDataSetImpl instance = new TargetSQLDataSetImpl(this, targetID);
		return instance;
	}
	
}
