/*
 * Hibernate-mapped entity linking an add-on, named by the string addonClassId, to one Survey and
 * one Question. Name-based access goes through getAttributeNoGraphNavigation, setAttribute,
 * setAttributeFromString and getAttributeAsString. Relations and FK build property paths,
 * getDataSetInstance builds a HibernateDataSet keyed by "id", and static getProxy and getInstance
 * work in the current session of the factory named by SESSION_FACTORY_NAME. Only id and
 * addonClassId are scalar, so toString, equals and setAttributeFromString deal with just those
 * two.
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
 * Entity for an add-on bound to one question of a survey; addonClassId is the id the add-on is
 * registered under.
 */
public class SurveyQuestionAddon extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyQuestionAddon>
{
	/**
	 * Public and mutable, and read on every session, proxy, instance and data-set call in this
	 * class.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String ADDONCLASSID = "addonClassId";

		/**
		 * Builds a new list on each call. The survey and question relations are not listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("addonClassId");
			return out;
		}
	}

	public static SurveyQuestionAddonFieldAttributes FieldAttributes = new SurveyQuestionAddonFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyQuestionAddonFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Extends the current path one property at a time. survey() and question() hand the path to
	 * the target class's Relations so the chain can continue there.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyQuestionAddon.this, currentPath);
		}

		/**
		 * The new Survey only serves as the enclosing instance its inner Relations needs.
		 */
		public Survey.Relations survey() {
			Survey o = new Survey();
			return o.new Relations(buildPath("survey"));
		}
		public Question.Relations question() {
			Question o = new Question();
			return o.new Relations(buildPath("question"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String ADDONCLASSID()
		{
			return buildPath("addonClassId");
		};
	}

	/**
	 * Root of a path chain with a null prefix, built on the shared dummyObj.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Declared after FieldAttributes, so static initialisation has set both fields before FK can
	 * be called.
	 */
	private static SurveyQuestionAddon dummyObj = new SurveyQuestionAddon();

	public IDataSet<SurveyQuestionAddon> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * Builds a new data set on each call, passing the comma-joined key list, here "id".
	 */
	public static IDataSet<SurveyQuestionAddon> getDataSetInstance() {
		return new HibernateDataSet(SurveyQuestionAddon.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Survey survey;
	private Question question;
	private String addonClassId;

	/**
	 * Case-insensitive name match over the four fields. An unknown name returns null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			tmp = this.survey;
		}
		if( "question".equalsIgnoreCase(attributeName) ) {
			tmp = this.question;
		}
		if( "addonClassId".equalsIgnoreCase(attributeName) ) {
			tmp = this.addonClassId;
		}
		return tmp;
	}

	/**
	 * Casts to the field's type, so a mismatched value throws ClassCastException. Unknown names
	 * are ignored.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			this.survey = (Survey)attributeValue;
		}
		if( "question".equalsIgnoreCase(attributeName) ) {
			this.question = (Question)attributeValue;
		}
		if( "addonClassId".equalsIgnoreCase(attributeName) ) {
			this.addonClassId = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Filled once under the class lock and returned as the shared list itself, not as a copy.
	 */
	public static synchronized List<String> getPKFieldList()
	{
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
	/**
	 * Comma-joins the key names; the single key gives "id".
	 */
	public static String getPKFieldListAsString()
	{
		StringBuffer out = new StringBuffer();
		for(int i=0; i < getPKFieldList().size(); i++) {
			if (i != 0) out.append(",");
			out.append( getPKFieldList().get(i));
		}
		return out.toString();
	}

	public String getDescriptionField() {
		return SurveyQuestionAddonFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Survey.id" and "Question.id" are read from the references (null when unset).
	 */
	public String getAttributeAsString(String attributeName)
	{
		// The reference cases come first, so "survey.id" or "Survey.id.x" never reach the
		// bean-path parser. A missing reference id gives null, whereas a plain attribute that is
		// null gives the empty string below.
		if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			if (this.survey == null || this.survey.getId() == null) return null;
			return this.survey.getId().toString();
		}
		if (attributeName.equalsIgnoreCase("Question.id") || attributeName.toLowerCase().startsWith("Question.id.".toLowerCase())) {
			if (this.question == null || this.question.getId() == null) return null;
			return this.question.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyQuestionAddon() {
	}

	// constructor with required fields
	public SurveyQuestionAddon(
		Survey newSurvey,
		Question newQuestion,
		String newAddonClassId) {
		// id is left null until it is set or assigned.
		this.survey = newSurvey;
		this.question = newQuestion;
		this.addonClassId = newAddonClassId;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyQuestionAddon setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the survey */
	public Survey getSurvey() {
		return this.survey;
	}

	/**
	 * @param survey the survey to set
	 * @return this instance for fluent api
	 */
	public SurveyQuestionAddon setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	/** @return the question */
	public Question getQuestion() {
		return this.question;
	}

	/**
	 * @param question the question to set
	 * @return this instance for fluent api
	 */
	public SurveyQuestionAddon setQuestion(Question question) {
		this.question = question;
		return this;
	}

	/** @return the addonClassId */
	public String getAddonClassId() {
		return this.addonClassId;
	}

	/**
	 * @param addonClassId the addonClassId to set
	 * @return this instance for fluent api
	 */
	public SurveyQuestionAddon setAddonClassId(String addonClassId) {
		this.addonClassId = addonClassId;
		return this;
	}

	@JSONIgnore
	public Long getSurveyId() {
		if (this.survey == null) return null;
		return this.survey.getId();
	}

	/**
	 * null and -1 both clear the reference. Any other id goes to Survey.getProxy.
	 */
	public SurveyQuestionAddon setSurveyProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}

	/**
	 * Same null and -1 rule, but the Survey comes from Survey.getInstance.
	 */
	public SurveyQuestionAddon setSurveyInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getInstance(id);
		}
		return this;
	}

	@JSONIgnore
	public Long getQuestionId() {
		if (this.question == null) return null;
		return this.question.getId();
	}

	/**
	 * Same pattern for the question: null or -1 clears it, and any other id goes to
	 * Question.getProxy. setQuestionInstanceFromId below uses Question.getInstance instead.
	 */
	public SurveyQuestionAddon setQuestionProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.question = null;
		} else {
			this.question = Question.getProxy(id);
		}
		return this;
	}

	public SurveyQuestionAddon setQuestionInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.question = null;
		} else {
			this.question = Question.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only id and addonClassId appear, so the survey and question links play no part in
		// equals.
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("addonClassId").append("='").append(getAddonClassId()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * An overload of equals, chosen only when the argument's static type is SurveyQuestionAddon.
	 * It compares toString from " [" on, so an object with id='3' addonClassId='x' equals any
	 * other with the same two values, whatever its survey or question.
	 */
	public boolean equals(SurveyQuestionAddon other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * A null or empty id string becomes null, and other text goes through Long.valueOf, which
	 * throws NumberFormatException when the text is not numeric. The survey and question names are
	 * ignored here.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "addonClassId".equalsIgnoreCase(attributeName) ) {
			this.addonClassId = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Works in the caller's session without touching its transaction. load may return an
	 * uninitialised proxy instead of checking that the row exists.
	 */
	public static SurveyQuestionAddon getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyQuestionAddon) session.load(pt.bratevex.comquest.model.data.SurveyQuestionAddon.class, id);
	}
	public static SurveyQuestionAddon getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyQuestionAddon result = (pt.bratevex.comquest.model.data.SurveyQuestionAddon) session.load(pt.bratevex.comquest.model.data.SurveyQuestionAddon.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * Queries through the caller's session and returns null when no row has this id.
	 */
	public static SurveyQuestionAddon getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyQuestionAddon) session.get(SurveyQuestionAddon.class, id);
	}
	/**
	 * Manages a transaction only when none is active. On a RuntimeException from get it rolls that
	 * transaction back and rethrows; otherwise it commits it.
	 */
	public static SurveyQuestionAddon getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyQuestionAddon result;
		try {
			result = (SurveyQuestionAddon) session.get(SurveyQuestionAddon.class, id);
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
