// Stand-in for the absent DIF host framework: JDBC connections to a database, by URL or data source.
package pt.bratevex.dif.model.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Hands out the JDBC connection of one database (by URL and user, or by JNDI data source). One
 * instance per database; it keeps one connection open and reopens it once closed.
 */
public class DatabaseSessionFactory {

	private static final Map<String, DatabaseSessionFactory> instances = new HashMap<String, DatabaseSessionFactory>();

	private final String url;
	private final String username;
	private final String password;
	private final DataSource dataSource;
	private Connection connection;

	private DatabaseSessionFactory(String url, String username, String password, DataSource dataSource) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.dataSource = dataSource;
	}

	/**
	 * @param url the JDBC URL
	 * @param username the user
	 * @param password the password
	 * @return the factory of the database
	 */
	public static synchronized DatabaseSessionFactory getInstance(String url, String username, String password) {
		String key = url + "|" + username;
		DatabaseSessionFactory instance = instances.get(key);
		if (instance == null) {
			instance = new DatabaseSessionFactory(url, username, password, null);
			instances.put(key, instance);
		}
		return instance;
	}

	/**
	 * @param dataSourceName the JNDI name of the data source
	 * @return the factory of the data source
	 * @throws NamingException when the name is not bound
	 */
	public static synchronized DatabaseSessionFactory getInstance(String dataSourceName) throws NamingException {
		DatabaseSessionFactory instance = instances.get(dataSourceName);
		if (instance == null) {
			instance = new DatabaseSessionFactory(null, null, null, (DataSource) new InitialContext().lookup(dataSourceName));
			instances.put(dataSourceName, instance);
		}
		return instance;
	}

	/**
	 * @return the open connection
	 * @throws SQLException when the database cannot be reached
	 */
	public synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed())
			connection = dataSource != null ? dataSource.getConnection() : DriverManager.getConnection(url, username, password);
		return connection;
	}
}
