/*
 * Holds one language's title and description for a question page as a Hibernate entity in the
 * "ComQuest" session factory. Its properties can be reached through typed fluent getters and
 * setters or through methods keyed by a property name, which is matched without regard to case.
 * The primary key is the single "id" field, kept in a lazily built static list that feeds both the
 * data set and the composite-key check. The static finders use the factory's current session and
 * begin and commit a transaction themselves only when none is active.
 */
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
 * QuestionPageTranslation POJO: title and description of a question page in a given language.
 */
public class QuestionPageTranslation extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<QuestionPageTranslation> {

	/**
	 * Session factory name
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";


	/**
	 * Property-name constants. values() builds a fresh list on each call, in declaration order,
	 * and leaves out questionPage, which is reachable only through Relations or the string
	 * accessors.
	 */
	public static class Fields {

		public final static String ID = "id";
		public final static String LANGUAGE = "language";
		public final static String TITLE = "title";
		public final static String DESCRIPTION = "description";

		public static List<String> values() {
			ArrayList<String> fields = new ArrayList<String>();
			fields.add(Fields.ID);
			fields.add(Fields.LANGUAGE);
			fields.add(Fields.TITLE);
			fields.add(Fields.DESCRIPTION);
			return fields;
		}

	}

	/**
	 * One static instance shared by every object: getDefinitions returns it, and
	 * getDataSetInstance passes it to each new data set.
	 */
	public static QuestionPageTranslationFieldAttributes FieldAttributes = new QuestionPageTranslationFieldAttributes();

	public QuestionPageTranslationFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * Builds property paths with the inherited buildPath, starting from the property given to the
	 * constructor. questionPage() hands its own path to a QuestionPage.Relations, so calls made
	 * there carry on the same path.
	 */
	public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {
		public Relations(String property) {
			super(QuestionPageTranslation.this, property);
		}

		public QuestionPage.Relations questionPage() {
			QuestionPage var = new QuestionPage();
			return var.new Relations(buildPath("questionPage"));
		}

		public String ID() {
			return buildPath("id");
		}

		public String LANGUAGE() {
			return buildPath("language");
		}

		public String TITLE() {
			return buildPath("title");
		}

		public String DESCRIPTION() {
			return buildPath("description");
		}

	}
	/**
	 * Supplies the enclosing instance that the inner Relations class needs, so FK() can be static.
	 */
	private static QuestionPageTranslation dummyObj = new QuestionPageTranslation();


    public static Relations FK() {
       	return dummyObj.new Relations(null);
    }

    public IDataSet<QuestionPageTranslation> getDataSet() {
    	return getDataSetInstance();
    }

    /**
     * Builds a new HibernateDataSet on every call from the class, the "ComQuest" factory, the key
     * string "id" and the shared FieldAttributes.
     */
    public static IDataSet<QuestionPageTranslation> getDataSetInstance() {
	    return new HibernateDataSet<QuestionPageTranslation>(QuestionPageTranslation.class, HibernateUtil.getSessionFactory(QuestionPageTranslation.SESSION_FACTORY_NAME), QuestionPageTranslation.getPKFieldListAsString(), QuestionPageTranslation.FieldAttributes);
    }

	private Long id;

	private QuestionPage questionPage;

	private String language;

	private String title;

	private String description;

	/**
	 * A name that matches nothing returns null, the same result as a field that holds null.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName)) {
			return this.id;
		}
		if ("questionPage".equalsIgnoreCase(attributeName)) {
			return this.questionPage;
		}
		if ("language".equalsIgnoreCase(attributeName)) {
			return this.language;
		}
		if ("title".equalsIgnoreCase(attributeName)) {
			return this.title;
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			return this.description;
		}
		return null;
	}

	/**
	 * Each name is checked separately, and at most one can match. An unknown name is ignored
	 * without error, and a value of the wrong type fails its cast with a ClassCastException.
	 */
	public void setAttribute(String attributeName, Object attributeValue) {
		if ("id".equalsIgnoreCase(attributeName)) {
			this.id = (java.lang.Long) attributeValue;
		}
		if ("questionPage".equalsIgnoreCase(attributeName)) {
			this.questionPage = (QuestionPage) attributeValue;
		}
		if ("language".equalsIgnoreCase(attributeName)) {
			this.language = (java.lang.String) attributeValue;
		}
		if ("title".equalsIgnoreCase(attributeName)) {
			this.title = (java.lang.String) attributeValue;
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			this.description = (java.lang.String) attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * The list is built once under the class lock. Every caller gets the same mutable list, so
	 * adding to it changes the key seen by getPKFieldListAsString, getPKFields and isCompositePK.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);
		}

		return pkFieldList;
	}

	/**
	 * Joins the key names with commas. With the single entry "id", the result is just "id".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < QuestionPageTranslation.getPKFieldList().size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(QuestionPageTranslation.getPKFieldList().get(i));
		}
		return sb.toString();
	}

	public String getDescriptionField() {
		return QuestionPageTranslation.FieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields() {
		return QuestionPageTranslation.getPKFieldList();
	}

    /**
     * The key list built above has one entry, so this returns false unless that shared list is
     * changed.
     */
    public boolean isCompositePK() {
           return QuestionPageTranslation.getPKFieldList().size() > 1;
    }
	/**
	 * "QuestionPage.id", or any name that starts with "QuestionPage.id." in any case, is answered
	 * from the linked page's id and returns null, not "", when the page or its id is missing.
	 * Other dotted names go to the inherited path parser. Plain names return the trimmed value, so
	 * a title of " Intro " gives "Intro", and a null value gives "".
	 */
	public String getAttributeAsString(String fieldName) {
		if (fieldName.equalsIgnoreCase("QuestionPage.id") || fieldName.toLowerCase().startsWith("QuestionPage.id.".toLowerCase())) {
			if (this.questionPage == null || this.questionPage.getId() == null) {
				return null;
			}
			return this.questionPage.getId().toString();
		} else if (fieldName.contains(".")) {
			return getAttributeAsStringParseBeanPath(fieldName);
		} else {
			Object obj = getAttribute(fieldName);
			if (obj == null) {
				return "";
			}
			return obj.toString().trim();
		}
	}

	public QuestionPageTranslation() {
	}

	public QuestionPageTranslation(QuestionPage questionPage, String language, String title) {
		this.questionPage = questionPage;
		this.language = language;
		this.title = title;
	}

	public QuestionPageTranslation(QuestionPage questionPage, String language, String title, String description) {
		this.questionPage = questionPage;
		this.language = language;
		this.title = title;
		this.description = description;
	}

	public Long getId() {
		return this.id;
	}

	public QuestionPageTranslation setId(Long id) {
		this.id = id;
		return this;
	}

	public QuestionPage getQuestionPage() {
		return this.questionPage;
	}

	public QuestionPageTranslation setQuestionPage(QuestionPage questionPage) {
		this.questionPage = questionPage;
		return this;
	}

	public String getLanguage() {
		return this.language;
	}

	public QuestionPageTranslation setLanguage(String language) {
		this.language = language;
		return this;
	}

	public String getTitle() {
		return this.title;
	}

	public QuestionPageTranslation setTitle(String title) {
		this.title = title;
		return this;
	}

	@JSONIgnore
	public Long getQuestionPageId() {
		if (questionPage == null) {
			return null;
		}
		return this.questionPage.getId();
	}

	/**
	 * Treats -1 like null and clears the link. Any other id gets a proxy from
	 * QuestionPage.getProxy instead of a loaded page.
	 */
	public QuestionPageTranslation setQuestionPageProxyFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.questionPage = null;
		} else {
			this.questionPage = QuestionPage.getProxy(id);
		}
		return this;
	}

	/**
	 * Follows the same null and -1 rule as the proxy setter, but takes the page from
	 * QuestionPage.getInstance.
	 */
	public QuestionPageTranslation setQuestionPageInstanceFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.questionPage = null;
		} else {
			this.questionPage = QuestionPage.getInstance(id);
		}
		return this;
	}

	public String getDescription() {
		return this.description;
	}

	public QuestionPageTranslation setDescription(String description) {
		this.description = description;
		return this;
	}

    /**
     * Lists the scalar fields after the class name and the hex hashCode. questionPage is not
     * included.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        sb.append(Fields.ID).append("='").append(getId()).append("' ");
        sb.append(Fields.LANGUAGE).append("='").append(getLanguage()).append("' ");
        sb.append(Fields.TITLE).append("='").append(getTitle()).append("' ");
        sb.append(Fields.DESCRIPTION).append("='").append(getDescription()).append("' ");
        sb.append("]");
        return sb.toString();
    }

    /**
    * This method is used to compare two QuestionPageTranslation relying on the comparison of the field part of the toString() resulting string.
    *
    */
	public boolean equals(QuestionPageTranslation o) {
		// Compares only the text from " [" onward in both toString results, which skips the class
		// name and hash code. Two objects with equal id, language, title and description therefore
		// match whatever page each belongs to.
		if (o == null) {
			return false;
		}
		String a = this.toString();
		String b = o.toString();
    	return a.substring(a.indexOf(" [")).equals(b.substring(b.indexOf(" [")));
    }

	/**
	 * Sets only the scalar fields, so questionPage cannot be set from text here. An id of null or
	 * "" becomes null, and text such as "abc" makes Long.valueOf throw a NumberFormatException.
	 */
	public void setAttributeFromString(String attributeName,String attributeValue) {
		if ("id".equalsIgnoreCase(attributeName)) {
			this.id = attributeValue != null && !"".equals(attributeValue)? Long.valueOf(attributeValue) : null;
		}
		if ("language".equalsIgnoreCase(attributeName)) {
			this.language = attributeValue;
		}
		if ("title".equalsIgnoreCase(attributeName)) {
			this.title = attributeValue;
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			this.description = attributeValue;
		}
	}

	public Session getSession() {
		return HibernateUtil.getSessionFactory(QuestionPageTranslation.SESSION_FACTORY_NAME).getCurrentSession();
	}

	/**
	 * Hibernate's load may return an uninitialized proxy without reading the database, so a
	 * missing row shows up only when the proxy is first used.
	 */
	public static QuestionPageTranslation getProxy(Session s, Long id){
		if(id == null)
			return null;
		return (QuestionPageTranslation) s.load(QuestionPageTranslation.class, id);
	}

	public static QuestionPageTranslation getProxy(Long id){
		if(id == null)
			return null;
		Session s = HibernateUtil.getSessionFactory(QuestionPageTranslation.SESSION_FACTORY_NAME).getCurrentSession();
        // Records whether a transaction is already running. The method then begins and commits one
        // only when it owns it, and leaves a caller's transaction open.
        boolean tx = s.getTransaction().isActive();
        if (!tx)
             s.beginTransaction();
		QuestionPageTranslation result = (QuestionPageTranslation) s.load(QuestionPageTranslation.class, id);
        if (!tx)
        	s.getTransaction().commit();

        return result;
	}

	/**
	 * Hibernate's get reads the row at once and returns null when no row has this id.
	 */
	public static QuestionPageTranslation getInstanceForSession(Session session, Long id){
		if(id == null)
			return null;
		return (QuestionPageTranslation) session.get(QuestionPageTranslation.class, id);
	}

	public static QuestionPageTranslation getInstance(Long id){
		if(id == null)
			return null;
		Session s = HibernateUtil.getSessionFactory(QuestionPageTranslation.SESSION_FACTORY_NAME).getCurrentSession();
        boolean tx = s.getTransaction().isActive();
        if (!tx)
             s.beginTransaction();
		QuestionPageTranslation result;
		try {
			result = (QuestionPageTranslation) s.get(QuestionPageTranslation.class, id);
		} catch (RuntimeException e) {
			if (!tx)
				s.getTransaction().rollback();
			throw e;
		}
        if (!tx)
        	s.getTransaction().commit();

        return result;
	}

}
