// Stand-in for the absent DIF host framework: the definition of one attribute of a bean or record.
package pt.bratevex.utils.common;

/**
 * Describes one attribute: its name, label, Java type, database column, size and whether it is
 * mandatory.
 */
public class AttributeDefinition {

	private String name;
	private String description;
	private Class<?> type;
	private String databaseId;
	private Integer maxSize;
	private boolean mandatory;
	private String defaultValue;

	/**
	 * @param name the attribute name
	 */
	public AttributeDefinition(String name) {
		this.name = name;
	}

	/** @return the attribute name */
	public String getName() {
		return name;
	}

	/** @return the description (label) */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 * @return this instance for fluent api
	 */
	public AttributeDefinition setDescription(String description) {
		this.description = description;
		return this;
	}

	/** @return the Java type of the values */
	public Class<?> getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 * @return this instance for fluent api
	 */
	public AttributeDefinition setType(Class<?> type) {
		this.type = type;
		return this;
	}

	/** @return the database column name */
	public String getDatabaseId() {
		return databaseId;
	}

	/**
	 * @param databaseId the database column name
	 * @return this instance for fluent api
	 */
	public AttributeDefinition setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
		return this;
	}

	/** @return the maximum size */
	public Integer getMaxSize() {
		return maxSize;
	}

	/**
	 * @param maxSize the maximum size
	 * @return this instance for fluent api
	 */
	public AttributeDefinition setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
		return this;
	}

	/** @return T if a value is required */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * @param mandatory T if a value is required
	 * @return this instance for fluent api
	 */
	public AttributeDefinition setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		return this;
	}

	/** @return the default value for new records */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the default value for new records
	 * @return this instance for fluent api
	 */
	public AttributeDefinition setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}
}
