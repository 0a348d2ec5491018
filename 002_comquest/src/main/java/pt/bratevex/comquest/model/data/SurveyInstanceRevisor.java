/*
 * Represents one row linking a SurveyInstance and a SurveyRevisorInstance with a one-character
 * state, mapped through Hibernate under the "ComQuest" session factory. Generic access goes
 * through string property names: getAttributeNoGraphNavigation, setAttribute and
 * setAttributeFromString dispatch on case-insensitive names, while getAttributeAsString adds
 * shortcuts for the two referenced ids. Relations and FK build dotted property paths.
 * getDataSetInstance wraps the class in a HibernateDataSet using the shared FieldAttributes and
 * the "id" key. The static lookups load a proxy or fetch the row, beginning and committing a
 * transaction only when the current session has none active.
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
 * Entity for the revision of one survey instance by one revisor instance. state is 'A' (accepted),
 * 'E' (excluded), 'P' (pending) or 'R' (to reevaluate).
 */
public class SurveyInstanceRevisor extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyInstanceRevisor>
{
	/**
	 * Name of the session factory used by the data set, by getSession and by the static lookups
	 * that do not receive a session.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String STATE = "state";

		/**
		 * Builds a new list on each call. The relations are not listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("state");
			return out;
		}
	}

	/**
	 * One shared definitions object, returned by getDefinitions and passed to each new
	 * HibernateDataSet.
	 */
	public static SurveyInstanceRevisorFieldAttributes FieldAttributes = new SurveyInstanceRevisorFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyInstanceRevisorFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method extends the current path through buildPath. The reference methods return the
	 * related entity's Relations rooted at the extended path, so calls can be chained across
	 * entities.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyInstanceRevisor.this, currentPath);
		}

		public SurveyInstance.Relations surveyInstance() {
			// A throwaway instance is created only because an inner Relations class needs an
			// enclosing object.
			SurveyInstance o = new SurveyInstance();
			return o.new Relations(buildPath("surveyInstance"));
		}
		public SurveyRevisorInstance.Relations surveyRevisorInstance() {
			SurveyRevisorInstance o = new SurveyRevisorInstance();
			return o.new Relations(buildPath("surveyRevisorInstance"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String STATE()
		{
			return buildPath("state");
		};
	}

	/**
	 * Starts a path with a null prefix, using dummyObj as the enclosing instance.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Exists only to act as the enclosing instance for the Relations objects that FK creates.
	 */
	private static SurveyInstanceRevisor dummyObj = new SurveyInstanceRevisor();

	public IDataSet<SurveyInstanceRevisor> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<SurveyInstanceRevisor> getDataSetInstance() {
		// Builds a new data set on each call; getPKFieldListAsString supplies "id" as the key
		// list.
		return new HibernateDataSet(SurveyInstanceRevisor.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private SurveyInstance surveyInstance;
	private SurveyRevisorInstance surveyRevisorInstance;
	private Character state;

	/**
	 * Each name is tested in turn, ignoring case. An unknown name leaves tmp null, so it returns
	 * null just like an unset property.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "surveyInstance".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyInstance;
		}
		if( "surveyRevisorInstance".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyRevisorInstance;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			tmp = this.state;
		}
		return tmp;
	}

	/**
	 * The value is cast to the property's type, so a value of another type throws
	 * ClassCastException. Null clears the property, and an unknown name changes nothing.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "surveyInstance".equalsIgnoreCase(attributeName) ) {
			this.surveyInstance = (SurveyInstance)attributeValue;
		}
		if( "surveyRevisorInstance".equalsIgnoreCase(attributeName) ) {
			this.surveyRevisorInstance = (SurveyRevisorInstance)attributeValue;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			this.state = (Character)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Built once under the class lock and then returned as the same list on every call; it holds
	 * only "id".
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
	 * Joins the key names with commas, giving "id" here; two keys a and b would give "a,b".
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
		return SurveyInstanceRevisorFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	/**
	 * False for this class, since the key list has one entry.
	 */
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "SurveyInstance.id" and "SurveyRevisorInstance.id" are read from the references (null when
	 * unset).
	 */
	public String getAttributeAsString(String attributeName)
	{
		// The prefix test also catches longer paths: "surveyinstance.id.x" is handled here too.
		// For example, a referenced instance with id 42 gives "42".
		if (attributeName.equalsIgnoreCase("SurveyInstance.id") || attributeName.toLowerCase().startsWith("SurveyInstance.id.".toLowerCase())) {
			if (this.surveyInstance == null || this.surveyInstance.getId() == null) return null;
			return this.surveyInstance.getId().toString();
		}
		if (attributeName.equalsIgnoreCase("SurveyRevisorInstance.id") || attributeName.toLowerCase().startsWith("SurveyRevisorInstance.id.".toLowerCase())) {
			if (this.surveyRevisorInstance == null || this.surveyRevisorInstance.getId() == null) return null;
			return this.surveyRevisorInstance.getId().toString();
		}
		// Other dotted paths are resolved by the inherited bean-path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		// A plain name reads through getAttribute. Null becomes "", and other values are trimmed,
		// so a state of ' ' also gives "".
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyInstanceRevisor() {
	}

	// constructor with required fields
	public SurveyInstanceRevisor(
		SurveyInstance newSurveyInstance,
		SurveyRevisorInstance newSurveyRevisorInstance,
		Character newState) {
		// id stays null until set or assigned on save; these three arguments are the fields this
		// constructor treats as required.
		this.surveyInstance = newSurveyInstance;
		this.surveyRevisorInstance = newSurveyRevisorInstance;
		this.state = newState;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyInstanceRevisor setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the surveyInstance */
	public SurveyInstance getSurveyInstance() {
		return this.surveyInstance;
	}

	/**
	 * @param surveyInstance the surveyInstance to set
	 * @return this instance for fluent api
	 */
	public SurveyInstanceRevisor setSurveyInstance(SurveyInstance surveyInstance) {
		this.surveyInstance = surveyInstance;
		return this;
	}

	/** @return the surveyRevisorInstance */
	public SurveyRevisorInstance getSurveyRevisorInstance() {
		return this.surveyRevisorInstance;
	}

	/**
	 * @param surveyRevisorInstance the surveyRevisorInstance to set
	 * @return this instance for fluent api
	 */
	public SurveyInstanceRevisor setSurveyRevisorInstance(SurveyRevisorInstance surveyRevisorInstance) {
		this.surveyRevisorInstance = surveyRevisorInstance;
		return this;
	}

	/** @return the state */
	public Character getState() {
		return this.state;
	}

	/**
	 * @param state the state to set
	 * @return this instance for fluent api
	 */
	public SurveyInstanceRevisor setState(Character state) {
		this.state = state;
		return this;
	}

	@JSONIgnore
	public Long getSurveyInstanceId() {
		if (this.surveyInstance == null) return null;
		return this.surveyInstance.getId();
	}

	public SurveyInstanceRevisor setSurveyInstanceProxyFromId(Long id) {
		// Both null and -1 clear the reference. Any other id goes through SurveyInstance.getProxy,
		// while the Instance variant below uses SurveyInstance.getInstance.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyInstance = null;
		} else {
			this.surveyInstance = SurveyInstance.getProxy(id);
		}
		return this;
	}

	public SurveyInstanceRevisor setSurveyInstanceInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyInstance = null;
		} else {
			this.surveyInstance = SurveyInstance.getInstance(id);
		}
		return this;
	}

	@JSONIgnore
	public Long getSurveyRevisorInstanceId() {
		if (this.surveyRevisorInstance == null) return null;
		return this.surveyRevisorInstance.getId();
	}

	public SurveyInstanceRevisor setSurveyRevisorInstanceProxyFromId(Long id) {
		// Same rule for the revisor reference: null or -1 clears it, and other ids are resolved
		// through SurveyRevisorInstance.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyRevisorInstance = null;
		} else {
			this.surveyRevisorInstance = SurveyRevisorInstance.getProxy(id);
		}
		return this;
	}

	public SurveyInstanceRevisor setSurveyRevisorInstanceInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyRevisorInstance = null;
		} else {
			this.surveyRevisorInstance = SurveyRevisorInstance.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		// Only id and state are printed, not the references; the prefix carries the class name and
		// hash code.
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("state").append("='").append(getState()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Overloads rather than overrides equals(Object). It compares the text from " [" onward, so
	 * two objects with id 5 and state 'A' match even when they point at different survey
	 * instances.
	 */
	public boolean equals(SurveyInstanceRevisor other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * state keeps the first character of the text; a null or empty text leaves it unchanged.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// An empty or null text sets id to null; non-numeric text makes Long.valueOf throw
			// NumberFormatException.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			if (attributeValue != null && attributeValue.length() > 0) {
				this.state = attributeValue.charAt(0);
			}
		}
	}

	public Session getSession()
	{
		// Returns the factory's current session without starting a transaction.
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static SurveyInstanceRevisor getProxy(Session session, Long id) {
		if (id == null) return null;
		// session.load may return an uninitialised proxy without reading the row, so a missing id
		// can surface only when the proxy is first used.
		return (pt.bratevex.comquest.model.data.SurveyInstanceRevisor) session.load(pt.bratevex.comquest.model.data.SurveyInstanceRevisor.class, id);
	}
	public static SurveyInstanceRevisor getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		// If a transaction was already active, neither begin nor commit happens here, and the load
		// joins the caller's transaction.
		SurveyInstanceRevisor result = (pt.bratevex.comquest.model.data.SurveyInstanceRevisor) session.load(pt.bratevex.comquest.model.data.SurveyInstanceRevisor.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static SurveyInstanceRevisor getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		// Uses the caller's session and transaction as given; session.get returns null when no row
		// has this id.
		return (SurveyInstanceRevisor) session.get(SurveyInstanceRevisor.class, id);
	}
	public static SurveyInstanceRevisor getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Same ownership rule as getProxy: the transaction is begun, committed or rolled back here
		// only if it was not already active.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyInstanceRevisor result;
		try {
			// session.get reads the row now and returns null when none exists.
			result = (SurveyInstanceRevisor) session.get(SurveyInstanceRevisor.class, id);
		} catch (RuntimeException e) {
			// A failure rolls back only a transaction begun here, then the exception is rethrown
			// unchanged.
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
