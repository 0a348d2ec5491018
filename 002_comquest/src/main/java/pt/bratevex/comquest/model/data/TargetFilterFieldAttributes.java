/*
 * Describes each persisted property of TargetFilter as a DataSetAttributeDefinition, giving its
 * column in COMQUEST.TARGET_FILTER, whether it is mandatory, its maximum size and its Java type.
 * The four definitions are static and shared by every instance, and createDefinitionsMap gathers
 * them into one map keyed by each definition's getName().
 */
package pt.bratevex.comquest.model.data;

import pt.bratevex.dif.model.dataset.DataSetAttributeDefinition;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesDefinition;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Column metadata for TargetFilter in table COMQUEST.TARGET_FILTER.
 */
public class TargetFilterFieldAttributes extends AbstractBeanAttributesDefinition
{
	public static DataSetAttributeDefinition filterClassId = new DataSetAttributeDefinition(TargetFilter.class, "filterClassId")
		.setDescription( "The class id of the profile filter" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_FILTER" )
		.setDatabaseId( "FILTER_CLASS_ID" )
		.setMandatory( true )
		.setMaxSize( 300 )
		.setType(  String.class );
	public static DataSetAttributeDefinition id = new DataSetAttributeDefinition(TargetFilter.class, "id")
		.setDescription( "The PK ID column" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_FILTER" )
		.setDatabaseId( "ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setType(  Long.class );
	public static DataSetAttributeDefinition parameterList = new DataSetAttributeDefinition(TargetFilter.class, "parameterList")
		.setDescription( "The parameters of the filter" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_FILTER" )
		.setDatabaseId( "PARAMETER_LIST" )
		.setMandatory( false )
		.setMaxSize( 4000 )
		.setType(  String.class );
	/**
	 * A many-to-one reference: the TARGET_ID column holds the Target key, and the LOV settings
	 * name Target's "id" property as the stored key and its "description" property as the text
	 * shown for each choice.
	 */
	public static DataSetAttributeDefinition target = new DataSetAttributeDefinition(TargetFilter.class, "target")
		.setDescription( "The target that this filter belongs to" )
		.setDatabaseSchema( "COMQUEST" )
		.setDatabaseTable( "TARGET_FILTER" )
		.setDatabaseId( "TARGET_ID" )
		.setMandatory( true )
		.setMaxSize( 10 )
		.setLovDataClass( pt.bratevex.comquest.model.data.Target.class )
		.setLovDataClassKey( "id" )
		.setLovDataClassDescription( "description" )
		.setType(  pt.bratevex.comquest.model.data.Target.class );

	public static String getDescriptionField() {
		// Names filterClassId, the mandatory class id, as the property that describes a row.
		return "filterClassId";
	}

	/**
	 * Keys are property names, looked up case-insensitively.
	 */
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {
		CaseInsensitiveHashMap<AttributeDefinition> attributeDefinitionsMap = new CaseInsensitiveHashMap<AttributeDefinition>();
		// The static definitions are reached through this, and each put uses the definition's own
		// name as its key, so a map key always matches the name of the definition stored under it.
		attributeDefinitionsMap.put(this.filterClassId.getName(), this.filterClassId);
		attributeDefinitionsMap.put(this.id.getName(), this.id);
		attributeDefinitionsMap.put(this.parameterList.getName(), this.parameterList);
		attributeDefinitionsMap.put(this.target.getName(), this.target);
		return attributeDefinitionsMap;
	}
}
