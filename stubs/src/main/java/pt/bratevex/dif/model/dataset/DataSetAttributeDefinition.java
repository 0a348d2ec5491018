// Stand-in for the absent DIF host framework: the definition of one attribute of a model bean.
package pt.bratevex.dif.model.dataset;

import java.util.List;

import pt.bratevex.utils.common.AttributeDefinition;

/**
 * Attribute definition of a model bean property: its table and column, how a flag column is read
 * as a boolean, and the list of values it may take (another model class, or a fixed list).
 */
public class DataSetAttributeDefinition extends AttributeDefinition {

	private Class<?> beanClass;
	private String databaseSchema;
	private String databaseTable;
	private boolean treatAsBoolean;
	private String booleanTrueValue;
	private String booleanFalseValue;
	private Class<?> lovDataClass;
	private String lovDataClassKey;
	private String lovDataClassDescription;
	private List<String> lovFixedList;

	/**
	 * @param beanClass the model class that owns the attribute
	 * @param name the property name
	 */
	public DataSetAttributeDefinition(Class<?> beanClass, String name) {
		super(name);
		this.beanClass = beanClass;
	}

	/** @return the model class that owns the attribute */
	public Class<?> getBeanClass() {
		return beanClass;
	}

	@Override
	public DataSetAttributeDefinition setDescription(String description) {
		super.setDescription(description);
		return this;
	}

	@Override
	public DataSetAttributeDefinition setType(Class<?> type) {
		super.setType(type);
		return this;
	}

	@Override
	public DataSetAttributeDefinition setDatabaseId(String databaseId) {
		super.setDatabaseId(databaseId);
		return this;
	}

	@Override
	public DataSetAttributeDefinition setMaxSize(Integer maxSize) {
		super.setMaxSize(maxSize);
		return this;
	}

	@Override
	public DataSetAttributeDefinition setMandatory(boolean mandatory) {
		super.setMandatory(mandatory);
		return this;
	}

	@Override
	public DataSetAttributeDefinition setDefaultValue(String defaultValue) {
		super.setDefaultValue(defaultValue);
		return this;
	}

	/** @return the database schema */
	public String getDatabaseSchema() {
		return databaseSchema;
	}

	/**
	 * @param databaseSchema the database schema
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setDatabaseSchema(String databaseSchema) {
		this.databaseSchema = databaseSchema;
		return this;
	}

	/** @return the database table */
	public String getDatabaseTable() {
		return databaseTable;
	}

	/**
	 * @param databaseTable the database table
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setDatabaseTable(String databaseTable) {
		this.databaseTable = databaseTable;
		return this;
	}

	/** @return T if the column holds a flag read through the true and false values */
	public boolean isTreatAsBoolean() {
		return treatAsBoolean;
	}

	/**
	 * @param treatAsBoolean T if the column holds a flag
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setTreatAsBoolean(boolean treatAsBoolean) {
		this.treatAsBoolean = treatAsBoolean;
		return this;
	}

	/** @return the stored value that means true */
	public String getBooleanTrueValue() {
		return booleanTrueValue;
	}

	/**
	 * @param booleanTrueValue the stored value that means true
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setBooleanTrueValue(String booleanTrueValue) {
		this.booleanTrueValue = booleanTrueValue;
		return this;
	}

	/** @return the stored value that means false */
	public String getBooleanFalseValue() {
		return booleanFalseValue;
	}

	/**
	 * @param booleanFalseValue the stored value that means false
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setBooleanFalseValue(String booleanFalseValue) {
		this.booleanFalseValue = booleanFalseValue;
		return this;
	}

	/** @return the model class whose records are the values of this attribute */
	public Class<?> getLovDataClass() {
		return lovDataClass;
	}

	/**
	 * @param lovDataClass the model class whose records are the values
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovDataClass(Class<?> lovDataClass) {
		this.lovDataClass = lovDataClass;
		return this;
	}

	/** @return the property of the value class used as key */
	public String getLovDataClassKey() {
		return lovDataClassKey;
	}

	/**
	 * @param lovDataClassKey the property of the value class used as key
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovDataClassKey(String lovDataClassKey) {
		this.lovDataClassKey = lovDataClassKey;
		return this;
	}

	/** @return the property of the value class used as label */
	public String getLovDataClassDescription() {
		return lovDataClassDescription;
	}

	/**
	 * @param lovDataClassDescription the property of the value class used as label
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovDataClassDescription(String lovDataClassDescription) {
		this.lovDataClassDescription = lovDataClassDescription;
		return this;
	}

	/** @return the fixed list of allowed values */
	public List<String> getLovFixedList() {
		return lovFixedList;
	}

	/**
	 * @param lovFixedList the fixed list of allowed values
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovFixedList(List<String> lovFixedList) {
		this.lovFixedList = lovFixedList;
		return this;
	}
}
