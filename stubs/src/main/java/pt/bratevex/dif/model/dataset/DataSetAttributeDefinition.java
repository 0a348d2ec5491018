// Stand-in for the absent DIF host framework: the definition of one attribute of a model bean.
package pt.bratevex.dif.model.dataset;

import java.util.List;

import pt.bratevex.utils.common.AttributeDefinition;

/**
 * Attribute definition of a model bean property. The model classes also declare its table, how a
 * flag column reads as a boolean and its list of values; nothing here reads those, so their setters
 * only keep the fluent chain.
 */
public class DataSetAttributeDefinition extends AttributeDefinition {

	private Class<?> beanClass;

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

	/**
	 * @param databaseSchema the database schema
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setDatabaseSchema(String databaseSchema) {
		return this;
	}

	/**
	 * @param databaseTable the database table
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setDatabaseTable(String databaseTable) {
		return this;
	}

	/**
	 * @param treatAsBoolean T if the column holds a flag
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setTreatAsBoolean(boolean treatAsBoolean) {
		return this;
	}

	/**
	 * @param booleanTrueValue the stored value that means true
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setBooleanTrueValue(String booleanTrueValue) {
		return this;
	}

	/**
	 * @param booleanFalseValue the stored value that means false
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setBooleanFalseValue(String booleanFalseValue) {
		return this;
	}

	/**
	 * @param lovDataClass the model class whose records are the values
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovDataClass(Class<?> lovDataClass) {
		return this;
	}

	/**
	 * @param lovDataClassKey the property of the value class used as key
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovDataClassKey(String lovDataClassKey) {
		return this;
	}

	/**
	 * @param lovDataClassDescription the property of the value class used as label
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovDataClassDescription(String lovDataClassDescription) {
		return this;
	}

	/**
	 * @param lovFixedList the fixed list of allowed values
	 * @return this instance for fluent api
	 */
	public DataSetAttributeDefinition setLovFixedList(List<String> lovFixedList) {
		return this;
	}
}
