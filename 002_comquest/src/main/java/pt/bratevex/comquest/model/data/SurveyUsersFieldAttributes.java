/*
 * Declares, once per class load, a static column definition for each SurveyUsers property by
 * chaining setters on DataSetAttributeDefinition, then gathers all six into a case-insensitive map
 * when createDefinitionsMap is called. The three view flags share one pattern: optional, one
 * character wide, treated as booleans through setTreatAsBoolean, and limited to a fixed two-value
 * list.
 */
package pt.bratevex.comquest.model.data;

import java.util.Arrays;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyUsers in table COMQUEST.SURVEY_USERS. The view flags are 'Y'/'N'
 * and default to 'N'.
 */
public class SurveyUsersFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyUsers.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_USERS" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Holds a Survey reference rather than a raw key; the lookup settings name Survey's id as the
	 * key and its title as the text shown.
	 */
	public static DataSetAttributeDefinition survey = new DataSetAttributeDefinition(SurveyUsers.class, "survey")
		.setDescription( "The survey the user may access" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_USERS" )
		.setDatabaseId( "SURVEY_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Survey.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.Survey.class );
	/**
	 * The user is kept as a plain String of up to 200 characters, not as a reference to another
	 * entity class.
	 */
	public static DataSetAttributeDefinition userId = new DataSetAttributeDefinition(SurveyUsers.class, "userId")
		.setDescription( "The user" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_USERS" )
		.setDatabaseId( "USER_ID" )
		.setMandatory( true )
		.setMaxSize( 200 )
		.setType(  String.class );
	/**
	 * Each setter returns the definition, so a field is built in one expression; the same chain is
	 * repeated for canViewReports and canViewResponses, which differ only in property, column and
	 * description.
	 */
	public static DataSetAttributeDefinition canViewMailings = new DataSetAttributeDefinition(SurveyUsers.class, "canViewMailings")
		.setDescription( "If the user can view the survey mailings" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_USERS" )
		.setDatabaseId( "CAN_VIEW_MAILINGS" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setTreatAsBoolean( true )
		.setBooleanFalseValue( "N" )
		.setBooleanTrueValue( "Y" )
		.setDefaultValue( "N" )
		.setLovFixedList( Arrays.asList(new String[] { "Y", "N" }) )
		.setType(  Character.class );
	public static DataSetAttributeDefinition canViewReports = new DataSetAttributeDefinition(SurveyUsers.class, "canViewReports")
		.setDescription( "If the user can view the survey reports" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_USERS" )
		.setDatabaseId( "CAN_VIEW_REPORTS" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setTreatAsBoolean( true )
		.setBooleanFalseValue( "N" )
		.setBooleanTrueValue( "Y" )
		.setDefaultValue( "N" )
		.setLovFixedList( Arrays.asList(new String[] { "Y", "N" }) )
		.setType(  Character.class );
	public static DataSetAttributeDefinition canViewResponses = new DataSetAttributeDefinition(SurveyUsers.class, "canViewResponses")
		.setDescription( "If the user can view the survey responses" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_USERS" )
		.setDatabaseId( "CAN_VIEW_RESPONSES" )
		.setMandatory( false )
		.setMaxSize( 1 )
		.setTreatAsBoolean( true )
		.setBooleanFalseValue( "N" )
		.setBooleanTrueValue( "Y" )
		.setDefaultValue( "N" )
		.setLovFixedList( Arrays.asList(new String[] { "Y", "N" }) )
		.setType(  Character.class );

	/**
	 * No field describes this grant, so callers get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Each put uses the definition's own name as the key; the names are distinct, so the map ends
	 * with six entries. A new static definition is found by name lookup only if a put for it is
	 * added here.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.survey.getName(), this.survey);
		attributeDefinitionsMap.put(this.userId.getName(), this.userId);
		attributeDefinitionsMap.put(this.canViewMailings.getName(), this.canViewMailings);
		attributeDefinitionsMap.put(this.canViewReports.getName(), this.canViewReports);
		attributeDefinitionsMap.put(this.canViewResponses.getName(), this.canViewResponses);
		return attributeDefinitionsMap;
	}
}
