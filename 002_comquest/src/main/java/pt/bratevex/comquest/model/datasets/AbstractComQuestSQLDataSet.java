/*
 * Binds Oracle-backed data sets to the connection settings held in the shared Hibernate
 * configuration. The constructor and the static field-list helper both read URL, user name and
 * password from it, so subclasses only supply their SQL. Single records are fetched by filtering
 * the data set's query on the "id" attribute.
 */
package pt.bratevex.comquest.model.datasets;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.cfg.Configuration;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractComQuestSQLDataSet extends OracleDataSet {
	
	/**
	 * Loaded once at class initialization and shared by every subclass instance.
	 */
	static Configuration hibernateConfig = ComQuestFactory.getConfiguration();	

	public AbstractComQuestSQLDataSet(String querySQL) throws SQLException, PropertyVetoException, DataSetException,
			DefinitionClassNotAnnotated, ConfigurationException {
		// A non-blank datasource property makes OracleDataSet look the pool up through JNDI and
		// ignore the URL and credentials.
		super(hibernateConfig.getProperty("hibernate.connection.url"), 
			  hibernateConfig.getProperty("hibernate.connection.username"), 
			  hibernateConfig.getProperty("hibernate.connection.password"),
			  hibernateConfig.getProperty("hibernate.connection.datasource"),
			  querySQL
		);
	}
	
	protected static List<String> getTableFieldsWithoutDuplicates(String tableName, String cacheKey, List<String> existingFieldNames) throws SQLException, PropertyVetoException, DataSetException {
	
		// A blank URL, user name or password makes the parent return an empty list and log a
		// warning.
		return getTableFieldsWithoutDuplicates(
			hibernateConfig.getProperty("hibernate.connection.url"),
			hibernateConfig.getProperty("hibernate.connection.username"),
			hibernateConfig.getProperty("hibernate.connection.password"),
			tableName, cacheKey, existingFieldNames);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.model.sql.SQLDataSet#get(java.lang.String)
	 */
	@Override
	public GenericBeanAttributes get(String id) throws DataSetException {

		Query<GenericBeanAttributes> query = this.query();
		query.addFilter(new Filter("id", FilterType.EQUALS, id));

		return query.singleValue();
	}
	
}
