/*
 * Describes how each persisted property of TableDefinition maps to the database, with one static
 * DataSetAttributeDefinition per property. Each definition is built by chained setters that tie
 * the bean property to a column of COMQUEST.TABLE_DEFINITION and record whether it is mandatory,
 * its maximum size and its Java type. Some definitions also add boolean handling, a default value,
 * or the class that supplies their list of values. createDefinitionsMap gathers every definition
 * into a case-insensitive map, and getDescriptionField names the property used to describe a
 * record.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Definition of the model for TableDefinition
 */
@SuppressWarnings("unchecked")
public class TableDefinitionFieldAttributes extends AbstractBeanAttributesDefinition {

  /**
   * Boolean flags follow one pattern, used again below. Each is a mandatory one-character column,
   * treated as a boolean whose text values are "true" and "false", and offered through a fixed
   * list holding those two values. allowDeleteRecords and allowNewRecords default to "1";
   * autoSearch, exportToExcel and showResetButton default to "0".
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition allowDeleteRecords = new DataSetAttributeDefinition(TableDefinition.class, "allowDeleteRecords").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("ALLOW_DELETE_RECORDS").setMandatory(true).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("1").setLovFixedList(Arrays.asList(new String[] { "true", "false" })).setType(Boolean.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition allowNewRecords = new DataSetAttributeDefinition(TableDefinition.class, "allowNewRecords").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("ALLOW_NEW_RECORDS").setMandatory(true).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("1").setLovFixedList(Arrays.asList(new String[] { "true", "false" })).setType(Boolean.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition autoSearch = new DataSetAttributeDefinition(TableDefinition.class, "autoSearch").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("AUTO_SEARCH").setMandatory(true).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("0").setLovFixedList(Arrays.asList(new String[] { "true", "false" })).setType(Boolean.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition exportToExcel = new DataSetAttributeDefinition(TableDefinition.class, "exportToExcel").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("EXPORT_TO_EXCEL").setMandatory(true).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("0").setLovFixedList(Arrays.asList(new String[] { "true", "false" })).setType(Boolean.class);
  /**
   * The tableColumn property is a TableColumn reference stored in column GROUP_COLUMN_ID. Its list
   * of values comes from TableColumn rows, keyed by "id" and shown by "name". Size 22 matches the
   * id column below.
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition tableColumn = new DataSetAttributeDefinition(TableDefinition.class, "tableColumn").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("GROUP_COLUMN_ID").setMandatory(false).setMaxSize(22).setLovDataClass(TableColumn.class).setLovDataClassKey("id").setLovDataClassDescription("name").setType(TableColumn.class);
  /**
   * height, maxWidth and width are all optional strings of at most 10 characters, rather than
   * numbers.
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition height = new DataSetAttributeDefinition(TableDefinition.class, "height").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("HEIGHT").setMandatory(false).setMaxSize(10).setType(String.class);
  /**
   * The id is a mandatory Long in column ID, with the same size 22 as the two reference columns.
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(TableDefinition.class, "id").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("ID").setMandatory(true).setMaxSize(22).setType(Long.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition maxWidth = new DataSetAttributeDefinition(TableDefinition.class, "maxWidth").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("MAX_WIDTH").setMandatory(false).setMaxSize(10).setType(String.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition name = new DataSetAttributeDefinition(TableDefinition.class, "name").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("NAME").setMandatory(false).setMaxSize(500).setType(String.class);
  /**
   * The optional message text can be up to 4000 characters, the largest size in this class.
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition noDataMessage = new DataSetAttributeDefinition(TableDefinition.class, "noDataMessage").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("NO_DATA_MESSAGE").setMandatory(false).setMaxSize(4000).setType(String.class);
  /**
   * recordsPerPage is an optional Long with a maximum size of 2.
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition recordsPerPage = new DataSetAttributeDefinition(TableDefinition.class, "recordsPerPage").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("RECORDS_PER_PAGE").setMandatory(false).setMaxSize(2).setType(Long.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition showResetButton = new DataSetAttributeDefinition(TableDefinition.class, "showResetButton").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("SHOW_RESET_BUTTON").setMandatory(true).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("0").setLovFixedList(Arrays.asList(new String[] { "true", "false" })).setType(Boolean.class);
  /**
   * The tableInstance property is a TableInstance reference stored in column TEMPLATE_INSTANCE_ID.
   * Its list of values is keyed by "id" and described by "businessId", unlike tableColumn, which
   * is described by "name".
   */
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition tableInstance = new DataSetAttributeDefinition(TableDefinition.class, "tableInstance").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("TEMPLATE_INSTANCE_ID").setMandatory(false).setMaxSize(22).setLovDataClass(TableInstance.class).setLovDataClassKey("id").setLovDataClassDescription("businessId").setType(TableInstance.class);
  @SuppressWarnings("deprecation")
	public static DataSetAttributeDefinition width = new DataSetAttributeDefinition(TableDefinition.class, "width").setDatabaseSchema("COMQUEST").setDatabaseTable("TABLE_DEFINITION").setDatabaseId("WIDTH").setMandatory(false).setMaxSize(10).setType(String.class);

  /**
   * Static, so callers can get the description property without an instance; it returns the "name"
   * definition's property.
   */
  public static String getDescriptionField() {
    return "name";
  }

  /**
   * Builds a new map on every call, with each of the 14 static definitions stored under its
   * getName() value. The map is case-insensitive, so for example "ID" and "id" find the same
   * definition. A definition field added above is absent from this map until it is also put here.
   */
  protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
    CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
    map.put(TableDefinitionFieldAttributes.allowDeleteRecords.getName(), TableDefinitionFieldAttributes.allowDeleteRecords);
    map.put(TableDefinitionFieldAttributes.allowNewRecords.getName(), TableDefinitionFieldAttributes.allowNewRecords);
    map.put(TableDefinitionFieldAttributes.autoSearch.getName(), TableDefinitionFieldAttributes.autoSearch);
    map.put(TableDefinitionFieldAttributes.exportToExcel.getName(), TableDefinitionFieldAttributes.exportToExcel);
    map.put(TableDefinitionFieldAttributes.tableColumn.getName(), TableDefinitionFieldAttributes.tableColumn);
    map.put(TableDefinitionFieldAttributes.height.getName(), TableDefinitionFieldAttributes.height);
    map.put(TableDefinitionFieldAttributes.id.getName(), TableDefinitionFieldAttributes.id);
    map.put(TableDefinitionFieldAttributes.maxWidth.getName(), TableDefinitionFieldAttributes.maxWidth);
    map.put(TableDefinitionFieldAttributes.name.getName(), TableDefinitionFieldAttributes.name);
    map.put(TableDefinitionFieldAttributes.noDataMessage.getName(), TableDefinitionFieldAttributes.noDataMessage);
    map.put(TableDefinitionFieldAttributes.recordsPerPage.getName(), TableDefinitionFieldAttributes.recordsPerPage);
    map.put(TableDefinitionFieldAttributes.showResetButton.getName(), TableDefinitionFieldAttributes.showResetButton);
    map.put(TableDefinitionFieldAttributes.tableInstance.getName(), TableDefinitionFieldAttributes.tableInstance);
    map.put(TableDefinitionFieldAttributes.width.getName(), TableDefinitionFieldAttributes.width);
    return map;
  }

}
