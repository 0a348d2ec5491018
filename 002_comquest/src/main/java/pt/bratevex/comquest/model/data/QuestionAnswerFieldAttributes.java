/*
 * Describes each QuestionAnswer attribute with its schema, the QUESTION_ANSWER table, its column,
 * a mandatory flag, a maximum size and a Java type, and gathers these definitions into a
 * case-insensitive map keyed by attribute name. QuestionAnswer shares one instance of it.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 *
 * This class contains the attributes of QuestionAnswer
 *
 */
public class QuestionAnswerFieldAttributes extends AbstractBeanAttributesDefinition {

/**
 * Foreign-key column FORM_ANSWER_ID; its list-of-values settings point at FormAnswer, keyed by id.
 */
public static DataSetAttributeDefinition formAnswer = new DataSetAttributeDefinition(QuestionAnswer.class, "formAnswer")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("QUESTION_ANSWER")
		.setDatabaseId("FORM_ANSWER_ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setLovDataClass(FormAnswer.class)
		.setLovDataClassKey("id")
		.setType(FormAnswer.class);
			
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(QuestionAnswer.class, "id")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("QUESTION_ANSWER")
		.setDatabaseId("ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setType(Long.class);
			
	/**
	 * Unlike formAnswer, this one also names the Question "description" field as the text shown in
	 * its value list.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(QuestionAnswer.class, "question")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("QUESTION_ANSWER")
		.setDatabaseId("QUESTION_ID")
		.setMandatory(true)
		.setMaxSize(10)
		.setLovDataClass(Question.class)
		.setLovDataClassKey("id")
		.setLovDataClassDescription("description")
		.setType(Question.class);
			
	/**
	 * The only optional attribute; 4000 is the cap on the answer text.
	 */
	public static DataSetAttributeDefinition value = new DataSetAttributeDefinition(QuestionAnswer.class, "value")
		.setDatabaseSchema("COMQUEST")
		.setDatabaseTable("QUESTION_ANSWER")
		.setDatabaseId("VALUE")
		.setMandatory(false)
		.setMaxSize(4000)
		.setType(String.class);
			
	/**
	 * Gets the description field which is also the ui:column attrib (if applicable).
	 * 
	 * @return the description field name. 
	 */
	public static String getDescriptionField() {
		// Returns null, so QuestionAnswer.getDescriptionField reports no description field.
		return null;
	}
	
	/**
	 * Keys come from each definition's getName(), and the case-insensitive map lets a lookup such
	 * as "FORMANSWER" find formAnswer.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attDefinitions = new CaseInsensitiveHashMap<AttributeDefinition>();
		attDefinitions.put(formAnswer.getName(), formAnswer);
		attDefinitions.put(id.getName(), id);
		attDefinitions.put(question.getName(), question);
		attDefinitions.put(value.getName(), value);
		
		return attDefinitions;
	}

}
