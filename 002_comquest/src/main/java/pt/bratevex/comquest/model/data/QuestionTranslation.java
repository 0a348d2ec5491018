/*
 * Stores one language's texts for a question (title, tip, help, description and a typeConfig
 * string) as a Hibernate entity in the "ComQuest" session factory. The fields can be reached
 * through fluent getters and setters or through string-keyed methods that match names without
 * regard to case. getAttributeAsString chooses between a shortcut for the question id, dotted-path
 * parsing and plain lookup. The primary key is the single "id" field, held in a lazily created
 * static list that serves the data set and the composite-key test. The static finders reuse the
 * factory's current session and begin and commit a transaction only when none is already active.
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
 * QuestionTranslation POJO: texts and type configuration of a question in a given language.
 */
public class QuestionTranslation extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<QuestionTranslation> {

	/**
	 * Session factory name
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";


	/**
	 * Property-name constants for the scalar fields. values() returns a new list on each call, in
	 * declaration order, and does not include question.
	 */
	public static class Fields {

		public final static String ID = "id";
		public final static String LANGUAGE = "language";
		public final static String TITLE = "title";
		public final static String TIP = "tip";
		public final static String HELP = "help";
		public final static String DESCRIPTION = "description";
		public final static String TYPECONFIG = "typeConfig";

		public static List<String> values() {
			ArrayList<String> fields = new ArrayList<String>();
			fields.add(Fields.ID);
			fields.add(Fields.LANGUAGE);
			fields.add(Fields.TITLE);
			fields.add(Fields.TIP);
			fields.add(Fields.HELP);
			fields.add(Fields.DESCRIPTION);
			fields.add(Fields.TYPECONFIG);
			return fields;
		}

	}

	/**
	 * One static instance that every object shares through getDefinitions. It is also the one
	 * passed to each data set that getDataSetInstance builds.
	 */
	public static QuestionTranslationFieldAttributes FieldAttributes = new QuestionTranslationFieldAttributes();

	public QuestionTranslationFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * Each method extends this object's path with one property name through the inherited
	 * buildPath. question() starts a Question.Relations from that extended path, so further calls
	 * there continue the chain into Question's properties.
	 */
	public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {
		public Relations(String property) {
			super(QuestionTranslation.this, property);
		}

		public Question.Relations question() {
			Question var = new Question();
			return var.new Relations(buildPath("question"));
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

		public String TIP() {
			return buildPath("tip");
		}

		public String HELP() {
			return buildPath("help");
		}

		public String DESCRIPTION() {
			return buildPath("description");
		}

		public String TYPECONFIG() {
			return buildPath("typeConfig");
		}

	}
	/**
	 * Created at class load only to serve as the outer instance that the inner Relations class
	 * needs.
	 */
	private static QuestionTranslation dummyObj = new QuestionTranslation();


    /**
     * Returns a new Relations on the shared dummy object, with null as its starting property.
     */
    public static Relations FK() {
       	return dummyObj.new Relations(null);
    }

    public IDataSet<QuestionTranslation> getDataSet() {
    	return getDataSetInstance();
    }

    /**
     * A new data set is created on each call and bound to the "ComQuest" factory, the key string
     * "id" and the shared FieldAttributes.
     */
    public static IDataSet<QuestionTranslation> getDataSetInstance() {
	    return new HibernateDataSet<QuestionTranslation>(QuestionTranslation.class, HibernateUtil.getSessionFactory(QuestionTranslation.SESSION_FACTORY_NAME), QuestionTranslation.getPKFieldListAsString(), QuestionTranslation.FieldAttributes);
    }

	private Long id;

	private Question question;

	private String language;

	private String title;

	private String tip;

	private String help;

	private String description;

	private String typeConfig;

	/**
	 * Names are compared case-insensitively, so "TypeConfig" and "typeconfig" both return
	 * typeConfig. An unmatched name returns null, which cannot be told apart from a null field.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName)) {
			return this.id;
		}
		if ("question".equalsIgnoreCase(attributeName)) {
			return this.question;
		}
		if ("language".equalsIgnoreCase(attributeName)) {
			return this.language;
		}
		if ("title".equalsIgnoreCase(attributeName)) {
			return this.title;
		}
		if ("tip".equalsIgnoreCase(attributeName)) {
			return this.tip;
		}
		if ("help".equalsIgnoreCase(attributeName)) {
			return this.help;
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			return this.description;
		}
		if ("typeConfig".equalsIgnoreCase(attributeName)) {
			return this.typeConfig;
		}
		return null;
	}

	/**
	 * Every check runs, but the names are distinct, so at most one field changes. An unknown name
	 * is ignored silently, and a value of the wrong type fails its cast with a ClassCastException.
	 */
	public void setAttribute(String attributeName, Object attributeValue) {
		if ("id".equalsIgnoreCase(attributeName)) {
			this.id = (java.lang.Long) attributeValue;
		}
		if ("question".equalsIgnoreCase(attributeName)) {
			this.question = (Question) attributeValue;
		}
		if ("language".equalsIgnoreCase(attributeName)) {
			this.language = (java.lang.String) attributeValue;
		}
		if ("title".equalsIgnoreCase(attributeName)) {
			this.title = (java.lang.String) attributeValue;
		}
		if ("tip".equalsIgnoreCase(attributeName)) {
			this.tip = (java.lang.String) attributeValue;
		}
		if ("help".equalsIgnoreCase(attributeName)) {
			this.help = (java.lang.String) attributeValue;
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			this.description = (java.lang.String) attributeValue;
		}
		if ("typeConfig".equalsIgnoreCase(attributeName)) {
			this.typeConfig = (java.lang.String) attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Synchronized lazy creation gives a single shared list. Callers receive that same mutable
	 * list, so a change to it alters the key used by every other method here.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);
		}

		return pkFieldList;
	}

	/**
	 * Comma-joins the key names. With only "id" in the list, this returns "id".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < QuestionTranslation.getPKFieldList().size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(QuestionTranslation.getPKFieldList().get(i));
		}
		return sb.toString();
	}

	public String getDescriptionField() {
		return QuestionTranslation.FieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields() {
		return QuestionTranslation.getPKFieldList();
	}

    /**
     * False while the shared key list keeps its single "id" entry.
     */
    public boolean isCompositePK() {
           return QuestionTranslation.getPKFieldList().size() > 1;
    }
	/**
	 * "Question.id", or any name beginning with "Question.id." regardless of case, returns the
	 * linked question's id directly, and returns null when the question or its id is absent. Other
	 * dotted names are handed to the inherited path parser. A plain name returns the trimmed
	 * value, so a tip of " Use the scale " becomes "Use the scale", and a null value becomes "".
	 */
	public String getAttributeAsString(String fieldName) {
		if (fieldName.equalsIgnoreCase("Question.id") || fieldName.toLowerCase().startsWith("Question.id.".toLowerCase())) {
			if (this.question == null || this.question.getId() == null) {
				return null;
			}
			return this.question.getId().toString();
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

	public QuestionTranslation() {
	}

	/**
	 * Sets only the question, language and title. id, tip, help, description and typeConfig stay
	 * null.
	 */
	public QuestionTranslation(Question question, String language, String title) {
		this.question = question;
		this.language = language;
		this.title = title;
	}

	/**
	 * Fills every field except id, which stays null.
	 */
	public QuestionTranslation(Question question, String language, String title, String tip, String help, String description, String typeConfig) {
		this.question = question;
		this.language = language;
		this.title = title;
		this.tip = tip;
		this.help = help;
		this.description = description;
		this.typeConfig = typeConfig;
	}

	public Long getId() {
		return this.id;
	}

	public QuestionTranslation setId(Long id) {
		this.id = id;
		return this;
	}

	public Question getQuestion() {
		return this.question;
	}

	public QuestionTranslation setQuestion(Question question) {
		this.question = question;
		return this;
	}

	public String getLanguage() {
		return this.language;
	}

	public QuestionTranslation setLanguage(String language) {
		this.language = language;
		return this;
	}

	public String getTitle() {
		return this.title;
	}

	public QuestionTranslation setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTip() {
		return this.tip;
	}

	public QuestionTranslation setTip(String tip) {
		this.tip = tip;
		return this;
	}

	public String getHelp() {
		return this.help;
	}

	public QuestionTranslation setHelp(String help) {
		this.help = help;
		return this;
	}

	@JSONIgnore
	public Long getQuestionId() {
		if (question == null) {
			return null;
		}
		return this.question.getId();
	}

	/**
	 * An id of null or -1 clears the link. Any other id gets a Question proxy from
	 * Question.getProxy instead of a loaded question.
	 */
	public QuestionTranslation setQuestionProxyFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.question = null;
		} else {
			this.question = Question.getProxy(id);
		}
		return this;
	}

	/**
	 * Follows the same null and -1 rule, but resolves the question through Question.getInstance.
	 */
	public QuestionTranslation setQuestionInstanceFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.question = null;
		} else {
			this.question = Question.getInstance(id);
		}
		return this;
	}

	public String getDescription() {
		return this.description;
	}

	public QuestionTranslation setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getTypeConfig() {
		return this.typeConfig;
	}

	public QuestionTranslation setTypeConfig(String typeConfig) {
		this.typeConfig = typeConfig;
		return this;
	}

    /**
     * Shows the seven scalar fields after the class name and the hex hashCode. question is left
     * out.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        sb.append(Fields.ID).append("='").append(getId()).append("' ");
        sb.append(Fields.LANGUAGE).append("='").append(getLanguage()).append("' ");
        sb.append(Fields.TITLE).append("='").append(getTitle()).append("' ");
        sb.append(Fields.TIP).append("='").append(getTip()).append("' ");
        sb.append(Fields.HELP).append("='").append(getHelp()).append("' ");
        sb.append(Fields.DESCRIPTION).append("='").append(getDescription()).append("' ");
        sb.append(Fields.TYPECONFIG).append("='").append(getTypeConfig()).append("' ");
        sb.append("]");
        return sb.toString();
    }

    /**
    * This method is used to compare two QuestionTranslation relying on the comparison of the field part of the toString() resulting string.
    *
    */
	public boolean equals(QuestionTranslation o) {
    	// Only the text from " [" onward in each toString result is compared, which drops the
    	// class name and hash code. Two translations with equal id, language and texts therefore
    	// match even if they belong to different questions.
    	if (o == null) return false;
    	String a = this.toString();
    	String b = o.toString();
    	return a.substring(a.indexOf(" [")).equals(b.substring(b.indexOf(" [")));
    }

	/**
	 * question cannot be set here, and an unknown name is ignored. An id of null or "" becomes
	 * null, while non-numeric text such as "x1" makes Long.valueOf throw a NumberFormatException.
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
		if ("tip".equalsIgnoreCase(attributeName)) {
			this.tip = attributeValue;
		}
		if ("help".equalsIgnoreCase(attributeName)) {
			this.help = attributeValue;
		}
		if ("description".equalsIgnoreCase(attributeName)) {
			this.description = attributeValue;
		}
		if ("typeConfig".equalsIgnoreCase(attributeName)) {
			this.typeConfig = attributeValue;
		}
	}

	public Session getSession() {
		return HibernateUtil.getSessionFactory(QuestionTranslation.SESSION_FACTORY_NAME).getCurrentSession();
	}

	/**
	 * Uses Hibernate's load on the caller's session, which may return a proxy that reads the row
	 * only on first use, so a missing id fails only at that point.
	 */
	public static QuestionTranslation getProxy(Session s, Long id){
		if(id == null)
			return null;
		return (QuestionTranslation) s.load(QuestionTranslation.class, id);
	}

	public static QuestionTranslation getProxy(Long id){
		if(id == null)
			return null;
		Session s = HibernateUtil.getSessionFactory(QuestionTranslation.SESSION_FACTORY_NAME).getCurrentSession();
        // Holds whether a transaction was already running, so this method begins and commits one
        // only when it started it and leaves a caller's transaction untouched.
        boolean tx = s.getTransaction().isActive();
        if (!tx)
             s.beginTransaction();
		QuestionTranslation result = (QuestionTranslation) s.load(QuestionTranslation.class, id);
        if (!tx)
        	s.getTransaction().commit();

        return result;
	}

	/**
	 * Hibernate's get queries at once and returns null when no row has this id.
	 */
	public static QuestionTranslation getInstanceForSession(Session session, Long id){
		if(id == null)
			return null;
		return (QuestionTranslation) session.get(QuestionTranslation.class, id);
	}

	public static QuestionTranslation getInstance(Long id){
		if(id == null)
			return null;
		Session s = HibernateUtil.getSessionFactory(QuestionTranslation.SESSION_FACTORY_NAME).getCurrentSession();
        boolean tx = s.getTransaction().isActive();
        if (!tx)
             s.beginTransaction();
		QuestionTranslation result;
		try {
			result = (QuestionTranslation) s.get(QuestionTranslation.class, id);
		} catch (RuntimeException e) {
			// Only a transaction opened by this call is rolled back before the exception is
			// rethrown.
			if (!tx)
				s.getTransaction().rollback();
			throw e;
		}
        if (!tx)
        	s.getTransaction().commit();

        return result;
	}

}
