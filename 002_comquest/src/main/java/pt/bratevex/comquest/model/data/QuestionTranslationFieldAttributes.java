/*
 * Declares the column metadata of question translations as static attribute definitions: id, the
 * mandatory question reference, language and title, and the optional description, help, tip and
 * type configuration texts. Each definition carries its schema, table, column, mandatory flag,
 * size and Java type; createDefinitionsMap collects them by name and getDescriptionField names
 * description as the label property.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for QuestionTranslation in table COMQUEST.QUESTION_TRANSLATION.
 */
public class QuestionTranslationFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(QuestionTranslation.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Optional and up to 4000 characters; this is the property getDescriptionField returns, so the
	 * label of a translation can be null.
	 */
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(QuestionTranslation.class, "description")
		.setDescription( "The translated description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Help text is optional and shares the 4000-character limit of description, while tip is held
	 * to 1000.
	 */
	public static DataSetAttributeDefinition help = new DataSetAttributeDefinition(QuestionTranslation.class, "help")
		.setDescription( "The translated help" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "HELP" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Mandatory language string of at most 10 characters, with no fixed list of allowed values
	 * declared.
	 */
	public static DataSetAttributeDefinition language = new DataSetAttributeDefinition(QuestionTranslation.class, "language")
		.setDescription( "The translation language" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "LANGUAGE" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  String.class );
	/**
	 * Mandatory reference to the translated question, offered as a list of values from Question
	 * keyed by id and labelled by description, the same way question dependencies reference their
	 * question.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(QuestionTranslation.class, "question")
		.setDescription( "The translated question" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "QUESTION_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Question.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Question.class );
	public static DataSetAttributeDefinition tip = new DataSetAttributeDefinition(QuestionTranslation.class, "tip")
		.setDescription( "The translated tip" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "TIP" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Besides language, title is the only mandatory string; a translation may leave description,
	 * help, tip and type configuration null.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(QuestionTranslation.class, "title")
		.setDescription( "The translated title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "TITLE" )
		.setMandatory( true )
		.setMaxSize( 1000 )
		.setType(  String.class );
	/**
	 * Optional, up to 4000 characters, held as a plain string with no fixed list, so this
	 * definition bounds it only by size.
	 */
	public static DataSetAttributeDefinition typeConfig = new DataSetAttributeDefinition(QuestionTranslation.class, "typeConfig")
		.setDescription( "The translated type configuration" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_TRANSLATION" )
		.setDatabaseId( "TYPE_CONFIG" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Fills a new map with all eight definitions, one per declared field, keyed by name; a field
	 * left out here would not be found by a lookup through this map.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.help.getName(), this.help);
		attributeDefinitionsMap.put(this.language.getName(), this.language);
		attributeDefinitionsMap.put(this.question.getName(), this.question);
		attributeDefinitionsMap.put(this.tip.getName(), this.tip);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		attributeDefinitionsMap.put(this.typeConfig.getName(), this.typeConfig);
		return attributeDefinitionsMap;
	}
}
