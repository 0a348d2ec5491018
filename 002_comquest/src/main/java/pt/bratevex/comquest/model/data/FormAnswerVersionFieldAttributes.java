/*
 * Describes the five persisted properties of FormAnswerVersion, each as a
 * DataSetAttributeDefinition tied to a column of COMQUEST.FORM_ANSWER_VERSION with its Java type,
 * mandatory flag and, for all but dateAnswer, a size limit. createDefinitionsMap gathers them into
 * a CaseInsensitiveHashMap keyed by each definition's name, and FormAnswerVersion keeps one shared
 * instance of this class as its FieldAttributes.
 */
package pt.bratevex.comquest.model.data;

import java.sql.Timestamp;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FormAnswerVersionFieldAttributes extends AbstractBeanAttributesDefinition {
	public static DataSetAttributeDefinition dateAnswer = new DataSetAttributeDefinition(FormAnswerVersion.class, "dateAnswer")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM_ANSWER_VERSION")
		.setDatabaseId("DT_ANSWER")
		.setMandatory(true)
		.setType(Timestamp.class);
	// Stored in the FORM_ANSWER_ID column but typed as FormAnswer; the list-of-values settings
	// look up FormAnswer rows by their id, with no description property set.
	public static DataSetAttributeDefinition formAnswer = new DataSetAttributeDefinition(FormAnswerVersion.class, "formAnswer")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM_ANSWER_VERSION")
		.setDatabaseId("FORM_ANSWER_ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setLovDataClass(FormAnswer.class)
		.setLovDataClassKey("id")
		.setType(FormAnswer.class);
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(FormAnswerVersion.class, "id")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM_ANSWER_VERSION")
		.setDatabaseId("ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setType(Long.class);
	// The only optional property here, limited to 200 characters.
	public static DataSetAttributeDefinition userId = new DataSetAttributeDefinition(FormAnswerVersion.class, "userId")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM_ANSWER_VERSION")
		.setDatabaseId("USER_ID")
		.setMandatory(false)
		.setMaxSize(200)
		.setType(String.class);
	public static DataSetAttributeDefinition version = new DataSetAttributeDefinition(FormAnswerVersion.class, "version")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("FORM_ANSWER_VERSION")
		.setDatabaseId("VERSION")
		.setMandatory(true)
		.setMaxSize(10)
		.setType(Long.class);
    
	// Names userId as the describing property; FormAnswerVersion.getDescriptionField returns this
	// same value.
	public static String getDescriptionField() {
		return "userId";
	}
	// Adds each static definition above under its own getName(), so adding a definition also needs
	// a matching put here.
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> map = new CaseInsensitiveHashMap<AttributeDefinition>();
		
		map.put(dateAnswer.getName(), dateAnswer);
		map.put(formAnswer.getName(), formAnswer);
		map.put(id.getName(), id);
		map.put(userId.getName(), userId);
		map.put(version.getName(), version);

		return map;
	}
}
