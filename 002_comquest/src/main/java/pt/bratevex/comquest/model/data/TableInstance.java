/*
 * TableInstance is a Hibernate-persisted bean holding an id, a businessId, one TableDefinition,
 * and sets of TableDefinitions and TableRecords. Generic code reads and writes its properties by
 * string name through getAttributeNoGraphNavigation, setAttribute, setAttributeFromString and
 * getAttributeAsString, all matching names case-insensitively. The Relations inner class and FK()
 * build dotted property paths across associations for use in queries. The static loaders fetch
 * proxies or loaded rows from the current session of the "ComQuest" session factory, and begin and
 * commit a transaction only when none is already active. getDataSetInstance combines the class,
 * that session factory, the primary key list and the shared FieldAttributes into a
 * HibernateDataSet.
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

public class TableInstance extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<TableInstance> {

  /**
   * Default SessionFactory name to be used in Hibernate queries
   */
  public static String SESSION_FACTORY_NAME = "ComQuest";

  /**
   * Holds the names of the scalar properties only. values() lists them in the order id, then
   * businessId, and leaves out the three associations.
   */
  public static class Fields {

    public final static String BUSINESSID         = "businessId";
    public final static String ID                 = "id";

    public static List<String> values() {
      ArrayList<String> list = new ArrayList<String>();
      list.add("id");
      list.add("businessId");
      return list;
    }

  }

  /** Attribute definitions of this model */
  public static TableInstanceFieldAttributes FieldAttributes = new TableInstanceFieldAttributes();

  /**
   * Returns the single static definitions object, so every TableInstance shares it.
   */
  @Override
  public TableInstanceFieldAttributes getDefinitions() {
    return FieldAttributes;
  }

  /**
   * Bound to an enclosing TableInstance. currentPath is the prefix that buildPath extends for each
   * association or field.
   */
  @SuppressWarnings("unchecked")
  public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {

    public Relations(String currentPath) {
      super(TableInstance.this, currentPath);
    }

    /**
     * Creates a throwaway TableDefinition only so its inner Relations can be built, passing
     * buildPath("tableDefinition") as the new prefix. tableDefinitions and tableRecords work the
     * same way.
     */
    public TableDefinition.Relations tableDefinition() {
      TableDefinition c = new TableDefinition();
      return c.new Relations(buildPath("tableDefinition"));
    }

    public TableDefinition.Relations tableDefinitions() {
      TableDefinition c = new TableDefinition();
      return c.new Relations(buildPath("tableDefinitions"));
    }

    public TableRecord.Relations tableRecords() {
      TableRecord c = new TableRecord();
      return c.new Relations(buildPath("tableRecords"));
    }

    /**
     * Scalar properties end the chain with a path string instead of another Relations object.
     */
    public String ID() {
      return buildPath("id");
    }

    public String BUSINESSID() {
      return buildPath("businessId");
    }

  }

  /**
   * This instance exists only to host the Relations that FK() creates.
   */
  private static TableInstance dummyObj = new TableInstance();

  /**
   * A null path makes the returned Relations start at the root of TableInstance.
   */
  public static Relations FK() {
    return dummyObj.new Relations(null);
  }

  public IDataSet<TableInstance> getDataSet() {
    return getDataSetInstance();
  }

  /**
   * Builds a new data set on each call, with the primary key given as the comma-joined string from
   * getPKFieldListAsString.
   */
  public static IDataSet<TableInstance> getDataSetInstance() {
    return new HibernateDataSet(TableInstance.class, HibernateUtil.getSessionFactory(TableInstance.SESSION_FACTORY_NAME), TableInstance.getPKFieldListAsString(), FieldAttributes);
  }

  /**
   * Covers only the five direct properties. Any other name, including a dotted path, returns null.
   */
  protected Object getAttributeNoGraphNavigation(String attributeName) {
    if ("id".equalsIgnoreCase(attributeName)) {
      return id;
    }
    if ("tableDefinition".equalsIgnoreCase(attributeName)) {
      return tableDefinition;
    }
    if ("businessId".equalsIgnoreCase(attributeName)) {
      return businessId;
    }
    if ("tableDefinitions".equalsIgnoreCase(attributeName)) {
      return tableDefinitions;
    }
    if ("tableRecords".equalsIgnoreCase(attributeName)) {
      return tableRecords;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public void setAttribute(String attributeName, Object attributeValue) {
    if ("id".equalsIgnoreCase(attributeName)) {
      this.id = (Long) attributeValue;
    }
    if ("tableDefinition".equalsIgnoreCase(attributeName)) {
      this.tableDefinition = (TableDefinition) attributeValue;
    }
    if ("businessId".equalsIgnoreCase(attributeName)) {
      this.businessId = (String) attributeValue;
    }
    if ("tableDefinitions".equalsIgnoreCase(attributeName)) {
      this.tableDefinitions = (Set<TableDefinition>) attributeValue;
    }
    if ("tableRecords".equalsIgnoreCase(attributeName)) {
      this.tableRecords = (Set<TableRecord>) attributeValue;
    }
  }

  private Long            id;
  private TableDefinition tableDefinition;
  private String          businessId;
  /**
   * Both sets start empty, so a bean made by the no-argument constructor never has null
   * collections. The four-argument constructor replaces them with whatever it is given.
   */
  private Set<TableDefinition> tableDefinitions = new HashSet<TableDefinition>(0);
  private Set<TableRecord>     tableRecords     = new HashSet<TableRecord>(0);

  /** Primary key field list */
  private static List<String> pkFieldList;

  /**
   * Built lazily on the first call. The method is synchronized so that concurrent first callers do
   * not both create the list. Every caller gets the same list object.
   */
  public static synchronized List<String> getPKFieldList() {
    if (pkFieldList == null) {
      pkFieldList = new ArrayList<String>();
      pkFieldList.add("id");
    }
    return pkFieldList;
  }

  /**
   * Joins the key names with commas and no trailing separator. With the single key this yields
   * "id".
   */
  public static String getPKFieldListAsString() {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < TableInstance.getPKFieldList().size(); i++) {
      if (i != 0) {
        buffer.append(",");
      }
      buffer.append(TableInstance.getPKFieldList().get(i));
    }
    return buffer.toString();
  }

  /** Implements {@link IBeanAttributesDataSet#getDescriptionField()} */
  public String getDescriptionField() {
    return TableInstance.FieldAttributes.getDescriptionField();
  }

  /** Implements {@link IBeanAttributesDataSet#getPKFields()} */
  public List<String> getPKFields() {
    return TableInstance.getPKFieldList();
  }

  /** Implements {@link IBeanAttributesDataSet#isCompositePK()} */
  public boolean isCompositePK() {
    // The key list holds only "id", so this returns false.
    return TableInstance.getPKFieldList().size() > 1;
  }

  /**
   * Handles three cases. First, "TableDefinition.id" or any name beginning with
   * "TableDefinition.id." (any case) reads the related definition's id directly: a definition with
   * id 7 gives "7", and a missing definition or id gives null. Second, any other dotted name goes
   * through path parsing. Third, a plain name returns the trimmed text of the value, or "" when
   * the value is null. A null attributeName throws NullPointerException at the first check.
   */
  public String getAttributeAsString(String attributeName) {

    // The related table definition's id is read from the relation itself,
    // without navigating the bean path
    if (attributeName.equalsIgnoreCase("TableDefinition.id") || attributeName.toLowerCase().startsWith("TableDefinition.id.".toLowerCase())) {
      if (tableDefinition != null) {
        if (tableDefinition.getId() != null) {
          return tableDefinition.getId().toString();
        } else {
          return null;
        }
      } else {
        return null;
      }
    } else if (attributeName.contains(".")) {
      return getAttributeAsStringParseBeanPath(attributeName);
    } else {
      Object value = this.getAttribute(attributeName);
      if (value == null) {
        return "";
      }
      return value.toString().trim();
    }
  }

  public TableInstance() {
  }

  public TableInstance(TableDefinition tableDefinition) {
    this.tableDefinition = tableDefinition;
  }

  /**
   * Stores the given sets by reference. Passing null leaves that collection null.
   */
  public TableInstance(TableDefinition tableDefinition, String businessId, Set<TableDefinition> tableDefinitions, Set<TableRecord> tableRecords) {
    this.tableDefinition = tableDefinition;
    this.businessId = businessId;
    this.tableDefinitions = tableDefinitions;
    this.tableRecords = tableRecords;
  }

  /**
   * Gets the id
   * 
   * @return <tt>id</tt>
   */
  public Long getId() {
    return this.id;
  }

  /**
   * Sets the id
   * 
   * @param id
   *            the value to set to attribute <tt>id</tt>
   * @return the object itself, for chaining propose
   */
  public TableInstance setId(Long id) {
    this.id = id;
    return this;
  }

  /**
   * Gets the tableDefinition
   * 
   * @return <tt>tableDefinition</tt>
   */
  public TableDefinition getTableDefinition() {
    return this.tableDefinition;
  }

  /**
   * Sets the tableDefinition
   * 
   * @param tableDefinition
   *            the value to set to attribute <tt>tableDefinition</tt>
   * @return the object itself, for chaining propose
   */
  public TableInstance setTableDefinition(TableDefinition tableDefinition) {
    this.tableDefinition = tableDefinition;
    return this;
  }

  /**
   * Gets the businessId
   * 
   * @return <tt>businessId</tt>
   */
  public String getBusinessId() {
    return this.businessId;
  }

  /**
   * Sets the businessId
   * 
   * @param businessId
   *            the value to set to attribute <tt>businessId</tt>
   * @return the object itself, for chaining propose
   */
  public TableInstance setBusinessId(String businessId) {
    this.businessId = businessId;
    return this;
  }

  /**
   * Gets the tableDefinitions
   * 
   * @return <tt>tableDefinitions</tt>
   */
  public Set<TableDefinition> getTableDefinitions() {
    return this.tableDefinitions;
  }

  /**
   * Sets the tableDefinitions
   * 
   * @param tableDefinitions
   *            the value to set to attribute <tt>tableDefinitions</tt>
   * @return the object itself, for chaining propose
   */
  public TableInstance setTableDefinitions(Set<TableDefinition> tableDefinitions) {
    this.tableDefinitions = tableDefinitions;
    return this;
  }

  /**
   * Gets the tableRecords
   * 
   * @return <tt>tableRecords</tt>
   */
  public Set<TableRecord> getTableRecords() {
    return this.tableRecords;
  }

  /**
   * Sets the tableRecords
   * 
   * @param tableRecords
   *            the value to set to attribute <tt>tableRecords</tt>
   * @return the object itself, for chaining propose
   */
  public TableInstance setTableRecords(Set<TableRecord> tableRecords) {
    this.tableRecords = tableRecords;
    return this;
  }

  /** Table definition id */
  @JSONIgnore
  public Long getTableDefinitionId() {
    if (this.tableDefinition == null) {
      return null;
    }
    return this.tableDefinition.getId();
  }

  /**
   * Treats null and -1 the same way, meaning no definition, and clears the reference. Any other id
   * is resolved through TableDefinition.getProxy.
   */
  public TableInstance setTableDefinitionProxyFromId(Long id) {
    if (id == null || id.equals(-1L)) {
      this.tableDefinition = null;
    } else {
      this.tableDefinition = TableDefinition.getProxy(id);
    }
    return this;
  }

  /**
   * Uses the same null and -1 rule as setTableDefinitionProxyFromId, but resolves the id through
   * TableDefinition.getInstance.
   */
  public TableInstance setTableDefinitionInstanceFromId(Long id) {
    if (id == null || id.equals(-1L)) {
      this.tableDefinition = null;
    } else {
      this.tableDefinition = TableDefinition.getInstance(id);
    }
    return this;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // Prints the class name, hash code, id and businessId only; no association is read.
    buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
    buffer.append("id").append("='").append(getId()).append("' ");
    buffer.append("businessId").append("='").append(getBusinessId()).append("' ");
    buffer.append("]");

    return buffer.toString();
  }

  /**
   * Overloads equals(Object) rather than overriding it, so it is used only when the argument's
   * static type is TableInstance. It compares through String.valueOf, so two null ids count as
   * equal because both become "null".
   */
  public boolean equals(TableInstance other) {
    if (other == null) {
      return false;
    }
    return String.valueOf(getId()).equals(String.valueOf(other.getId())) && String.valueOf(getBusinessId()).equals(String.valueOf(other.getBusinessId()));
  }

  /**
   * Only id and businessId can be set from text. A null or empty id becomes null, and non-numeric
   * text throws NumberFormatException from Long.valueOf.
   */
  public void setAttributeFromString(String attributeName, String attributeValue) {
    if ("id".equalsIgnoreCase(attributeName)) {
      this.id = (attributeValue == null || "".equals(attributeValue) ? null : Long.valueOf(attributeValue));
    }
    if ("businessId".equalsIgnoreCase(attributeName)) {
      this.businessId = attributeValue;
    }
  }

  public Session getSession() {
    return HibernateUtil.getSessionFactory(TableInstance.SESSION_FACTORY_NAME).getCurrentSession();
  }

  /**
   * session.load may return an uninitialized proxy without querying the database. A missing row
   * surfaces only when the proxy is first accessed.
   */
  public static TableInstance getProxy(Session session, Long id) {
    if (id == null) {
      return null;
    }
    return (TableInstance) session.load(TableInstance.class, id);
  }

  public static TableInstance getProxy(Long id) {
    if (id == null) {
      return null;
    }

    Session session = HibernateUtil.getSessionFactory(TableInstance.SESSION_FACTORY_NAME).getCurrentSession();
    // Records whether the caller already has a transaction open, so this method neither starts nor
    // commits a transaction it does not own.
    boolean wasActive = session.getTransaction().isActive();
    if (!wasActive) {
      session.beginTransaction();
    }
    TableInstance result = (TableInstance) session.load(TableInstance.class, id);
    if (!wasActive) {
      session.getTransaction().commit();
    }
    return result;
  }

  /**
   * session.get queries the database and returns null when no row has this id.
   */
  public static TableInstance getInstanceForSession(Session session, Long id) {
    if (id == null) {
      return null;
    }
    return (TableInstance) session.get(TableInstance.class, id);
  }

  public static TableInstance getInstance(Long id) {
    if (id == null) {
      return null;
    }

    Session session = HibernateUtil.getSessionFactory(TableInstance.SESSION_FACTORY_NAME).getCurrentSession();
    boolean wasActive = session.getTransaction().isActive();
    if (!wasActive) {
      session.beginTransaction();
    }
    TableInstance result;
    // On failure, rolls back only a transaction this method began, then rethrows the original
    // exception.
    try {
      result = (TableInstance) session.get(TableInstance.class, id);
    } catch (RuntimeException e) {
      if (!wasActive) {
        session.getTransaction().rollback();
      }
      throw e;
    }
    if (!wasActive) {
      session.getTransaction().commit();
    }
    return result;
  }

}
