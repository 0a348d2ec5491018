/*
 * Describes ten persisted properties of Form, each as a DataSetAttributeDefinition tied to a
 * column of COMQUEST.FORM with its Java type, size limit and mandatory flag. Where set, a
 * definition also carries a default value or a fixed list of allowed values. createDefinitionsMap
 * gathers all ten into a CaseInsensitiveHashMap keyed by name, and getDescriptionField names title
 * as the property that describes a form.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FormFieldAttributes extends AbstractBeanAttributesDefinition {
	// Boolean property kept in a one-character column, with "true" and "false" as its true and
	// false values and as its only listed choices; the default set here is "0".
	public static DataSetAttributeDefinition autoNumber = new DataSetAttributeDefinition(Form.class, "autoNumber")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("AUTO_NUMBER")
		.setMandatory(false)
		.setMaxSize(1)
		.setTreatAsBoolean(true)
		.setBooleanFalseValue("false")
		.setBooleanTrueValue("true")
		.setDefaultValue("0")
		.setLovFixedList(Arrays.asList(new String[] {"true","false"}))
		.setType(Boolean.class);
	// Same boolean setup as autoNumber, except that the default is "1".
	public static DataSetAttributeDefinition autoNumberDynamic = new DataSetAttributeDefinition(Form.class, "autoNumberDynamic")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("AUTO_NUMBER_DYNAMIC")
		.setMandatory(false)
		.setMaxSize(1)
		.setTreatAsBoolean(true)
		.setBooleanFalseValue("false")
		.setBooleanTrueValue("true")
		.setDefaultValue("1")
		.setLovFixedList(Arrays.asList(new String[] {"true","false"}))
		.setType(Boolean.class);
	// Optional text of up to 500 characters.
	public static DataSetAttributeDefinition autoNumberTemplate = new DataSetAttributeDefinition(Form.class, "autoNumberTemplate")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("AUTO_NUMBER_TEMPLATE")
		.setMandatory(false)
		.setMaxSize(500)
		.setType(String.class);
	// Mandatory single Character that the fixed list limits to N, L or R, with N as the default.
	public static DataSetAttributeDefinition autoNumberType = new DataSetAttributeDefinition(Form.class, "autoNumberType")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("AUTO_NUMBER_TYPE")
		.setMandatory(true)
		.setMaxSize(1)
		.setDefaultValue("N")
		.setLovFixedList(Arrays.asList(new String[] {"N","L","R"}))
		.setType(Character.class);
	public static DataSetAttributeDefinition businessUid = new DataSetAttributeDefinition(Form.class, "businessUid")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("BUSINESS_UID")
		.setMandatory(false)
		.setMaxSize(200)
		.setType(String.class);
	// Stored in the FORM_GROUP_ID column but typed as FormGroup; the list-of-values settings find
	// groups by id and show their name.
	public static DataSetAttributeDefinition formGroup = new DataSetAttributeDefinition(Form.class, "formGroup")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("FORM_GROUP_ID")
		.setMandatory(false)
		.setMaxSize(10)
		.setLovDataClass(FormGroup.class)
		.setLovDataClassKey("id")
		.setLovDataClassDescription("name")
		.setType(FormGroup.class);
	// Mandatory Long of at most 10 digits.
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Form.class, "id")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setDescription("The PK ID Column")
		.setType(Long.class);
	// Mandatory boolean with the same "true"/"false" values and "0" default as autoNumber.
	public static DataSetAttributeDefinition isArchived = new DataSetAttributeDefinition(Form.class, "isArchived")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("IS_ARCHIVED")
		.setMandatory(true)
		.setMaxSize(1)
		.setTreatAsBoolean(true)
		.setBooleanFalseValue("false")
		.setBooleanTrueValue("true")
		.setDefaultValue("0")
		.setLovFixedList(Arrays.asList(new String[] {"true","false"}))
		.setType(Boolean.class);
	// Mandatory Character limited to S or P, with S as the default.
	public static DataSetAttributeDefinition pageMode = new DataSetAttributeDefinition(Form.class, "pageMode")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("PAGE_MODE")
		.setMandatory(true)
		.setMaxSize(1)
		.setDefaultValue("S")
		.setLovFixedList(Arrays.asList(new String[] {"S","P"}))
		.setType(Character.class);
	// Mandatory text of up to 1000 characters, and the property getDescriptionField returns.
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(Form.class, "title")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM")
		.setDatabaseId("TITLE")
		.setMandatory(true)
		.setMaxSize(1000)
		.setDescription("The survey title")
		.setType(String.class);
    
	public static String getDescriptionField() {
		return "title";
	}
	// Each of the ten static definitions is added under its own getName(), so a new definition
	// above also needs a put here.
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
		
		map.put(autoNumber.getName(), autoNumber);
		map.put(autoNumberDynamic.getName(), autoNumberDynamic);
		map.put(autoNumberTemplate.getName(), autoNumberTemplate);
		map.put(autoNumberType.getName(), autoNumberType);
		map.put(businessUid.getName(), businessUid);
		map.put(formGroup.getName(), formGroup);
		map.put(id.getName(), id);
		map.put(isArchived.getName(), isArchived);
		map.put(pageMode.getName(), pageMode);
		map.put(title.getName(), title);

		return map;
	}
}
