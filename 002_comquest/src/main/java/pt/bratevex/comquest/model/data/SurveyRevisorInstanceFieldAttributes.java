/*
 * Describes how each SurveyRevisorInstance property maps onto a column of
 * COMQUEST.SURVEY_REVISOR_INSTANCE: its Java type, maximum size and whether it is mandatory. For
 * references it also gives the class, key and display field used to offer a list of values. The
 * nine static definitions are built once when the class loads, and createDefinitionsMap gathers
 * them into one map keyed by property name.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for SurveyRevisorInstance in table COMQUEST.SURVEY_REVISOR_INSTANCE.
 */
public class SurveyRevisorInstanceFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Free text of up to 4000 characters; validatorComment below has the same limit.
	 */
	public static DataSetAttributeDefinition comments = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "comments")
		.setDescription( "The revisor comments" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "COMMENTS" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * Optional reference to a ProfileInstance stored in REVISOR_PROFILE_INSTANCE_ID and shown by
	 * its businessName; the validator reference below targets the same class in a separate column,
	 * so the two properties are told apart only by name.
	 */
	public static DataSetAttributeDefinition profileInstanceByRevisorProfileInstanceId = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "profileInstanceByRevisorProfileInstanceId")
		.setDescription( "The revisor profile instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "REVISOR_PROFILE_INSTANCE_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.ProfileInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "businessName" )
		.setType(  pt.bratevex.comquest.model.data.ProfileInstance.class );
	public static DataSetAttributeDefinition profileInstanceByValidatorProfileInstanceId = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "profileInstanceByValidatorProfileInstanceId")
		.setDescription( "The validator profile instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "VALIDATOR_PROFILE_INSTANCE_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.ProfileInstance.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "businessName" )
		.setType(  pt.bratevex.comquest.model.data.ProfileInstance.class );
	/**
	 * Holds a numeric id rather than a reference, so no list-of-values class is set.
	 */
	public static DataSetAttributeDefinition reportDocumentId = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "reportDocumentId")
		.setDescription( "The revision report document id" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "REPORT_DOCUMENT_ID" )
		.setMandatory( false )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * Mandatory, and at most two characters, so each state code stored must fit that width.
	 */
	public static DataSetAttributeDefinition state = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "state")
		.setDescription( "The revision state (P, RV, RA, V)" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "STATE" )
		.setMandatory( true )
		.setMaxSize( 2 )
		.setType(  String.class );
	/**
	 * Typed as java.util.Date and optional, so a row may carry a state with no state date.
	 */
	public static DataSetAttributeDefinition stateDate = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "stateDate")
		.setDescription( "The date of the last state change" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "STATE_DATE" )
		.setMandatory( false )
		.setMaxSize( 7 )
		.setType(  java.util.Date.class );
	/**
	 * Mandatory link to the parent SurveyRevisor in SURVEY_REVISOR_ID; in a list of values it is
	 * shown by the revisor's userId, a field that is optional on SurveyRevisor.
	 */
	public static DataSetAttributeDefinition surveyRevisor = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "surveyRevisor")
		.setDescription( "The survey revisor" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "SURVEY_REVISOR_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.SurveyRevisor.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "userId" )
		.setType(  pt.bratevex.comquest.model.data.SurveyRevisor.class );
	public static DataSetAttributeDefinition validatorComment = new DataSetAttributeDefinition(SurveyRevisorInstance.class, "validatorComment")
		.setDescription( "The validator comment" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "SURVEY_REVISOR_INSTANCE" )
		.setDatabaseId( "VALIDATOR_COMMENT" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );

	/**
	 * No field is chosen to describe an instance, so callers get null.
	 */
	public static String getDescriptionField() {
		return null;
	}

	/**
	 * Registers all nine definitions under their property names; a new map is built on each call,
	 * and a definition declared above but not put here would be missing from it.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.comments.getName(), this.comments);
		attributeDefinitionsMap.put(this.profileInstanceByRevisorProfileInstanceId.getName(), this.profileInstanceByRevisorProfileInstanceId);
		attributeDefinitionsMap.put(this.profileInstanceByValidatorProfileInstanceId.getName(), this.profileInstanceByValidatorProfileInstanceId);
		attributeDefinitionsMap.put(this.reportDocumentId.getName(), this.reportDocumentId);
		attributeDefinitionsMap.put(this.state.getName(), this.state);
		attributeDefinitionsMap.put(this.stateDate.getName(), this.stateDate);
		attributeDefinitionsMap.put(this.surveyRevisor.getName(), this.surveyRevisor);
		attributeDefinitionsMap.put(this.validatorComment.getName(), this.validatorComment);
		return attributeDefinitionsMap;
	}
}
