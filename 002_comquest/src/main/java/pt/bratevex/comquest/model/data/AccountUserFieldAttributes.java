/*
 * Describes each AccountUser attribute for the generic data set layer: its database schema, table
 * and column, whether it is mandatory, its maximum size and type, and for some a description,
 * default, fixed value list or lookup class. Each definition is a static field built once by
 * chained setters. createDefinitionsMap collects all eleven into a map keyed by name without
 * regard to case, and getDescriptionField names the field that AccountUser.getDescriptionField
 * reports. AccountUser reaches all of this through its shared FieldAttributes instance.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class AccountUserFieldAttributes extends AbstractBeanAttributesDefinition {
    /**
     * The account relation is stored in column ACCOUNT_ID and draws its choices from Account,
     * keyed by id and shown by name. It is mandatory, and its type is the Account class rather
     * than a number.
     */
    public static DataSetAttributeDefinition account =
            new DataSetAttributeDefinition(AccountUser.class, "account")
                    .setDescription("The account that this user belongs to").setDatabaseSchema("COMQUEST").setDatabaseTable("ACCOUNT_USER")
                    .setDatabaseId("ACCOUNT_ID").setMandatory(true).setMaxSize(10).setLovDataClass(Account.class).setLovDataClassKey("id")
                    .setLovDataClassDescription("name").setType(Account.class);

    /**
     * The seven flag definitions share one pattern: a one-character Character column whose only
     * listed values are Y and N, with Y meaning true and N false. canChangeInstStatus,
     * canCreateMailings and canDelete default to N, while the other four default to Y.
     */
    public static DataSetAttributeDefinition canChangeInstStatus = new DataSetAttributeDefinition(
            AccountUser.class, "canChangeInstStatus").setDescription("If the user can change survey instances status and valid flag")
                    .setDatabaseSchema("COMQUEST").setDatabaseTable("ACCOUNT_USER").setDatabaseId("CAN_CHANGE_INST_STATUS").setMandatory(false)
                    .setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("N")
                    .setLovFixedList(Arrays.asList(new String[] { "Y", "N" })).setType(Character.class);

    public static DataSetAttributeDefinition canCreateMailings =
            new DataSetAttributeDefinition(AccountUser.class, "canCreateMailings")
                    .setDescription("If the user can create mailing lists").setDatabaseSchema("COMQUEST").setDatabaseTable("ACCOUNT_USER")
                    .setDatabaseId("CAN_CREATE_MAILINGS").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true).setBooleanFalseValue("N")
                    .setBooleanTrueValue("Y").setDefaultValue("N").setLovFixedList(Arrays.asList(new String[] { "Y", "N" }))
                    .setType(Character.class);

    public static DataSetAttributeDefinition canDelete =
            new DataSetAttributeDefinition(AccountUser.class, "canDelete")
                    .setDescription("If the user can delete records from several interfaces").setDatabaseSchema("COMQUEST")
                    .setDatabaseTable("ACCOUNT_USER").setDatabaseId("CAN_DELETE").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true)
                    .setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("N")
                    .setLovFixedList(Arrays.asList(new String[] { "Y", "N" })).setType(Character.class);

    /**
     * canEditSurvey, canEditSurveyForm and canEditSurveyTarget carry no description, unlike the
     * other attributes.
     */
    public static DataSetAttributeDefinition canEditSurvey =
            new DataSetAttributeDefinition(AccountUser.class, "canEditSurvey").setDatabaseSchema("COMQUEST")
                    .setDatabaseTable("ACCOUNT_USER").setDatabaseId("CAN_EDIT_SURVEY").setMandatory(false).setMaxSize(1).setTreatAsBoolean(true)
                    .setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y")
                    .setLovFixedList(Arrays.asList(new String[] { "Y", "N" })).setType(Character.class);

    public static DataSetAttributeDefinition canEditSurveyForm =
            new DataSetAttributeDefinition(AccountUser.class, "canEditSurveyForm").setDatabaseSchema("COMQUEST")
                    .setDatabaseTable("ACCOUNT_USER").setDatabaseId("CAN_EDIT_SURVEY_FORM").setMandatory(false).setMaxSize(1)
                    .setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y")
                    .setLovFixedList(Arrays.asList(new String[] { "Y", "N" })).setType(Character.class);

    public static DataSetAttributeDefinition canEditSurveyTarget =
            new DataSetAttributeDefinition(AccountUser.class, "canEditSurveyTarget").setDatabaseSchema("COMQUEST")
                    .setDatabaseTable("ACCOUNT_USER").setDatabaseId("CAN_EDIT_SURVEY_TARGET").setMandatory(false).setMaxSize(1)
                    .setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y")
                    .setLovFixedList(Arrays.asList(new String[] { "Y", "N" })).setType(Character.class);

    public static DataSetAttributeDefinition canSeeUnrestSurveys = new DataSetAttributeDefinition(
            AccountUser.class, "canSeeUnrestSurveys").setDescription("If the user can see unrestricted surveys").setDatabaseSchema("COMQUEST")
                    .setDatabaseTable("ACCOUNT_USER").setDatabaseId("CAN_SEE_UNREST_SURVEYS").setMandatory(false).setMaxSize(1)
                    .setTreatAsBoolean(true).setBooleanFalseValue("N").setBooleanTrueValue("Y").setDefaultValue("Y")
                    .setLovFixedList(Arrays.asList(new String[] { "Y", "N" })).setType(Character.class);

    /**
     * customParams allows up to 4000 characters and is the only optional attribute apart from the
     * flags.
     */
    public static DataSetAttributeDefinition customParams =
            new DataSetAttributeDefinition(AccountUser.class, "customParams")
                    .setDescription("User custom parameters").setDatabaseSchema("COMQUEST").setDatabaseTable("ACCOUNT_USER")
                    .setDatabaseId("CUSTOM_PARAMS").setMandatory(false).setMaxSize(4000).setType(String.class);

    /**
     * id is the key column ID, and AccountUser.getPKFieldList names it as the only key field.
     */
    public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(AccountUser.class, "id")
            .setDescription("The PK ID column").setDatabaseSchema("COMQUEST").setDatabaseTable("ACCOUNT_USER").setDatabaseId("ID")
            .setMandatory(true).setMaxSize(10).setType(Long.class);

    /**
     * userId is mandatory and limited to 30 characters; getDescriptionField below also names it.
     */
    public static DataSetAttributeDefinition userId =
            new DataSetAttributeDefinition(AccountUser.class, "userId")
                    .setDescription("The user ID in the DIF IdentityManager").setDatabaseSchema("COMQUEST").setDatabaseTable("ACCOUNT_USER")
                    .setDatabaseId("USER_ID").setMandatory(true).setMaxSize(30).setType(String.class);

    /**
     * Static, yet AccountUser calls it through its FieldAttributes instance. Changing the name
     * returned here changes what AccountUser.getDescriptionField reports.
     */
    public static String getDescriptionField() {
        return "userId";
    }

    /**
     * Puts all eleven definitions into a map keyed by each one's getName(), so a lookup such as
     * "USERID" finds userId. A new attribute needs both a static definition above and a put here,
     * or map lookups will not find it. If two definitions shared a name, only the later one would
     * remain.
     */
    protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
        CaseInsensitiveHashMap<AttributeDefinition> definitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
        definitionsMap.put(account.getName(), account);
        definitionsMap.put(canChangeInstStatus.getName(), canChangeInstStatus);
        definitionsMap.put(canCreateMailings.getName(), canCreateMailings);
        definitionsMap.put(canDelete.getName(), canDelete);
        definitionsMap.put(canEditSurvey.getName(), canEditSurvey);
        definitionsMap.put(canEditSurveyForm.getName(), canEditSurveyForm);
        definitionsMap.put(canEditSurveyTarget.getName(), canEditSurveyTarget);
        definitionsMap.put(canSeeUnrestSurveys.getName(), canSeeUnrestSurveys);
        definitionsMap.put(customParams.getName(), customParams);
        definitionsMap.put(id.getName(), id);
        definitionsMap.put(userId.getName(), userId);
        return definitionsMap;
    }
}
