/*
 * Hibernate-backed entity that ties a Survey to a revising user id and a validator user id. It
 * also gives the dataset layer string-keyed access to its properties. Properties are set either
 * through typed fluent setters or by name through getAttributeNoGraphNavigation, setAttribute and
 * setAttributeFromString, which match names without regard to case. Static helpers read rows
 * through the session factory named by SESSION_FACTORY_NAME, and begin or commit a transaction
 * themselves only when none is active. Relations and FK build property paths that start at a
 * revisor.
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
 * Entity for a revisor of a survey's answers: the revising user and the user that validates the
 * revision. Either may be unset when profile instances do the work instead.
 */
public class SurveyRevisor extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyRevisor>
{
	/**
	 * Public and not final. Every session lookup in this class reads it at call time, so
	 * reassigning it redirects all of them.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String USERID = "userId";
		public static final String VALIDATORUSERID = "validatorUserId";

		/**
		 * A new list of the scalar fields on each call, in declaration order.
		 */
		public static List<String> values() {
			// survey is not listed; only the three scalar columns are returned.
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("userId");
			out.add("validatorUserId");
			return out;
		}
	}

	/**
	 * One definitions object is shared by all instances, and getDefinitions returns it rather than
	 * a copy.
	 */
	public static SurveyRevisorFieldAttributes FieldAttributes = new SurveyRevisorFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyRevisorFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			// Binds these relations to the instance that created them. FK uses the static dummyObj
			// for this.
			super(SurveyRevisor.this, currentPath);
		}

		public Survey.Relations survey() {
			// A throwaway Survey is built only to reach its inner Relations class. That class
			// receives this relation's path extended with survey.
			Survey o = new Survey();
			return o.new Relations(buildPath("survey"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String USERID()
		{
			return buildPath("userId");
		}
		public String VALIDATORUSERID()
		{
			return buildPath("validatorUserId");
		}
	}

	public static Relations FK()
	{
		// Relies on dummyObj, which is set when the class loads. The null path is the starting
		// point for every path built from the result.
		return dummyObj.new Relations(null);
	}

	private static SurveyRevisor dummyObj = new SurveyRevisor();

	public IDataSet<SurveyRevisor> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<SurveyRevisor> getDataSetInstance() {
		// Creates a new dataset on each call, passing "id" as the key list text and the shared
		// FieldAttributes.
		return new HibernateDataSet(SurveyRevisor.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Survey survey;
	private String userId;
	private String validatorUserId;

	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		// Each name is tested in turn, without else. Since the names differ, at most one matches,
		// and an unknown name returns null.
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			tmp = this.survey;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			tmp = this.userId;
		}
		if( "validatorUserId".equalsIgnoreCase(attributeName) ) {
			tmp = this.validatorUserId;
		}
		return tmp;
	}

	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// The casts throw ClassCastException for a value of another type. A null value clears
			// the field, and an unknown name changes nothing.
			this.id = (Long)attributeValue;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			this.survey = (Survey)attributeValue;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			this.userId = (String)attributeValue;
		}
		if( "validatorUserId".equalsIgnoreCase(attributeName) ) {
			this.validatorUserId = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	public static synchronized List<String> getPKFieldList()
	{
		// The check runs under the class lock, so concurrent first calls create only one list. The
		// same list object is returned every time, so an element added by a caller would change
		// isCompositePK and the key string.
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
	public static String getPKFieldListAsString()
	{
		StringBuffer out = new StringBuffer();
		// Joins the key names with commas: ["id"] gives "id", and ["id", "x"] would give "id,x".
		for(int i=0; i < getPKFieldList().size(); i++) {
			if (i != 0) out.append(",");
			out.append( getPKFieldList().get(i));
		}
		return out.toString();
	}

	public String getDescriptionField() {
		return SurveyRevisorFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	public boolean isCompositePK()
	{
		// False here, because the list holds only id.
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Survey.id" is read from the survey reference.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Matches "Survey.id" in any case, and any name starting with "survey.id.": "SURVEY.ID.x"
		// also yields the survey's id, and the rest is ignored. A null name throws
		// NullPointerException here.
		if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			// A missing survey or survey id gives null, whereas a null plain attribute below gives
			// an empty string.
			if (this.survey == null || this.survey.getId() == null) return null;
			return this.survey.getId().toString();
		}
		// Other dotted paths go to the inherited bean-path parser. "Survey.idx" ends up there too,
		// because the prefix test needs the trailing dot.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		// The value is trimmed, so " ab " yields "ab".
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyRevisor() {
	}

	// constructor with required fields
	public SurveyRevisor(
		Survey newSurvey) {
		// Only survey is set; both user ids stay null.
		this.survey = newSurvey;
	}

	// full constructor
	public SurveyRevisor(
		Survey newSurvey,
		String newUserId,
		String newValidatorUserId) {
		this.survey = newSurvey;
		this.userId = newUserId;
		this.validatorUserId = newValidatorUserId;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyRevisor setId(Long id) {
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
	public SurveyRevisor setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	/** @return the userId */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * @param userId the userId to set
	 * @return this instance for fluent api
	 */
	public SurveyRevisor setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/** @return the validatorUserId */
	public String getValidatorUserId() {
		return this.validatorUserId;
	}

	/**
	 * @param validatorUserId the validatorUserId to set
	 * @return this instance for fluent api
	 */
	public SurveyRevisor setValidatorUserId(String validatorUserId) {
		this.validatorUserId = validatorUserId;
		return this;
	}

	@JSONIgnore
	public Long getSurveyId() {
		if (this.survey == null) return null;
		return this.survey.getId();
	}

	public SurveyRevisor setSurveyProxyFromId(Long id) {
		// -1 is treated like null and clears the reference. Any other id gets an object from
		// Survey.getProxy.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}

	public SurveyRevisor setSurveyInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			// Same rule as setSurveyProxyFromId, but the object comes from Survey.getInstance.
			this.survey = Survey.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		// Produces text such as "a.SurveyRevisor@1f [id='5' userId='u' validatorUserId='v' ]".
		// survey is left out, and equals depends on this exact format.
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("userId").append("='").append(getUserId()).append("' ");
		out.append("validatorUserId").append("='").append(getValidatorUserId()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Overloads rather than overrides equals(Object), so it runs only when the argument's static
	 * type is SurveyRevisor. Two revisors are equal when id, userId and validatorUserId print the
	 * same, whatever their surveys.
	 */
	public boolean equals(SurveyRevisor other) {
		if (other == null) return false;
		return withoutHash(toString()).equals(withoutHash(other.toString()));
	}

	private static String withoutHash(String text) {
		// Removes the text from the first '@' up to the first " [". For example,
		// "a.SurveyRevisor@1f [id='5' ]" becomes "a.SurveyRevisor [id='5' ]".
		return text.substring(0, text.indexOf('@')) + text.substring(text.indexOf(" ["));
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or empty text clears id. Any other text must parse as a long, or Long.valueOf
			// throws NumberFormatException. survey cannot be set from a string.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			this.userId = attributeValue;
		}
		if( "validatorUserId".equalsIgnoreCase(attributeName) ) {
			this.validatorUserId = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static SurveyRevisor getProxy(Session session, Long id) {
		if (id == null) return null;
		// load may return an uninitialised proxy without reading the database. A missing row is
		// reported only when the proxy is first used.
		return (pt.bratevex.comquest.model.data.SurveyRevisor) session.load(pt.bratevex.comquest.model.data.SurveyRevisor.class, id);
	}
	public static SurveyRevisor getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// A transaction is begun and committed here only when the caller had none, so an outer
		// transaction is left for its owner to end.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyRevisor result = (pt.bratevex.comquest.model.data.SurveyRevisor) session.load(pt.bratevex.comquest.model.data.SurveyRevisor.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static SurveyRevisor getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		// get returns null when no row has this id.
		return (SurveyRevisor) session.get(SurveyRevisor.class, id);
	}
	public static SurveyRevisor getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyRevisor result;
		// On failure, a transaction is rolled back only if it was begun here. The exception is
		// rethrown either way.
		try {
			result = (SurveyRevisor) session.get(SurveyRevisor.class, id);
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
