/*
 * Describes how each FormAnswer property maps to a database column: schema COMQUEST, table
 * FORM_ANSWER, column name, whether it is required, maximum size and Java type. The form attribute
 * also names Form as a lookup source, keyed by its id and shown by its title. createDefinitionsMap
 * gathers all six definitions into one map keyed by property name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class FormAnswerFieldAttributes extends AbstractBeanAttributesDefinition {


	//businessId
	public static DataSetAttributeDefinition businessId = new DataSetAttributeDefinition(FormAnswer.class, "businessId").setDatabaseSchema("COMQUEST").setDatabaseTable("FORM_ANSWER").setDatabaseId("BUSINESS_ID").setMandatory(false).setMaxSize(200).setType(java.lang.String.class);
	//dateAnswer
	public static DataSetAttributeDefinition dateAnswer = new DataSetAttributeDefinition(FormAnswer.class, "dateAnswer").setDatabaseSchema("COMQUEST").setDatabaseTable("FORM_ANSWER").setDatabaseId("DT_ANSWER").setMandatory(true).setType(java.sql.Timestamp.class);
	//form
	public static DataSetAttributeDefinition form = new DataSetAttributeDefinition(FormAnswer.class, "form").setDatabaseSchema("COMQUEST").setDatabaseTable("FORM_ANSWER").setDatabaseId("FORM_ID").setMandatory(true).setMaxSize(22).setLovDataClass(Form.class).setLovDataClassKey("id").setLovDataClassDescription("title").setType(pt.bratevex.comquest.model.data.Form.class);
	//id
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(FormAnswer.class, "id").setDatabaseSchema("COMQUEST").setDatabaseTable("FORM_ANSWER").setDatabaseId("ID").setMandatory(true).setMaxSize(22).setType(java.lang.Long.class);
	//userId
	public static DataSetAttributeDefinition userId = new DataSetAttributeDefinition(FormAnswer.class, "userId").setDatabaseSchema("COMQUEST").setDatabaseTable("FORM_ANSWER").setDatabaseId("USER_ID").setMandatory(false).setMaxSize(200).setType(java.lang.String.class);
	//version
	public static DataSetAttributeDefinition version = new DataSetAttributeDefinition(FormAnswer.class, "version").setDatabaseSchema("COMQUEST").setDatabaseTable("FORM_ANSWER").setDatabaseId("VERSION").setMandatory(true).setMaxSize(22).setType(java.lang.Long.class);

    /**
     * Always returns null, so FormAnswer has no description field; FormAnswer.getDescriptionField
     * passes this on.
     */
    public static String getDescriptionField() {
        
        return null;
    }

    @Override
    protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
        // The map ignores case, so a lookup for "DATEANSWER" finds the dateAnswer definition,
        // matching the equalsIgnoreCase checks in FormAnswer.
        CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
        map.put(businessId.getName(), businessId);
        map.put(dateAnswer.getName(), dateAnswer);
        // The key is each definition's own name, such as "form", not its column name such as
        // FORM_ID.
        map.put(form.getName(), form);
        map.put(id.getName(), id);
        map.put(userId.getName(), userId);
        map.put(version.getName(), version);
        return map;
    }

}
