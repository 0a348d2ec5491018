/*
 * Declares the column metadata of question page translations as static attribute definitions: the
 * id, the mandatory page reference, language and title, and an optional description.
 * createDefinitionsMap collects them by name, and getDescriptionField points callers at
 * description as the label property.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for QuestionPageTranslation in table COMQUEST.QUESTION_PAGE_TRANSLATION.
 */
public class QuestionPageTranslationFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(QuestionPageTranslation.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_PAGE_TRANSLATION" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Optional, up to 4000 characters, and the property named by getDescriptionField, so the label
	 * field of a translation may be null.
	 */
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(QuestionPageTranslation.class, "description")
		.setDescription( "The translated description" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_PAGE_TRANSLATION" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Mandatory plain string of at most 10 characters; unlike the dependency rule type, no fixed
	 * list of values is declared, so only the size bounds it.
	 */
	public static DataSetAttributeDefinition language = new DataSetAttributeDefinition(QuestionPageTranslation.class, "language")
		.setDescription( "The translation language" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_PAGE_TRANSLATION" )
		.setDatabaseId( "LANGUAGE" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  String.class );
	/**
	 * Mandatory reference to the translated page, offered as a list of values from QuestionPage
	 * keyed by id and labelled by description; its column QUESTION_PAGE_ID is sized like the id.
	 */
	public static DataSetAttributeDefinition questionPage = new DataSetAttributeDefinition(QuestionPageTranslation.class, "questionPage")
		.setDescription( "The translated question page" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_PAGE_TRANSLATION" )
		.setDatabaseId( "QUESTION_PAGE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.QuestionPage.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.QuestionPage.class );
	/**
	 * Title is mandatory while description is not, so a translation needs a title of up to 1000
	 * characters even when it has no description.
	 */
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(QuestionPageTranslation.class, "title")
		.setDescription( "The translated title" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "QUESTION_PAGE_TRANSLATION" )
		.setDatabaseId( "TITLE" )
		.setMandatory( true )
		.setMaxSize( 1000 )
		.setType(  String.class );

	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Builds a fresh map on each call holding the five definitions under their names; the static
	 * fields are read through this but are the same for every instance.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.language.getName(), this.language);
		attributeDefinitionsMap.put(this.questionPage.getName(), this.questionPage);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		return attributeDefinitionsMap;
	}
}
