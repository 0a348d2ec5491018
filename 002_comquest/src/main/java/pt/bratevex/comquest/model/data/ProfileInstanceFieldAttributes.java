/*
 * Declares the column metadata for ProfileInstance beans in table COMQUEST.PROFILE_INSTANCE. Each
 * attribute gets one static definition with its column, mandatory flag, maximum size and Java
 * type, plus a case-insensitive name-to-definition map that ProfileInstance exposes through its
 * shared FieldAttributes. Only id and accountProfile are marked mandatory; the four text fields
 * may be left empty.
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for ProfileInstance in table COMQUEST.PROFILE_INSTANCE.
 */
public class ProfileInstanceFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(ProfileInstance.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PROFILE_INSTANCE" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	/**
	 * A list-of-values reference to AccountProfile keyed on its id. Entries are shown by the
	 * profile's profileClassId attribute rather than by a name.
	 */
	public static DataSetAttributeDefinition accountProfile = new DataSetAttributeDefinition(ProfileInstance.class, "accountProfile")
		.setDescription( "The account profile that this instance belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PROFILE_INSTANCE" )
		.setDatabaseId( "ACCOUNT_PROFILE_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.AccountProfile.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "profileClassId" )
		.setType(  pt.bratevex.comquest.model.data.AccountProfile.class );
	/**
	 * PARAMETER_LIST and BUSINESS_DATA allow up to 4000 characters, BUSINESS_NAME 500 and USER_ID
	 * 200.
	 */
	public static DataSetAttributeDefinition parameterList = new DataSetAttributeDefinition(ProfileInstance.class, "parameterList")
		.setDescription( "The business parameters that identify this instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PROFILE_INSTANCE" )
		.setDatabaseId( "PARAMETER_LIST" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition businessName = new DataSetAttributeDefinition(ProfileInstance.class, "businessName")
		.setDescription( "The business name of this instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PROFILE_INSTANCE" )
		.setDatabaseId( "BUSINESS_NAME" )
		.setMandatory( false )
		.setMaxSize( 500 )
		.setType(  String.class );
	public static DataSetAttributeDefinition businessData = new DataSetAttributeDefinition(ProfileInstance.class, "businessData")
		.setDescription( "The business data of this instance" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PROFILE_INSTANCE" )
		.setDatabaseId( "BUSINESS_DATA" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	public static DataSetAttributeDefinition userId = new DataSetAttributeDefinition(ProfileInstance.class, "userId")
		.setDescription( "The user ID in the DIF IdentityManager" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "PROFILE_INSTANCE" )
		.setDatabaseId( "USER_ID" )
		.setMandatory( false )
		.setMaxSize( 200 )
		.setType(  String.class );

	/**
	 * Profile instances are described by their business name.
	 */
	public static String getDescriptionField() {
		return "businessName";
	}

	/**
	 * Builds a new six-entry map on each call, keyed by each definition's getName(). Lookups
	 * ignore case, so "userid" finds the userId definition. The definitions are static, so every
	 * instance's map holds the same objects.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.accountProfile.getName(), this.accountProfile);
		attributeDefinitionsMap.put(this.parameterList.getName(), this.parameterList);
		attributeDefinitionsMap.put(this.businessName.getName(), this.businessName);
		attributeDefinitionsMap.put(this.businessData.getName(), this.businessData);
		attributeDefinitionsMap.put(this.userId.getName(), this.userId);
		return attributeDefinitionsMap;
	}
}
