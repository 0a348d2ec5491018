/*
 * Describes each QuestionPage attribute for the data set layer: its column in the COMQUEST
 * QUESTION_PAGE table, whether it is mandatory, its maximum size and its Java type. Where set, it
 * also gives a fixed list of allowed values or a lookup class. The definitions are static and
 * built once during class initialization. createDefinitionsMap puts them into a case-insensitive
 * map keyed by each definition's name; QuestionPage holds one shared instance of this class as
 * FieldAttributes.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class QuestionPageFieldAttributes extends AbstractBeanAttributesDefinition
{
    /**
     * Stored in a one-character column but exposed as Boolean; the text values "true" and "false"
     * stand for the two states, and the list of allowed values holds those same two strings.
     */
    public static DataSetAttributeDefinition autoNumber = new DataSetAttributeDefinition(QuestionPage.class, "autoNumber")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("AUTO_NUMBER")
        .setMandatory(false)
        .setMaxSize(1)
        .setTreatAsBoolean(true)
        .setBooleanFalseValue("false")
        .setBooleanTrueValue("true")
        .setDefaultValue("0")
        .setLovFixedList(Arrays.asList("true", "false"))
        .setType(Boolean.class);
    /**
     * Same boolean handling as autoNumber, on its own column.
     */
    public static DataSetAttributeDefinition autoNumberIndentQuestions = new DataSetAttributeDefinition(QuestionPage.class, "autoNumberIndentQuestions")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("AUTO_NUMBER_INDENT_QUESTIONS")
        .setMandatory(false)
        .setMaxSize(1)
        .setTreatAsBoolean(true)
        .setBooleanFalseValue("false")
        .setBooleanTrueValue("true")
        .setDefaultValue("0")
        .setLovFixedList(Arrays.asList("true", "false"))
        .setType(Boolean.class);
    public static DataSetAttributeDefinition autoNumberResult = new DataSetAttributeDefinition(QuestionPage.class, "autoNumberResult")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("AUTO_NUMBER_RESULT")
        .setMandatory(false)
        .setMaxSize(200)
        .setType(String.class);
    /**
     * A single character limited to the fixed values N, L and R;
     * QuestionPage.setAttributeFromString keeps only the first character of its input.
     */
    public static DataSetAttributeDefinition autoNumberType = new DataSetAttributeDefinition(QuestionPage.class, "autoNumberType")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("AUTO_NUMBER_TYPE")
        .setMandatory(false)
        .setMaxSize(1)
        .setLovFixedList(Arrays.asList("N", "L", "R"))
        .setType(Character.class);
    public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(QuestionPage.class, "description")
        .setDescription("A full description with context for the given page")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("DESCRIPTION")
        .setMandatory(false)
        .setMaxSize(4000)
        .setType(String.class);
    public static DataSetAttributeDefinition descriptionTranslation = new DataSetAttributeDefinition(QuestionPage.class, "descriptionTranslation")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("DESCRIPTION_TRANSLATION")
        .setMandatory(false)
        .setMaxSize(4000)
        .setType(String.class);
    /**
     * The only association with a definition: lookups go to Form, keyed by id and shown by title,
     * and the column holds the form's id.
     */
    public static DataSetAttributeDefinition form = new DataSetAttributeDefinition(QuestionPage.class, "form")
        .setDescription("The form id that this page belong to")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("FORM_ID")
        .setMandatory(true)
        .setMaxSize(10)
        .setLovDataClass(Form.class)
        .setLovDataClassKey("id")
        .setLovDataClassDescription("title")
        .setType(Form.class);
    /**
     * Primary key column, matching the single entry of QuestionPage.getPKFieldList.
     */
    public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(QuestionPage.class, "id")
        .setDescription("Unique ID")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("ID")
        .setMandatory(true)
        .setMaxSize(10)
        .setType(Long.class);
    /**
     * Mandatory, as are id, title and form; the other attributes are optional.
     */
    public static DataSetAttributeDefinition position = new DataSetAttributeDefinition(QuestionPage.class, "position")
        .setDescription("The position of the question page")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("POSITION")
        .setMandatory(true)
        .setMaxSize(3)
        .setType(Long.class);
    public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(QuestionPage.class, "title")
        .setDescription("The title of the question page")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("TITLE")
        .setMandatory(true)
        .setMaxSize(500)
        .setType(String.class);
    public static DataSetAttributeDefinition titleTranslation = new DataSetAttributeDefinition(QuestionPage.class, "titleTranslation")
        .setDatabaseSchema("COMQUEST")
        .setDatabaseTable("QUESTION_PAGE")
        .setDatabaseId("TITLE_TRANSLATION")
        .setMandatory(false)
        .setMaxSize(1000)
        .setType(String.class);


    /**
     * Static, though QuestionPage calls it through its instance; it names description as the
     * attribute that describes a page.
     */
    public static String getDescriptionField(){
        	return "description";
    }
		
    public QuestionPageFieldAttributes() {
        super();
    }

    /**
     * Each definition is keyed by its own name, and the map ignores case, so "AUTONUMBER" finds
     * autoNumber; questions has no entry, because no definition exists for it here.
     */
    @Override
    protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
        CaseInsensitiveHashMap<AttributeDefinition> definitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();

        definitionsMap.put(autoNumber.getName(), autoNumber);
        definitionsMap.put(autoNumberIndentQuestions.getName(), autoNumberIndentQuestions);
        definitionsMap.put(autoNumberResult.getName(), autoNumberResult);
        definitionsMap.put(autoNumberType.getName(), autoNumberType);
        definitionsMap.put(description.getName(), description);
        definitionsMap.put(descriptionTranslation.getName(), descriptionTranslation);
        definitionsMap.put(form.getName(), form);
        definitionsMap.put(id.getName(), id);
        definitionsMap.put(position.getName(), position);
        definitionsMap.put(title.getName(), title);
        definitionsMap.put(titleTranslation.getName(), titleTranslation);

        return definitionsMap;
    }
}
