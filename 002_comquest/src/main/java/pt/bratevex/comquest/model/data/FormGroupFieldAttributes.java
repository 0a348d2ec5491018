package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * 
 * This class is a metadata container for all the FormGroup fields. It holds all the
 * attributes definition needed by the field.
 * 
 */
public class FormGroupFieldAttributes
    extends
      AbstractBeanAttributesDefinition {

  /**
   * Mandatory Long key, up to 22 digits, stored in COMQUEST.FORM_GROUP.ID.
   */
  public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(FormGroup.class, "id")
      .setDatabaseSchema("COMQUEST")
      .setDatabaseTable("FORM_GROUP")
      .setDatabaseId("ID")
      .setMandatory(true)
      .setMaxSize(22)
      .setType(Long.class);

  /**
   * Optional text of up to 1000 characters, stored in COMQUEST.FORM_GROUP.NAME.
   */
  public static DataSetAttributeDefinition name = new DataSetAttributeDefinition(FormGroup.class, "name")
      .setDatabaseSchema("COMQUEST")
      .setDatabaseTable("FORM_GROUP")
      .setDatabaseId("NAME")
      .setMandatory(false)
      .setMaxSize(1000)
      .setType(String.class);

  /**
   * Method to get the description field.
   * @return Description field name.
   */
  public static String getDescriptionField() {
    // name is the field used to describe a FormGroup.
    return FormGroup.Fields.NAME;
  }
  
  protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {

    // Keys are looked up without regard to case. A new field needs both a static definition and an
    // entry here.
    CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();

    map.put(id.getName(), id);
    map.put(name.getName(), name);

    return map;

  }
}
