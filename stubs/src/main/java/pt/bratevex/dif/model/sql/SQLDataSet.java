// Stand-in for the absent DIF host framework: the data set of the rows of an SQL query, over JDBC.
package pt.bratevex.dif.model.sql;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterExtendedSQL;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Read-only data set of the rows of a base SQL query, each row a {@link GenericBeanAttributes}
 * keyed by the lower-cased column labels. A query with filters or sorts runs as
 * "select * from (base) q where ... order by ..." with the values as parameters; an attribute
 * names its column (quoted label), other names are used as SQL. Over a Hibernate session, each
 * query opens a transaction only when none is active, and commits only the one it opened.
 */
public class SQLDataSet implements IDataSet<GenericBeanAttributes> {

	private Connection connection;
	private final Session session;
	private final SessionFactory sessionFactory;
	private final String queryBaseSQL;
	private boolean forceDebugSQL = false;
	private ISQLTraceInterceptor sqlTraceInterceptor;

	/** The column definitions, keyed by attribute name; null until detected */
	protected CaseInsensitiveHashMap<AttributeDefinition> attributesDefinition = null;

	/**
	 * @param connection the JDBC connection
	 * @param queryBaseSQL the base query
	 * @param dialect the dialect (the SQL written here is the same in all)
	 */
	public SQLDataSet(Connection connection, String queryBaseSQL, SQLDialect dialect) {
		this.connection = connection;
		this.session = null;
		this.sessionFactory = null;
		this.queryBaseSQL = queryBaseSQL;
	}

	/**
	 * @param session the Hibernate session whose connection is used
	 * @param queryBaseSQL the base query
	 * @param dialect the dialect (the SQL written here is the same in all)
	 */
	public SQLDataSet(Session session, String queryBaseSQL, SQLDialect dialect) {
		this.session = session;
		this.sessionFactory = session.getSessionFactory();
		this.queryBaseSQL = queryBaseSQL;
	}

	/**
	 * @param session the Hibernate session whose connection is used
	 * @param queryBaseSQL the base query
	 */
	public SQLDataSet(Session session, String queryBaseSQL) {
		this(session, queryBaseSQL, null);
	}

	/**
	 * @return the JDBC connection (of the session, when built on one)
	 */
	public Connection getConnection() {
		return session == null ? connection : currentSession().connection();
	}

	/**
	 * @return the session given, or the current session of its factory once that one is closed
	 *         (a commit closes a thread bound session)
	 */
	private Session currentSession() {
		return session.isOpen() ? session : sessionFactory.getCurrentSession();
	}

	/**
	 * @param connection the JDBC connection to use
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @return the base query
	 */
	public String getQueryBaseSQL() {
		return queryBaseSQL;
	}

	/**
	 * @param forceDebugSQL T to log every statement run (null is F)
	 * @param sqlTraceInterceptor also receives the statements, when not null
	 */
	public void setForceDebugSQL(Boolean forceDebugSQL, ISQLTraceInterceptor sqlTraceInterceptor) {
		this.forceDebugSQL = Boolean.TRUE.equals(forceDebugSQL);
		this.sqlTraceInterceptor = sqlTraceInterceptor;
	}

	/** Work done on the JDBC connection */
	private interface ConnectionWork<R> {
		R run(Connection connection) throws SQLException, DataSetException;
	}

	/**
	 * Runs the work on the connection; over a session, inside a transaction opened only when none
	 * is active.
	 */
	private <R> R execute(ConnectionWork<R> work) throws DataSetException {
		if (session == null) {
			try {
				return work.run(connection);
			} catch (SQLException e) {
				throw new DataSetException(e.getMessage(), e);
			}
		}
		Session session = currentSession();
		boolean opened = !session.getTransaction().isActive();
		boolean done = false;
		if (opened)
			session.beginTransaction();
		try {
			R result = work.run(session.connection());
			if (opened)
				session.getTransaction().commit();
			done = true;
			return result;
		} catch (SQLException | HibernateException e) {
			throw new DataSetException(e.getMessage(), e);
		} finally {
			if (opened && !done && session.isOpen() && session.getTransaction().isActive())
				session.getTransaction().rollback();
		}
	}

	/** Logs the statement when debugging is forced */
	private void trace(String sql) {
		if (forceDebugSQL) {
			DIFLogger.getLogger().info("SQLDataSet: " + sql);
			if (sqlTraceInterceptor != null)
				sqlTraceInterceptor.traceSQL(sql);
		}
	}

	/**
	 * Reads the column definitions of the base query (name: lower-cased label; database id: the
	 * label; type: the JDBC class).
	 */
	protected void detectAttributeDefinition() {
		if (attributesDefinition != null)
			return;
		final String sql = "select * from (" + queryBaseSQL + ") q where 1 = 0";
		try {
			attributesDefinition = execute(c -> {
				trace(sql);
				try (PreparedStatement statement = c.prepareStatement(sql); ResultSet resultSet = statement.executeQuery()) {
					CaseInsensitiveHashMap<AttributeDefinition> result = new CaseInsensitiveHashMap<AttributeDefinition>();
					ResultSetMetaData metaData = resultSet.getMetaData();
					for (int i = 1; i <= metaData.getColumnCount(); i++) {
						String label = metaData.getColumnLabel(i);
						Class<?> type;
						try {
							type = Class.forName(metaData.getColumnClassName(i));
						} catch (ClassNotFoundException e) {
							type = Object.class;
						}
						result.put(label.toLowerCase(), new AttributeDefinition(label.toLowerCase()).setDatabaseId(label)
								.setType(Clob.class.isAssignableFrom(type) ? String.class : type)
								.setMandatory(metaData.isNullable(i) == ResultSetMetaData.columnNoNulls));
					}
					return result;
				}
			});
		} catch (DataSetException e) {
			throw new IllegalStateException("Cannot read the columns of: " + queryBaseSQL, e);
		}
	}

	@Override
	public CaseInsensitiveHashMap<AttributeDefinition> getAttributesDefinition() {
		detectAttributeDefinition();
		return attributesDefinition;
	}

	@Override
	public Query<GenericBeanAttributes> query() {
		return new SQLQuery();
	}

	/**
	 * @return the row whose "id" column has the value, or null
	 */
	@Override
	public GenericBeanAttributes get(String id) throws DataSetException {
		return query().equals("id", id).singleValue();
	}

	@Override
	public GenericBeanAttributes insert(GenericBeanAttributes bean) {
		throw new UnsupportedOperationException("SQLDataSet is read-only");
	}

	@Override
	public GenericBeanAttributes update(GenericBeanAttributes bean) {
		throw new UnsupportedOperationException("SQLDataSet is read-only");
	}

	@Override
	public void delete(String id) {
		throw new UnsupportedOperationException("SQLDataSet is read-only");
	}

	@Override
	public GenericBeanAttributes refresh(GenericBeanAttributes bean) throws DataSetException {
		return get(bean.getAttributeAsString("id"));
	}

	@Override
	public boolean isAllowFilterSets() {
		return true;
	}

	/**
	 * Query over the base SQL.
	 */
	private class SQLQuery extends Query<GenericBeanAttributes> {

		private SQLQuery() {
			super(SQLDataSet.this);
		}

		@Override
		public List<GenericBeanAttributes> asList() throws DataSetException {
			List<Object> parameters = new ArrayList<Object>();
			String where = toSQL(getRootFilterSet(), parameters);
			StringBuilder orderBy = new StringBuilder();
			for (Sort sort : getSorts())
				orderBy.append(orderBy.length() == 0 ? " order by " : ", ").append(column(sort.getAttribute()))
						.append(sort.getMode() == SortMode.DESCENDING ? " desc" : " asc");
			final String sql = where == null && orderBy.length() == 0 ? queryBaseSQL
					: "select * from (" + queryBaseSQL + ") q" + (where == null ? "" : " where " + where) + orderBy;
			return execute(c -> {
				trace(sql);
				try (PreparedStatement statement = prepare(c, sql, parameters); ResultSet resultSet = statement.executeQuery()) {
					List<GenericBeanAttributes> rows = new ArrayList<GenericBeanAttributes>();
					ResultSetMetaData metaData = resultSet.getMetaData();
					while (resultSet.next()) {
						GenericBeanAttributes row = new GenericBeanAttributes(() -> getAttributesDefinition());
						for (int i = 1; i <= metaData.getColumnCount(); i++) {
							Object value = resultSet.getObject(i);
							if (value instanceof Clob)
								value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
							row.setAttribute(metaData.getColumnLabel(i).toLowerCase(), value);
						}
						rows.add(row);
					}
					return rows;
				}
			});
		}

		@Override
		public long count() throws DataSetException {
			List<Object> parameters = new ArrayList<Object>();
			String where = toSQL(getRootFilterSet(), parameters);
			final String sql = "select count(*) from (" + queryBaseSQL + ") q" + (where == null ? "" : " where " + where);
			return execute(c -> {
				trace(sql);
				try (PreparedStatement statement = prepare(c, sql, parameters); ResultSet resultSet = statement.executeQuery()) {
					resultSet.next();
					return resultSet.getLong(1);
				}
			});
		}

		/** Prepares the statement and binds the parameters */
		private PreparedStatement prepare(Connection c, String sql, List<Object> parameters) throws SQLException {
			PreparedStatement statement = c.prepareStatement(sql);
			for (int i = 0; i < parameters.size(); i++)
				statement.setObject(i + 1, parameters.get(i));
			return statement;
		}

		/** @return the SQL column of an attribute (the quoted label), or the name itself */
		private String column(String attribute) {
			AttributeDefinition definition = getAttributesDefinition().get(attribute);
			return definition == null ? attribute : "q.\"" + definition.getDatabaseId() + "\"";
		}

		/** @return a filter value converted to the column type, as a JDBC parameter */
		private Object parameter(String attribute, String value) throws DataSetException {
			AttributeDefinition definition = getAttributesDefinition().get(attribute);
			Object typed = Filter.toTypedValue(value, definition == null ? null : definition.getType());
			return typed instanceof Date && !(typed instanceof java.sql.Date || typed instanceof Timestamp)
					? new Timestamp(((Date) typed).getTime()) : typed;
		}

		/** @return the SQL condition of a filter set, or null when it is empty */
		private String toSQL(FilterSet<GenericBeanAttributes> filterSet, List<Object> parameters) throws DataSetException {
			List<String> conditions = new ArrayList<String>();
			for (Filter filter : filterSet.getFilters())
				conditions.add(toSQL(filter, parameters));
			for (FilterSet<GenericBeanAttributes> nested : filterSet.getFilterSets()) {
				String condition = toSQL(nested, parameters);
				if (condition != null)
					conditions.add(condition);
			}
			if (conditions.isEmpty())
				return null;
			return "(" + String.join(" " + filterSet.getOperator().name().toLowerCase() + " ", conditions) + ")";
		}

		/** @return the SQL condition of one filter, adding its parameters */
		private String toSQL(Filter filter, List<Object> parameters) throws DataSetException {
			String attribute = filter.getAttributeName();
			if (filter.getType() == FilterType.SQL) {
				String sql = filter.getValue().replace("{alias}", "q");
				if (filter instanceof FilterExtendedSQL)
					for (Map.Entry<String, String> placeholder : ((FilterExtendedSQL) filter).getPlaceholders().entrySet())
						sql = sql.replace("{" + placeholder.getKey() + "}", column(placeholder.getValue()));
				return "(" + sql + ")";
			}
			String column = column(attribute);
			switch (filter.getType()) {
				case IS_NULL:
					return column + " is null";
				case IS_NOT_NULL:
					return column + " is not null";
				case LIKE:
				case NOT_LIKE:
					String pattern = filter.getValue() == null ? "" : filter.getValue().toLowerCase();
					parameters.add(pattern.contains("%") ? pattern : "%" + pattern + "%");
					return filter.getType() == FilterType.LIKE ? "lower(" + column + ") like ?"
							: "(not lower(" + column + ") like ? or " + column + " is null)";
				case IN:
				case NOT_IN:
					List<String> marks = new ArrayList<String>();
					for (String value : filter.getValue() == null ? new String[0] : filter.getValue().split(","))
						if (!value.trim().isEmpty()) {
							marks.add("?");
							parameters.add(parameter(attribute, value.trim()));
						}
					String in = marks.isEmpty() ? "1 = 0" : column + " in (" + String.join(", ", marks) + ")";
					return filter.getType() == FilterType.IN ? in : "(not " + in + " or " + column + " is null)";
				case BETWEEN:
				case NOT_BETWEEN:
					parameters.add(parameter(attribute, filter.getValue()));
					parameters.add(parameter(attribute, filter.getValue2()));
					return filter.getType() == FilterType.BETWEEN ? column + " between ? and ?"
							: "(not " + column + " between ? and ? or " + column + " is null)";
				default:
					parameters.add(parameter(attribute, filter.getValue()));
					switch (filter.getType()) {
						case EQUALS:
							return column + " = ?";
						case NOT_EQUALS:
							return "(" + column + " <> ? or " + column + " is null)";
						case GRATER_THAN:
							return column + " > ?";
						case GRATER_OR_EQUALS_THAN:
							return column + " >= ?";
						case LESSER_THAN:
							return column + " < ?";
						case LESSER_OR_EQUALS_THAN:
							return column + " <= ?";
						default:
							throw new DataSetException("Unsupported filter type " + filter.getType());
					}
			}
		}
	}
}
