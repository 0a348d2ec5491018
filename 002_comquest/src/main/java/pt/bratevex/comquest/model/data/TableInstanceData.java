package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

/**
 * Hibernate-mapped bean for one cell value, linking a table record to a table column and holding
 * the text in value. All access by attribute name is case-insensitive.
 */
public class TableInstanceData extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<TableInstanceData> {

	/**
	 * Every static loader and data set below looks up its session factory by this name, so
	 * changing it redirects all of them.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";

	/**
	 * Names of the model fields.
	 */
	public static class Fields {
		/**
		* <strong>id</strong> property
		*/   	 
   		public final static String ID = "id";

		/**
		* <strong>value</strong> property
		*/   	 
   		public final static String VALUE = "value";

		/**
		* Get a list with all the model fields.	
		* @return List of fields
		*/ 
       	public static List<String> values() {
       		// Lists only the plain properties; the tableRecord and tableColumn relations are not
       		// included.
       		ArrayList<String> list = new ArrayList<String>();
       		   			list.add(ID);
			   			list.add(VALUE);
       		return list;
       	}
	}

	/**
	 * The field attributes description helper object
	 */
	public static TableInstanceDataFieldAttributes FieldAttributes = new TableInstanceDataFieldAttributes();

	/**
	 * <strong>TableInstanceData</strong> model field attributes definition
	 */
	public TableInstanceDataFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * This class is responsible for managing relations between DTO's.
	 */
	public class Relations extends AbstractRelations {

		/**
		 * An inner class, so each path builder is bound to an enclosing instance. A null
		 * currentPath starts the path at the root, as FK() does.
		 */
		public Relations(String currentPath) {
			super(TableInstanceData.this, currentPath);
		}
		   		      
		/**
		 * @return tableRecord relation attributes
		 */
		public TableRecord.Relations tableRecord() {
		    // The new instance exists only to reach the target type's inner Relations class. The
		    // path is extended with "tableRecord".
		    TableRecord c = new TableRecord();
			return c.new Relations(buildPath("tableRecord"));
		}	  
   		      
		/**
		 * @return tableColumn relation attributes
		 */
		public TableColumn.Relations tableColumn() {
		    TableColumn c = new TableColumn();
			return c.new Relations(buildPath("tableColumn"));
		}	  
   		   		   
		/**
		 * Returns the property <strong>id</strong> relation path
		 * @return <strong>id</strong> relation path
		 */
   		public String ID() {
   			return buildPath("id");
   		}

		/**
		 * Returns the property <strong>value</strong> relation path
		 * @return <strong>value</strong> relation path
		 */
   		public String VALUE() {
   			return buildPath("value");
   		}

    }

	/**
	 * Needed only because Relations is an inner class; FK() hangs every root path off this shared
	 * instance.
	 */
	private static TableInstanceData dummyObj = new TableInstanceData();

	private Long id;

	private TableRecord tableRecord;

	private TableColumn tableColumn;

	private String value;

	/**
	 * Entry point for relation paths. For example, FK().tableRecord().ID() chains buildPath
	 * through "tableRecord" and then "id".
	 */
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}

	/**
	 * Get a data set instance for <strong>TableInstanceData</strong> model.
	 * @return Data set of TableInstanceData
	 */
	public IDataSet<TableInstanceData> getDataSet() {
		return getDataSetInstance();
	}

	/**
	 * Get a new data set instance for <strong>TableInstanceData</strong> model.
	 * @return Data set of TableInstanceData
	 */
	public static IDataSet<TableInstanceData> getDataSetInstance() {
		// Builds a new data set on every call, keyed by the comma-joined primary key names, which
		// is "id" here.
		return new HibernateDataSet(TableInstanceData.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),getPKFieldListAsString(),FieldAttributes);
	}

	/**
	 * Get the attribute no graph navigation version
	 * @param attributeName
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		  
		// An unknown name falls through to null, so a misspelt name cannot be told apart from an
		// unset field.
		if (Fields.ID.equalsIgnoreCase(attributeName))
			return id;
		    		      
	    if ("tableRecord".equalsIgnoreCase(attributeName))
			return tableRecord;
		    		      
	    if ("tableColumn".equalsIgnoreCase(attributeName))
			return tableColumn;
		  
		if (Fields.VALUE.equalsIgnoreCase(attributeName))
			return value;
		    		      
		return null;
	}

	/**
	 * Set a data set attribute value 
	 * @param attributeName
	 * @param attributeValue
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(String attributeName, Object attributeValue) {
		  
		// Each cast is unchecked, so a value of the wrong type throws ClassCastException. An
		// unknown name is ignored.
		if (Fields.ID.equalsIgnoreCase(attributeName))
			id = (Long) attributeValue;
		    		      
	    if ("tableRecord".equalsIgnoreCase(attributeName))
			tableRecord = (TableRecord) attributeValue;
		    		      
	    if ("tableColumn".equalsIgnoreCase(attributeName))
			tableColumn = (TableColumn) attributeValue;
		  
		if (Fields.VALUE.equalsIgnoreCase(attributeName))
			value = (String) attributeValue;
		    		      
	}

	private static java.util.List<String> pkFieldList;

	/**
	 * Built once and shared. Synchronized so two first calls cannot each create a list. Callers
	 * receive the shared mutable list itself.
	 */
	public static synchronized java.util.List<String> getPKFieldList() {
		if (pkFieldList == null) {
		   pkFieldList = new java.util.ArrayList();
		     	    	pkFieldList.add(Fields.ID);
		    	}
		return pkFieldList;	
	}
	
	/**
	 * Joins key names with commas. With the single key this yields "id"; keys "id" and "x" would
	 * yield "id,x".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<getPKFieldList().size();i++) {
			if (i!=0) buffer.append(",");
			buffer.append(getPKFieldList().get(i));
		}
		return buffer.toString();
	}

	public String getDescriptionField() {
		// The double cast compiles whatever type the definitions return. The definitions for this
		// type return null.
		return (String)(Object)getDefinitions().getDescriptionField();
	}

	@Override
	public List<String> getPKFields() {
		return getPKFieldList();
	}

	@Override
	public boolean isCompositePK() {
		// Always false here, because "id" is the only key.
		return getPKFieldList().size() > 1;
	}

	public String getAttributeAsString(String attributeName) {
    		   		   
    	// Reads the foreign key id from the related object. Any name starting with
    	// "TableRecord.id." also lands here. When unset this returns null, whereas unset plain
    	// attributes return "".
    	if (attributeName.equalsIgnoreCase("TableRecord.id") || attributeName.toLowerCase().startsWith("TableRecord.id".toLowerCase() + "."))
	{
		if (tableRecord != null && tableRecord.getId()!= null)
    		return tableRecord.getId().toString();
		return null;
	}		  
    		   		   
    	if (attributeName.equalsIgnoreCase("TableColumn.id") || attributeName.toLowerCase().startsWith("TableColumn.id".toLowerCase() + "."))
	{
		if (tableColumn != null && tableColumn.getId()!= null)
    		return tableColumn.getId().toString();
		return null;
	}		  

    	// Other dotted paths are resolved by the base class.
    	if (attributeName.contains("."))
    		return getAttributeAsStringParseBeanPath(attributeName);

    	// An unset value reads as "", and a set one is trimmed, so " a " reads as "a".
    	Object value = getAttribute(attributeName);
    	if (value == null) return "";

    	return value.toString().trim();
    }	

    public TableInstanceData() {
    }

    /**
     * id is left null.
     */
    public TableInstanceData(
            TableRecord tableRecord, 
            TableColumn tableColumn
    ) {
        this.tableRecord = tableRecord;
        this.tableColumn = tableColumn;
    }

    public TableInstanceData(
            TableRecord tableRecord, 
            TableColumn tableColumn, 
            String value
    ) {
        this.tableRecord = tableRecord;
        this.tableColumn = tableColumn;
        this.value = value;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public TableInstanceData setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * @return the tableRecord
     */
    public TableRecord getTableRecord() {
        return tableRecord;
    }

    /**
     * @param tableRecord the tableRecord to set
     */
    public TableInstanceData setTableRecord(TableRecord tableRecord) {
        this.tableRecord = tableRecord;
        return this;
    }

    /**
     * @return the tableColumn
     */
    public TableColumn getTableColumn() {
        return tableColumn;
    }

    /**
     * @param tableColumn the tableColumn to set
     */
    public TableInstanceData setTableColumn(TableColumn tableColumn) {
        this.tableColumn = tableColumn;
        return this;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public TableInstanceData setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * Returns the <strong>id</strong> of the <strong>tableRecord</strong> property.
     */
    @JSONIgnore
    public Long getTableRecordId() {
        if (tableRecord == null)
            return null;
        return tableRecord.getId();
    }

    /**
     * Set the <strong>tableRecord</strong> property using a identifier with value: <strong>id</strong>.
     * @param id The <strong>id</strong> associated to the object.
     */
    public TableInstanceData setTableRecordProxyFromId(Long id) {
        // -1 is treated like null and clears the relation.
        if (id == null || id.equals(-1L))
            tableRecord = null;
        else 
            tableRecord = pt.bratevex.comquest.model.data.TableRecord.getProxy(id);
        return this;
    }

    /**
     * Set the <strong>tableRecord</strong> property using a identifier with value: <strong>id</strong>.
     * @param id The <strong>id</strong> associated to the object.
     */
    public TableInstanceData setTableRecordInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            tableRecord = null;
        else 
            tableRecord = pt.bratevex.comquest.model.data.TableRecord.getInstance(id);
        return this;
    }

    /**
     * Returns the <strong>id</strong> of the <strong>tableColumn</strong> property.
     */
    @JSONIgnore
    public Long getTableColumnId() {
        if (tableColumn == null)
            return null;
        return tableColumn.getId();
    }

    /**
     * Set the <strong>tableColumn</strong> property using a identifier with value: <strong>id</strong>.
     * @param id The <strong>id</strong> associated to the object.
     */
    public TableInstanceData setTableColumnProxyFromId(Long id) {
        if (id == null || id.equals(-1L))
            tableColumn = null;
        else 
            tableColumn = pt.bratevex.comquest.model.data.TableColumn.getProxy(id);
        return this;
    }

    /**
     * Set the <strong>tableColumn</strong> property using a identifier with value: <strong>id</strong>.
     * @param id The <strong>id</strong> associated to the object.
     */
    public TableInstanceData setTableColumnInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            tableColumn = null;
        else 
            tableColumn = pt.bratevex.comquest.model.data.TableColumn.getInstance(id);
        return this;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Only id and value are printed; the relations are left out.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("id").append("='").append(getId()).append("' ");
        buffer.append("value").append("='").append(getValue()).append("' ");
        buffer.append("]");
        
        return buffer.toString();
    }

    /**
     * Compares toString text past the class name and hashCode: id and value, not the relations. A
     * null argument gives false. This takes a TableInstanceData, so collections calling
     * equals(Object) do not reach it.
     */
    public boolean equals(TableInstanceData other) {
        if (other == null) return false;
        String mine = toString(), theirs = other.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
    }

    @Override
    public void setAttributeFromString(String attributeName, String attributeValue) {
        // Only id and value can be set from text; relation names are ignored. Null or "" clears
        // id, and non-numeric text throws NumberFormatException.
        if (Fields.ID.equalsIgnoreCase(attributeName))
            id = attributeValue != null && !"".equals(attributeValue) ? Long.valueOf(attributeValue) : null;
        if (Fields.VALUE.equalsIgnoreCase(attributeName))
            value = attributeValue;
    }

    /**
     * Get a session to manage this object instances.
     */
    @Override
    public Session getSession() {
        // Returns the factory's current session, whose lifetime follows the factory's session
        // context.
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }

    /**
     * Returns an new instance of <strong>TableInstanceData</strong> using a <i>lazy loaded</i> 
     * strategy with the identification property: <i>id</i>. 
     * @param session - The session used to load the object.
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableInstanceData getProxy(Session session, Long id) {
        if (id == null) return null;
        // load returns a proxy without checking that the row exists.
        return (TableInstanceData) session.load(TableInstanceData.class, id);
    }

    /**
     * Returns an new instance of <strong>TableInstanceData</strong> using a <i>lazy loaded</i> 
     * strategy with the identification property: <i>id</i>. 
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableInstanceData getProxy(Long id) {
        if (id == null) return null;

        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // A transaction is begun and committed only when the caller has none, so an outer
        // transaction is never ended here.
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        
        TableInstanceData result = (TableInstanceData) session.load(TableInstanceData.class, id);
        
        if (!wasActive)
            session.getTransaction().commit();
        return result;
    }

    /**
     * Returns a new instance of <strong>TableInstanceData</strong> with the identification property: <i>id</i>, 
     * using the specified Session to retrieve the object.
     * @param session - The session to retrieve the object state.
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableInstanceData getInstanceForSession(Session session, Long id) {
        if (id == null) return null;
        // Returns null when no row has this id.
        return (TableInstanceData) session.get(TableInstanceData.class, id);
    }

    /**
     * Returns an instance over <strong>TableInstanceData</strong> with the identification property: <i>id</i>.
     * <bold>WARNING:</bold>This call will fetch the instance for the <i>current session</i> or <i>null</i> (if none is found for the specified identification value).
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableInstanceData getInstance(Long id) {
        if (id == null) return null;
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // Begins and commits only when no transaction is active, leaving an outer transaction
        // open.
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        
        TableInstanceData result;
        try {
            result = (TableInstanceData) session.get(TableInstanceData.class, id);
        } catch (RuntimeException e) {
            if (!wasActive)
                session.getTransaction().rollback();
            throw e;
        }
        
        if (!wasActive)
            session.getTransaction().commit();
        return result;
    }
}
