/*
 * Describes how each property of TableColumn maps onto a column of the COMQUEST.TABLE_COLUMN
 * table: the database column name, whether a value is required, its maximum size and its Java
 * type, plus a boolean encoding or a lookup class for some properties. Each definition is built
 * once, when the class loads, by chaining setters on a DataSetAttributeDefinition.
 * createDefinitionsMap then collects all fourteen definitions into a case-insensitive map keyed by
 * each definition's name and returns it as this class's override of the base-class hook.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class TableColumnFieldAttributes extends AbstractBeanAttributesDefinition {

	/**
	 * Returns the fixed property name "name", which matches the name definition below and so the
	 * NAME column.
	 */
	public static String getDescriptionField() {
		return "name";
	}

	/**
	 * A single character, because the maximum size is 1 and the type is Character; the value is
	 * optional.
	 */
	public static DataSetAttributeDefinition alignment = new DataSetAttributeDefinition(
			TableColumn.class, "alignment").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("ALIGNMENT").setMandatory(false)
			.setMaxSize(1).setType(Character.class);

	public static DataSetAttributeDefinition businessId = new DataSetAttributeDefinition(
			TableColumn.class, "businessId").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("BUSINESS_ID").setMandatory(false)
			.setMaxSize(200).setType(String.class);

	public static DataSetAttributeDefinition columnType = new DataSetAttributeDefinition(
			TableColumn.class, "columnType").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("COLUMN_TYPE").setMandatory(false)
			.setMaxSize(200).setType(String.class);

	public static DataSetAttributeDefinition dataType = new DataSetAttributeDefinition(
			TableColumn.class, "dataType").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("DATA_TYPE").setMandatory(true)
			.setMaxSize(200).setType(String.class);

	/**
	 * Stored in a one-character column but handled as a Boolean, written as the strings "true" or
	 * "false" and offered only those two choices through the fixed list.
	 */
	public static DataSetAttributeDefinition hidden = new DataSetAttributeDefinition(
			TableColumn.class, "hidden").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN").setDatabaseId("HIDDEN")
			.setMandatory(true).setMaxSize(1).setTreatAsBoolean(true)
			.setBooleanFalseValue("false").setBooleanTrueValue("true")
			.setDefaultValue("0")
			.setLovFixedList(Arrays.asList(new String[] { "true", "false" }))
			.setType(Boolean.class);

	/**
	 * The required numeric key, held as a Long with up to 22 digits.
	 */
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(
			TableColumn.class, "id").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN").setDatabaseId("ID")
			.setMandatory(true).setMaxSize(22).setType(Long.class);

	/**
	 * The property is called "lov" but maps to the LOV_ID column; the value is a Lov object
	 * matched by its "id" and shown by its "description".
	 */
	public static DataSetAttributeDefinition lov = new DataSetAttributeDefinition(
			TableColumn.class, "lov").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN").setDatabaseId("LOV_ID")
			.setMandatory(false).setMaxSize(22)
			.setLovDataClass(Lov.class).setLovDataClassKey("id")
			.setLovDataClassDescription("description").setType(Lov.class);

	/**
	 * Has the same boolean encoding as hidden and readonly, but unlike them it sets no default
	 * value, so one must be supplied because it is mandatory.
	 */
	public static DataSetAttributeDefinition mandatory = new DataSetAttributeDefinition(
			TableColumn.class, "mandatory").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN").setDatabaseId("MANDATORY")
			.setMandatory(true).setMaxSize(1).setTreatAsBoolean(true)
			.setBooleanFalseValue("false").setBooleanTrueValue("true")
			.setLovFixedList(Arrays.asList(new String[] { "true", "false" }))
			.setType(Boolean.class);

	public static DataSetAttributeDefinition name = new DataSetAttributeDefinition(
			TableColumn.class, "name").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN").setDatabaseId("NAME")
			.setMandatory(false).setMaxSize(1000).setType(String.class);

	public static DataSetAttributeDefinition nameTranslation = new DataSetAttributeDefinition(
			TableColumn.class, "nameTranslation")
			.setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("NAME_TRANSLATION").setMandatory(false)
			.setMaxSize(1000).setType(String.class);

	/**
	 * An optional ordinal of up to 4 digits, typed Long.
	 */
	public static DataSetAttributeDefinition position = new DataSetAttributeDefinition(
			TableColumn.class, "position").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("POSITION").setMandatory(false).setMaxSize(4)
			.setType(Long.class);

	public static DataSetAttributeDefinition readonly = new DataSetAttributeDefinition(
			TableColumn.class, "readonly").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("READONLY").setMandatory(true).setMaxSize(1)
			.setTreatAsBoolean(true).setBooleanFalseValue("false")
			.setBooleanTrueValue("true").setDefaultValue("0")
			.setLovFixedList(Arrays.asList(new String[] { "true", "false" }))
			.setType(Boolean.class);

	/**
	 * A required reference through TABLE_DEFINITION_ID to a TableDefinition, matched by "id" and
	 * shown by its "name" rather than a description.
	 */
	public static DataSetAttributeDefinition tableDefinition = new DataSetAttributeDefinition(
			TableColumn.class, "tableDefinition").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN")
			.setDatabaseId("TABLE_DEFINITION_ID").setMandatory(true)
			.setMaxSize(22).setLovDataClass(TableDefinition.class)
			.setLovDataClassKey("id").setLovDataClassDescription("name")
			.setType(TableDefinition.class);

	/**
	 * Width is kept as free text of up to 20 characters rather than as a number.
	 */
	public static DataSetAttributeDefinition width = new DataSetAttributeDefinition(
			TableColumn.class, "width").setDatabaseSchema("COMQUEST")
			.setDatabaseTable("TABLE_COLUMN").setDatabaseId("WIDTH")
			.setMandatory(false).setMaxSize(20).setType(String.class);

	@Override
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		// Keys ignore case, so a lookup with "businessId" or "BUSINESSID" finds the same
		// definition; each name below is distinct, so no put overwrites another.
		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
		map.put(alignment.getName(), alignment);
		map.put(businessId.getName(), businessId);
		map.put(columnType.getName(), columnType);
		map.put(dataType.getName(), dataType);
		map.put(hidden.getName(), hidden);
		map.put(id.getName(), id);
		map.put(lov.getName(), lov);
		map.put(mandatory.getName(), mandatory);
		map.put(name.getName(), name);
		map.put(nameTranslation.getName(), nameTranslation);
		map.put(position.getName(), position);
		map.put(readonly.getName(), readonly);
		map.put(tableDefinition.getName(), tableDefinition);
		map.put(width.getName(), width);
		// A new map is built on every call.
		return map;
	}
}
