/*
 * Wraps a table record so that names registered as calculated fields in the table definition are
 * answered with computed values, while every other name reads from the record underneath. All
 * writes and the attribute definitions go straight to the wrapped record, so the wrapper adds
 * nothing to the record's state. It reads the calculated field map on each call, so later changes
 * to that map take effect at once.
 */
package pt.bratevex.comquest.utils;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Bean que permite obter valores calculados dos campos calculados de uma tabela 
 * 
 *
 */
public class BeanWithCalFields implements IBeanAttributes{
	
	
	/**
	 * The wrapped record. Plain attribute reads and every write go to it.
	 */
	private IBeanAttributes 						originalRecord;
	/**
	 * Supplies the map of calculated fields, keyed by the attribute name that triggers the
	 * calculation.
	 */
	private TableListWithIndicatorsDefinition 	tableDefinition;
	
	public BeanWithCalFields(IBeanAttributes record, TableListWithIndicatorsDefinition tableDefinition){
		this.originalRecord = record;
		this.tableDefinition = tableDefinition;
	}
	
	@Override
	public Object getAttribute(String attributeName) {
		
		// The lookup goes by exact attribute name. A calculated field wins over a stored attribute
		// of the same name.
		if(tableDefinition.getCalculatedFields().containsKey(attributeName)){
			try {
				// The value is computed from the wrapped record, with null as the second argument.
				// A ConfigurationException prints its stack trace and the read yields null.
				return tableDefinition.getCalculatedFields().get(attributeName).getValue(originalRecord, null);
			} catch (ConfigurationException e) {
				e.printStackTrace();
				return null;
			}
		}else
			return originalRecord.getAttribute(attributeName);
	}

	@Override
	public String getAttributeAsString(String attributeName) {

		if(tableDefinition.getCalculatedFields().containsKey(attributeName)){
			try {
				
				
				// Same path as getAttribute, so both read methods give the same computed value for
				// a calculated field.
				String value = tableDefinition.getCalculatedFields().get(attributeName).getValue(originalRecord, null);
				
				return value;
				
			} catch (ConfigurationException e) {
				e.printStackTrace();
				return null;
			}
		}else
			return originalRecord.getAttributeAsString(attributeName);
	}

	@Override
	public IBeanAttributesDefinition getDefinitions() {
		return originalRecord.getDefinitions();
	}

	/**
	 * Writes bypass the calculated fields. Setting a calculated field's name stores it on the
	 * record, but reads through this wrapper still return the computed value.
	 */
	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
		originalRecord.setAttribute(attributeName, attributeValue);

	}

	@Override
	public void setAttributeFromString(String attributeName,
			String attributeValue) {
		originalRecord.setAttributeFromString(attributeName, attributeValue);
	}

	@Override
	public void setNestedAttribute(String attributeName, Object attributeValue) {
		originalRecord.setNestedAttribute(attributeName, attributeValue);

	}

	@Override
	public void setNestedAttributeFromString(String attributeName, String attributeValue) {
		originalRecord.setNestedAttributeFromString(attributeName, attributeValue);
	}

	
	
	
}
