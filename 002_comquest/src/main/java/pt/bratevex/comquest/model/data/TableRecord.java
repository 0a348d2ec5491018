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

/**
 * Hibernate-mapped bean for one record of a table instance, numbered by sequencialId and owning
 * its set of cell values. Name lookups are case-insensitive.
 */
public class TableRecord extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<TableRecord> {

	/**
	 * Loaders and data sets below look up their session factory by this name.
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
		* <strong>sequencialId</strong> property
		*/   	 
   		public final static String SEQUENCIALID = "sequencialId";

		/**
		* Get a list with all the model fields.	
		* @return List of fields
		*/ 
       	public static List<String> values() {
       		// Lists only id and sequencialId; the tableInstance and tableInstanceDatas relations
       		// are not included.
       		ArrayList<String> list = new ArrayList<String>();
       		   			list.add(ID);
			   			list.add(SEQUENCIALID);
       		return list;
       	}
	}

	/**
	 * The field attributes description helper object
	 */
	public static TableRecordFieldAttributes FieldAttributes = new TableRecordFieldAttributes();

	/**
	 * <strong>TableRecord</strong> model field attributes definition
	 */
	public TableRecordFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * This class is responsible for managing relations between DTO's.
	 */
	public class Relations extends AbstractRelations {

		/**
		 * A null currentPath starts the path at the root, as FK() does.
		 */
		public Relations(String currentPath) {
			super(TableRecord.this, currentPath);
		}
		   		      
		/**
		 * @return tableInstance relation attributes
		 */
		public TableInstance.Relations tableInstance() {
		    TableInstance c = new TableInstance();
			return c.new Relations(buildPath("tableInstance"));
		}	  
   		   		   
        /**
		 * @return tableInstanceDatas related collection relation attributes
		 */
		public TableInstanceData.Relations tableInstanceDatas() {
		    // Collection relation: the path continues into the element type, so later steps name
		    // TableInstanceData properties.
		    TableInstanceData c = new TableInstanceData();
			return c.new Relations(buildPath("tableInstanceDatas"));
		}	  
		   		   
		/**
		 * Returns the property <strong>id</strong> relation path
		 * @return <strong>id</strong> relation path
		 */
   		public String ID() {
   			return buildPath("id");
   		}

		/**
		 * Returns the property <strong>sequencialId</strong> relation path
		 * @return <strong>sequencialId</strong> relation path
		 */
   		public String SEQUENCIALID() {
   			return buildPath("sequencialId");
   		}

    }

	/**
	 * Exists only so FK() can create the inner Relations class.
	 */
	private static TableRecord dummyObj = new TableRecord();

	private Long id;

	private TableInstance tableInstance;

	private Long sequencialId;

	/**
	 * For example, FK().tableInstanceDatas().VALUE() chains buildPath through "tableInstanceDatas"
	 * and then "value".
	 */
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}

	/**
	 * Get a data set instance for <strong>TableRecord</strong> model.
	 * @return Data set of TableRecord
	 */
	public IDataSet<TableRecord> getDataSet() {
		return getDataSetInstance();
	}

	/**
	 * Get a new data set instance for <strong>TableRecord</strong> model.
	 * @return Data set of TableRecord
	 */
	public static IDataSet<TableRecord> getDataSetInstance() {
		// A new data set on every call, keyed by "id".
		return new HibernateDataSet(TableRecord.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),getPKFieldListAsString(),FieldAttributes);
	}

	/**
	 * Get the attribute no graph navigation version
	 * @param attributeName
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		  
		// An unknown name returns null, the same as an unset field.
		if (Fields.ID.equalsIgnoreCase(attributeName))
			return id;
		    		      
	    if ("tableInstance".equalsIgnoreCase(attributeName))
			return tableInstance;
		    		      
		if (Fields.SEQUENCIALID.equalsIgnoreCase(attributeName))
			return sequencialId;
		    		      
		// The collection is readable by name even though Fields.values() does not list it.
		if ("tableInstanceDatas".equalsIgnoreCase(attributeName))
		    return tableInstanceDatas;
	
		return null;
	}

	/**
	 * Set a data set attribute value 
	 * @param attributeName
	 * @param attributeValue
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(String attributeName, Object attributeValue) {
		  
		// Unchecked casts: a wrong value type throws ClassCastException, and an unknown name is
		// ignored.
		if (Fields.ID.equalsIgnoreCase(attributeName))
			id = (Long) attributeValue;
		    		      
	    if ("tableInstance".equalsIgnoreCase(attributeName))
			tableInstance = (TableInstance) attributeValue;
		    		      
		if (Fields.SEQUENCIALID.equalsIgnoreCase(attributeName))
			sequencialId = (Long) attributeValue;
		    		      
		// The element type is not checked by this cast, so a set of other objects is only noticed
		// when it is iterated.
		if ("tableInstanceDatas".equalsIgnoreCase(attributeName))
		    tableInstanceDatas = (Set<TableInstanceData>) attributeValue;
	
	}

	private static java.util.List<String> pkFieldList;

	/**
	 * Built once and shared. Synchronized so that concurrent first calls cannot each create a
	 * list.
	 */
	public static synchronized java.util.List<String> getPKFieldList() {
		if (pkFieldList == null) {
		   pkFieldList = new java.util.ArrayList();
		     	    	pkFieldList.add(Fields.ID);
		    	}
		return pkFieldList;	
	}
	
	public static String getPKFieldListAsString() {
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<getPKFieldList().size();i++) {
			if (i!=0) buffer.append(",");
			buffer.append(getPKFieldList().get(i));
		}
		return buffer.toString();
	}

	public String getDescriptionField() {
		// The definitions class decides the value; the double cast compiles whatever it returns.
		return (String)(Object)getDefinitions().getDescriptionField();
	}

	@Override
	public List<String> getPKFields() {
		return getPKFieldList();
	}

	@Override
	public boolean isCompositePK() {
		// Always false, since "id" is the only key.
		return getPKFieldList().size() > 1;
	}

	public String getAttributeAsString(String attributeName) {
    		   		   
    	// Reads the instance id directly from the related object. When the relation or its id is
    	// unset, this returns null rather than "".
    	if (attributeName.equalsIgnoreCase("TableInstance.id") || attributeName.toLowerCase().startsWith("TableInstance.id".toLowerCase() + "."))
	{
		if (tableInstance != null && tableInstance.getId()!= null)
    		return tableInstance.getId().toString();
		return null;
	}		  

    	if (attributeName.contains("."))
    		return getAttributeAsStringParseBeanPath(attributeName);

    	// An unset value reads as "", and a set one is trimmed.
    	Object value = getAttribute(attributeName);
    	if (value == null) return "";

    	return value.toString().trim();
    }	

	/**
	 * Starts as an empty set, so a new record returns a set rather than null unless one is
	 * replaced.
	 */
	private Set<TableInstanceData> tableInstanceDatas = new HashSet<TableInstanceData>(0);

    public TableRecord() {
    }

    public TableRecord(
            TableInstance tableInstance, 
            Long sequencialId
    ) {
        this.tableInstance = tableInstance;
        this.sequencialId = sequencialId;
    }

    public TableRecord(
            TableInstance tableInstance, 
            Long sequencialId, 
            Set<TableInstanceData> tableInstanceDatas
    ) {
        this.tableInstance = tableInstance;
        this.sequencialId = sequencialId;
        // Keeps the caller's set itself; changes made through either reference are shared.
        this.tableInstanceDatas = tableInstanceDatas;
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
    public TableRecord setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * @return the tableInstance
     */
    public TableInstance getTableInstance() {
        return tableInstance;
    }

    /**
     * @param tableInstance the tableInstance to set
     */
    public TableRecord setTableInstance(TableInstance tableInstance) {
        this.tableInstance = tableInstance;
        return this;
    }

    /**
     * @return the sequencialId
     */
    public Long getSequencialId() {
        return sequencialId;
    }

    /**
     * @param sequencialId the sequencialId to set
     */
    public TableRecord setSequencialId(Long sequencialId) {
        this.sequencialId = sequencialId;
        return this;
    }

    /**
     * @return tableInstanceDatas
     */
    public Set<TableInstanceData> getTableInstanceDatas() {
        return tableInstanceDatas;
    }

    /**
     * @param tableInstanceDatas the tableInstanceDatas to set
     */
    public TableRecord setTableInstanceDatas(Set<TableInstanceData> tableInstanceDatas) {
        this.tableInstanceDatas = tableInstanceDatas;
        return this;
    }

    /**
     * Returns the <strong>id</strong> of the <strong>tableInstance</strong> property.
     */
    @JSONIgnore
    public Long getTableInstanceId() {
        if (tableInstance == null)
            return null;
        return tableInstance.getId();
    }

    /**
     * Set the <strong>tableInstance</strong> property using a identifier with value: <strong>id</strong>.
     * @param id The <strong>id</strong> associated to the object.
     */
    public TableRecord setTableInstanceProxyFromId(Long id) {
        // -1 is treated like null and clears the relation.
        if (id == null || id.equals(-1L))
            tableInstance = null;
        else 
            tableInstance = pt.bratevex.comquest.model.data.TableInstance.getProxy(id);
        return this;
    }

    /**
     * Set the <strong>tableInstance</strong> property using a identifier with value: <strong>id</strong>.
     * @param id The <strong>id</strong> associated to the object.
     */
    public TableRecord setTableInstanceInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            tableInstance = null;
        else 
            tableInstance = pt.bratevex.comquest.model.data.TableInstance.getInstance(id);
        return this;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Only id and sequencialId are printed; the instance and the cell set are not.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("id").append("='").append(getId()).append("' ");
        buffer.append("sequencialId").append("='").append(getSequencialId()).append("' ");
        buffer.append("]");
        
        return buffer.toString();
    }

    /**
     * Compares toString text past the class name and hashCode: id and sequencialId. A null
     * argument gives false. Collections calling equals(Object) do not reach this method.
     */
    public boolean equals(TableRecord other) {
        if (other == null) return false;
        String mine = toString(), theirs = other.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
    }

    @Override
    public void setAttributeFromString(String attributeName, String attributeValue) {
        // Null or "" clears the number, and non-numeric text throws NumberFormatException.
        // Relations cannot be set from text.
        if (Fields.ID.equalsIgnoreCase(attributeName))
            id = attributeValue != null && !"".equals(attributeValue) ? Long.valueOf(attributeValue) : null;
        if (Fields.SEQUENCIALID.equalsIgnoreCase(attributeName))
            sequencialId = attributeValue != null && !"".equals(attributeValue) ? Long.valueOf(attributeValue) : null;
    }

    /**
     * Get a session to manage this object instances.
     */
    @Override
    public Session getSession() {
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }

    /**
     * Returns an new instance of <strong>TableRecord</strong> using a <i>lazy loaded</i> 
     * strategy with the identification property: <i>id</i>. 
     * @param session - The session used to load the object.
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableRecord getProxy(Session session, Long id) {
        if (id == null) return null;
        // load returns a proxy without checking that the row exists.
        return (TableRecord) session.load(TableRecord.class, id);
    }

    /**
     * Returns an new instance of <strong>TableRecord</strong> using a <i>lazy loaded</i> 
     * strategy with the identification property: <i>id</i>. 
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableRecord getProxy(Long id) {
        if (id == null) return null;

        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // A transaction is begun and committed only when none is active, so a caller's transaction
        // stays open.
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        
        TableRecord result = (TableRecord) session.load(TableRecord.class, id);
        
        if (!wasActive)
            session.getTransaction().commit();
        return result;
    }

    /**
     * Returns a new instance of <strong>TableRecord</strong> with the identification property: <i>id</i>, 
     * using the specified Session to retrieve the object.
     * @param session - The session to retrieve the object state.
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableRecord getInstanceForSession(Session session, Long id) {
        if (id == null) return null;
        // Returns null when no row has this id.
        return (TableRecord) session.get(TableRecord.class, id);
    }

    /**
     * Returns an instance over <strong>TableRecord</strong> with the identification property: <i>id</i>.
     * <bold>WARNING:</bold>This call will fetch the instance for the <i>current session</i> or <i>null</i> (if none is found for the specified identification value).
     * @param id - The <strong>id</strong> of the object.
     */
    public static TableRecord getInstance(Long id) {
        if (id == null) return null;
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // Begins and commits only when no transaction is active, leaving an outer transaction
        // untouched.
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        
        TableRecord result;
        try {
            result = (TableRecord) session.get(TableRecord.class, id);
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
