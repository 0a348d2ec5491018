/*
 * Declares the column definitions of TableInstance as static fields, each chaining the COMQUEST
 * schema, the TABLE_INSTANCE table, the column name, the mandatory flag, the maximum size and the
 * type. createDefinitionsMap gathers the definitions into one name-keyed map.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * <strong>TableInstance</strong> attributes definitions class
 */
@SuppressWarnings("serial")
public class TableInstanceFieldAttributes extends AbstractBeanAttributesDefinition {

  
	/**
	 * This column is optional and holds at most 500 characters. getDescriptionField below names
	 * it.
	 */
	public static DataSetAttributeDefinition	businessId = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstance.class,"businessId")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE")
					.setDatabaseId("BUSINESS_ID")
					.setMandatory(false)
					.setMaxSize(500)
					.setType(java.lang.String.class);
				
  
	public static DataSetAttributeDefinition	id = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstance.class,"id")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE")
					.setDatabaseId("ID")
					.setMandatory(true)
					.setMaxSize(22)
					.setType(java.lang.Long.class);
				
  	/**
  	 * This is a mandatory foreign key stored as TABLE_DEFINITION_ID. Its LOV is drawn from
  	 * TableDefinition, keyed by id and labelled by name.
  	 */
  	public static DataSetAttributeDefinition	tableDefinition = (DataSetAttributeDefinition) (Object)
				new DataSetAttributeDefinition(TableInstance.class,"tableDefinition")
					.setDatabaseSchema("COMQUEST")
					.setDatabaseTable("TABLE_INSTANCE")
					.setDatabaseId("TABLE_DEFINITION_ID")
					.setMandatory(true)
					.setMaxSize(22)
					.setLovDataClass(pt.bratevex.comquest.model.data.TableDefinition.class)
					.setLovDataClassKey("id")
					.setLovDataClassDescription("name")
					.setType(pt.bratevex.comquest.model.data.TableDefinition.class);
			   
  
	/**
	 * This returns "businessId", the name of a definition registered in the map below.
	 */
	public static java.lang.String getDescriptionField() {
		return "businessId";
	}
		
	@Override
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		
		// Lookups ignore case, so each of the three definitions is found by its name in any case.
		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
		
				map.put(businessId.getName(), businessId);
														map.put(id.getName(), id);
														map.put(tableDefinition.getName(), tableDefinition);
									
		return map;
	}
}
