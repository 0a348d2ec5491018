/*
 * Maps one table-column entity for Hibernate under the ComQuest session factory and exposes its
 * data two ways: through typed getters and setters, and through a string-keyed attribute API.
 * getAttributeNoGraphNavigation, setAttribute and setAttributeFromString each match names
 * case-insensitively against the same fields. getAttributeAsString resolves two foreign-key id
 * paths itself and hands other dotted paths on. The nested Relations class builds property paths
 * for queries, starting from FK(). The static lookups begin a transaction on the current session
 * only when none is active, so they work both inside and outside a caller's unit of work.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

@SuppressWarnings("serial")
public class TableColumn extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<TableColumn> {
	
	/**
	 * Public and non-final, so reassigning it changes the factory used by every later data set,
	 * session and lookup in this class.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";

	/**
	 * Holds the scalar attribute names only; lov, tableDefinition and the two sets are absent
	 * here, though setAttribute and getAttributeNoGraphNavigation still accept them.
	 */
	public static class Fields {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String NAMETRANSLATION = "nameTranslation";
		public static final String WIDTH = "width";
		public static final String ALIGNMENT = "alignment";
		public static final String DATATYPE = "dataType";
		public static final String COLUMNTYPE = "columnType";
		public static final String MANDATORY = "mandatory";
		public static final String POSITION = "position";
		public static final String BUSINESSID = "businessId";
		public static final String READONLY = "readonly";
		public static final String HIDDEN = "hidden";

		/**
		 * Builds a new mutable list of the twelve names on each call, in declaration order, so a
		 * caller may change it without affecting later calls.
		 */
		public static List<String> values() {
			ArrayList<String> list = new ArrayList<String>();
			list.add(ID);
			list.add(NAME);
			list.add(NAMETRANSLATION);
			list.add(WIDTH);
			list.add(ALIGNMENT);
			list.add(DATATYPE);
			list.add(COLUMNTYPE);
			list.add(MANDATORY);
			list.add(POSITION);
			list.add(BUSINESSID);
			list.add(READONLY);
			list.add(HIDDEN);
			return list;
		}

	}

	/**
	 * Shared by every instance and passed to each data set that getDataSetInstance builds; being
	 * public, static and non-final, it can be swapped at run time.
	 */
	public static  TableColumnFieldAttributes FieldAttributes = new TableColumnFieldAttributes();
	
	public  TableColumnFieldAttributes getDefinitions(){
		return FieldAttributes;
	}
	

	/**
	 * Inner class, so each Relations is bound to an enclosing TableColumn; each navigation method
	 * creates a fresh bean of the target type only to build that type's Relations, extending the
	 * path by one segment.
	 */
	public  class Relations extends AbstractRelations {
		public Relations(String currentPath) {
			super(TableColumn.this, currentPath);
		}

		/**
		 * A new Lov is made on each call, so nothing is cached between navigations.
		 */
		public Lov.Relations lov() {
			Lov c = new Lov();
			return c.new Relations(buildPath("lov"));
		}
		public TableDefinition.Relations tableDefinition() {
			TableDefinition c = new TableDefinition();
			return c.new Relations(buildPath("tableDefinition"));
		}
		/**
		 * Same target type as tableDefinition() but uses the collection's property name, so the
		 * path ends in tableDefinitions instead of tableDefinition.
		 */
		public TableDefinition.Relations tableDefinitions() {
			TableDefinition c = new TableDefinition();
			return c.new Relations(buildPath("tableDefinitions"));
		}
		public TableInstanceData.Relations tableInstanceDatas() {
			TableInstanceData c = new TableInstanceData();
			return c.new Relations(buildPath("tableInstanceDatas"));
		}

		/**
		 * Leaf methods return the finished path string; each segment is spelled exactly as the
		 * matching Fields constant.
		 */
		public  String ID(){
			return buildPath("id");
		}
		public  String NAME(){
			return buildPath("name");
		}
		public  String NAMETRANSLATION(){
			return buildPath("nameTranslation");
		}
		public  String WIDTH(){
			return buildPath("width");
		}
		public  String ALIGNMENT(){
			return buildPath("alignment");
		}
		public  String DATATYPE(){
			return buildPath("dataType");
		}
		public  String COLUMNTYPE(){
			return buildPath("columnType");
		}
		public  String MANDATORY(){
			return buildPath("mandatory");
		}
		public  String POSITION(){
			return buildPath("position");
		}
		public  String BUSINESSID(){
			return buildPath("businessId");
		}
		public  String READONLY(){
			return buildPath("readonly");
		}
		public  String HIDDEN(){
			return buildPath("hidden");
		}

	}
	
	/**
	 * Used only as the enclosing instance that FK() needs, because an inner Relations cannot be
	 * created without one.
	 */
	private static TableColumn dummyObj = new TableColumn();

	/**
	 * Starts at the root with a null current path; for example, FK().lov().ID() chains the
	 * segments lov and then id through buildPath.
	 */
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}

	/**
	 * Returns a new data set on each call rather than a shared one.
	 */
	public IDataSet<TableColumn> getDataSet() {
		return TableColumn.getDataSetInstance();
	}
	
	/**
	 * Passes the key names joined by commas (here just id) and the shared FieldAttributes into the
	 * data set.
	 */
	public static IDataSet<TableColumn> getDataSetInstance() {

		return new HibernateDataSet(TableColumn.class,
				HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
				TableColumn.getPKFieldListAsString(),
				FieldAttributes
		);
	}

	/**
	 * Matching ignores case, so NAME and name both hit. An unknown name returns null, the same as
	 * a known attribute whose value is null, and the primitive booleans come back boxed.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName))
			return this.id;
		if ("lov".equalsIgnoreCase(attributeName))
			return this.lov;
		if ("tableDefinition".equalsIgnoreCase(attributeName))
			return this.tableDefinition;
		if ("name".equalsIgnoreCase(attributeName))
			return this.name;
		if ("nameTranslation".equalsIgnoreCase(attributeName))
			return this.nameTranslation;
		if ("width".equalsIgnoreCase(attributeName))
			return this.width;
		if ("alignment".equalsIgnoreCase(attributeName))
			return this.alignment;
		if ("dataType".equalsIgnoreCase(attributeName))
			return this.dataType;
		if ("columnType".equalsIgnoreCase(attributeName))
			return this.columnType;
		if ("mandatory".equalsIgnoreCase(attributeName))
			return this.mandatory;
		if ("position".equalsIgnoreCase(attributeName))
			return this.position;
		if ("businessId".equalsIgnoreCase(attributeName))
			return this.businessId;
		if ("readonly".equalsIgnoreCase(attributeName))
			return this.readonly;
		if ("hidden".equalsIgnoreCase(attributeName))
			return this.hidden;
		if ("tableDefinitions".equalsIgnoreCase(attributeName))
			return this.tableDefinitions;
		if ("tableInstanceDatas".equalsIgnoreCase(attributeName))
			return this.tableInstanceDatas;
		return null;
	}

	/**
	 * Every check runs even after a match, and an unknown name is ignored without error. A value
	 * of the wrong type throws ClassCastException, and a null for mandatory, readonly or hidden
	 * throws NullPointerException when unboxed into the primitive field.
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(String attributeName, Object attributeValue) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id = (Long) attributeValue;
		if ("lov".equalsIgnoreCase(attributeName))
			this.lov = (Lov) attributeValue;
		if ("tableDefinition".equalsIgnoreCase(attributeName))
			this.tableDefinition = (TableDefinition) attributeValue;
		if ("name".equalsIgnoreCase(attributeName))
			this.name = (String) attributeValue;
		if ("nameTranslation".equalsIgnoreCase(attributeName))
			this.nameTranslation = (String) attributeValue;
		if ("width".equalsIgnoreCase(attributeName))
			this.width = (String) attributeValue;
		if ("alignment".equalsIgnoreCase(attributeName))
			this.alignment = (Character) attributeValue;
		if ("dataType".equalsIgnoreCase(attributeName))
			this.dataType = (String) attributeValue;
		if ("columnType".equalsIgnoreCase(attributeName))
			this.columnType = (String) attributeValue;
		if ("mandatory".equalsIgnoreCase(attributeName))
			this.mandatory = (Boolean) attributeValue;
		if ("position".equalsIgnoreCase(attributeName))
			this.position = (Long) attributeValue;
		if ("businessId".equalsIgnoreCase(attributeName))
			this.businessId = (String) attributeValue;
		if ("readonly".equalsIgnoreCase(attributeName))
			this.readonly = (Boolean) attributeValue;
		if ("hidden".equalsIgnoreCase(attributeName))
			this.hidden = (Boolean) attributeValue;
		// These casts cannot check element types, so a set holding the wrong type fails only
		// later, when its elements are read.
		if ("tableDefinitions".equalsIgnoreCase(attributeName))
			this.tableDefinitions = (Set<TableDefinition>) attributeValue;
		if ("tableInstanceDatas".equalsIgnoreCase(attributeName))
			this.tableInstanceDatas = (Set<TableInstanceData>) attributeValue;
	}
	

	// Fields    
	private Long id;
	private Lov lov;
	private TableDefinition tableDefinition;
	private String name;
	private String nameTranslation;
	private String width;
	private Character alignment;
	private String dataType;
	private String columnType;
	/**
	 * Primitive, so it defaults to false and can never hold null, unlike position.
	 */
	private boolean mandatory;
	private Long position;
	private String businessId;
	private boolean readonly;
	private boolean hidden;
	
	/**
	 * Starts empty rather than null, so an object from the default constructor can take elements
	 * at once; the full constructor and setTableDefinitions can still store null.
	 */
	private Set<TableDefinition> tableDefinitions = new HashSet<TableDefinition>(0);
	
	private Set<TableInstanceData> tableInstanceDatas = new HashSet<TableInstanceData>(0);
	

	/**
	 * Built once, lazily, under the class lock; the same list object is then returned to every
	 * caller.
	 */
	private static List<String> pkFieldList;

	public static synchronized List<String> getPKFieldList(){
		if (pkFieldList == null){
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);
		}
		return pkFieldList;
	}

	/**
	 * Joins the key names with commas, so the single id key yields just id, and a list of a and b
	 * would yield a,b.
	 */
	public static String getPKFieldListAsString(){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getPKFieldList().size(); i++){
			if (i != 0) buffer.append(",");
			buffer.append(getPKFieldList().get(i));
		}
		return buffer.toString();
	}
	public String getDescriptionField(){
		return TableColumnFieldAttributes.getDescriptionField();
	}
	
	public List<String> getPKFields() {
		return getPKFieldList();
	}
	
	/**
	 * False for this class, since getPKFieldList only ever holds id.
	 */
	public boolean isCompositePK() {
		return getPKFieldList().size() > 1;
	}

	/**
	 * The two id paths are checked before the general dotted case, and matching ignores case, so
	 * lov.ID or lov.id.name returns the related id as text. A missing relation yields null, while
	 * a null plain attribute yields an empty string. A null attributeName throws
	 * NullPointerException at the first check.
	 */
	public String getAttributeAsString(String attributeName) {
		if (attributeName.equalsIgnoreCase("Lov.id") || attributeName.toLowerCase().startsWith("Lov.id.".toLowerCase())) {
			if (lov != null && lov.getId() != null) return lov.getId().toString();
			return null;
		}
		if (attributeName.equalsIgnoreCase("TableDefinition.id") || attributeName.toLowerCase().startsWith("TableDefinition.id.".toLowerCase())) {
			if (tableDefinition != null && tableDefinition.getId() != null) return tableDefinition.getId().toString();
			return null;
		}
		// Any other dotted path goes to the inherited bean-path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object value = getAttribute(attributeName);
		if (value == null) return "";
		// Plain values are trimmed, so a name of " A " comes back as "A".
		return value.toString().trim();
	}


	/** default constructor */
	public TableColumn() {
	}

	/** minimal constructor */
	public TableColumn(TableDefinition tableDefinition, String dataType,
			boolean mandatory, boolean readonly, boolean hidden) {
		// Leaves id, lov, name and the other objects null; the two sets keep their empty defaults
		// from the field initialisers.
		this.tableDefinition = tableDefinition;
		this.dataType = dataType;
		this.mandatory = mandatory;
		this.readonly = readonly;
		this.hidden = hidden;
	}

	/** full constructor */
	public TableColumn(
		Lov lov, 
		TableDefinition tableDefinition, 
		String name, 
		String nameTranslation, 
		String width, 
		Character alignment, 
		String dataType, 
		String columnType, 
		boolean mandatory, 
		Long position, 
		String businessId, 
		boolean readonly, 
		boolean hidden, 
		
				Set<TableDefinition> 
				tableDefinitions,				Set<TableInstanceData> 
				tableInstanceDatas				) {
		this.lov = lov;
		this.tableDefinition = tableDefinition;
		this.name = name;
		this.nameTranslation = nameTranslation;
		this.width = width;
		this.alignment = alignment;
		this.dataType = dataType;
		this.columnType = columnType;
		this.mandatory = mandatory;
		this.position = position;
		this.businessId = businessId;
		this.readonly = readonly;
		this.hidden = hidden;
		
				// The sets are stored by reference, so a null argument replaces the empty default,
				// and the caller and this object share the same set objects.
				this.tableDefinitions = tableDefinitions;		
				this.tableInstanceDatas = tableInstanceDatas;		
		 

	}

	public Long getId() {
		return this.id;
	}

	/**
	 * Setters return this so calls can be chained, as in new
	 * TableColumn().setName(n).setPosition(1L).
	 */
	public TableColumn setId(Long id) {
		this.id = id;
		return this;
	}
	public Lov getLov() {
		return this.lov;
	}

	public TableColumn setLov(Lov lov) {
		this.lov = lov;
		return this;
	}
	public TableDefinition getTableDefinition() {
		return this.tableDefinition;
	}

	public TableColumn setTableDefinition(TableDefinition tableDefinition) {
		this.tableDefinition = tableDefinition;
		return this;
	}
	public String getName() {
		return this.name;
	}

	public TableColumn setName(String name) {
		this.name = name;
		return this;
	}
	public String getNameTranslation() {
		return this.nameTranslation;
	}

	public TableColumn setNameTranslation(String nameTranslation) {
		this.nameTranslation = nameTranslation;
		return this;
	}
	public String getWidth() {
		return this.width;
	}

	public TableColumn setWidth(String width) {
		this.width = width;
		return this;
	}
	public Character getAlignment() {
		return this.alignment;
	}

	public TableColumn setAlignment(Character alignment) {
		this.alignment = alignment;
		return this;
	}
	public String getDataType() {
		return this.dataType;
	}

	public TableColumn setDataType(String dataType) {
		this.dataType = dataType;
		return this;
	}
	public String getColumnType() {
		return this.columnType;
	}

	public TableColumn setColumnType(String columnType) {
		this.columnType = columnType;
		return this;
	}
	public boolean isMandatory() {
		return this.mandatory;
	}

	public TableColumn setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		return this;
	}
	public Long getPosition() {
		return this.position;
	}

	public TableColumn setPosition(Long position) {
		this.position = position;
		return this;
	}
	public String getBusinessId() {
		return this.businessId;
	}

	public TableColumn setBusinessId(String businessId) {
		this.businessId = businessId;
		return this;
	}
	public boolean isReadonly() {
		return this.readonly;
	}

	public TableColumn setReadonly(boolean readonly) {
		this.readonly = readonly;
		return this;
	}
	public boolean isHidden() {
		return this.hidden;
	}

	public TableColumn setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}
	public Set<TableDefinition> getTableDefinitions() {
		return this.tableDefinitions;
	}

	public TableColumn setTableDefinitions(Set<TableDefinition> tableDefinitions) {
		this.tableDefinitions = tableDefinitions;
		return this;
	}
	public Set<TableInstanceData> getTableInstanceDatas() {
		return this.tableInstanceDatas;
	}

	public TableColumn setTableInstanceDatas(Set<TableInstanceData> tableInstanceDatas) {
		this.tableInstanceDatas = tableInstanceDatas;
		return this;
	}	@JSONIgnore
	public Long getLovId() {
		
		// Null when no Lov is set; the annotation keeps this derived value out of JSON output.
		if (lov == null) return null;
		else return lov.getId();
	}
	
	/**
	 * Sets the proxy instance of Lov from the id.
	 * 
	 * @param id the Lov id 
	 * @return the tableColumn with the Lov as an proxy
	 */
	public TableColumn setLovProxyFromId(Long id) {
		// Both null and -1 clear lov; any other id is looked up through Lov.getProxy.
		if (id != null && !id.equals(-1L))
			this.lov = Lov.getProxy(id);
		else this.lov = null;
		return this;
	}

	/**
	 * Sets the instance of Lov from the id.
	 * 
	 * @param id the Lov id 
	 * @return the tableColumn with the Lov loaded
	 */
	public TableColumn setLovInstanceFromId(Long id) {
		// Same id rules as setLovProxyFromId; only the lookup differs, going through
		// Lov.getInstance.
		if (id != null && !id.equals(-1L))
			this.lov = Lov.getInstance(id);
		else this.lov = null;
		return this;
	}
	

	@JSONIgnore
	public Long getTableDefinitionId() {
		
		// Null when no table definition is set; like getLovId, it is excluded from JSON by the
		// annotation.
		if (tableDefinition == null) return null;
		else return tableDefinition.getId();
	}
	
	/**
	 * Sets the proxy instance of TableDefinition from the id.
	 * 
	 * @param id the TableDefinition id 
	 * @return the tableColumn with the TableDefinition as an proxy
	 */
	public TableColumn setTableDefinitionProxyFromId(Long id) {
		// Both null and -1 clear tableDefinition; any other id goes through
		// TableDefinition.getProxy.
		if (id != null && !id.equals(-1L))
			this.tableDefinition = TableDefinition.getProxy(id);
		else this.tableDefinition = null;
		return this;
	}

	/**
	 * Sets the instance of TableDefinition from the id.
	 * 
	 * @param id the TableDefinition id 
	 * @return the tableColumn with the TableDefinition loaded
	 */
	public TableColumn setTableDefinitionInstanceFromId(Long id) {
		// Same id rules as the proxy variant, but the lookup goes through
		// TableDefinition.getInstance.
		if (id != null && !id.equals(-1L))
			this.tableDefinition = TableDefinition.getInstance(id);
		else this.tableDefinition = null;
		return this;
	}
	
	/**
	 * Prints id and the scalar fields only, never lov, tableDefinition or the sets, so building
	 * the string does not walk relations; unset values print as null.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");			
		buffer.append("name").append("='").append(getName()).append("' ");			
		buffer.append("nameTranslation").append("='").append(getNameTranslation()).append("' ");			
		buffer.append("width").append("='").append(getWidth()).append("' ");			
		buffer.append("alignment").append("='").append(getAlignment()).append("' ");			
		buffer.append("dataType").append("='").append(getDataType()).append("' ");			
		buffer.append("columnType").append("='").append(getColumnType()).append("' ");			
		buffer.append("mandatory").append("='").append(isMandatory()).append("' ");			
		buffer.append("position").append("='").append(getPosition()).append("' ");			
		buffer.append("businessId").append("='").append(getBusinessId()).append("' ");			
		buffer.append("readonly").append("='").append(isReadonly()).append("' ");			
		buffer.append("hidden").append("='").append(isHidden()).append("' ");			
		buffer.append("]");
		
		return buffer.toString();
	}
	
	/**
	 * Compares the two toString() forms past the hashCode(), so it covers id and the scalar
	 * fields but not lov, tableDefinition or the two sets. This overloads rather than overrides
	 * equals(Object), so HashSet and other collections never call it. A null other gives false.
	 */
	public boolean equals(TableColumn other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		// Cutting at the first " [" drops the class name and hash prefix, because that marker
		// always appears right after them, ahead of any field value that might contain it.
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}



	/**
	 * Handles scalar names only; relation and set names are ignored. A null or empty string clears
	 * id or position, "12" gives 12L, and "1.5" throws NumberFormatException. Booleans follow
	 * Boolean.valueOf, so only "true" in any case gives true, and null gives false. Alignment
	 * keeps its old value on null or empty input and otherwise takes the first character, so "abc"
	 * stores 'a'.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id = (attributeValue == null || "".equals(attributeValue) ? null : Long.valueOf(attributeValue));
		if ("name".equalsIgnoreCase(attributeName))
			this.name = attributeValue;
		if ("nameTranslation".equalsIgnoreCase(attributeName))
			this.nameTranslation = attributeValue;
		if ("width".equalsIgnoreCase(attributeName))
			this.width = attributeValue;
		if ("alignment".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0)
			this.alignment = attributeValue.charAt(0);
		if ("dataType".equalsIgnoreCase(attributeName))
			this.dataType = attributeValue;
		if ("columnType".equalsIgnoreCase(attributeName))
			this.columnType = attributeValue;
		if ("mandatory".equalsIgnoreCase(attributeName))
			this.mandatory = Boolean.valueOf(attributeValue);
		if ("position".equalsIgnoreCase(attributeName))
			this.position = (attributeValue == null || "".equals(attributeValue) ? null : Long.valueOf(attributeValue));
		if ("businessId".equalsIgnoreCase(attributeName))
			this.businessId = attributeValue;
		if ("readonly".equalsIgnoreCase(attributeName))
			this.readonly = Boolean.valueOf(attributeValue);
		if ("hidden".equalsIgnoreCase(attributeName))
			this.hidden = Boolean.valueOf(attributeValue);
	}
	
	public Session getSession() {
		// Uses the factory's current session, so which session comes back depends on how that
		// factory binds sessions.
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}
	
	public static TableColumn getProxy(Session session, Long id) {
		if (id == null) return null;
		// Session.load returns a reference without checking that the row exists; a missing id
		// shows up only when the object is first used.
		return (TableColumn) session.load(TableColumn.class, id);
	}

	public static TableColumn getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Remembering whether a transaction was already active limits begin and commit to a
		// transaction this method starts, so a caller's transaction is joined, not ended.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) session.beginTransaction();
		TableColumn result = (TableColumn) session.load(TableColumn.class, id);
		if (!wasActive) session.getTransaction().commit();
		return result;
	}

	public static TableColumn getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		// Session.get returns null when no row has this id, unlike load.
		return (TableColumn) session.get(TableColumn.class, id);
	}

	public static TableColumn getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// As in getProxy, the method only begins and finishes a transaction when none was active
		// beforehand.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) session.beginTransaction();
		TableColumn result;
		try {
			result = (TableColumn) session.get(TableColumn.class, id);
		} catch (RuntimeException e) {
			// Rolls back only a transaction this method began, then rethrows; a caller's
			// transaction is left for the caller to handle.
			if (!wasActive) session.getTransaction().rollback();
			throw e;
		}
		if (!wasActive) session.getTransaction().commit();
		return result;
	}	
}
