/*
 * Hibernate-mapped entity for one user's access to one survey: the survey reference, the user id
 * and three single-character permission flags. The data framework reads and writes the scalar
 * attributes by name, case-insensitively, through getAttribute, setAttribute and
 * setAttributeFromString. It reads the survey's id through the special "Survey.id" path in
 * getAttributeAsString. The survey can be set from an id either as a lazy proxy or as a loaded
 * instance. Static lookups use a session the caller gives or the ComQuest factory's current
 * session, beginning and committing a transaction only when none is active.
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
 * Entity for a back-office user granted access to a restricted survey, with what the user may see
 * of it ('Y'/'N' flags).
 */
public class SurveyUsers extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyUsers>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	/**
	 * No constant names the survey reference; paths to it come from Relations.survey().
	 */
	public static class Fields {
		public static final String ID = "id";
		public static final String USERID = "userId";
		public static final String CANVIEWMAILINGS = "canViewMailings";
		public static final String CANVIEWREPORTS = "canViewReports";
		public static final String CANVIEWRESPONSES = "canViewResponses";

		/**
		 * A new list of the scalar fields on each call, in declaration order.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("userId");
			out.add("canViewMailings");
			out.add("canViewReports");
			out.add("canViewResponses");
			return out;
		}
	}

	/**
	 * One definitions object shared by every instance and returned by getDefinitions.
	 */
	public static SurveyUsersFieldAttributes FieldAttributes = new SurveyUsersFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyUsersFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyUsers.this, currentPath);
		}

		/**
		 * Crosses into Survey's paths: a fresh Survey hosts the inner class, and its base path is
		 * this path plus "survey", so its own methods extend that path further.
		 */
		public Survey.Relations survey() {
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
		public String CANVIEWMAILINGS()
		{
			return buildPath("canViewMailings");
		}
		public String CANVIEWREPORTS()
		{
			return buildPath("canViewReports");
		}
		public String CANVIEWRESPONSES()
		{
			return buildPath("canViewResponses");
		}
	}

	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Exists only so FK can create the inner Relations class.
	 */
	private static SurveyUsers dummyObj = new SurveyUsers();

	public IDataSet<SurveyUsers> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * A new data set per call on the ComQuest factory, keyed by "id" and described by the shared
	 * field attributes.
	 */
	public static IDataSet<SurveyUsers> getDataSetInstance() {
		return new HibernateDataSet(SurveyUsers.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Survey survey;
	private String userId;
	/**
	 * Each flag is held as a Character and may be null, as the required-fields constructor leaves
	 * them.
	 */
	private Character canViewMailings;
	private Character canViewReports;
	private Character canViewResponses;

	/**
	 * Names are matched case-insensitively, and a name matching none returns null; "survey"
	 * returns the Survey object itself, not its id.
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
		if( "userId".equalsIgnoreCase(attributeName) ) {
			tmp = this.userId;
		}
		if( "canViewMailings".equalsIgnoreCase(attributeName) ) {
			tmp = this.canViewMailings;
		}
		if( "canViewReports".equalsIgnoreCase(attributeName) ) {
			tmp = this.canViewReports;
		}
		if( "canViewResponses".equalsIgnoreCase(attributeName) ) {
			tmp = this.canViewResponses;
		}
		return tmp;
	}

	/**
	 * Casts to the field's type, so for example a String given for a flag throws
	 * ClassCastException; unknown names are ignored.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			this.survey = (Survey)attributeValue;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			this.userId = (String)attributeValue;
		}
		if( "canViewMailings".equalsIgnoreCase(attributeName) ) {
			this.canViewMailings = (Character)attributeValue;
		}
		if( "canViewReports".equalsIgnoreCase(attributeName) ) {
			this.canViewReports = (Character)attributeValue;
		}
		if( "canViewResponses".equalsIgnoreCase(attributeName) ) {
			this.canViewResponses = (Character)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Built lazily under the class lock; each caller receives the same list.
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
	 * Comma-joins the key names; with the single key this is "id".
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
		return SurveyUsersFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	/**
	 * False, as the key list has one name.
	 */
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Survey.id" is read from the survey reference.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Case-insensitive: "survey.ID" and "SURVEY.ID.x" both give the survey's id, e.g. "42" for
		// survey id 42; without a survey or its id this returns null, not the "" that other
		// attributes give.
		if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			if (this.survey == null || this.survey.getId() == null) return null;
			return this.survey.getId().toString();
		}
		// Any other dotted name goes to the bean-path parser; a plain name yields "" for null and
		// the trimmed text otherwise.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyUsers() {
	}

	// constructor with required fields
	public SurveyUsers(
		Survey newSurvey,
		String newUserId) {
		// The id and all three flags stay null.
		this.survey = newSurvey;
		this.userId = newUserId;
	}

	// full constructor
	public SurveyUsers(
		Survey newSurvey,
		String newUserId,
		Character newCanViewMailings,
		Character newCanViewReports,
		Character newCanViewResponses) {
		this.survey = newSurvey;
		this.userId = newUserId;
		this.canViewMailings = newCanViewMailings;
		this.canViewReports = newCanViewReports;
		this.canViewResponses = newCanViewResponses;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyUsers setId(Long id) {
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
	public SurveyUsers setSurvey(Survey survey) {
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
	public SurveyUsers setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/** @return the canViewMailings */
	public Character getCanViewMailings() {
		return this.canViewMailings;
	}

	/**
	 * @param canViewMailings the canViewMailings to set
	 * @return this instance for fluent api
	 */
	public SurveyUsers setCanViewMailings(Character canViewMailings) {
		this.canViewMailings = canViewMailings;
		return this;
	}

	/** @return the canViewReports */
	public Character getCanViewReports() {
		return this.canViewReports;
	}

	/**
	 * @param canViewReports the canViewReports to set
	 * @return this instance for fluent api
	 */
	public SurveyUsers setCanViewReports(Character canViewReports) {
		this.canViewReports = canViewReports;
		return this;
	}

	/** @return the canViewResponses */
	public Character getCanViewResponses() {
		return this.canViewResponses;
	}

	/**
	 * @param canViewResponses the canViewResponses to set
	 * @return this instance for fluent api
	 */
	public SurveyUsers setCanViewResponses(Character canViewResponses) {
		this.canViewResponses = canViewResponses;
		return this;
	}

	/**
	 * Derived from the survey reference; null when no survey is set.
	 */
	@JSONIgnore
	public Long getSurveyId() {
		if (this.survey == null) return null;
		return this.survey.getId();
	}

	/**
	 * Null and -1 both clear the survey; any other id becomes Survey.getProxy(id), so the
	 * reference may be a lazy proxy.
	 */
	public SurveyUsers setSurveyProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}

	/**
	 * Same id rules as setSurveyProxyFromId, but loads through Survey.getInstance.
	 */
	public SurveyUsers setSurveyInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("userId").append("='").append(getUserId()).append("' ");
		out.append("canViewMailings").append("='").append(getCanViewMailings()).append("' ");
		out.append("canViewReports").append("='").append(getCanViewReports()).append("' ");
		out.append("canViewResponses").append("='").append(getCanViewResponses()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares the toString text from " [" onwards, which drops the class name and identity hash,
	 * so equality means the same id, userId and flags printed alike. Survey is not in toString, so
	 * two grants that differ only in survey count as equal. This overloads rather than overrides
	 * equals(Object).
	 */
	public boolean equals(SurveyUsers other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * Scalars only. An empty flag leaves the flag as it was; only its first character is kept.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or "" clears the id; other text must parse as a long, or Long.valueOf throws.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			this.userId = attributeValue;
		}
		if( "canViewMailings".equalsIgnoreCase(attributeName) ) {
			// E.g. "Yes" stores 'Y' and "no" stores 'n'; no check limits the flag to 'Y' or 'N'.
			if (attributeValue != null && attributeValue.length() > 0)
				this.canViewMailings = attributeValue.charAt(0);
		}
		if( "canViewReports".equalsIgnoreCase(attributeName) ) {
			if (attributeValue != null && attributeValue.length() > 0)
				this.canViewReports = attributeValue.charAt(0);
		}
		if( "canViewResponses".equalsIgnoreCase(attributeName) ) {
			if (attributeValue != null && attributeValue.length() > 0)
				this.canViewResponses = attributeValue.charAt(0);
		}
	}

	/**
	 * Current session of the ComQuest factory; whether it is bound to a thread or a transaction
	 * depends on that factory's configuration.
	 */
	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * session.load gives a proxy that may not query the database; a missing row surfaces only when
	 * the proxy is used.
	 */
	public static SurveyUsers getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyUsers) session.load(pt.bratevex.comquest.model.data.SurveyUsers.class, id);
	}
	/**
	 * Begins and commits a transaction only if none was active, leaving a caller's transaction
	 * untouched.
	 */
	public static SurveyUsers getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyUsers result = (pt.bratevex.comquest.model.data.SurveyUsers) session.load(pt.bratevex.comquest.model.data.SurveyUsers.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * session.get returns null when no row has this id.
	 */
	public static SurveyUsers getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyUsers) session.get(SurveyUsers.class, id);
	}
	/**
	 * Like getProxy, works inside the caller's transaction if one is active; a failure in get
	 * rolls back only a transaction begun here, then is rethrown.
	 */
	public static SurveyUsers getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyUsers result;
		try {
			result = (SurveyUsers) session.get(SurveyUsers.class, id);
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
