/*
 * Describes how the mailing-attachment bean maps onto table COMQUEST.SURVEY_MAILING_ATTACH. Each
 * static definition ties one property to its column, Java type, size limit and mandatory flag, and
 * createDefinitionsMap gathers all three into one map keyed by property name. Only surveyMailing
 * refers to another entity: its definition also names SurveyMailing as a lookup source, keyed by
 * id and labelled by title.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyMailingAttach in table COMQUEST.SURVEY_MAILING_ATTACH.
 */
public class SurveyMailingAttachFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyMailingAttach.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_ATTACH" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition surveyMailing = new DataSetAttributeDefinition(SurveyMailingAttach.class, "surveyMailing")
		.setDescription( "The mailing that sends this attachment" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_ATTACH" )
		.setDatabaseId( "SURVEY_MAILING_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyMailing.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "title" )
		.setType(  pt.bratevex.comquest.model.data.SurveyMailing.class );
	/**
	 * A bare Long with no lookup class, unlike surveyMailing, so nothing in this definition ties
	 * it to another mapped entity.
	 */
	public static DataSetAttributeDefinition documentId = new DataSetAttributeDefinition(SurveyMailingAttach.class, "documentId")
		.setDescription( "The attached document repository entry" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_MAILING_ATTACH" )
		.setDatabaseId( "DOCUMENT_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );

	/**
	 * No field describes an attachment, so callers get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Keys come from each definition's getName. A property left out of these puts is absent from
	 * the map even though its static field exists.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.surveyMailing.getName(), this.surveyMailing);
		attributeDefinitionsMap.put(this.documentId.getName(), this.documentId);
		return attributeDefinitionsMap;
	}
}
