/*
 * Declares the column metadata for QuestionDepQuestion beans in table
 * COMQUEST.QUESTION_DEP_QUESTION. It covers an id, an optional answer value of up to 1000
 * characters, and mandatory references to a Question and to the owning QuestionDependency. These
 * definitions are gathered into a case-insensitive map keyed by attribute name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for QuestionDepQuestion in table COMQUEST.QUESTION_DEP_QUESTION.
 */
public class QuestionDepQuestionFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(QuestionDepQuestion.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEP_QUESTION" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition answerValue = new DataSetAttributeDefinition(QuestionDepQuestion.class, "answerValue")
		.setDescription( "The answer value the dependency checks" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEP_QUESTION" )
		.setDatabaseId( "ANSWER_VALUE" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Question references are offered as a list of values keyed on id and shown by the question's
	 * description attribute.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(QuestionDepQuestion.class, "question")
		.setDescription( "The question the dependency looks at" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEP_QUESTION" )
		.setDatabaseId( "QUESTION_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Question.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Question.class );
	/**
	 * Keyed on id like question, but no description attribute is set for this list of values.
	 */
	public static DataSetAttributeDefinition questionDependency = new DataSetAttributeDefinition(QuestionDepQuestion.class, "questionDependency")
		.setDescription( "The dependency this entry belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEP_QUESTION" )
		.setDatabaseId( "QUESTION_DEPENDENCY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.QuestionDependency.class )
		.setLovDataClassKey( "id" )
		.setType(  pt.bratevex.comquest.model.data.QuestionDependency.class );

	/**
	 * No attribute is named as the description for this bean, so callers get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Four entries, one per definition above, keyed by getName() and matched without regard to
	 * case.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.answerValue.getName(), this.answerValue);
		attributeDefinitionsMap.put(this.question.getName(), this.question);
		attributeDefinitionsMap.put(this.questionDependency.getName(), this.questionDependency);
		return attributeDefinitionsMap;
	}
}
