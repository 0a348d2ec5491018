/*
 * Hibernate-mapped entity for a survey state, a row holding only an id and a keyword, together
 * with the generic access that the data framework uses on it. Attributes are read and written by
 * name through getAttribute, setAttribute and setAttributeFromString, matched case-insensitively.
 * getDataSetInstance wraps the class in a HibernateDataSet keyed by the single id column. Equality
 * and hash code rest on the id alone. The static lookups either use a session the caller passes or
 * take the ComQuest factory's current session, opening and committing a transaction only when none
 * is already active.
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

/**
 * Entity for a state of a survey instance (SURVEY_INSTANCE.STATE_ID). The ids are fixed rows; the
 * keyword names the state and keys its translation.
 */
public class SurveyState extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyState>
{
	/**
	 * Name of the session factory requested by getDataSetInstance, getSession and the id lookups.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String KEYWORD = "keyword";

		/**
		 * Builds a new list on each call.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("keyword");
			return out;
		}
	}

	/**
	 * One shared definitions object for every instance; getDefinitions returns it.
	 */
	public static SurveyStateFieldAttributes FieldAttributes = new SurveyStateFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyStateFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Builds attribute paths for queries: each method appends its property to currentPath through
	 * buildPath, and FK starts from a null path.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyState.this, currentPath);
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String KEYWORD()
		{
			return buildPath("keyword");
		};
	}

	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Instance that exists only so FK can create the inner Relations class, which needs an
	 * enclosing SurveyState.
	 */
	private static SurveyState dummyObj = new SurveyState();

	public IDataSet<SurveyState> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * A new data set on each call, bound to the ComQuest factory, the primary-key string "id" and
	 * the shared field attributes.
	 */
	public static IDataSet<SurveyState> getDataSetInstance() {
		return new HibernateDataSet(SurveyState.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private String keyword;

	/**
	 * Each name is compared case-insensitively, so "ID" and "id" read the same field; a name
	 * matching no field returns null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "keyword".equalsIgnoreCase(attributeName) ) {
			tmp = this.keyword;
		}
		return tmp;
	}

	/**
	 * The value is cast to the field's type, so a wrong type throws ClassCastException; an unknown
	 * name changes nothing.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "keyword".equalsIgnoreCase(attributeName) ) {
			this.keyword = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Built on the first call under the class lock, after which the same list is returned to every
	 * caller.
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
	 * Joins the key names with commas, e.g. ["id"] gives "id" and ["a", "b"] would give "a,b".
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
		return SurveyStateFieldAttributes.getDescriptionField();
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
	 * A dotted name goes to the bean-path parser; otherwise a missing value becomes "" and any
	 * other is trimmed, e.g. "  x " gives "x".
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyState() {
	}

	// constructor with required fields
	public SurveyState(
		String newKeyword) {
		// Leaves the id null, so this state equals only itself until an id is set.
		this.keyword = newKeyword;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyState setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the keyword */
	public String getKeyword() {
		return this.keyword;
	}

	/**
	 * @param keyword the keyword to set
	 * @return this instance for fluent api
	 */
	public SurveyState setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("keyword").append("='").append(getKeyword()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * States are fixed rows, so two states are the same when their ids are (callers compare a
	 * loaded state, possibly a proxy, with a constant one).
	 */
	public boolean equals(SurveyState other) {
		return other != null && getId() != null && getId().equals(other.getId());
	}

	/**
	 * The same rule for callers typed as Object (Objects.equals, a list's contains), so a loaded
	 * proxy's own equals compares ids too; the hash code is the id's.
	 */
	@Override
	public boolean equals(Object other) {
		return this == other || (other instanceof SurveyState && equals((SurveyState) other));
	}

	/**
	 * Matches equals: states with equal ids hash alike, and every state without an id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or "" clears the id; any other text goes through Long.valueOf, which throws
			// NumberFormatException on non-numeric text.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "keyword".equalsIgnoreCase(attributeName) ) {
			this.keyword = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * session.load returns a proxy for the id that may not query the database; a missing row shows
	 * up only when the proxy is first used.
	 */
	public static SurveyState getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyState) session.load(pt.bratevex.comquest.model.data.SurveyState.class, id);
	}
	public static SurveyState getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyState result = (pt.bratevex.comquest.model.data.SurveyState) session.load(pt.bratevex.comquest.model.data.SurveyState.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * Unlike getProxy, session.get reads from the session or database now and returns null when no
	 * row has this id.
	 */
	public static SurveyState getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyState) session.get(SurveyState.class, id);
	}
	public static SurveyState getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Remembered so that the rollback and commit below touch only a transaction this method
		// began; a caller's own transaction is left open.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyState result;
		try {
			result = (SurveyState) session.get(SurveyState.class, id);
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
