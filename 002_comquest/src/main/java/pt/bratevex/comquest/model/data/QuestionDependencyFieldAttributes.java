/*
 * Declares the column metadata of question dependency rules as static DataSetAttributeDefinition
 * objects, each built by chained setters that fix the owning bean, schema, table, column,
 * mandatory flag, maximum size and Java type. createDefinitionsMap gathers these same static
 * objects into a map keyed by name, so a property added here is only found by name once it is also
 * put there.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for QuestionDependency in table COMQUEST.QUESTION_DEPENDENCY.
 */
public class QuestionDependencyFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(QuestionDependency.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEPENDENCY" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory reference to the owning question, offered as a list of values from Question keyed
	 * by its id and labelled by its description; the column holds the key, so it shares the size
	 * of 10 used by the id columns.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(QuestionDependency.class, "question")
		.setDescription( "The question that owns this rule" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEPENDENCY" )
		.setDatabaseId( "QUESTION_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Question.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Question.class );
	/**
	 * The rule type may only take the three listed values; the longest, "atleastone", has exactly
	 * 10 characters, equal to the maximum size, so a longer value added to the list would not fit
	 * the column.
	 */
	public static DataSetAttributeDefinition type = new DataSetAttributeDefinition(QuestionDependency.class, "type")
		.setDescription( "The rule type" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEPENDENCY" )
		.setDatabaseId( "TYPE" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovFixedList( Arrays.asList(new String[] {"dependent", "atleastone", "exclusive"}) )
		.setType(  String.class );
	public static DataSetAttributeDefinition action = new DataSetAttributeDefinition(QuestionDependency.class, "action")
		.setDescription( "The action of the rule" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEPENDENCY" )
		.setDatabaseId( "ACTION" )
		.setMandatory( false )
		.setMaxSize( 50 )
		.setType(  String.class );
	/**
	 * The answer values that trigger the rule, joined with "|||"; empty for any value.
	 */
	public static DataSetAttributeDefinition answerValue = new DataSetAttributeDefinition(QuestionDependency.class, "answerValue")
		.setDescription( "The answer values that trigger the rule" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_DEPENDENCY" )
		.setDatabaseId( "ANSWER_VALUE" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	/**
	 * No property serves as the description of a rule, so null is returned instead of a property
	 * name.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Although written as this.id and so on, these are static fields, so every instance maps the
	 * same shared definitions, each under its own getName() value.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.question.getName(), this.question);
		attributeDefinitionsMap.put(this.type.getName(), this.type);
		attributeDefinitionsMap.put(this.action.getName(), this.action);
		attributeDefinitionsMap.put(this.answerValue.getName(), this.answerValue);
		return attributeDefinitionsMap;
	}
}
