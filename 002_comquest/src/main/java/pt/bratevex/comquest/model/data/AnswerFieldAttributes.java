/*
 * Declares, for each attribute of Answer, a static column definition: its COMQUEST.ANSWER column,
 * whether it is mandatory, its maximum size and its Java type. For references the definition also
 * gives the related class, plus the key and display attribute used to list its values.
 * createDefinitionsMap gathers all nineteen definitions into a case-insensitive map keyed by name.
 * getDescriptionField names the attribute that labels an answer. Every definition is built once,
 * when the class is initialised, and is shared by all instances.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for Answer in table COMQUEST.ANSWER.
 */
public class AnswerFieldAttributes extends AbstractBeanAttributesDefinition
{
	/**
	 * Of the nineteen definitions, only this one and question are marked mandatory. Its size of 10
	 * matches each reference column below, which holds the related row's id.
	 */
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Answer.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * The long text attributes, namely this one, cssContrib, description, help, javaScriptContrib,
	 * javaScriptLibs and value, allow 4000 characters. businessKey, businessTitle, tip and title
	 * allow 1000.
	 */
	public static DataSetAttributeDefinition businessData = new DataSetAttributeDefinition(Answer.class, "businessData")
		.setDescription( "Business data of the answer" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "BUSINESS_DATA" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition businessKey = new DataSetAttributeDefinition(Answer.class, "businessKey")
		.setDescription( "Business key of the answer" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "BUSINESS_KEY" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition businessTitle = new DataSetAttributeDefinition(Answer.class, "businessTitle")
		.setDescription( "Business title of the answer" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "BUSINESS_TITLE" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition cssContrib = new DataSetAttributeDefinition(Answer.class, "cssContrib")
		.setDescription( "CSS contribution" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "CSS_CONTRIB" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Answer.class, "description")
		.setDescription( "The question description when answered" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "DESCRIPTION" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * A reference attribute: it is typed as FormAnswerVersion and stored in
	 * FORM_ANSWER_VERSION_ID. It is offered as a list of values keyed by the related id and
	 * labelled by that row's userId.
	 */
	public static DataSetAttributeDefinition formAnswerVersion = new DataSetAttributeDefinition(Answer.class, "formAnswerVersion")
		.setDescription( "The form answer version this answer belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "FORM_ANSWER_VERSION_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.FormAnswerVersion.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "userId" )
		.setType(  pt.bratevex.comquest.model.data.FormAnswerVersion.class );
	public static DataSetAttributeDefinition help = new DataSetAttributeDefinition(Answer.class, "help")
		.setDescription( "The question help when answered" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "HELP" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * This flag, isMandatory and isReadonly are all Character values in a one-character column.
	 */
	public static DataSetAttributeDefinition isEnabled = new DataSetAttributeDefinition(Answer.class, "isEnabled")
		.setDescription( "If the answer is enabled (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "IS_ENABLED" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isMandatory = new DataSetAttributeDefinition(Answer.class, "isMandatory")
		.setDescription( "If the answer is mandatory (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "IS_MANDATORY" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition isReadonly = new DataSetAttributeDefinition(Answer.class, "isReadonly")
		.setDescription( "If the answer is readonly (Y/N)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "IS_READONLY" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setType(  Character.class );
	public static DataSetAttributeDefinition javaScriptContrib = new DataSetAttributeDefinition(Answer.class, "javaScriptContrib")
		.setDescription( "JavaScript contribution" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "JAVA_SCRIPT_CONTRIB" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition javaScriptLibs = new DataSetAttributeDefinition(Answer.class, "javaScriptLibs")
		.setDescription( "JavaScript libraries" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "JAVA_SCRIPT_LIBS" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Refers to the chosen list entry; in lists of values it is keyed by the entry's id and
	 * labelled by its value attribute.
	 */
	public static DataSetAttributeDefinition lovEntry = new DataSetAttributeDefinition(Answer.class, "lovEntry")
		.setDescription( "The LOV entry chosen" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "LOV_ENTRY_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.LovEntry.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "value" )
		.setType(  pt.bratevex.comquest.model.data.LovEntry.class );
	/**
	 * The second mandatory attribute: each answer must reference the question it answers, and
	 * lists label that question by its description.
	 */
	public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(Answer.class, "question")
		.setDescription( "The question answered" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "QUESTION_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Question.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Question.class );
	/**
	 * Optional link to the survey instance, labelled in lists by the instance's title.
	 */
	public static DataSetAttributeDefinition surveyInstance = new DataSetAttributeDefinition(Answer.class, "surveyInstance")
		.setDescription( "The survey instance this answer belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "SURVEY_INSTANCE_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyInstance.class );
	public static DataSetAttributeDefinition tip = new DataSetAttributeDefinition(Answer.class, "tip")
		.setDescription( "The question tip when answered" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "TIP" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(Answer.class, "title")
		.setDescription( "The question title when answered" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "TITLE" )
		.setMandatory( false )
		.setMaxSize( 1000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition value = new DataSetAttributeDefinition(Answer.class, "value")
		.setDescription( "The answer value" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "ANSWER" )
		.setDatabaseId( "VALUE" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	/**
	 * Static, so it is available without an instance; it names description as the attribute that
	 * labels an Answer.
	 */
	public static String getDescriptionField() {
		return "description";
	}

	/**
	 * Each definition is keyed by its getName(). Because the map ignores case, "ISENABLED" and
	 * "isEnabled" find the same definition, and a repeated name would let the later put replace
	 * the earlier one. Reading the static fields through this still yields the shared static
	 * definitions.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.businessData.getName(), this.businessData);
		attributeDefinitionsMap.put(this.businessKey.getName(), this.businessKey);
		attributeDefinitionsMap.put(this.businessTitle.getName(), this.businessTitle);
		attributeDefinitionsMap.put(this.cssContrib.getName(), this.cssContrib);
		attributeDefinitionsMap.put(this.description.getName(), this.description);
		attributeDefinitionsMap.put(this.formAnswerVersion.getName(), this.formAnswerVersion);
		attributeDefinitionsMap.put(this.help.getName(), this.help);
		attributeDefinitionsMap.put(this.isEnabled.getName(), this.isEnabled);
		attributeDefinitionsMap.put(this.isMandatory.getName(), this.isMandatory);
		attributeDefinitionsMap.put(this.isReadonly.getName(), this.isReadonly);
		attributeDefinitionsMap.put(this.javaScriptContrib.getName(), this.javaScriptContrib);
		attributeDefinitionsMap.put(this.javaScriptLibs.getName(), this.javaScriptLibs);
		attributeDefinitionsMap.put(this.lovEntry.getName(), this.lovEntry);
		attributeDefinitionsMap.put(this.question.getName(), this.question);
		attributeDefinitionsMap.put(this.surveyInstance.getName(), this.surveyInstance);
		attributeDefinitionsMap.put(this.tip.getName(), this.tip);
		attributeDefinitionsMap.put(this.title.getName(), this.title);
		attributeDefinitionsMap.put(this.value.getName(), this.value);
		return attributeDefinitionsMap;
	}
}
