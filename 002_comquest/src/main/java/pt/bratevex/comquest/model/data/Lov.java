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
 * Bean class for Lov.
 */
public class Lov
    extends
      AbstractBeanRelationsAttributes
    implements
      Serializable,
      IBeanAttributesDataSet<Lov> {
    // Class attributes

  /** The session factory name. */
  public static String SESSION_FACTORY_NAME = "ComQuest";

  // Field name constants
  /**
   * 
   * This class holds the constants for all the Lov fields
   */
  public static class Fields {

    /**
     * These strings must match the names tested in getAttributeNoGraphNavigation and setAttribute.
     */
    public static final String ID = "id";
    public static final String DESCRIPTION = "description";
    public static final String ISACTIVE = "isActive";
    public static final String LOVTYPE = "lovType";
    public static final String LOVSQL = "lovSql";

    /**
     * Builds a new list on every call, in declaration order. The account and set relations are not
     * listed.
     */
    public static java.util.List<String> values() {
      java.util.List<String> values = new java.util.ArrayList<String>();
      values.add(ID);
      values.add(DESCRIPTION);
      values.add(ISACTIVE);
      values.add(LOVTYPE);
      values.add(LOVSQL);

      return values;
    }
  }

  /**
   * 
   * This class is a metadata container for all the Lov fields. It holds all the
   * attributes definition needed by the field.
   * 
   */
  public static LovFieldAttributes FieldAttributes = new LovFieldAttributes();
  
  /**
   * Returns all fields definitions for this bean.
   */
  public LovFieldAttributes getDefinitions() {
    return FieldAttributes;
  }
  
  /**
   * Relationships class for Lov.
   */
  public class Relations
      extends
        AbstractBeanRelationsAttributes.AbstractRelations {

    public Relations(String aliasName) {

      // Each Relations is bound to the Lov instance that created it; FK() always uses the shared
      // static dummy.
      super(Lov.this, aliasName);
    }

    /**
     * Gets the <code>account</code> relationship.
     */
    public Account.Relations account() {
      Account c = new Account();
      // Each call creates a throwaway Account only to build the nested relations with the path
      // extended by "account".
      return c.new Relations(buildPath("account"));
    }

    /**
     * Gets the <code>tableColumns</code> relationship.
     */
    public TableColumn.Relations tableColumns() {
      TableColumn c = new TableColumn();
      return c.new Relations(buildPath("tableColumns"));
    }

    /**
     * Gets the <code>questions</code> relationship.
     */
    public Question.Relations questions() {
      Question c = new Question();
      return c.new Relations(buildPath("questions"));
    }

    /**
     * Gets the <code>lovEntries</code> relationship.
     */
    public LovEntry.Relations lovEntries() {
      LovEntry c = new LovEntry();
      return c.new Relations(buildPath("lovEntries"));
    }

    public String ID() {
      return buildPath("id");
    }

    public String DESCRIPTION() {
      return buildPath("description");
    }

    public String ISACTIVE() {
      return buildPath("isActive");
    }

    public String LOVTYPE() {
      return buildPath("lovType");
    }

    public String LOVSQL() {
      return buildPath("lovSql");
    }
  }

    // Class attributes

  /**
   * Dummy object for relations description.
   */
  private static Lov dummyObj = new Lov();
  
  /**
   * Empty constructor
   */
  public Lov() {}

  /** The att id. */
  private Long  id;
  
  /** The att account. */
  private Account  account;
  
  /** The att description. */
  private String  description;
  
  /** The att isActive. */
  private Character  isActive;
  
  /** The att lovType. */
  private Long  lovType;
  
  /** The att lovSql. */
  private String  lovSql;
  
  /**
   * Method to retrieve a new relations helper class.
   * @return A new relations helper class.
   */
  public static Relations FK() {
    // A null alias starts the relation path at the root.
    return dummyObj.new Relations(null);
  }

  public IDataSet<Lov> getDataSet() {

    return getDataSetInstance();
  }

  public static IDataSet<Lov> getDataSetInstance() {

    // A new data set is built on every call, keyed by the primary key string "id".
    return new HibernateDataSet<Lov>(Lov.class,
        HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
        Lov.getPKFieldListAsString(), FieldAttributes);
  }

  /**
   * Names match without regard to case, and relations and sets are returned as stored. An unknown
   * name returns null, the same as a null field.
   */
  protected Object getAttributeNoGraphNavigation(String fieldName) {

    if ("id".equalsIgnoreCase(fieldName))
      return this.id;
    if ("account".equalsIgnoreCase(fieldName))
      return this.account;
    if ("description".equalsIgnoreCase(fieldName))
      return this.description;
    if ("isActive".equalsIgnoreCase(fieldName))
      return this.isActive;
    if ("lovType".equalsIgnoreCase(fieldName))
      return this.lovType;
    if ("lovSql".equalsIgnoreCase(fieldName))
      return this.lovSql;
    if ("tableColumns".equalsIgnoreCase(fieldName))
      return this.tableColumns;
    if ("questions".equalsIgnoreCase(fieldName))
      return this.questions;
    if ("lovEntries".equalsIgnoreCase(fieldName))
      return this.lovEntries;
    return null;
  }

  /**
   * Unknown names are ignored, and a value of the wrong type throws ClassCastException. The three
   * set casts are unchecked.
   */
  public void setAttribute(String fieldName, Object value) {

    if ("id".equalsIgnoreCase(fieldName))
      this.id = (Long) value;
    if ("account".equalsIgnoreCase(fieldName))
      this.account = (Account) value;
    if ("description".equalsIgnoreCase(fieldName))
      this.description = (String) value;
    if ("isActive".equalsIgnoreCase(fieldName))
      this.isActive = (Character) value;
    if ("lovType".equalsIgnoreCase(fieldName))
      this.lovType = (Long) value;
    if ("lovSql".equalsIgnoreCase(fieldName))
      this.lovSql = (String) value;
    if ("tableColumns".equalsIgnoreCase(fieldName))
      this.tableColumns = (Set) value;
    if ("questions".equalsIgnoreCase(fieldName))
      this.questions = (Set) value;
    if ("lovEntries".equalsIgnoreCase(fieldName))
      this.lovEntries = (Set) value;
  }
  
  /** The att tableColumns. */
  private Set<TableColumn>  tableColumns = new HashSet<TableColumn>(0);

  /** The att questions. */
  private Set<Question>  questions = new HashSet<Question>(0);

  /** The att lovEntries. */
  private Set<LovEntry>  lovEntries = new HashSet<LovEntry>(0);

  private static List<String> pkFieldList;
  
  /**
   * Built once under the class lock, and the same mutable list is shared by every caller
   * afterwards.
   */
  public static synchronized List<String> getPKFieldList() {

    if (pkFieldList == null) {
      pkFieldList = new ArrayList<String>();
      pkFieldList.add(Fields.ID);
    }

    return pkFieldList;
  }
  
  /**
   * Joins the key names with commas; with the single key the result is "id".
   */
  public static String getPKFieldListAsString() {
    
    StringBuffer out = new StringBuffer();

    for (int i = 0; i < getPKFieldList().size(); i++) {
      if (i != 0)
        out.append(",");
      out.append(getPKFieldList().get(i));
    }

    return out.toString();
  }

  public String getDescriptionField() {

    return LovFieldAttributes.getDescriptionField();
  }

  public java.util.List<String> getPKFields() {
    return getPKFieldList();
  }
  
  public boolean isCompositePK() {

  	return (getPKFieldList().size() > 1);
  }

  public String getAttributeAsString(String attributeName) {

  	// Matched without regard to case, so "account.id" and "Account.id.x" also land here.
  	if (attributeName.equalsIgnoreCase("Account.id")
  			|| attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
  		
  		// The id is read straight from the account object. Unlike other paths, no account or no id
  		// gives null, not "".
  		return (account != null && account.getId() != null ? account.getId().toString() : null);

  	}

  	// Other dotted paths go to the parent's bean-path parser. A null name throws
  	// NullPointerException at the check above.
  	if (attributeName.contains(".")) return getAttributeAsStringParseBeanPath(attributeName);

    Object value = getAttribute(attributeName);
    
    // Null becomes an empty string, and other values are trimmed.
    if (value == null) {
      return "";
    } else {
      return value.toString().trim();
    }

  } // end getAttributeAsString

  
  
  
  /**
   * Constructor for required fields.
   */
  public Lov(

      Account account,
      String description,
      Long lovType) {

    
    // Leaves id, isActive and lovSql null, and keeps the three default empty sets.
    this.account = account;
    this.description = description;
    this.lovType = lovType;
  }

  /**
   * Full constructor.
   */
  public Lov(

      Account account,
      String description,
      Character isActive,
      Long lovType,
      String lovSql, Set<TableColumn> tableColumns, Set<Question> questions, Set<LovEntry> lovEntries) {

    
    this.account = account;
    this.description = description;
    this.isActive = isActive;
    this.lovType = lovType;
    this.lovSql = lovSql;
    // The given sets replace the defaults, so a null argument leaves that set null.
    this.tableColumns = tableColumns;
    this.questions = questions;
    this.lovEntries = lovEntries;
  }

  public Long getId() {
    return this.id;
  }
  
  /**
   * 
   * Set the <i>id</i> field value.
   * 
   * @param id - the value to set.
   * @return Lov
   */
  public Lov setId(Long id) {
    this.id = id;
    return this;
  }

  public Account getAccount() {
    return this.account;
  }
  
  /**
   * 
   * Set the <i>account</i> field value.
   * 
   * @param account - the value to set.
   * @return Lov
   */
  public Lov setAccount(Account account) {
    this.account = account;
    return this;
  }

  public String getDescription() {
    return this.description;
  }
  
  /**
   * 
   * Set the <i>description</i> field value.
   * 
   * @param description - the value to set.
   * @return Lov
   */
  public Lov setDescription(String description) {
    this.description = description;
    return this;
  }

  public Character getIsActive() {
    return this.isActive;
  }
  
  /**
   * 
   * Set the <i>isActive</i> field value.
   * 
   * @param isActive - the value to set.
   * @return Lov
   */
  public Lov setIsActive(Character isActive) {
    this.isActive = isActive;
    return this;
  }

  public Long getLovType() {
    return this.lovType;
  }
  
  /**
   * 
   * Set the <i>lovType</i> field value.
   * 
   * @param lovType - the value to set.
   * @return Lov
   */
  public Lov setLovType(Long lovType) {
    this.lovType = lovType;
    return this;
  }

  public String getLovSql() {
    return this.lovSql;
  }
  
  /**
   * 
   * Set the <i>lovSql</i> field value.
   * 
   * @param lovSql - the value to set.
   * @return Lov
   */
  public Lov setLovSql(String lovSql) {
    this.lovSql = lovSql;
    return this;
  }

  public Set<TableColumn> getTableColumns() {
    return this.tableColumns;
  }
  
  /**
   * 
   *  Sets the <i>tableColumns</i> field value.
   *  
   * @param tableColumns - the value to set.
   * @return Lov
   */
  public Lov setTableColumns (Set<TableColumn> tableColumns) {
    this.tableColumns = tableColumns;
    return this;
  }

  public Set<Question> getQuestions() {
    return this.questions;
  }
  
  /**
   * 
   *  Sets the <i>questions</i> field value.
   *  
   * @param questions - the value to set.
   * @return Lov
   */
  public Lov setQuestions (Set<Question> questions) {
    this.questions = questions;
    return this;
  }

  public Set<LovEntry> getLovEntries() {
    return this.lovEntries;
  }
  
  /**
   * 
   *  Sets the <i>lovEntries</i> field value.
   *  
   * @param lovEntries - the value to set.
   * @return Lov
   */
  public Lov setLovEntries (Set<LovEntry> lovEntries) {
    this.lovEntries = lovEntries;
    return this;
  }

  /**
   * Gets the attribute/property <code>id</code> of the entity <code>Account</code>.
   * For internal use only.
   * @return <code>java.lang.Long</code>
   */
  @JSONIgnore
  public java.lang.Long getAccountId() {
    // Null when no account is set; no lookup is made here.
    return account == null ? null : account.getId();
  }

  /**
   * Sets the attribute/property <code>id</code> of the entity <code>Account</code>.
   * The object is returned as a proxy. Previous properties may not be set. For internal use only. 
   * @param id The identifier to set.
   */
  public Lov setAccountProxyFromId(java.lang.Long id) {
    // -1 is treated like null and clears the account.
    if (id == null || id.equals(-1L))
      this.account = null;
    else
      this.account = Account.getProxy(id);

    return this;
  }

  /**
   * Sets the attribute/property <code>id</code> of the entity <code>Account</code>.
   * The object is fetch from the DB. Previous properties may not be set. For internal use only.
   * @param id The identifier to set.
   */
  public Lov setAccountInstanceFromId(java.lang.Long id) {
    if (id == null || id.equals(-1L))
      this.account = null;
    else
      this.account = Account.getInstance(id);

    return this;
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    // Only the scalar fields are written; the account and the three sets are never read here.
    out.append(this.getClass().getName());

    out.append("@").append(Integer.toHexString(this.hashCode()));
    out.append(" [");

    out.append(Fields.ID).append("='").append(getId()).append("' ");
    out.append(Fields.DESCRIPTION).append("='").append(getDescription()).append("' ");
    out.append(Fields.ISACTIVE).append("='").append(getIsActive()).append("' ");
    out.append(Fields.LOVTYPE).append("='").append(getLovType()).append("' ");
    out.append(Fields.LOVSQL).append("='").append(getLovSql()).append("' ");

    out.append("]");

    return out.toString();
  }

  public boolean equals(Lov theOther) {
    if (theOther == null) return false;
    String mine = toString(), theirs = theOther.toString();
    return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
  }

  
  public void setAttributeFromString(String fieldName, String value) {
    
    if (Fields.ID.equalsIgnoreCase(fieldName)) {
      // Null or "" clears the id, and non-numeric text throws NumberFormatException.
      this.id =  (value == null || "".equals(value) ? null : Long.valueOf(value));
    }
    if (Fields.DESCRIPTION.equalsIgnoreCase(fieldName)) {
      this.description =  value;
    }
    // Null or "" leaves isActive unchanged rather than clearing it, and only the first character
    // is kept: "Yes" gives 'Y'.
    if (Fields.ISACTIVE.equalsIgnoreCase(fieldName) && value != null && value.length() > 0) {
      this.isActive =  value.charAt(0);
    }
    if (Fields.LOVTYPE.equalsIgnoreCase(fieldName)) {
      // Same rules as id: null or "" clears it, and non-numeric text throws NumberFormatException.
      this.lovType =  (value == null || "".equals(value) ? null : Long.valueOf(value));
    }
    // Relation and set names are not handled by this method.
    if (Fields.LOVSQL.equalsIgnoreCase(fieldName)) {
      this.lovSql =  value;
    }
    
  }
  
  /**
   * Gets the current session.
   */
  public Session getSession() {
    
    return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
  }
  
  /**
   * Gets a Proxy.
   * 
   * @param session The session to use.
   * @param the PK (id)
   * @return the proxy.
   */
  public static Lov getProxy(Session session, java.lang.Long id) {
    
    // A null id returns null without touching any session.
    if (id == null)
      return null;
    
    // load returns a proxy without querying; a missing row only fails when the proxy is first
    // initialized.
    return (Lov) session.load(Lov.class, id);
  }
  
  /**
   * Gets a Proxy.
   * 
   * @param the PK (id)
   * @return the proxy.
   */
  public static Lov getProxy(java.lang.Long id) {
    
    if (id == null)
      return null;
    
    Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    // Only a transaction started here is committed; a transaction the caller already has open is
    // left untouched.
    boolean wasActive = true;
    
    if (!session.getTransaction().isActive()) {
      session.beginTransaction();
      wasActive = false;
    }
    
    Lov result =((Lov) session.load(Lov.class, id));
    
    if (!wasActive)
      session.getTransaction().commit();
    
    return result;
  }

  public static Lov getInstanceForSession(Session session, java.lang.Long id) {
    
    if (id == null)
      return null;
    
    // get returns null when no row exists with this id.
    return (Lov) session.get(Lov.class, id);
  }
  
  public static Lov getInstance(java.lang.Long id) {
    
    if (id == null)
      return null;
    
    Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    boolean wasActive = true;
    
    // Begins a transaction only if none is active, and commits only that one.
    if (!session.getTransaction().isActive()) {
      session.beginTransaction();
      wasActive = false;
    }
    
    Lov result;
    try {
      result = (Lov) session.get(Lov.class, id);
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
