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

/**
 * Bean class for FormGroup.
 */
public class FormGroup
    extends
      AbstractBeanRelationsAttributes
    implements
      Serializable,
      IBeanAttributesDataSet<FormGroup> {
    // Class attributes

  /** The session factory name. */
  public static String SESSION_FACTORY_NAME = "ComQuest";

  // Field name constants
  /**
   * 
   * This class holds the constants for all the FormGroup fields
   */
  public static class Fields {

    public static final String ID = "id";
    public static final String NAME = "name";

    /**
     * Builds a new list on every call, in declaration order, so callers may change it without
     * affecting the constants or other callers.
     */
    public static java.util.List<String> values() {
      java.util.List<String> values = new java.util.ArrayList<String>();
      values.add(ID);
      values.add(NAME);

      return values;
    }
  }

  /**
   * 
   * This class is a metadata container for all the FormGroup fields. It holds all the
   * attributes definition needed by the field.
   * 
   */
  public static FormGroupFieldAttributes FieldAttributes = new FormGroupFieldAttributes();
  
  /**
   * Returns all fields definitions for this bean.
   */
  public FormGroupFieldAttributes getDefinitions() {
    return FieldAttributes;
  }
  
  /**
   * Relationships class for FormGroup.
   */
  public class Relations
      extends
        AbstractBeanRelationsAttributes.AbstractRelations {

    public Relations(String aliasName) {

      // Each Relations is bound to the FormGroup instance that created it; FK() always uses the
      // shared static dummy, whose field values are never read here.
      super(FormGroup.this, aliasName);
    }

    /**
     * Gets the <code>forms</code> relationship.
     */
    public Form.Relations forms() {
      Form c = new Form();
      return c.new Relations(buildPath("forms"));
    }

    public String ID() {
      return buildPath("id");
    }

    public String NAME() {
      return buildPath("name");
    }
  }

    // Class attributes

  /**
   * Dummy object for relations description.
   */
  private static FormGroup dummyObj = new FormGroup();
  
  /**
   * Empty constructor
   */
  public FormGroup() {}

  /** The att id. */
  private Long  id;
  
  /** The att name. */
  private String  name;
  
  /**
   * Method to retrieve a new relations helper class.
   * @return A new relations helper class.
   */
  public static Relations FK() {
    // A null alias starts the relation path at the root; the path grows through each buildPath
    // call.
    return dummyObj.new Relations(null);
  }

  public IDataSet<FormGroup> getDataSet() {

    return getDataSetInstance();
  }

  public static IDataSet<FormGroup> getDataSetInstance() {

    // A new data set is built on every call, keyed by the primary key string "id" from
    // getPKFieldListAsString().
    return new HibernateDataSet<FormGroup>(FormGroup.class,
        HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
        FormGroup.getPKFieldListAsString(), FieldAttributes);
  }

  /**
   * Names match without regard to case; an unknown name returns null, just as a field holding null
   * does.
   */
  protected Object getAttributeNoGraphNavigation(String fieldName) {

    if ("id".equalsIgnoreCase(fieldName))
      return this.id;
    if ("name".equalsIgnoreCase(fieldName))
      return this.name;
    if ("forms".equalsIgnoreCase(fieldName))
      return this.forms;
    return null;
  }

  /**
   * Unknown names are ignored. A value of the wrong type throws ClassCastException. The forms cast
   * is unchecked, so set elements are not checked here.
   */
  public void setAttribute(String fieldName, Object value) {

    if ("id".equalsIgnoreCase(fieldName))
      this.id = (Long) value;
    if ("name".equalsIgnoreCase(fieldName))
      this.name = (String) value;
    if ("forms".equalsIgnoreCase(fieldName))
      this.forms = (Set) value;
  }
  
  /** The att forms. */
  private Set<Form>  forms = new HashSet<Form>(0);

  private static List<String> pkFieldList;
  
  /**
   * Built once under the class lock, and the same mutable list is returned to every caller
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
   * Joins the key names with commas, with none at the ends; one key gives "id", and two keys "a"
   * and "b" would give "a,b".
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

    return FormGroupFieldAttributes.getDescriptionField();
  }

  public java.util.List<String> getPKFields() {
    return getPKFieldList();
  }
  
  public boolean isCompositePK() {

  	return (getPKFieldList().size() > 1);
  }

  public String getAttributeAsString(String attributeName) {

  	// Dotted paths are resolved by the parent's bean-path parser. A null name throws
  	// NullPointerException here.
  	if (attributeName.contains(".")) return getAttributeAsStringParseBeanPath(attributeName);

    Object value = getAttribute(attributeName);
    
    // Null becomes an empty string, and other values are trimmed, so "  x " reads as "x".
    if (value == null) {
      return "";
    } else {
      return value.toString().trim();
    }

  } // end getAttributeAsString

  
  
  
  /**
   * Constructor with the name and forms.
   */
  public FormGroup(

 
 
      String name, Set<Form> forms) {

    
    
    // Leaves id null. The given set replaces the default empty set, so a null argument leaves
    // forms null.
    this.name = name;
    this.forms = forms;
  }

  public Long getId() {
    return this.id;
  }
  
  /**
   * 
   * Set the <i>id</i> field value.
   * 
   * @param id - the value to set.
   * @return FormGroup
   */
  public FormGroup setId(Long id) {
    this.id = id;
    return this;
  }

  public String getName() {
    return this.name;
  }
  
  /**
   * 
   * Set the <i>name</i> field value.
   * 
   * @param name - the value to set.
   * @return FormGroup
   */
  public FormGroup setName(String name) {
    this.name = name;
    return this;
  }

  public Set<Form> getForms() {
    return this.forms;
  }
  
  /**
   * 
   *  Sets the <i>forms</i> field value.
   *  
   * @param forms - the value to set.
   * @return FormGroup
   */
  public FormGroup setForms (Set<Form> forms) {
    this.forms = forms;
    return this;
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    // Only id and name are written; the forms set is never read here.
    out.append(this.getClass().getName());

    out.append("@").append(Integer.toHexString(this.hashCode()));
    out.append(" [");

    out.append(Fields.ID).append("='").append(getId()).append("' ");
    out.append(Fields.NAME).append("='").append(getName()).append("' ");

    out.append("]");

    return out.toString();
  }

  public boolean equals(FormGroup theOther) {
    return theOther != null
        && String.valueOf(getId()).equals(String.valueOf(theOther.getId()))
        && String.valueOf(getName()).equals(String.valueOf(theOther.getName()));
  }

  
  public void setAttributeFromString(String fieldName, String value) {
    
    if (Fields.ID.equalsIgnoreCase(fieldName)) {
      // Null or "" clears the id, and non-numeric text throws NumberFormatException. Relation
      // names such as forms are not handled by this method.
      this.id =  (value == null || "".equals(value) ? null : Long.valueOf(value));
    }
    if (Fields.NAME.equalsIgnoreCase(fieldName)) {
      this.name =  value;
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
  public static FormGroup getProxy(Session session, java.lang.Long id) {
    
    // A null id returns null without touching any session.
    if (id == null)
      return null;
    
    // load returns a proxy without querying the database; a missing row only shows up as an error
    // when the proxy is first initialized.
    return (FormGroup) session.load(FormGroup.class, id);
  }
  
  /**
   * Gets a Proxy.
   * 
   * @param the PK (id)
   * @return the proxy.
   */
  public static FormGroup getProxy(java.lang.Long id) {
    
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
    
    // The proxy is not initialized by this call, so reading its state later needs a usable
    // session.
    FormGroup result =((FormGroup) session.load(FormGroup.class, id));
    
    if (!wasActive)
      session.getTransaction().commit();
    
    return result;
  }

  public static FormGroup getInstanceForSession(Session session, java.lang.Long id) {
    
    if (id == null)
      return null;
    
    // get returns null when no row exists with this id.
    return (FormGroup) session.get(FormGroup.class, id);
  }
  
  public static FormGroup getInstance(java.lang.Long id) {
    
    if (id == null)
      return null;
    
    Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    boolean wasActive = true;
    
    if (!session.getTransaction().isActive()) {
      session.beginTransaction();
      wasActive = false;
    }
    
    // Fetched inside the same begin-if-needed, commit-only-if-begun pattern as getProxy.
    FormGroup result;
    try {
      result = (FormGroup) session.get(FormGroup.class, id);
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
