/*
 * Describes how the mailing-recipient bean maps onto table COMQUEST.SURVEY_MAILING_INSTANCE, with
 * one static definition per property giving its column, Java type, size limit and mandatory flag.
 * The two references, surveyMailing and surveyInstance, also name lookup classes keyed by id and
 * labelled by title. createDefinitionsMap gathers all seven definitions into a map keyed by
 * property name, and getDescriptionField names no labelling property.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyMailingInstance in table COMQUEST.SURVEY_MAILING_INSTANCE.
 */
public class SurveyMailingInstanceFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyMailingInstance.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory, so each recipient row needs a mailing. The lookup labels mailings by title, the
	 * same property SurveyMailingFieldAttributes names as its description field.
	 */
	public static DataSetAttributeDefinition surveyMailing = new DataSetAttributeDefinition(SurveyMailingInstance.class, "surveyMailing")
		.setDescription( "The mailing of this recipient" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "SURVEY_MAILING_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyMailing.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyMailing.class );
	/**
	 * Mandatory reference stored in SURVEY_INSTANCE_ID. The lookup fetches SurveyInstance rows by
	 * id and shows them by title.
	 */
	public static DataSetAttributeDefinition surveyInstance = new DataSetAttributeDefinition(SurveyMailingInstance.class, "surveyInstance")
		.setDescription( "The survey instance the mail is sent for" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "SURVEY_INSTANCE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyInstance.class );
	/**
	 * Mandatory Long of size 2, with no fixed list here to limit the values.
	 */
	public static DataSetAttributeDefinition state = new DataSetAttributeDefinition(SurveyMailingInstance.class, "state")
		.setDescription( "The sending state" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "STATE" )
		.setMandatory( true )
		.setMaxSize( 2 )
		.setType(  Long.class );
	/**
	 * Optional and capped at 4000 characters, so all addresses stored for one recipient row must
	 * fit in that length.
	 */
	public static DataSetAttributeDefinition mailTo = new DataSetAttributeDefinition(SurveyMailingInstance.class, "mailTo")
		.setDescription( "The addresses the mail was sent to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "MAIL_TO" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * The body as sent; no maximum size.
	 */
	public static DataSetAttributeDefinition mailBody = new DataSetAttributeDefinition(SurveyMailingInstance.class, "mailBody")
		.setDescription( "The mail body as sent" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "MAIL_BODY" )
		.setMandatory( false )
		.setType(  String.class );
	/**
	 * Optional and capped at 4000 characters, like mailTo.
	 */
	public static DataSetAttributeDefinition feedback = new DataSetAttributeDefinition(SurveyMailingInstance.class, "feedback")
		.setDescription( "The errors found while sending" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_INSTANCE" )
		.setDatabaseId( "FEEDBACK" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	/**
	 * No field describes a mailing instance, so callers get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Puts all seven definitions in declaration order, keyed by the name each one reports. A new
	 * property needs both a static definition and a put here.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.surveyMailing.getName(), this.surveyMailing);
		attributeDefinitionsMap.put(this.surveyInstance.getName(), this.surveyInstance);
		attributeDefinitionsMap.put(this.state.getName(), this.state);
		attributeDefinitionsMap.put(this.mailTo.getName(), this.mailTo);
		attributeDefinitionsMap.put(this.mailBody.getName(), this.mailBody);
		attributeDefinitionsMap.put(this.feedback.getName(), this.feedback);
		return attributeDefinitionsMap;
	}
}
