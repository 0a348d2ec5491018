/*
 * Declares one static column definition for each persisted property of TableInstanceData, and
 * indexes them by name for lookup. TableInstanceData keeps an instance of this class in its
 * FieldAttributes field and passes it to the HibernateDataSet it builds. Each definition chains
 * setters for the COMQUEST schema, the TABLE_INSTANCE_DATA table, the column name, the mandatory
 * flag, the maximum size and the Java type.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * <strong>TableInstanceData</strong> attributes definitions class
 */
@SuppressWarnings("serial")
public class TableInstanceDataFieldAttributes extends AbstractBeanAttributesDefinition {

  
	public static DataSetAttributeDefinition	id = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstanceData.class,"id")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE_DATA")
					.setDatabaseId("ID")
					.setMandatory(true)
					.setMaxSize(22)
					.setType(java.lang.Long.class);
				
  	/**
  	 * The column is stored as TABLE_COLUMN_ID and typed as the related TableColumn. The LOV
  	 * setters take candidates from TableColumn, keyed by id and labelled by name.
  	 */
  	public static DataSetAttributeDefinition	tableColumn = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstanceData.class,"tableColumn")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE_DATA")
					.setDatabaseId("TABLE_COLUMN_ID")
					.setMandatory(true)
					.setMaxSize(22)
					.setLovDataClass(pt.bratevex.comquest.model.data.TableColumn.class)
					.setLovDataClassKey("id")
					.setLovDataClassDescription("name")
					.setType(pt.bratevex.comquest.model.data.TableColumn.class);
			   
  
	/**
	 * This mirrors tableColumn, with TableRecord as the LOV class and id as the key. No LOV
	 * description property is set here.
	 */
	public static DataSetAttributeDefinition	tableRecord = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstanceData.class,"tableRecord")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE_DATA")
					.setDatabaseId("TABLE_RECORD_ID")
					.setMandatory(true)
					.setMaxSize(22)
					.setLovDataClass(pt.bratevex.comquest.model.data.TableRecord.class)
					.setLovDataClassKey("id")
					.setType(pt.bratevex.comquest.model.data.TableRecord.class);
			   
  
	/**
	 * This is the only optional column in this class, and its 4000-character limit is wider than
	 * the 22 used for the id columns.
	 */
	public static DataSetAttributeDefinition	value = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstanceData.class,"value")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE_DATA")
					.setDatabaseId("VALUE")
					.setMandatory(false)
					.setMaxSize(4000)
					.setType(java.lang.String.class);
				
  
	/**
	 * TableInstanceData.getDescriptionField returns this null unchanged, so this model names no
	 * description property.
	 */
	public static java.lang.String getDescriptionField() {
		return null;
	}
		
	@Override
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		
		// Keys are matched ignoring case, so "TableColumn" and "tableColumn" resolve to the same
		// definition.
		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
		
				map.put(id.getName(), id);
														map.put(tableColumn.getName(), tableColumn);
														map.put(tableRecord.getName(), tableRecord);
														map.put(value.getName(), value);
									
		return map;
	}
}
