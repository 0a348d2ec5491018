/*
 * Holds one persistent FormAnswer row: its id, a link to a Form, business and user identifiers, an
 * answer timestamp, a version number and a set of FormAnswerVersion children. Generic code reads
 * and writes these by name through getAttribute, setAttribute and setAttributeFromString, which
 * match the names in Fields case-insensitively. Relations builds dotted property paths for
 * queries. getDataSetInstance wraps the class in a HibernateDataSet on the "ComQuest" session
 * factory, with "id" as the only key. The static getProxy and getInstance helpers use the
 * factory's current session, opening and committing a transaction only when none is already
 * active.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

public class FormAnswer extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<FormAnswer>  {

    /**
     * Picks the session factory for getDataSetInstance, getSession, getProxy and getInstance; it
     * is not final, so reassigning it redirects all four.
     */
    public static String SESSION_FACTORY_NAME = "ComQuest";
    /**
     * Property names that the string-keyed accessors compare case-insensitively; values() builds a
     * new list in declaration order each call and leaves out the form and formAnswerVersions
     * relations.
     */
    public static class Fields {

        public final static String ID = "id";
        public final static String BUSINESSID = "businessId";
        public final static String USERID = "userId";
        public final static String DATEANSWER = "dateAnswer";
        public final static String VERSION = "version";

               public static java.util.List<String> values() {
                java.util.ArrayList<String> list = new java.util.ArrayList<String>();
                list.add(ID);
                list.add(BUSINESSID);
                list.add(USERID);
                list.add(DATEANSWER);
                list.add(VERSION);
                return list;
            }
    }

    /**
     * A single shared metadata object, returned by getDefinitions and handed to each
     * HibernateDataSet.
     */
    public static FormAnswerFieldAttributes FieldAttributes = new FormAnswerFieldAttributes();

    @Override
    public FormAnswerFieldAttributes getDefinitions() {
        return FieldAttributes;
    }

    /**
     * Inner class, so each instance needs an enclosing FormAnswer; every method extends
     * currentPath with one property name through buildPath, and form() and formAnswerVersions()
     * make throwaway beans only so the chain can continue into those types' Relations.
     */
    public class Relations extends AbstractRelations {
        public Relations(String currentPath) {
            super(FormAnswer.this, currentPath);
        }

        public Form.Relations form() {
            Form c = new Form();
            return c.new Relations(buildPath("form"));
        }
        public FormAnswerVersion.Relations formAnswerVersions() {
            FormAnswerVersion c = new FormAnswerVersion();
            return c.new Relations(buildPath("formAnswerVersions"));
        }

        public String ID(){
            return buildPath(Fields.ID);
        }
        public String BUSINESSID(){
            return buildPath(Fields.BUSINESSID);
        }
        public String USERID(){
            return buildPath(Fields.USERID);
        }
        public String DATEANSWER(){
            return buildPath(Fields.DATEANSWER);
        }
        public String VERSION(){
            return buildPath(Fields.VERSION);
        }

    }

    /**
     * Exists only to give the static FK() an enclosing instance for the inner Relations class,
     * which starts with a null path.
     */
    private static FormAnswer dummyObj = new FormAnswer();

    public static Relations FK() {
        return dummyObj.new Relations(null);
    }

    public IDataSet<FormAnswer> getDataSet(){
        return getDataSetInstance();
    }

    public static IDataSet<FormAnswer> getDataSetInstance(){
        // Builds a fresh dataset on every call from the class, the named session factory, the key
        // string "id" and the shared FieldAttributes.
        return new HibernateDataSet<FormAnswer>(FormAnswer.class, HibernateUtil.getSessionFactory(FormAnswer.SESSION_FACTORY_NAME), FormAnswer.getPKFieldListAsString(), FieldAttributes);
    }

    @Override
    protected Object getAttributeNoGraphNavigation(String attributeName) {
        // Unknown names fall through to null, which looks the same as a known property whose value
        // is null.
        if (Fields.ID.equalsIgnoreCase(attributeName)) return this.id;
        if ("form".equalsIgnoreCase(attributeName)) return this.form;
        if (Fields.BUSINESSID.equalsIgnoreCase(attributeName)) return this.businessId;
        if (Fields.USERID.equalsIgnoreCase(attributeName)) return this.userId;
        if (Fields.DATEANSWER.equalsIgnoreCase(attributeName)) return this.dateAnswer;
        if (Fields.VERSION.equalsIgnoreCase(attributeName)) return this.version;
        if ("formAnswerVersions".equalsIgnoreCase(attributeName)) return this.formAnswerVersions;
        return null;
    }

    public void setAttribute(String attributeName, Object attributeValue) {
        // Each check runs with no early return, and an unknown name changes nothing; the casts are
        // unchecked, so a value of the wrong type throws ClassCastException.
        if (Fields.ID.equalsIgnoreCase(attributeName)) this.id = (Long) attributeValue;
        if ("form".equalsIgnoreCase(attributeName)) this.form = (Form) attributeValue;
        if (Fields.BUSINESSID.equalsIgnoreCase(attributeName)) this.businessId = (String) attributeValue;
        if (Fields.USERID.equalsIgnoreCase(attributeName)) this.userId = (String) attributeValue;
        if (Fields.DATEANSWER.equalsIgnoreCase(attributeName)) this.dateAnswer = (java.sql.Timestamp) attributeValue;
        if (Fields.VERSION.equalsIgnoreCase(attributeName)) this.version = (Long) attributeValue;
        if ("formAnswerVersions".equalsIgnoreCase(attributeName)) this.formAnswerVersions = (java.util.Set<FormAnswerVersion>) attributeValue;
    }

	private Long id;

    public Long getId() {
		return this.id;
	}
    
    
    public FormAnswer setId(Long id) {
		this.id = id;
		return this;
	}

	private Form form;

    public Form getForm() {
		return this.form;
	}
    
    
    public FormAnswer setForm(Form form) {
		this.form = form;
		return this;
	}

	private String businessId;

    public String getBusinessId() {
		return this.businessId;
	}
    
    
    public FormAnswer setBusinessId(String businessId) {
		this.businessId = businessId;
		return this;
	}

	private String userId;

    public String getUserId() {
		return this.userId;
	}
    
    
    public FormAnswer setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	private java.sql.Timestamp dateAnswer;

    public java.sql.Timestamp getDateAnswer() {
		return this.dateAnswer;
	}
    
    
    public FormAnswer setDateAnswer(java.sql.Timestamp dateAnswer) {
		this.dateAnswer = dateAnswer;
		return this;
	}

	private Long version;

    public Long getVersion() {
		return this.version;
	}
    
    
    public FormAnswer setVersion(Long version) {
		this.version = version;
		return this;
	}
	
	/**
	 * Starts empty so the getter returns a non-null set until a setter or constructor puts in
	 * another reference, which may be null.
	 */
	private Set<FormAnswerVersion> formAnswerVersions = new HashSet(0);

    public Set<FormAnswerVersion> getFormAnswerVersions() {
		return this.formAnswerVersions;
	}
    
    
    public FormAnswer setFormAnswerVersions(Set<FormAnswerVersion> formAnswerVersions) {
		this.formAnswerVersions = formAnswerVersions;
		return this;
	}
	
    // Primary key

    /**
     * Returns a list of strings with the names of the field that compose the
     * primary key. This list is usually used to map the Database Identifiers.
     *
     * @Returns The List of String containing the primary key field names.
     */
    public static synchronized java.util.List<String> getPKFieldList() {
        // Lazily built under the class lock; the same list object is returned to every caller, so
        // changing it changes the key for all of them.
        if (FormAnswer.pkFieldList == null) {
            FormAnswer.pkFieldList = new java.util.ArrayList<String>();
            FormAnswer.pkFieldList.add("id");        }
        return FormAnswer.pkFieldList;
    }

    private static java.util.List<String> pkFieldList = null;

    public static String getPKFieldListAsString() {
        // Joins key names with commas: the single key gives "id", while keys a and b would give
        // "a,b".
        StringBuffer pkNameList = new StringBuffer();
        for (int i = 0; i < getPKFieldList().size(); i++) {
            if (i != 0)
                pkNameList.append(",");
            pkNameList.append(FormAnswer.getPKFieldList().get(i));
        }
        return pkNameList.toString();
    }

    public String getDescriptionField(){
        // getDescriptionField in FormAnswerFieldAttributes returns null, so this does too.
        return FormAnswer.FieldAttributes.getDescriptionField();
    }

    @Override
    public java.util.List<String> getPKFields() {
        return getPKFieldList();
    }

    @Override
    public boolean isCompositePK() {
        // With only "id" in the key list this is false.
        return getPKFieldList().size() > 1;
    }

    @Override
    public String getAttributeAsString(String attributeName) {
        String returnValue;
        // "Form.id", or anything that starts with "form.id." in any case, reads the id off the
        // linked form and gives null when either is missing. Other dotted paths go to the
        // bean-path parser. Plain names give "" for null and trimmed text otherwise, so a
        // businessId of " X1 " returns "X1". A null name throws NullPointerException here.
        if (attributeName.equalsIgnoreCase("Form.id")
                || attributeName.toLowerCase().startsWith("Form.id.".toLowerCase())) {
            if (this.form != null && this.form.getId() != null)
                return this.form.getId().toString();
            else
                return null;
        } else if (attributeName.contains(".")) {
            returnValue = getAttributeAsStringParseBeanPath(attributeName);
        } else {
            Object value = getAttribute(attributeName);
            if (value == null)
                return "";
            else
                returnValue = value.toString().trim();
        }
        return returnValue;
    }

	//Constructors

	    public FormAnswer() {
	    }
	    /**
	     * Sets only the form, dateAnswer and version; id stays null and the child set stays empty.
	     */
	    public FormAnswer( Form form,java.sql.Timestamp dateAnswer,Long version){
			this.form = form;
			this.dateAnswer = dateAnswer;
			this.version = version;
	    }
    /**
     * Keeps the caller's set reference as given, not a copy.
     */
    public FormAnswer( Form form,String businessId,String userId,java.sql.Timestamp dateAnswer,Long version,Set<FormAnswerVersion> formAnswerVersions) {
			this.form = form;
			this.businessId = businessId;
			this.userId = userId;
			this.dateAnswer = dateAnswer;
			this.version = version;
			this.formAnswerVersions = formAnswerVersions;
	    }

	@JSONIgnore
	public Long getFormId(){
		if(this.form == null){
			return null;
		}
		return this.form.getId();
	}
	public FormAnswer setFormProxyFromId(Long id){
		// A null id and -1 both mean "no form" and clear the link.
		if((id == null) || (id.equals(-1L))){
			this.form = null;
		}else{
			this.form = Form.getProxy(id);
		}
		return this;
	}
	public FormAnswer setFormInstanceFromId(Long id){
		if((id == null) || (id.equals(-1L))){
			this.form = null;
		}else{
			this.form = Form.getInstance(id);
		}
		return this;
	}

    @Override
    public String toString() {
        StringBuffer returnString = new StringBuffer();
        // Output looks like "pkg.FormAnswer@1a2b [id='5' businessId='null' ...]", with null fields
        // printed as 'null'; the form and child set are not part of it.
        returnString.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        returnString.append("id").append("='").append(getId()).append("' ");
        returnString.append("businessId").append("='").append(getBusinessId()).append("' ");
        returnString.append("userId").append("='").append(getUserId()).append("' ");
        returnString.append("dateAnswer").append("='").append(getDateAnswer()).append("' ");
        returnString.append("version").append("='").append(getVersion()).append("' ");
        returnString.append("]");
        return returnString.toString();
    }

    /**
     * Compares toString output past the hash code, so the form and version set are ignored. A null
     * argument gives false.
     */
    public boolean equals(FormAnswer formAnswer) {
        if (formAnswer == null) return false;
        String mine = toString(), theirs = formAnswer.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
    }

    @Override
    public void setAttributeFromString(String attributeName, String attributeValue) {
        // An empty or null value clears a numeric or timestamp field. Long.valueOf throws
        // NumberFormatException on non-numeric text, and Timestamp.valueOf needs the "yyyy-mm-dd
        // hh:mm:ss[.f...]" form or it throws IllegalArgumentException. Strings are stored as
        // given, including "". The form and the child set cannot be set this way.
        if (Fields.ID.equalsIgnoreCase(attributeName)) this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
        if (Fields.BUSINESSID.equalsIgnoreCase(attributeName)) this.businessId = attributeValue;
        if (Fields.USERID.equalsIgnoreCase(attributeName)) this.userId = attributeValue;
        if (Fields.DATEANSWER.equalsIgnoreCase(attributeName)) this.dateAnswer = (attributeValue != null && !"".equals(attributeValue)) ? java.sql.Timestamp.valueOf(attributeValue) : null;
        if (Fields.VERSION.equalsIgnoreCase(attributeName)) this.version = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
    }

     public org.hibernate.Session getSession() {
        // Returns the factory's current session, with no transaction started here.
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }

    public static FormAnswer getProxy(org.hibernate.Session session, Long id) {
        if (id == null)
            return null;
        // Hibernate's load returns a possibly uninitialized proxy without checking that the row
        // exists; a missing row shows up only when the proxy is first used.
        return (FormAnswer)session.load(FormAnswer.class, id);
    }

    public static FormAnswer getProxy(Long id) {
        if (id == null)
            return null;
        FormAnswer returnObj;
        org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // Records whether a caller already holds a transaction, so that this method joins it
        // rather than committing it.
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        returnObj = (FormAnswer)session.load(FormAnswer.class, id);
        if (!wasActive)
            session.getTransaction().commit();

        return returnObj;
    }

    public static FormAnswer getInstanceForSession(org.hibernate.Session session, Long id) {
        if (id == null)
            return null;

        // Hibernate's get queries the row and returns null when none matches.
        return (FormAnswer)session.get(FormAnswer.class, id);
    }

    public static FormAnswer getInstance(Long id) {
        if (id == null)
            return null;
        FormAnswer returnObj;
        org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean wasActive = session.getTransaction().isActive();
        if (!wasActive)
            session.beginTransaction();
        try {
            returnObj = (FormAnswer) session.get(FormAnswer.class, id);
        } catch (RuntimeException e) {
            // Rolls back only a transaction this method began, then rethrows, leaving a caller's
            // transaction for the caller to handle.
            if (!wasActive)
                session.getTransaction().rollback();
            throw e;
        }
        if (!wasActive)
            session.getTransaction().commit();

        return returnObj;
    }

}
