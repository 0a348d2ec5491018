/*
 * Maps one persisted form record, with its group, its answer, page and survey sets and its
 * numbering and archive flags, onto a bean that generic framework code can read and write by
 * attribute name as well as through typed getters and chained setters. Name-based access runs
 * through getAttributeNoGraphNavigation, setAttribute and setAttributeFromString, while nested
 * Relations objects build dotted property paths for queries, starting from FK(). Data-set access
 * and the proxy and instance lookups all resolve the Hibernate session factory registered under
 * SESSION_FACTORY_NAME. The static primary key list is created lazily once and then shared by
 * every instance and by the data set.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

public class Form extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<Form> {

  /**
   * Every session and data-set lookup in this class resolves the factory by this name, and it is
   * not final, so reassigning it redirects all later lookups.
   */
  public static String SESSION_FACTORY_NAME = "ComQuest";

  public static class Fields {
    public static final String ID                     = "id";
    public static final String TITLE                  = "title";
    public static final String PAGEMODE               = "pageMode";
    public static final String AUTONUMBER             = "autoNumber";
    public static final String AUTONUMBERTYPE         = "autoNumberType";
    public static final String AUTONUMBERTEMPLATE     = "autoNumberTemplate";
    public static final String AUTONUMBERDYNAMIC      = "autoNumberDynamic";
    public static final String BUSINESSUID            = "businessUid";
    public static final String ISARCHIVED             = "isArchived";

    /**
     * Builds a fresh list on each call, in the declaration order above; the group and the three
     * sets are left out, so it covers scalar columns only.
     */
    public static List<String> values() {
      List<String> list = new ArrayList<String>();
      list.add(ID);
      list.add(TITLE);
      list.add(PAGEMODE);
      list.add(AUTONUMBER);
      list.add(AUTONUMBERTYPE);
      list.add(AUTONUMBERTEMPLATE);
      list.add(AUTONUMBERDYNAMIC);
      list.add(BUSINESSUID);
      list.add(ISARCHIVED);
      return list;
    }
  }

  /**
   * A single shared definitions object handed out by every instance through getDefinitions.
   */
  public static FormFieldAttributes FieldAttributes = new FormFieldAttributes();

  @Override
  public FormFieldAttributes getDefinitions() {
    return FieldAttributes;
  }

  /**
   * Each method here returns a path string or a nested Relations, both made by buildPath from the
   * path this object was created with, so calls chain, such as FK().formGroup() and on into
   * FormGroup's own Relations.
   */
  public class Relations extends AbstractRelations {

    public Relations(String currentPath) {
      super(Form.this, currentPath);
    }

    public FormGroup.Relations formGroup() {
      // A blank FormGroup is created only because its inner Relations class needs an enclosing
      // instance; none of its fields are read.
      FormGroup.Relations relation = new FormGroup().new Relations(buildPath(("formGroup")));
      return relation;
    }

    public FormAnswer.Relations formAnswers() {
      FormAnswer.Relations relation = new FormAnswer().new Relations(buildPath(("formAnswers")));
      return relation;
    }

    public QuestionPage.Relations questionPages() {
      QuestionPage.Relations relation = new QuestionPage().new Relations(buildPath(("questionPages")));
      return relation;
    }

    public Survey.Relations surveys() {
      Survey.Relations relation = new Survey().new Relations(buildPath(("surveys")));
      return relation;
    }

    public String ID() {
      return buildPath(Fields.ID);
    }

    public String TITLE() {
      return buildPath(Fields.TITLE);
    }

    public String PAGEMODE() {
      return buildPath(Fields.PAGEMODE);
    }

    public String AUTONUMBER() {
      return buildPath(Fields.AUTONUMBER);
    }

    public String AUTONUMBERTYPE() {
      return buildPath(Fields.AUTONUMBERTYPE);
    }

    public String AUTONUMBERTEMPLATE() {
      return buildPath(Fields.AUTONUMBERTEMPLATE);
    }

    public String AUTONUMBERDYNAMIC() {
      return buildPath(Fields.AUTONUMBERDYNAMIC);
    }

    public String BUSINESSUID() {
      return buildPath(Fields.BUSINESSUID);
    }

    public String ISARCHIVED() {
      return buildPath(Fields.ISARCHIVED);
    }
  }

  /**
   * Exists only so FK() has an enclosing Form to build a Relations from, without a new Form per
   * call.
   */
  private static Form       dummyObj = new Form();

  private Long              id;
  private FormGroup         formGroup;
  private String            title;
  private Character         pageMode;
  /**
   * Kept as primitives, so they default to false and can never be null, unlike pageMode and
   * autoNumberType.
   */
  private boolean           autoNumber;
  private Character         autoNumberType;
  private String            autoNumberTemplate;
  private boolean           autoNumberDynamic;
  private String            businessUid;
  private boolean           isArchived;

  public static Relations FK() {
    // A null current path marks the root, so the first buildPath call names a field of Form
    // itself.
    return dummyObj.new Relations(null);
  }

  @Override
  public IDataSet<Form> getDataSet() {
    return getDataSetInstance();
  }

  public static IDataSet<Form> getDataSetInstance() {
    // A new data set is built on every call, keyed by the comma-joined primary key string,
    // currently just "id".
    return new HibernateDataSet(Form.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
  }

  /**
   * Names match case-insensitively, so "TITLE" and "title" both return the title; boolean fields
   * come back boxed, the three sets are reachable too, and any unknown name yields null.
   */
  @Override
  protected Object getAttributeNoGraphNavigation(String attributeName) {
    if ("id".equalsIgnoreCase(attributeName)) {
      return id;
    }
    if ("formGroup".equalsIgnoreCase(attributeName)) {
      return formGroup;
    }
    if ("title".equalsIgnoreCase(attributeName)) {
      return title;
    }
    if ("pageMode".equalsIgnoreCase(attributeName)) {
      return pageMode;
    }
    if ("autoNumber".equalsIgnoreCase(attributeName)) {
      return autoNumber;
    }
    if ("autoNumberType".equalsIgnoreCase(attributeName)) {
      return autoNumberType;
    }
    if ("autoNumberTemplate".equalsIgnoreCase(attributeName)) {
      return autoNumberTemplate;
    }
    if ("autoNumberDynamic".equalsIgnoreCase(attributeName)) {
      return autoNumberDynamic;
    }
    if ("businessUid".equalsIgnoreCase(attributeName)) {
      return businessUid;
    }
    if ("isArchived".equalsIgnoreCase(attributeName)) {
      return isArchived;
    }
    if ("formAnswers".equalsIgnoreCase(attributeName)) {
      return formAnswers;
    }
    if ("questionPages".equalsIgnoreCase(attributeName)) {
      return questionPages;
    }
    if ("surveys".equalsIgnoreCase(attributeName)) {
      return surveys;
    }
    return null;
  }

  /**
   * No branch uses else, so each name is tested in turn and an unknown name changes nothing. The
   * value must already have the field's type: an Integer for id throws ClassCastException instead
   * of being converted.
   */
  public void setAttribute(String attributeName, Object attributeValue) {
    if ("id".equalsIgnoreCase(attributeName)) {
      id = (Long) attributeValue;
    }
    if ("formGroup".equalsIgnoreCase(attributeName)) {
      formGroup = (FormGroup) attributeValue;
    }
    if ("title".equalsIgnoreCase(attributeName)) {
      title = (String) attributeValue;
    }
    if ("pageMode".equalsIgnoreCase(attributeName)) {
      pageMode = (Character) attributeValue;
    }
    if ("autoNumber".equalsIgnoreCase(attributeName)) {
      autoNumber = (Boolean) attributeValue;
    }
    if ("autoNumberType".equalsIgnoreCase(attributeName)) {
      autoNumberType = (Character) attributeValue;
    }
    if ("autoNumberTemplate".equalsIgnoreCase(attributeName)) {
      autoNumberTemplate = (String) attributeValue;
    }
    if ("autoNumberDynamic".equalsIgnoreCase(attributeName)) {
      autoNumberDynamic = (Boolean) attributeValue;
    }
    if ("businessUid".equalsIgnoreCase(attributeName)) {
      businessUid = (String) attributeValue;
    }
    if ("isArchived".equalsIgnoreCase(attributeName)) {
      isArchived = (Boolean) attributeValue;
    }
    if ("formAnswers".equalsIgnoreCase(attributeName)) {
      formAnswers = (Set<FormAnswer>) attributeValue;
    }
    if ("questionPages".equalsIgnoreCase(attributeName)) {
      questionPages = (Set<QuestionPage>) attributeValue;
    }
    if ("surveys".equalsIgnoreCase(attributeName)) {
      surveys = (Set<Survey>) attributeValue;
    }
  }

  /**
   * Start as empty sets, so a bean built with either of the first two constructors never returns
   * null from the set getters until a setter replaces them.
   */
  private Set<FormAnswer>   formAnswers    = new HashSet<FormAnswer>(0);
  private Set<QuestionPage> questionPages  = new HashSet<QuestionPage>(0);
  private Set<Survey>       surveys        = new HashSet<Survey>(0);
  private static List<String> pkFieldList;

  /**
   * Return the complete list of primary key fields
   * @return the complete list of primary key fields
   */
  public synchronized static List<String> getPKFieldList() {
    // Built on the first call under the class lock and returned as the same mutable list
    // afterwards, so anything a caller adds to it changes the key for every Form.
    if (pkFieldList == null) {
      pkFieldList = new ArrayList<String>();
      pkFieldList.add("id");
    }
    return pkFieldList;
  }

  /**
   * Return the complete list of primary key fields as comma separated string
   * @return the complete list of primary key fields as comma separated string
   */
  public static String getPKFieldListAsString() {
    // Joins entries with commas and no spaces: one key "id" gives "id", two keys "a" and "b" would
    // give "a,b".
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < getPKFieldList().size(); i++) {
      if (i != 0) {
        buffer.append(",");
      }
      buffer.append(getPKFieldList().get(i));
    }
    return buffer.toString();
  }

  public String getDescriptionField() {
    return FormFieldAttributes.getDescriptionField();
  }

  public List<String> getPKFields() {
    return getPKFieldList();
  }

  public boolean isCompositePK() {
    // With the single "id" entry this gives false.
    return getPKFieldList().size() > 1;
  }

  public String getAttributeAsString(String attributeName) {
    // The prefix check lowercases both sides, so "formgroup.ID.x" also matches. A missing group or
    // group id returns null here, while a missing plain attribute returns an empty string further
    // down.
    if (attributeName.equalsIgnoreCase("FormGroup.id") || attributeName.toLowerCase().startsWith("FormGroup.id.".toLowerCase())) {
      if (formGroup == null || formGroup.getId() == null)
        return null;
      else
        return formGroup.getId().toString();
    }
    // Any other dotted name is resolved by the inherited path parser rather than by the local
    // lookups.
    if (attributeName.contains(".")) {
      return getAttributeAsStringParseBeanPath(attributeName);
    }
    Object value = getAttribute(attributeName);
    // Non-null values are trimmed: a title of "  Intake " comes back as "Intake".
    if (value == null)
      return "";
    else
      return value.toString().trim();
  }

  /**
   * Default Constructor
   */
  public Form() {
  }

  /**
   *  Constructor with the title, page mode, auto number type and archived flag.
   */
  public Form(String title, Character pageMode, Character autoNumberType, boolean isArchived) {
    // The group, the template, the business uid and the id stay null here, and both numbering
    // flags stay false.
    this.title = title;
    this.pageMode = pageMode;
    this.autoNumberType = autoNumberType;
    this.isArchived = isArchived;
  }

  /**
   * Constructor with all fields
   */
  public Form(FormGroup formGroup, String title, Character pageMode, boolean autoNumber, Character autoNumberType, String autoNumberTemplate, boolean autoNumberDynamic, String businessUid, boolean isArchived, Set<FormAnswer> formAnswers, Set<QuestionPage> questionPages, Set<Survey> surveys) {
    this.formGroup = formGroup;
    this.title = title;
    this.pageMode = pageMode;
    this.autoNumber = autoNumber;
    this.autoNumberType = autoNumberType;
    this.autoNumberTemplate = autoNumberTemplate;
    this.autoNumberDynamic = autoNumberDynamic;
    this.businessUid = businessUid;
    this.isArchived = isArchived;
    // The passed sets replace the empty defaults as given, so passing null leaves the getters
    // returning null.
    this.formAnswers = formAnswers;
    this.questionPages = questionPages;
    this.surveys = surveys;
  }

  public Long getId() {
    return this.id;
  }

  public Form setId(Long id) {
    this.id = id;
    return this;
  }

  public FormGroup getFormGroup() {
    return this.formGroup;
  }

  public Form setFormGroup(FormGroup formGroup) {
    this.formGroup = formGroup;
    return this;
  }

  public String getTitle() {
    return this.title;
  }

  public Form setTitle(String title) {
    this.title = title;
    return this;
  }

  public Character getPageMode() {
    return this.pageMode;
  }

  public Form setPageMode(Character pageMode) {
    this.pageMode = pageMode;
    return this;
  }

  public boolean isAutoNumber() {
    return this.autoNumber;
  }

  public Form setAutoNumber(boolean autoNumber) {
    this.autoNumber = autoNumber;
    return this;
  }

  public Character getAutoNumberType() {
    return this.autoNumberType;
  }

  public Form setAutoNumberType(Character autoNumberType) {
    this.autoNumberType = autoNumberType;
    return this;
  }

  public String getAutoNumberTemplate() {
    return this.autoNumberTemplate;
  }

  public Form setAutoNumberTemplate(String autoNumberTemplate) {
    this.autoNumberTemplate = autoNumberTemplate;
    return this;
  }

  public boolean isAutoNumberDynamic() {
    return this.autoNumberDynamic;
  }

  public Form setAutoNumberDynamic(boolean autoNumberDynamic) {
    this.autoNumberDynamic = autoNumberDynamic;
    return this;
  }

  public String getBusinessUid() {
    return this.businessUid;
  }

  public Form setBusinessUid(String businessUid) {
    this.businessUid = businessUid;
    return this;
  }

  public boolean isIsArchived() {
    return this.isArchived;
  }

  public Form setIsArchived(boolean isArchived) {
    this.isArchived = isArchived;
    return this;
  }

  public Set<FormAnswer> getFormAnswers() {
    return this.formAnswers;
  }

  public Form setFormAnswers(Set<FormAnswer> formAnswers) {
    this.formAnswers = formAnswers;
    return this;
  }

  public Set<QuestionPage> getQuestionPages() {
    return this.questionPages;
  }

  public Form setQuestionPages(Set<QuestionPage> questionPages) {
    this.questionPages = questionPages;
    return this;
  }

  public Set<Survey> getSurveys() {
    return this.surveys;
  }

  public Form setSurveys(Set<Survey> surveys) {
    this.surveys = surveys;
    return this;
  }

  /**
   * Return the simple primary key of the associated FormGroup
   * @return Long
   */
  @JSONIgnore
  public Long getFormGroupId() {
    if (this.formGroup == null) {
      return null;
    } else {
      return this.formGroup.getId();
    }
  }

  public Form setFormGroupProxyFromId(Long id) {
    // Both null and -1 clear the group, so -1 can be used as a "no group" value; any other id is
    // looked up in FormGroup.
    if (id == null || id.equals(new Long(-1))) {
      this.formGroup = null;
    } else {
      this.formGroup = FormGroup.getProxy(id);
    }
    return this;
  }

  /**
   * Uses the same null and -1 rule as the proxy variant, but delegates to FormGroup.getInstance.
   */
  public Form setFormGroupInstanceFromId(Long id) {
    if (id == null || id.equals(new Long(-1))) {
      this.formGroup = null;
    } else {
      this.formGroup = FormGroup.getInstance(id);
    }
    return this;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // The class name and hex hashCode come first, and the equals overload below drops them by
    // cutting at the first " [", so any change to this layout also changes equality.
    buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
    buffer.append("id").append("='").append(getId()).append("' ");
    buffer.append("title").append("='").append(getTitle()).append("' ");
    buffer.append("pageMode").append("='").append(getPageMode()).append("' ");
    buffer.append("autoNumber").append("='").append(isAutoNumber()).append("' ");
    buffer.append("autoNumberType").append("='").append(getAutoNumberType()).append("' ");
    buffer.append("autoNumberTemplate").append("='").append(getAutoNumberTemplate()).append("' ");
    buffer.append("autoNumberDynamic").append("='").append(isAutoNumberDynamic()).append("' ");
    buffer.append("businessUid").append("='").append(getBusinessUid()).append("' ");
    buffer.append("isArchived").append("='").append(isIsArchived()).append("' ");
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * This overloads equals(Object) rather than overriding it, so collections and Object-typed
   * callers never reach it. It compares toString output past the hashCode text: the scalar fields
   * but not the group or the sets. A null other gives false.
   */
  public boolean equals(Form other) {
    if (other == null) return false;
    String mine = toString(), theirs = other.toString();
    return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
  }

  /**
   * Set a specific attribute using a string
   * @param attributeName name of attribute to set
   * @param attributeValue value to set
   */
  public void setAttributeFromString(String attributeName, String attributeValue) {
    if ("id".equalsIgnoreCase(attributeName)) {
      // An empty or null string clears the id; a non-numeric one throws NumberFormatException from
      // Long.valueOf.
      this.id = attributeValue != null && !"".equals(attributeValue) ? Long.valueOf(attributeValue) : null;
    }
    if ("title".equalsIgnoreCase(attributeName)) {
      this.title = attributeValue;
    }
    // A null or empty value leaves pageMode unchanged, and only the first character is kept, so
    // "AB" stores 'A'.
    if ("pageMode".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
      this.pageMode = attributeValue.charAt(0);
    }
    if ("autoNumber".equalsIgnoreCase(attributeName)) {
      // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" store false,
      // as do null and the empty string.
      this.autoNumber = attributeValue != null && !"".equals(attributeValue) ? Boolean.valueOf(attributeValue) : false;
    }
    if ("autoNumberType".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
      this.autoNumberType = attributeValue.charAt(0);
    }
    if ("autoNumberTemplate".equalsIgnoreCase(attributeName)) {
      this.autoNumberTemplate = attributeValue;
    }
    if ("autoNumberDynamic".equalsIgnoreCase(attributeName)) {
      this.autoNumberDynamic = attributeValue != null && !"".equals(attributeValue) ? Boolean.valueOf(attributeValue) : false;
    }
    if ("businessUid".equalsIgnoreCase(attributeName)) {
      this.businessUid = attributeValue;
    }
    if ("isArchived".equalsIgnoreCase(attributeName)) {
      // Has no empty check, but Boolean.valueOf maps null and the empty string to false, so the
      // result matches the two flags above.
      this.isArchived = Boolean.valueOf(attributeValue);
    }
  }

  public Session getSession() {
    // Returns whatever the factory's current-session setting binds to the caller; no transaction
    // is opened here.
    SessionFactory sf = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME);
    return sf.getCurrentSession();
  }

  public static Form getProxy(Session session, Long id) {
    if (id == null) {
      return null;
    }
    // Hibernate's load may return an uninitialized proxy without reading the row, so a missing id
    // can fail later on first access rather than here.
    return (Form) session.load(Form.class, id);
  }

  public static Form getProxy(Long id) {
    if (id == null) {
      return null;
    }
    SessionFactory sf = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME);
    Session session = sf.getCurrentSession();
    // A transaction is started only if none is running, and only that one is committed, so a
    // transaction the caller already opened is left for the caller to finish.
    boolean sessionActive = session.getTransaction().isActive();
    if (!sessionActive) {
      session.beginTransaction();
    }
    Form result = (Form) session.load(Form.class, id);
    if (!sessionActive) {
      session.getTransaction().commit();
    }
    return result;
  }

  public static Form getInstanceForSession(Session session, Long id) {
    if (id == null) {
      return null;
    }
    // Hibernate's get reads the row and returns null if no row has this id.
    return (Form) session.get(Form.class, id);
  }

  public static Form getInstance(Long id) {
    if (id == null) {
      return null;
    }
    SessionFactory sf = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME);
    Session session = sf.getCurrentSession();
    // Uses the same rule as getProxy: the caller's active transaction is reused, otherwise a short
    // one is opened around the read.
    boolean sessionActive = session.getTransaction().isActive();
    if (!sessionActive) {
      session.beginTransaction();
    }
    Form result;
    try {
      result = (Form) session.get(Form.class, id);
    } catch (RuntimeException e) {
      // Only a transaction begun here is rolled back before the exception is rethrown; a caller's
      // transaction is left for the caller to handle.
      if (!sessionActive) {
        session.getTransaction().rollback();
      }
      throw e;
    }
    if (!sessionActive) {
      session.getTransaction().commit();
    }
    return result;
  }

}
