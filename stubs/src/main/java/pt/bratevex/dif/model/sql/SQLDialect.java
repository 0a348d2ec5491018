// Stand-in for the absent DIF host framework: the SQL dialect of a database.
package pt.bratevex.dif.model.sql;

import java.sql.Connection;
import java.sql.SQLException;

import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * SQL dialect of the database a {@link SQLDataSet} reads.
 */
public enum SQLDialect {
	ORACLE,
	GENERIC;

	/**
	 * @param connection an open connection
	 * @return the dialect of the connected database
	 * @throws DataSetException when the database cannot be asked
	 */
	public static SQLDialect getDialect(Connection connection) throws DataSetException {
		try {
			String product = connection.getMetaData().getDatabaseProductName();
			return product != null && product.toLowerCase().contains("oracle") ? ORACLE : GENERIC;
		} catch (SQLException e) {
			throw new DataSetException(e.getMessage(), e);
		}
	}
}
