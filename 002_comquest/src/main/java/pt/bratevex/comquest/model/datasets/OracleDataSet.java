/*
 * Runs a fixed SQL query against Oracle and fills its column metadata with descriptions read from
 * the data dictionary. Each instance gets its connection either from a JNDI datasource or from a
 * URL-based session factory, then hands it to SQLDataSet. While subclasses build their query text,
 * static helpers list a table's columns from all_tab_columns, qualify them with a table alias and
 * record that alias for getFieldAlias. Three static maps, which this class only adds to, cache
 * column lists, attribute definitions and field aliases.
 */
package pt.bratevex.comquest.model.datasets;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.naming.NamingException;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.jdbc.DatabaseSessionFactory;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

public class OracleDataSet extends SQLDataSet {

	/**
	 * %1 is replaced by the upper-cased table name; CLOB columns are left out of generated select
	 * lists.
	 */
	private static final String FIELD_SEARCH_QUERY = "select column_name name from all_tab_columns where table_name = '%1' and data_type != 'CLOB'";

	private static String MAIN_FIELD_INDEX_ID = "MainFieldIndexID";
	
	/**
	 * Keyed by database URL plus ":Table:" plus the upper-cased table name.
	 */
	private static Map<String, CaseInsensitiveHashMap<AttributeDefinition>> attributeDefinitionCache = new HashMap<String, CaseInsensitiveHashMap<AttributeDefinition>>();

	/**
	 * Maps "dataSetClassID-FIELD" to the table alias that qualified the field, ignoring case.
	 */
	private static Map<String, String>								 fieldsAlias         = new CaseInsensitiveHashMap<String>();

	private static Map<String, Map<String, List<String>>> tableFieldLists = new HashMap<String, Map<String,List<String>>>();

	protected String					 					 databaseURL		 = null;
	protected DatabaseSessionFactory						 sessionFactory = null;
	
	private Map<String,String> calcFields = new HashMap<String,String>();
	
	public OracleDataSet(String url, String username, String password, String queryBaseSQL)
					throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DataSetException,
					ConfigurationException {
		this(url, username, password, null, queryBaseSQL);
	}

	public OracleDataSet(String url, String username, String password, String datasource, String queryBaseSQL)
					throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DataSetException,
					ConfigurationException {
		
		// Java requires the super call first, and the session factory is created only afterward,
		// so the connection starts as null and is set below.
		super((Connection) null, queryBaseSQL, SQLDialect.ORACLE);
		if (StringUtils.isNotBlank(datasource)) {
			try {
				// JNDI names get the "java:/" prefix; a NamingException is rethrown unchecked
				// because this constructor does not declare it.
				sessionFactory = DatabaseSessionFactory.getInstance("java:/"+datasource);
			} catch (NamingException e) {
				throw new RuntimeException(e);
			}
		} else {
			sessionFactory = DatabaseSessionFactory.getInstance(url, username, password);
			// Only this path sets databaseURL; datasource-based instances keep null, which then
			// begins their attribute-cache keys.
			this.databaseURL = url;
		}
		setConnection(sessionFactory.getConnection());
		setForceDebugSQL(ComQuestConfiguration.getInstance().getDebugTargetFiltersAndGeneratorsSQL(), null);
	}
	
	public OracleDataSet(String dataSource, String queryBaseSQL)
			throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DataSetException,
			ConfigurationException, NamingException {
			
			super((Connection) null, queryBaseSQL, SQLDialect.ORACLE);
			sessionFactory = DatabaseSessionFactory.getInstance("java:/"+dataSource);
			setConnection(sessionFactory.getConnection());
			setForceDebugSQL(ComQuestConfiguration.getInstance().getDebugTargetFiltersAndGeneratorsSQL(), null);
		}

	protected static List<String> addAliasToFieldNames(String dataSetClassID, List<String> fieldList, String alias) {
		return addAliasToFieldNames(dataSetClassID, fieldList, alias, "");
	}
	
	/**
	 * Returns each field qualified by alias, e.g. "q.TITLE"; with a non-blank prefix the column
	 * also gets a "Y_prefix_Y_field" alias, which detectAttributeDefinition later splits back into
	 * prefix and field.
	 */
	protected static List<String> addAliasToFieldNames(String dataSetClassID, List<String> fieldList, String alias, String prefix) {

		List<String> result = new ArrayList<String>();
		for (String field : fieldList) {
			if (StringUtils.isNotBlank(prefix)) {
				String fieldaliasPrefix = "Y_"+prefix+"_Y_";
				String fieldalias = fieldaliasPrefix+field;
				if (fieldalias.length() > 30) {
					// Truncates the field part so the alias is at most 30 characters: prefix
					// "SURVEY" gives the 11-character head "Y_SURVEY_Y_", so a 25-character field
					// keeps its first 19.
					fieldalias = fieldaliasPrefix+field.substring(0, 30-fieldaliasPrefix.length());
				}
				result.add(alias+"."+field+" "+fieldalias);
			} else {
				result.add(alias+"."+field);
			}
			fieldsAlias.put(dataSetClassID+"-"+field, alias);
		}

		return result;
	}

	private static void addCachedAttributesDefinition(
			OracleDataSet dataSetInstance, String tableName,
			CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap) {
		attributeDefinitionCache.put(dataSetInstance.getDatabaseURL()+":Table:"+tableName, attributeDefinitionsMap);		
	}

	/**
	 * On a cache miss, reads column definitions and dictionary comments through the instance's own
	 * connection, then caches the outcome even after a failure, so a table is not inspected again
	 * under the same key.
	 */
	private static CaseInsensitiveHashMap<AttributeDefinition> getCachedAttributesDefinition(
			OracleDataSet dataSetInstance, String tableName) {
		CaseInsensitiveHashMap<AttributeDefinition> attribDefs = attributeDefinitionCache.get(dataSetInstance.getDatabaseURL()+":Table:"+tableName);
		if (attribDefs == null) {
			try {
				DIFLogger.getLogger().debug("Detecting (and caching) colum attributes for: "+tableName);
				// Query returns no rows, it is only used to read the column definitions
				SQLDataSet dummyNoDataSQLDataSet = new SQLDataSet(dataSetInstance.getConnection(), "select * from "+tableName+" where 0 = 1", SQLDialect.ORACLE);
				attribDefs = dummyNoDataSQLDataSet.getAttributesDefinition();
				// Comments are looked up under the given name and, unless it already starts with
				// "T_", a "T_"-prefixed one: "QUESTION" queries 'QUESTION', 'T_QUESTION'.
				String tableNames = "'"+tableName+"'";
				if (!tableName.startsWith("T_")) {
					tableNames+=", 'T_"+tableName+"'";
				}
				SQLDataSet fieldDescriptionDataSet = new SQLDataSet(dataSetInstance.getConnection(), "select * from all_col_comments where table_name in ("+tableNames+")", SQLDialect.ORACLE);
				for (GenericBeanAttributes record : fieldDescriptionDataSet.query().asList()) {
					AttributeDefinition def = attribDefs.get(record.getAttribute("column_name"));
					if (def != null) {
						def.setDescription(record.getAttributeAsString("comments"));	
					}
				}
			} catch (DataSetException e) {
				e.printStackTrace();
				// Ignore, we just won't have descriptions
			}
			// A failure before getAttributesDefinition returned leaves null, so an empty map is
			// cached and callers always get a non-null map.
			if (attribDefs == null) {
				attribDefs = new CaseInsensitiveHashMap<AttributeDefinition>();
			}
			addCachedAttributesDefinition(dataSetInstance, tableName, attribDefs);
		}
		return attribDefs;
	}

	/**
	 * Each entry becomes ", expression key", so {"total": "a.x + 1"} yields ", a.x + 1 total",
	 * ready to follow an existing select list; null or empty input yields "".
	 */
	public static String getCalcFieldsSelectQueryPart(Map<String,String> calcFields) {

		if (calcFields == null) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		for (Entry<String, String> calcDef : calcFields.entrySet()) {
			buffer.append(", ");
			buffer.append(calcDef.getValue()+" "+calcDef.getKey());
		}

		return buffer.toString();
	}

	/**
	 * The result is cached per URL under "table|cacheKey"; a cache hit skips the session factory
	 * and the query.
	 */
	protected static List<String> getTableFieldList(String url, String user, String pass, String tableName, String cacheKey) throws SQLException,
		PropertyVetoException, DataSetException {

		String  schema       = null;
		String 	table	 	 = tableName;
		String  tableCacheID = tableName + "|" + cacheKey;

		// "comquest.question" becomes owner COMQUEST and table QUESTION in the dictionary query;
		// with more than one dot only the first two parts are used.
		if (tableName.contains(".")) {
			String[] tableParts = tableName.split("\\.");
			schema = tableParts[0];
			table  = tableParts[1];
		}

		if (tableFieldLists.get(url) != null && tableFieldLists.get(url).get(tableCacheID) != null) {
			return tableFieldLists.get(url).get(tableCacheID);
		}

		if (!tableFieldLists.containsKey(url)) {
			tableFieldLists.put(url, new HashMap<String, List<String>>());
		}

		List<String> fieldList = new ArrayList<String>();

		DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance(url, user, pass);

		String query = FIELD_SEARCH_QUERY.replaceFirst("%1", table.toUpperCase());

		if (schema != null) {
			query += " and owner = '"+schema.toUpperCase()+"'";
		}
		
		List<GenericBeanAttributes> fields = new SQLDataSet(sessionFactory.getConnection(), query, SQLDialect.ORACLE)
				.query().asList();

		for (GenericBeanAttributes field : fields) {

			// REGISTER_ID columns, in any case, are left out of the list.
			if (!"register_id".equalsIgnoreCase(field.getAttributeAsString("name"))) {
				fieldList.add(field.getAttributeAsString("name"));
			}
		}

		tableFieldLists.get(url).put(tableCacheID, fieldList);

		return fieldList;
	}

	protected static List<String> getTableFieldsWithoutDuplicates(String url, String user, String pass, String tableName, String cacheKey, List<String> existingFieldNames) throws SQLException,
		PropertyVetoException, DataSetException {

		List<String> fields = null;

		// All three connection parameters must be non-blank; otherwise the warning below is only
		// logged, not thrown, and callers get an empty column list.
		if (!StringUtils.isBlank(url) && !StringUtils.isBlank(user) && !StringUtils.isBlank(pass)) {
			fields = getTableFieldList(url, user, pass, tableName, cacheKey);
			// Drops columns already taken by earlier tables so the combined select list has no
			// duplicate names; equals is used, so case must match.
			fields.removeAll(existingFieldNames);
		} else {
			fields = new ArrayList<String>();

			new BusinessException("Not all DB connection params defined")
			.addToExceptionContext("URL",url)
			.addToExceptionContext("User", user)
			.addToExceptionContext("Pass", StringUtils.isBlank(pass) ? "<blank>" : "<set>")
			.log(LogLevel.WARN);
		}

		return fields;
	}

	@Override
	protected void detectAttributeDefinition() {
		// Runs once per instance: later calls find attributesDefinition already filled and return
		// at once.
		if (this.attributesDefinition == null) {
			super.detectAttributeDefinition();
			// Groups attribute names by table alias mapping: "y_q_y_title" with no mapping for "q"
			// is stored under MainFieldIndexID as "title" to "y_q_y_title".
			CaseInsensitiveHashMap<CaseInsensitiveHashMap<String>> attributesWithoutPrefixToSearch = new CaseInsensitiveHashMap<CaseInsensitiveHashMap<String>>();
			for (Entry<String, AttributeDefinition> attr : this.attributesDefinition.entrySet()) {
				String attrKey = attr.getKey();
				String prefix = MAIN_FIELD_INDEX_ID;
				if (attrKey.startsWith("y_")) {
					// Get the prefix from y_PREFIX_y_ATTR
					String fieldPrefix = attrKey.replaceFirst("y\\_(.*)\\_y\\_.*", "$1");
					prefix = StringUtils.nvl(getTableFieldAliasesMappings().get(fieldPrefix), MAIN_FIELD_INDEX_ID);
					attrKey = attrKey
							.replaceFirst("y\\_.*\\_y\\_", "");
				}
				CaseInsensitiveHashMap<String> prefixMap = attributesWithoutPrefixToSearch.get(prefix);
				if (prefixMap == null) {
					prefixMap = new CaseInsensitiveHashMap<String>();
					attributesWithoutPrefixToSearch.put(prefix, prefixMap);
				}
				prefixMap.put(attrKey,attr.getKey());
			}
			String queryToParse = getQueryBaseSQL().toLowerCase();
			if (queryToParse.contains("/*FROM_TO_PARSE*/".toLowerCase())) {
				queryToParse = queryToParse.split("\\/\\*FROM_TO_PARSE\\*\\/".toLowerCase())[1];
			}
			// Takes the text after the first "from", up to the first "where" and before any "group
			// by"; each comma-separated entry keeps its first word, so "comquest.question q" gives
			// COMQUEST.QUESTION.
			String tableListSQL = queryToParse.split("from")[1].split("where")[0].trim();
			tableListSQL = tableListSQL.split("group by")[0].trim();
			List<String> tableNames = new ArrayList<String>();
			for (String tableDesc : tableListSQL.split(",")) {
				String[] parts = tableDesc.trim().split(" ");
				String tableName = parts[0].trim().toUpperCase();
				tableNames.add(tableName);
			}
			for (String tableName : tableNames) {
				// Guard against SQL subqueries
				if (tableName.startsWith("(")) {
					// Ends the whole table loop, so tables listed after a subquery also get no
					// descriptions.
					break;
				}
				CaseInsensitiveHashMap<AttributeDefinition> attribDefs = getCachedAttributesDefinition(this, tableName);
				for (AttributeDefinition attributeDefinition : attribDefs.values()) {
					CaseInsensitiveHashMap<String> fieldMap = attributesWithoutPrefixToSearch.get(tableName);
					if (fieldMap == null) {
						 fieldMap = attributesWithoutPrefixToSearch.get(MAIN_FIELD_INDEX_ID);
					}
					String nameWithPrefix = fieldMap.get(attributeDefinition.getDatabaseId());
					AttributeDefinition def = this.attributesDefinition.get(nameWithPrefix);
					if (def != null) {
						String description = attributeDefinition.getDescription();
						// Database ids in Y_prefix_Y_field form get their prefix, passed through
						// camelCaseToString, put in front of the description as "_(prefix) ".
						if (StringUtils.isNotBlank(description) && def.getDatabaseId().matches("Y\\_.*\\_Y\\_.*")) {
							String prefixName = StringUtils.camelCaseToString(
									def.getDatabaseId()
									.replaceFirst("Y\\_(.*)\\_Y.*", "$1"));
							description = "_("+prefixName+") "+description;
						}
						
						def.setDescription(description);
					}
				}
			}		
			// Prefixed attributes still lacking a description get one built from their own key:
			// "_(prefix) field".
			for (Entry<String, AttributeDefinition> attr : this.attributesDefinition.entrySet()) {
				if (attr.getKey().matches("y\\_.*\\_y\\_.*")) {
					if  (StringUtils.isBlank(attr.getValue().getDescription())) {
						String prefixName = StringUtils.camelCaseToString(
								attr.getKey()
								.replaceFirst("y\\_(.*)\\_y.*", "$1"));
						String fieldName = StringUtils.camelCaseToString(
								attr.getKey()
								.replaceFirst("y\\_.*\\_y\\_(.*)", "$1"));
						attr.getValue().setDescription("_("+prefixName+") "+fieldName);
					}
				}
			}
		}
	}

	public Map<String, String> getCalcFields() {
		return calcFields;
	}

	public void setCalcFields(Map<String, String> calcFields) {
		this.calcFields = calcFields;
	}

	public String getDatabaseURL() {
		return databaseURL;
	}
	
	public String getFieldAlias(String field) {
		// The key uses the runtime class name, so it matches only entries written with that same
		// name as dataSetClassID.
		return fieldsAlias.get(this.getClass().getCanonicalName()+"-"+field);
	}

	protected DatabaseSessionFactory getSessionFactory() throws DefinitionClassNotAnnotated, SQLException, PropertyVetoException, DataSetException { 

		return sessionFactory;
	}

	/**
	 * To be used by subclasses that have fields = prefix_fieldname, maps each field prefix to its table name
	 */
	protected Map<String,String> getTableFieldAliasesMappings() {
		return new HashMap<String,String>();
	}

}
