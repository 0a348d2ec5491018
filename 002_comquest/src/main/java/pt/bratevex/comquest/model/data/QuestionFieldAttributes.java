/*
 * Declares, for each persisted property of the Question bean, one static attribute definition that
 * ties it to a column of the COMQUEST.QUESTION table. Each definition records a Java type, maximum
 * size, mandatory flag, and optionally a description, boolean encoding, default, fixed list of
 * allowed values, or a lookup target class. The static fields are set when the class loads, before
 * any instance exists, so every instance shares the same definition objects. createDefinitionsMap
 * then gathers all of them into a case-insensitive map, keyed by each definition's getName(), for
 * the AbstractBeanAttributesDefinition base class.
 */
package pt.bratevex.comquest.model.data;

import java.math.BigDecimal;
import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Supplies the base class with Question's attribute set through the overridden
 * createDefinitionsMap; the unchecked suppression applies to the whole class body, including the
 * chained builder calls and map construction below.
 */
@SuppressWarnings("unchecked")
public class QuestionFieldAttributes
     extends AbstractBeanAttributesDefinition {

    /**
     * Optional free text, capped at 1000 characters, mapped to AUTO_FILL_EXPRESSION; unlike most
     * fields here it also carries a human-readable description.
     */
    public static DataSetAttributeDefinition autoFillExpression = new DataSetAttributeDefinition(Question.class, "autoFillExpression").setDescription("The auto-fill expression if available").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_FILL_EXPRESSION").setMandatory(false).setMaxSize(1000).setType(String.class);
    /**
     * Treated as a boolean whose stored values come from the fixed list true/false; of the
     * auto-number flags, this one, autoNumberIndentQuestions and autoNumberShowParent default to
     * "1" while the other two default to "0".
     */
    public static DataSetAttributeDefinition autoNumber = new DataSetAttributeDefinition(Question.class, "autoNumber").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("1").setLovFixedList(Arrays.asList("true","false")).setType(Boolean.class);
    public static DataSetAttributeDefinition autoNumberIndentNext = new DataSetAttributeDefinition(Question.class, "autoNumberIndentNext").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_INDENT_NEXT").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("0").setLovFixedList(Arrays.asList("true","false")).setType(Boolean.class);
    public static DataSetAttributeDefinition autoNumberIndentQuestions = new DataSetAttributeDefinition(Question.class, "autoNumberIndentQuestions").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_INDENT_QUESTIONS").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("1").setLovFixedList(Arrays.asList("true","false")).setType(Boolean.class);
    public static DataSetAttributeDefinition autoNumberReset = new DataSetAttributeDefinition(Question.class, "autoNumberReset").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_RESET").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("0").setLovFixedList(Arrays.asList("true","false")).setType(Boolean.class);
    /**
     * Long limited to 3 digits by setMaxSize, optional, with no default, so an unset value stays
     * empty rather than falling back to a number.
     */
    public static DataSetAttributeDefinition autoNumberResetTo = new DataSetAttributeDefinition(Question.class, "autoNumberResetTo").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_RESET_TO").setMandatory(false).setMaxSize(3).setType(Long.class);
    public static DataSetAttributeDefinition autoNumberResult = new DataSetAttributeDefinition(Question.class, "autoNumberResult").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_RESULT").setMandatory(false).setMaxSize(200).setType(String.class);
    public static DataSetAttributeDefinition autoNumberShowParent = new DataSetAttributeDefinition(Question.class, "autoNumberShowParent").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_SHOW_PARENT").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("1").setLovFixedList(Arrays.asList("true","false")).setType(Boolean.class);
    /**
     * Single Character restricted by its fixed list to exactly N, L or R; any other letter falls
     * outside the allowed values offered for this column.
     */
    public static DataSetAttributeDefinition autoNumberType = new DataSetAttributeDefinition(Question.class, "autoNumberType").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_TYPE").setMandatory(false).setMaxSize(1).setLovFixedList(Arrays.asList("N","L","R")).setType(Character.class);
    /**
     * Long of up to 3 digits, optional, in the same size range as autoNumberResetTo.
     */
    public static DataSetAttributeDefinition autoNumberUnindentLevels = new DataSetAttributeDefinition(Question.class, "autoNumberUnindentLevels").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_UNINDENT_LEVELS").setMandatory(false).setMaxSize(3).setType(Long.class);
    public static DataSetAttributeDefinition autoNumberUnIndentNext = new DataSetAttributeDefinition(Question.class, "autoNumberUnIndentNext").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("AUTO_NUMBER_UN_INDENT_NEXT").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("false").setBooleanTrueValue("true").setDefaultValue("0").setLovFixedList(Arrays.asList("true","false")).setType(Boolean.class);
    /**
     * Optional text of up to 50 characters, the same size limit as businessUid below.
     */
    public static DataSetAttributeDefinition businessReference = new DataSetAttributeDefinition(Question.class, "businessReference").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("BUSINESS_REFERENCE").setMandatory(false).setMaxSize(50).setType(String.class);
    public static DataSetAttributeDefinition businessUid = new DataSetAttributeDefinition(Question.class, "businessUid").setDescription("Business UID").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("BUSINESS_UID").setMandatory(false).setMaxSize(50).setType(String.class);
    /**
     * Free text of up to 4000 characters; its property name "description" is the value returned by
     * getDescriptionField and the display property named by the lov, question and questionPage
     * lookups.
     */
    public static DataSetAttributeDefinition description = new DataSetAttributeDefinition(Question.class, "description").setDescription("The question description").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("DESCRIPTION").setMandatory(false).setMaxSize(4000).setType(String.class);
    /**
     * Each translatable text (description, help, tip, title) has a matching *Translation field
     * with the same maximum size as its source field.
     */
    public static DataSetAttributeDefinition descriptionTranslation = new DataSetAttributeDefinition(Question.class, "descriptionTranslation").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("DESCRIPTION_TRANSLATION").setMandatory(false).setMaxSize(4000).setType(String.class);
    /**
     * Long with a size limit of 22, wider than the 10 used for id and the other foreign keys,
     * matching tableDefinition's limit.
     */
    public static DataSetAttributeDefinition fileBundleId = new DataSetAttributeDefinition(Question.class, "fileBundleId").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("FILE_BUNDLE_ID").setMandatory(false).setMaxSize(22).setType(Long.class);
    public static DataSetAttributeDefinition help = new DataSetAttributeDefinition(Question.class, "help").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("HELP").setMandatory(false).setMaxSize(4000).setType(String.class);
    public static DataSetAttributeDefinition helpTranslation = new DataSetAttributeDefinition(Question.class, "helpTranslation").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("HELP_TRANSLATION").setMandatory(false).setMaxSize(4000).setType(String.class);
    /**
     * The only definition marked mandatory with a Long type and no lookup class; its description
     * names it the primary key column.
     */
    public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(Question.class, "id").setDescription("The PK ID Column").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("ID").setMandatory(true).setMaxSize(10).setType(Long.class);
    /**
     * Stored as a Character using Y for true and N for false, defaulting to Y; isMandatory and
     * isReadonly below use the same encoding and default.
     */
    public static DataSetAttributeDefinition isActive = new DataSetAttributeDefinition(Question.class, "isActive").setDescription("If the question is active").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("IS_ACTIVE").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y").setLovFixedList(Arrays.asList("Y","N")).setType(Character.class);
    public static DataSetAttributeDefinition isMandatory = new DataSetAttributeDefinition(Question.class, "isMandatory").setDescription("If the question is mandatory").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("IS_MANDATORY").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y").setLovFixedList(Arrays.asList("Y","N")).setType(Character.class);
    public static DataSetAttributeDefinition isReadonly = new DataSetAttributeDefinition(Question.class, "isReadonly").setDescription("If the question is readonly").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("IS_READONLY").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y").setLovFixedList(Arrays.asList("Y","N")).setType(Character.class);
    /**
     * Mandatory and defaulting to N, so a new question is not used for response validation unless
     * this is set to Y.
     */
    public static DataSetAttributeDefinition isValidateResponse = new DataSetAttributeDefinition(Question.class, "isValidateResponse").setDescription("If this question is used to validate the response (or is ignored)").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("IS_VALIDATE_RESPONSE").setMandatory(true).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("N").setLovFixedList(Arrays.asList("Y","N")).setType(Character.class);
    /**
     * Plain string of up to 300 characters, kept separate from the lov reference on the next
     * field, which holds a Lov object.
     */
    public static DataSetAttributeDefinition lovClassId = new DataSetAttributeDefinition(Question.class, "lovClassId").setDescription("The lov class that this question uses").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("LOV_CLASS_ID").setMandatory(false).setMaxSize(300).setType(String.class);
    /**
     * Typed as a Lov object though stored in the LOV_ID column; the lookup settings pick Lov rows
     * by their "id" and show their "description".
     */
    public static DataSetAttributeDefinition lov = new DataSetAttributeDefinition(Question.class, "lov").setDescription("The lov that this question uses").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("LOV_ID").setMandatory(false).setMaxSize(10).setLovDataClass(Lov.class).setLovDataClassKey("id").setLovDataClassDescription("description").setType(Lov.class);
    /**
     * BigDecimal with a size of 10; per its description it bounds either a numeric value or a text
     * length depending on the question, with minimumLimit as the lower bound.
     */
    public static DataSetAttributeDefinition maximumLimit = new DataSetAttributeDefinition(Question.class, "maximumLimit").setDescription("The maximum value (value or size for numbers or text)").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("MAXIMUM_LIMIT").setMandatory(false).setMaxSize(10).setType(BigDecimal.class);
    /**
     * Counts of valid inner-question responses, each a Long of up to 3 digits; minValidResponses
     * below is the paired lower bound.
     */
    public static DataSetAttributeDefinition maxValidResponses = new DataSetAttributeDefinition(Question.class, "maxValidResponses").setDescription("The maximum of valid inner question valid responses to consider this as valid").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("MAX_VALID_RESPONSES").setMandatory(false).setMaxSize(3).setType(Long.class);
    public static DataSetAttributeDefinition minimumLimit = new DataSetAttributeDefinition(Question.class, "minimumLimit").setDescription("The mimimum value (value or size for numbers or text)").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("MINIMUM_LIMIT").setMandatory(false).setMaxSize(10).setType(BigDecimal.class);
    public static DataSetAttributeDefinition minValidResponses = new DataSetAttributeDefinition(Question.class, "minValidResponses").setDescription("The minimum of valid inner question valid responses to consider this as valid").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("MIN_VALID_RESPONSES").setMandatory(false).setMaxSize(3).setType(Long.class);
    /**
     * Self-reference: the bean property "question" points to another Question through the
     * PARENT_ID column, using the same id/description lookup as lov; being optional, a question
     * without a parent leaves it empty.
     */
    public static DataSetAttributeDefinition question = new DataSetAttributeDefinition(Question.class, "question").setDescription("The parent question for inner questions").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("PARENT_ID").setMandatory(false).setMaxSize(10).setLovDataClass(Question.class).setLovDataClassKey("id").setLovDataClassDescription("description").setType(Question.class);
    /**
     * Mandatory Long of up to 3 digits.
     */
    public static DataSetAttributeDefinition position = new DataSetAttributeDefinition(Question.class, "position").setDescription("The question position").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("POSITION").setMandatory(true).setMaxSize(3).setType(Long.class);
    /**
     * Mandatory reference to the owning QuestionPage through QUESTION_PAGE_ID, looked up by id and
     * shown by description.
     */
    public static DataSetAttributeDefinition questionPage = new DataSetAttributeDefinition(Question.class, "questionPage").setDescription("The group that this question belongs to").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("QUESTION_PAGE_ID").setMandatory(true).setMaxSize(10).setLovDataClass(QuestionPage.class).setLovDataClassKey("id").setLovDataClassDescription("description").setType(QuestionPage.class);
    /**
     * Optional pattern text of up to 300 characters.
     */
    public static DataSetAttributeDefinition regExpression = new DataSetAttributeDefinition(Question.class, "regExpression").setDescription("A regular expression to validate the answer").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("REG_EXPRESSION").setMandatory(false).setMaxSize(300).setType(String.class);
    public static DataSetAttributeDefinition style = new DataSetAttributeDefinition(Question.class, "style").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("STYLE").setMandatory(false).setMaxSize(500).setType(String.class);
    /**
     * Lookup to TableDefinition shows its "name" rather than "description", unlike the other
     * lookups in this class.
     */
    public static DataSetAttributeDefinition tableDefinition = new DataSetAttributeDefinition(Question.class, "tableDefinition").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TABLE_DEFINITION_ID").setMandatory(false).setMaxSize(22).setLovDataClass(TableDefinition.class).setLovDataClassKey("id").setLovDataClassDescription("name").setType(TableDefinition.class);
    public static DataSetAttributeDefinition tip = new DataSetAttributeDefinition(Question.class, "tip").setDescription("The question tip").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TIP").setMandatory(false).setMaxSize(1000).setType(String.class);
    public static DataSetAttributeDefinition tipTranslation = new DataSetAttributeDefinition(Question.class, "tipTranslation").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TIP_TRANSLATION").setMandatory(false).setMaxSize(1000).setType(String.class);
    /**
     * Title and type are, with id, position, questionPage and isValidateResponse, the six
     * definitions marked mandatory.
     */
    public static DataSetAttributeDefinition title = new DataSetAttributeDefinition(Question.class, "title").setDescription("The question title").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TITLE").setMandatory(true).setMaxSize(1000).setType(String.class);
    public static DataSetAttributeDefinition titleTranslation = new DataSetAttributeDefinition(Question.class, "titleTranslation").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TITLE_TRANSLATION").setMandatory(false).setMaxSize(1000).setType(String.class);
    public static DataSetAttributeDefinition type = new DataSetAttributeDefinition(Question.class, "type").setDescription("The type of this question").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TYPE").setMandatory(true).setMaxSize(10).setType(String.class);
    /**
     * Optional text of up to 4000 characters with no description or fixed list, so its content is
     * not checked here.
     */
    public static DataSetAttributeDefinition typeConfig = new DataSetAttributeDefinition(Question.class, "typeConfig").setDatabaseSchema("COMQUEST").setDatabaseTable("QUESTION").setDatabaseId("TYPE_CONFIG").setMandatory(false).setMaxSize(4000).setType(String.class);

    /**
     * Static, so callers can get the display property name without an instance; the returned name
     * matches the property given to the description definition and the lookup description used for
     * Lov, Question and QuestionPage.
     */
    public static String getDescriptionField() {
        return "description";
    }


    /**
     * Overrides the base class factory; every call builds a new map holding 41 entries, one per
     * static definition, so a definition declared above but not put here is absent from the
     * returned map.
     */
    @Override
    protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
        CaseInsensitiveHashMap<AttributeDefinition> map =
                new CaseInsensitiveHashMap<AttributeDefinition>();
            // Keys come from getName() and the map ignores case, so if two names ever matched
            // apart from case, the later put would replace the earlier entry.
            map.put(autoFillExpression.getName(), autoFillExpression);
            map.put(autoNumber.getName(), autoNumber);
            map.put(autoNumberIndentNext.getName(), autoNumberIndentNext);
            map.put(autoNumberIndentQuestions.getName(), autoNumberIndentQuestions);
            map.put(autoNumberReset.getName(), autoNumberReset);
            map.put(autoNumberResetTo.getName(), autoNumberResetTo);
            map.put(autoNumberResult.getName(), autoNumberResult);
            map.put(autoNumberShowParent.getName(), autoNumberShowParent);
            map.put(autoNumberType.getName(), autoNumberType);
            map.put(autoNumberUnindentLevels.getName(), autoNumberUnindentLevels);
            map.put(autoNumberUnIndentNext.getName(), autoNumberUnIndentNext);
            map.put(businessReference.getName(), businessReference);
            map.put(businessUid.getName(), businessUid);
            map.put(description.getName(), description);
            map.put(descriptionTranslation.getName(), descriptionTranslation);
            map.put(fileBundleId.getName(), fileBundleId);
            map.put(help.getName(), help);
            map.put(helpTranslation.getName(), helpTranslation);
            map.put(id.getName(), id);
            map.put(isActive.getName(), isActive);
            map.put(isMandatory.getName(), isMandatory);
            map.put(isReadonly.getName(), isReadonly);
            map.put(isValidateResponse.getName(), isValidateResponse);
            map.put(lovClassId.getName(), lovClassId);
            map.put(lov.getName(), lov);
            map.put(maximumLimit.getName(), maximumLimit);
            map.put(maxValidResponses.getName(), maxValidResponses);
            map.put(minimumLimit.getName(), minimumLimit);
            map.put(minValidResponses.getName(), minValidResponses);
            // The parent-question definition is registered under its own getName() value like
            // every other field, so callers look it up by that key and not by the PARENT_ID column
            // name.
            map.put(question.getName(), question);
            map.put(position.getName(), position);
            map.put(questionPage.getName(), questionPage);
            map.put(regExpression.getName(), regExpression);
            map.put(style.getName(), style);
            map.put(tableDefinition.getName(), tableDefinition);
            map.put(tip.getName(), tip);
            map.put(tipTranslation.getName(), tipTranslation);
            map.put(title.getName(), title);
            map.put(titleTranslation.getName(), titleTranslation);
            map.put(type.getName(), type);
            map.put(typeConfig.getName(), typeConfig);

        // The map object is new on each call but its values are the shared static definitions, so
        // a change made to a definition through one returned map is seen through every other map
        // and through the fields themselves.
        return map;
    }

}
