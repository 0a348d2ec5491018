/*
 * Maps one table-definition record onto Hibernate through the session factory named by
 * SESSION_FACTORY_NAME: its layout settings, feature flags, links to a table instance and a table
 * column, and sets of questions, columns and instances. Generic code reaches values by name:
 * getAttributeNoGraphNavigation and setAttribute cover every field including the sets,
 * setAttributeFromString parses text for scalar fields only, and getAttributeAsString turns values
 * or related ids into text. The nested Fields and Relations classes supply field names and
 * property paths. Static loaders fetch rows or proxies by id, beginning and committing a
 * transaction on the current session only when none is already active.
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

/**
 * Extends AbstractBeanRelationsAttributes and implements IBeanAttributesDataSet so the dataset
 * layer can read, write and describe instances by attribute name; the primary key is the single id
 * field.
 */
public class TableDefinition extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<TableDefinition> {

		/**
		 * Every session lookup in this class reads this name, and it is neither final nor private,
		 * so reassigning it redirects getSession, the data sets and all static loaders to another
		 * factory.
		 */
		public static String SESSION_FACTORY_NAME = "ComQuest";

		/**
		 * Each constant spells its Java field name exactly, matching the strings tested in the
		 * by-name accessors and used by getPKFieldList.
		 */
		public static class Fields {
			public final static String ID = "id";
			public final static String NAME = "name";
			public final static String WIDTH = "width";
			public final static String MAXWIDTH = "maxWidth";
			public final static String HEIGHT = "height";
			public final static String RECORDSPERPAGE = "recordsPerPage";
			public final static String AUTOSEARCH = "autoSearch";
			public final static String EXPORTTOEXCEL = "exportToExcel";
			public final static String SHOWRESETBUTTON = "showResetButton";
			public final static String NODATAMESSAGE = "noDataMessage";
			public final static String ALLOWNEWRECORDS = "allowNewRecords";
			public final static String ALLOWDELETERECORDS = "allowDeleteRecords";
			
			/**
			 * Builds a fresh list on each call, so a caller may change it freely; it holds the
			 * twelve scalar field names in declaration order and leaves out tableInstance,
			 * tableColumn and the three sets.
			 */
			public static List<String> values() {
				ArrayList<String> fieldList = new ArrayList<String>();
				fieldList.add(ID);
				fieldList.add(NAME);
				fieldList.add(WIDTH);
				fieldList.add(MAXWIDTH);
				fieldList.add(HEIGHT);
				fieldList.add(RECORDSPERPAGE);
				fieldList.add(AUTOSEARCH);
				fieldList.add(EXPORTTOEXCEL);
				fieldList.add(SHOWRESETBUTTON);
				fieldList.add(NODATAMESSAGE);
				fieldList.add(ALLOWNEWRECORDS);
				fieldList.add(ALLOWDELETERECORDS);
				return fieldList;
			}			
		}
		
		/**
		 * One attributes object shared by the whole class; getDefinitions, getDescriptionField and
		 * every data set built by getDataSetInstance all use this same instance.
		 */
		public static TableDefinitionFieldAttributes FieldAttributes = new TableDefinitionFieldAttributes();
		
		public TableDefinitionFieldAttributes getDefinitions() {
			return FieldAttributes;
		}
	/**
	 * Builds property paths rooted at a TableDefinition; as an inner class each instance is bound
	 * to an enclosing TableDefinition, which the constructor passes to AbstractRelations together
	 * with the path.
	 */
	public class Relations extends AbstractRelations {
		public Relations(String currentPath) {
			super( TableDefinition.this, currentPath);
		}
		/**
		 * Each navigation method creates a throwaway related entity only to instantiate that
		 * entity's inner Relations, whose path extends this one by the property name.
		 */
		public TableInstance.Relations tableInstance() {
			TableInstance tableInstance = new TableInstance();
			return tableInstance.new Relations(buildPath("tableInstance"));
		}
		/**
		 * tableColumn and tableColumns both return TableColumn paths but extend them with
		 * different property names: the single link versus the set. The same holds for
		 * tableInstance and tableInstances.
		 */
		public TableColumn.Relations tableColumn() {
			TableColumn tableColumn = new TableColumn();
			return tableColumn.new Relations(buildPath("tableColumn"));
		}
		public Question.Relations questions() {
			Question questions = new Question();
			return questions.new Relations(buildPath("questions"));
		}
		public TableColumn.Relations tableColumns() {
			TableColumn tableColumns = new TableColumn();
			return tableColumns.new Relations(buildPath("tableColumns"));
		}
		public TableInstance.Relations tableInstances() {
			TableInstance tableInstances = new TableInstance();
			return tableInstances.new Relations(buildPath("tableInstances"));
		}
	
		/**
		 * The upper-case methods extend this path by one scalar property; their strings match the
		 * Fields constants.
		 */
		public String ID() {
			return buildPath("id");
		}
	
		public String NAME() {
			return buildPath("name");
		}
	
		public String WIDTH() {
			return buildPath("width");
		}
		
		public String MAXWIDTH() {
			return buildPath("maxWidth");
		}
	
		public String HEIGHT() {
			return buildPath("height");
		}
	
		public String RECORDSPERPAGE() {
			return buildPath("recordsPerPage");
		}
	
		public String AUTOSEARCH() {
			return buildPath("autoSearch");
		}
	
		public String EXPORTTOEXCEL() {
			return buildPath("exportToExcel");
		}
	
		public String SHOWRESETBUTTON() {
			return buildPath("showResetButton");
		}
	
		public String NODATAMESSAGE() {
			return buildPath("noDataMessage");
		}
	
		public String ALLOWNEWRECORDS() {
			return buildPath("allowNewRecords");
		}
	
		public String ALLOWDELETERECORDS() {
			return buildPath("allowDeleteRecords");
		}
	}
	/**
	 * Exists so FK has an enclosing instance from which to create a root Relations.
	 */
	private static TableDefinition dummyObj = new TableDefinition();
	
	/**
	 * Starting point for path building; the null path means no prefix, so the first property name
	 * is the root of the path.
	 */
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}

    /**
     * The primary key and the only entry of getPKFieldList; both long constructors leave it unset.
     */
    private Long id;

    private TableInstance tableInstance;

    private TableColumn tableColumn;

    private String name;

    private String width;
    
    private String maxWidth;

    private String height;

    /**
     * A Long so it can be null, unlike the boolean flags below, which default to false.
     */
    private Long recordsPerPage;

    private boolean autoSearch;

    private boolean exportToExcel;

    private boolean showResetButton;

    private String noDataMessage;

    private boolean allowNewRecords;

    private boolean allowDeleteRecords;

    /**
     * Instance form of getDataSetInstance, for callers that hold an entity rather than the class.
     */
    public IDataSet<TableDefinition> getDataSet() {
		return TableDefinition.getDataSetInstance();
	}

	/**
	 * Builds a new HibernateDataSet on each call from the class, the named session factory, the
	 * key string "id" and the shared FieldAttributes.
	 */
	public static IDataSet<TableDefinition> getDataSetInstance() {
		return new HibernateDataSet(TableDefinition.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),getPKFieldListAsString(),TableDefinition.FieldAttributes);
	}
	
	/**
	 * Compares names without regard to case, so "ID" and "id" both match. An unknown name returns
	 * null just as a null field does, so callers can't tell the two apart; the boolean flags come
	 * back boxed.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
	    if ("id".equalsIgnoreCase(attributeName)) {
	      return id;
	    }
	    if ("tableInstance".equalsIgnoreCase(attributeName)) {
	      return tableInstance;
	    }
	    if ("tableColumn".equalsIgnoreCase(attributeName)) {
	      return tableColumn;
	    }
	    if ("name".equalsIgnoreCase(attributeName)) {
	      return name;
	    }
	    if ("width".equalsIgnoreCase(attributeName)) {
		      return width;
		}
	    if ("maxWidth".equalsIgnoreCase(attributeName)) {
		      return maxWidth;
	    }
	    if ("height".equalsIgnoreCase(attributeName)) {
	      return height;
	    }
	    if ("recordsPerPage".equalsIgnoreCase(attributeName)) {
	      return recordsPerPage;
	    }
	    if ("autoSearch".equalsIgnoreCase(attributeName)) {
	      return autoSearch;
	    }
	    if ("exportToExcel".equalsIgnoreCase(attributeName)) {
	      return exportToExcel;
	    }
	    if ("showResetButton".equalsIgnoreCase(attributeName)) {
	      return showResetButton;
	    }
	    if ("noDataMessage".equalsIgnoreCase(attributeName)) {
	      return noDataMessage;
	    }
	    if ("allowNewRecords".equalsIgnoreCase(attributeName)) {
	      return allowNewRecords;
	    }
	    if ("allowDeleteRecords".equalsIgnoreCase(attributeName)) {
	      return allowDeleteRecords;
	    }
		if ("questions".equalsIgnoreCase(attributeName)) {
		      return questions;
		    }
		if ("tableColumns".equalsIgnoreCase(attributeName)) {
		      return tableColumns;
		    }
		if ("tableInstances".equalsIgnoreCase(attributeName)) {
		      return tableInstances;
		    }
	    return null;
	  }
	
	/**
	 * There is no early return, so every test runs, and an unknown name leaves the bean unchanged.
	 * The value must match the field type: a wrong type throws ClassCastException, and null given
	 * for a boolean flag throws NullPointerException when the Boolean is unboxed, while object
	 * fields accept null.
	 */
	public void setAttribute(String attributeName, Object attributeValue) {

		if ("id".equalsIgnoreCase(attributeName)) {
			this.id = (Long) attributeValue;
		}

		if ("tableInstance".equalsIgnoreCase(attributeName)) {
	      this.tableInstance = (TableInstance) attributeValue;
	    }

	    if ("tableColumn".equalsIgnoreCase(attributeName)) {
	      this.tableColumn = (TableColumn) attributeValue;
	    }

	    if ("name".equalsIgnoreCase(attributeName)) {
	      this.name = (String) attributeValue;
	      
	    }

	    if ("width".equalsIgnoreCase(attributeName)) {
		      this.width = (String) attributeValue;
		}
	    if ("maxWidth".equalsIgnoreCase(attributeName)) {
		      this.maxWidth = (String) attributeValue;
	    }

	    if ("height".equalsIgnoreCase(attributeName)) {
	      this.height = (String) attributeValue;
	    }

	    if ("recordsPerPage".equalsIgnoreCase(attributeName)) {
	      this.recordsPerPage = (Long) attributeValue;
	    }

	    if ("autoSearch".equalsIgnoreCase(attributeName)) {
	      this.autoSearch = (Boolean) attributeValue;
	    }

	    if ("exportToExcel".equalsIgnoreCase(attributeName)) {
	      this.exportToExcel = (Boolean) attributeValue;
	    }

	    if ("showResetButton".equalsIgnoreCase(attributeName)) {
	      this.showResetButton = (Boolean) attributeValue;
	    }

	    if ("noDataMessage".equalsIgnoreCase(attributeName)) {
	      this.noDataMessage = (String) attributeValue;
	    }

	    if ("allowNewRecords".equalsIgnoreCase(attributeName)) {
	      this.allowNewRecords = (Boolean) attributeValue;
	    }

	    if ("allowDeleteRecords".equalsIgnoreCase(attributeName)) {
	      this.allowDeleteRecords = (Boolean) attributeValue;
	    }
		// Sets are stored by reference, so later changes to the passed set show up in the entity.
		if ("questions".equalsIgnoreCase(attributeName)) {
		      this.questions = (Set<Question>) attributeValue;
		    }
		if ("tableColumns".equalsIgnoreCase(attributeName)) {
		      this.tableColumns = (Set<TableColumn>) attributeValue;
		    }
		if ("tableInstances".equalsIgnoreCase(attributeName)) {
		      this.tableInstances = (Set<TableInstance>) attributeValue;
		    }
	  }

    /**
     * These start empty rather than null so that the no-argument and flag-only constructors give
     * usable sets; the full constructor may replace them with null.
     */
    private Set<Question> questions = new HashSet<Question>(0);
    
    private Set<TableColumn> tableColumns = new HashSet<TableColumn>(0);
    
    private Set<TableInstance> tableInstances = new HashSet<TableInstance>(0);
    
	/**
	 * Filled on first use and then shared; getPKFieldList returns this list itself, so a caller
	 * that changes it changes the key every other caller sees.
	 */
	private static List<String> pkFieldList;
	
	/**
	 * synchronized so that two threads racing on the first call can't both build the list; the
	 * result is always the single element "id".
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);
			
		}
		return pkFieldList;
	}
	
	/**
	 * Joins the key names with commas and puts none before the first. With the single key the
	 * result is "id"; a key list of "a" and "b" would give "a,b".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getPKFieldList().size(); i++) {
			if (i != 0)
				buffer.append(",");
			
			buffer.append(getPKFieldList().get(i));

		}
		return buffer.toString();
	}

	@Override
	public String getDescriptionField() {
		return FieldAttributes.getDescriptionField();
	}

	@Override
	public List<String> getPKFields() {
		return getPKFieldList();
	}

	/**
	 * Always false here, since the key list has one entry.
	 */
	@Override
	public boolean isCompositePK() {
		return getPKFieldList().size()>1;
	}
	
	/**
	 * Related ids are read straight from the linked object, and a prefix such as
	 * "TableInstance.id.x" is handled the same as "TableInstance.id", both ignoring case. A
	 * missing link or id gives null, whereas a plain attribute with no value gives an empty
	 * string.
	 */
	@Override
	public String getAttributeAsString(String attributeName) {
		if (attributeName.equalsIgnoreCase("TableInstance.id") || attributeName.toLowerCase().startsWith("TableInstance.id.".toLowerCase())) {
			if (this.tableInstance != null && this.tableInstance.getId() != null)
				return tableInstance.getId().toString();
			return null;
		} 
		else if (attributeName.equalsIgnoreCase("TableColumn.id") || attributeName.toLowerCase().startsWith("TableColumn.id.".toLowerCase())) {
			if (this.tableColumn != null && this.tableColumn.getId() != null)
				return tableColumn.getId().toString();
			return null;
		} else if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		} 
		else {
			// For plain names the value's text is trimmed, so a name of " Orders " yields
			// "Orders".
			Object value = getAttribute(attributeName);
			if (value == null)
				return "";
			return value.toString().trim();
		}
	}
	

    /**
     * Needed by dummyObj. It leaves every flag false, every reference null and the three sets
     * empty.
     */
    public TableDefinition() {
    }

    /**
     * Sets only the five flags; id, the texts, the links and recordsPerPage stay null, and the
     * sets stay empty.
     */
    public TableDefinition(boolean autoSearch, boolean exportToExcel, boolean showResetButton, boolean allowNewRecords, boolean allowDeleteRecords) {
        this.autoSearch = autoSearch;
        this.exportToExcel = exportToExcel;
        this.showResetButton = showResetButton;
        this.allowNewRecords = allowNewRecords;
        this.allowDeleteRecords = allowDeleteRecords;
    }
    
    /**
     * Sets every field except id. The passed sets are kept by reference and replace the empty
     * defaults, even when they are null.
     */
    public TableDefinition(TableInstance tableInstance, TableColumn tableColumn, String name, String width, String maxWidth, String height, Long recordsPerPage, boolean autoSearch, boolean exportToExcel, boolean showResetButton, String noDataMessage, boolean allowNewRecords, boolean allowDeleteRecords, Set<Question> questions, Set<TableColumn> tableColumns, Set<TableInstance> tableInstances) {
       this.tableInstance = tableInstance;
       this.tableColumn = tableColumn;
       this.name = name;
       this.width = width;
       this.maxWidth = maxWidth;
       this.height = height;
       this.recordsPerPage = recordsPerPage;
       this.autoSearch = autoSearch;
       this.exportToExcel = exportToExcel;
       this.showResetButton = showResetButton;
       this.noDataMessage = noDataMessage;
       this.allowNewRecords = allowNewRecords;
       this.allowDeleteRecords = allowDeleteRecords;
       this.questions = questions;
       this.tableColumns = tableColumns;
       this.tableInstances = tableInstances;
    }
   
    public Long getId() {
        return this.id;
    }
    
    /**
     * Each setter returns this so calls can be chained, for example new
     * TableDefinition().setName("x").setRecordsPerPage(20L).
     */
    public TableDefinition setId(Long id) {
        this.id = id;
        return this;
    }
    
    public TableInstance getTableInstance() {
        return this.tableInstance;
    }
    
    public TableDefinition setTableInstance(TableInstance tableInstance) {
        this.tableInstance = tableInstance;
        return this;
    }
    
    public TableColumn getTableColumn() {
        return this.tableColumn;
    }
    
    public TableDefinition setTableColumn(TableColumn tableColumn) {
        this.tableColumn = tableColumn;
        return this;
    }
    
    public String getName() {
        return this.name;
    }
    
    public TableDefinition setName(String name) {
        this.name = name;
        return this;
    }
    
    public String getWidth() {
        return this.width;
    }
    
    public TableDefinition setWidth(String width) {
        this.width = width;
        return this;
    }
    
    public String getMaxWidth() {
        return this.maxWidth; 
    }
    
    public TableDefinition setMaxWidth(String maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }
    
    public String getHeight() {
        return this.height;
    }
    
    public TableDefinition setHeight(String height) {
        this.height = height;
        return this;
    }
    
    public Long getRecordsPerPage() {
        return this.recordsPerPage;
    }
    
    public TableDefinition setRecordsPerPage(Long recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
        return this;
    }
    
    public boolean isAutoSearch() {
        return this.autoSearch;
    }
    
    public TableDefinition setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
        return this;
    }
    
    public boolean isExportToExcel() {
        return this.exportToExcel;
    }
    
    public TableDefinition setExportToExcel(boolean exportToExcel) {
        this.exportToExcel = exportToExcel;
        return this;
    }
    
    public boolean isShowResetButton() {
        return this.showResetButton;
    }
    
    public TableDefinition setShowResetButton(boolean showResetButton) {
        this.showResetButton = showResetButton;
        return this;
    }
    
    public String getNoDataMessage() {
        return this.noDataMessage;
    }
    
    public TableDefinition setNoDataMessage(String noDataMessage) {
        this.noDataMessage = noDataMessage;
        return this;
    }
    
    public boolean isAllowNewRecords() {
        return this.allowNewRecords;
    }
    
    public TableDefinition setAllowNewRecords(boolean allowNewRecords) {
        this.allowNewRecords = allowNewRecords;
        return this;
    }
    
    public boolean isAllowDeleteRecords() {
        return this.allowDeleteRecords;
    }
    
    public TableDefinition setAllowDeleteRecords(boolean allowDeleteRecords) {
        this.allowDeleteRecords = allowDeleteRecords;
        return this;
    }
    
    public Set<Question> getQuestions() {
        return this.questions;
    }
    
    public TableDefinition setQuestions(Set<Question> questions) {
        this.questions = questions;
        return this;
    }

    public Set<TableColumn> getTableColumns() {
        return this.tableColumns;
    }
    
    public TableDefinition setTableColumns(Set<TableColumn> tableColumns) {
        this.tableColumns = tableColumns;
        return this;
    }

    public Set<TableInstance> getTableInstances() {
        return this.tableInstances;
    }
    
    public TableDefinition setTableInstances(Set<TableInstance> tableInstances) {
        this.tableInstances = tableInstances;
        return this;
    }
    
    /**
     * Null when no table instance is linked; otherwise that instance's id, which may itself be
     * null.
     */
    @JSONIgnore
    public Long getTableInstanceId() {
		if (this.tableInstance == null)
			return null;
		return this.tableInstance.getId();
	}
    
    /**
     * Both null and -1 clear the link. Any other id is resolved through TableInstance.getProxy,
     * unlike the variant below, which calls getInstance.
     */
    public TableDefinition setTableInstanceProxyFromId(Long id) {
		if (id == null || id.equals(-1L) )
			this.tableInstance = null;
		else
			this.tableInstance = TableInstance.getProxy(id);
		return this;
	}
    
	public TableDefinition setTableInstanceInstanceFromId(Long id) {
		if (id == null || id.equals(-1L) )
			this.tableInstance = null;
		else
			this.tableInstance = TableInstance.getInstance(id);
		return this;
	}
	    
    @JSONIgnore
    public Long getTableColumnId() {
		if (this.tableColumn == null)
			return null;
		return this.tableColumn.getId();
	}
    
    /**
     * Same rule as for the table instance: null or -1 clears the link, and any other id goes to
     * TableColumn.getProxy, where the next method uses getInstance.
     */
    public TableDefinition setTableColumnProxyFromId(Long id) {
		if (id == null || id.equals(-1L) )
			this.tableColumn = null;
		else
			this.tableColumn = TableColumn.getProxy(id);
		return this;
	}
    
	public TableDefinition setTableColumnInstanceFromId(Long id) {
		if (id == null || id.equals(-1L) )
			this.tableColumn = null;
		else
			this.tableColumn = TableColumn.getInstance(id);
		return this;
	}

    /**
     * Lists the class name, the hashCode in hex and the scalar fields only, leaving out the links
     * and sets. equals below depends on this exact layout, so adding or reordering fields here
     * changes what equals compares.
     */
    @Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");			
		buffer.append("name").append("='").append(getName()).append("' ");			
		buffer.append("width").append("='").append(getWidth()).append("' ");
		buffer.append("maxWidth").append("='").append(getMaxWidth()).append("' ");

		buffer.append("height").append("='").append(getHeight()).append("' ");			
		buffer.append("recordsPerPage").append("='").append(getRecordsPerPage()).append("' ");			
		buffer.append("autoSearch").append("='").append(isAutoSearch()).append("' ");			
		buffer.append("exportToExcel").append("='").append(isExportToExcel()).append("' ");			
		buffer.append("showResetButton").append("='").append(isShowResetButton()).append("' ");			
		buffer.append("noDataMessage").append("='").append(getNoDataMessage()).append("' ");			
		buffer.append("allowNewRecords").append("='").append(isAllowNewRecords()).append("' ");			
		buffer.append("allowDeleteRecords").append("='").append(isAllowDeleteRecords()).append("' ");			
		buffer.append("]");
		
		return buffer.toString();
	}	
	/**
	 * This overloads Object.equals rather than overriding it, so hash-based collections and
	 * Object-typed calls never use it. It compares the toString output past the class name and
	 * hash text, which covers only scalar fields. A null argument gives false.
	 */
	public boolean equals(TableDefinition other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		// Cutting at the first " [" drops the class name and hash text, so
		// "...TableDefinition@1b6d [id='5' name='A' ...]" becomes " [id='5' name='A' ...]", and
		// two distinct objects with equal fields compare equal.
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}
	
	/**
	 * Parses text into scalar fields only and ignores link and set names. id and recordsPerPage
	 * treat null or "" as null and otherwise use Long.valueOf, which throws NumberFormatException
	 * on text such as "ten". The flags use Boolean.valueOf, so only "true" in any letter case sets
	 * true, while null, "", "yes" or "1" all give false.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue) {

		if ("id".equalsIgnoreCase(attributeName)) {
			this.id = (attributeValue==null || "".equals(attributeValue)?null:Long.valueOf(attributeValue));
		}
		if ("name".equalsIgnoreCase(attributeName)) {
		      this.name = attributeValue;
		   }
		    if ("width".equalsIgnoreCase(attributeName)) {
			      this.width = attributeValue;
			}
		    
		    if ("maxWidth".equalsIgnoreCase(attributeName)) {
			      this.maxWidth = attributeValue;
		    }

		    if ("height".equalsIgnoreCase(attributeName)) {
		      this.height = attributeValue;
		    }
		    if ("recordsPerPage".equalsIgnoreCase(attributeName)) {
		      this.recordsPerPage = (attributeValue==null || "".equals(attributeValue)?null:Long.valueOf(attributeValue));
		    }
		    if ("autoSearch".equalsIgnoreCase(attributeName)) {
		      this.autoSearch = Boolean.valueOf(attributeValue);
		    }
		    if ("exportToExcel".equalsIgnoreCase(attributeName)) {
		      this.exportToExcel = Boolean.valueOf(attributeValue);
		    }
		    if ("showResetButton".equalsIgnoreCase(attributeName)) {
		      this.showResetButton = Boolean.valueOf(attributeValue);
		    }
		    if ("noDataMessage".equalsIgnoreCase(attributeName)) {
		      this.noDataMessage = attributeValue;
		    }
		    if ("allowNewRecords".equalsIgnoreCase(attributeName)) {
		      this.allowNewRecords = Boolean.valueOf(attributeValue);
		    }
		    if ("allowDeleteRecords".equalsIgnoreCase(attributeName)) {
		      this.allowDeleteRecords = Boolean.valueOf(attributeValue);
		    }
				
	}
	
	/**
	 * Returns the named factory's current session rather than opening a new one.
	 */
	@Override
	public Session getSession() {
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}

	/**
	 * Uses the caller's session and does no transaction handling. Hibernate's load may return an
	 * uninitialized proxy without querying, so a missing row may surface only when the proxy is
	 * first used.
	 */
	public static TableDefinition getProxy(Session session,Long id) {
		if (id==null)
			return null;
		return (TableDefinition) session.load(TableDefinition.class,id);
	}
		
	/**
	 * Begins a transaction only when none is active and commits only one it began itself. Inside
	 * an outer transaction it joins that transaction and leaves the commit to the caller.
	 */
	public static TableDefinition getProxy(Long id) {
		if (id==null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive)
			session.beginTransaction();
		TableDefinition result = (TableDefinition) session.load(TableDefinition.class,id);
		if (!wasActive)
			session.getTransaction().commit();
		return result;
	}
	
	/**
	 * Unlike getProxy, get queries the database and returns null when no row has this id; the
	 * caller's session and transaction are used as they are.
	 */
	public static TableDefinition getInstanceForSession(org.hibernate.Session session,Long id) {
		if (id==null)
			return null;
		return (TableDefinition) session.get(TableDefinition.class,id);
	}

	
	/**
	 * Follows the same transaction rule as getProxy(Long). If the lookup throws, a transaction
	 * this method began is rolled back before the exception is rethrown, while an outer one is
	 * left to its owner.
	 */
	public static TableDefinition getInstance(Long id) {
		if (id==null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive)
			session.beginTransaction();
		TableDefinition result;
		try {
			result = (TableDefinition) session.get(TableDefinition.class, id);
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
