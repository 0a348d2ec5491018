/*
 * Hibernate-backed entity bean for a profile instance row that belongs to an AccountProfile. It
 * offers name-based attribute access next to typed getters and fluent setters. Reads and writes by
 * name go through chains of case-insensitive string tests. Column metadata comes from one shared
 * ProfileInstanceFieldAttributes object, and the Relations inner class, started from FK(), builds
 * dotted property paths. Data sets, sessions and lookups all resolve the session factory named by
 * SESSION_FACTORY_NAME. getProxy(Long) and getInstance(Long) open and commit a transaction only
 * when the current session has none active.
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
 * Entity for one instance of an account profile: a business object (identified by its parameter
 * list) that receives surveys, optionally bound to a user.
 */
public class ProfileInstance extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<ProfileInstance>
{
	/**
	 * Not final and read on every session lookup below, so reassigning it changes which session
	 * factory later data sets, proxies and instance lookups use.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String PARAMETERLIST = "parameterList";
		public static final String BUSINESSNAME = "businessName";
		public static final String BUSINESSDATA = "businessData";
		public static final String USERID = "userId";

		/**
		 * Builds a fresh list of the five scalar field names on each call. The accountProfile
		 * reference has no constant here and is not listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("parameterList");
			out.add("businessName");
			out.add("businessData");
			out.add("userId");
			return out;
		}
	}

	/**
	 * One shared metadata object for the class; getDefinitions and every data set built by
	 * getDataSetInstance hand out this same instance.
	 */
	public static ProfileInstanceFieldAttributes FieldAttributes = new ProfileInstanceFieldAttributes();

	@SuppressWarnings("unchecked")
	public ProfileInstanceFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * Builds dotted property paths for queries: each method passes its attribute name to buildPath
	 * from the base class. accountProfile() passes the built path on as the starting path of an
	 * AccountProfile.Relations, so a chain such as FK().accountProfile() keeps extending one path
	 * across entities.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(ProfileInstance.this, currentPath);
		}

		public AccountProfile.Relations accountProfile() {
			AccountProfile o = new AccountProfile();
			return o.new Relations(buildPath("accountProfile"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String PARAMETERLIST()
		{
			return buildPath("parameterList");
		}
		public String BUSINESSNAME()
		{
			return buildPath("businessName");
		}
		public String BUSINESSDATA()
		{
			return buildPath("businessData");
		}
		public String USERID()
		{
			return buildPath("userId");
		}
	}

	/**
	 * Starts a path from a null current path, using the shared dummyObj as the enclosing instance,
	 * so no real bean is needed.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static ProfileInstance dummyObj = new ProfileInstance();

	public IDataSet<ProfileInstance> getDataSet() {
		return getDataSetInstance();
	}

	/**
	 * Builds a new HibernateDataSet on each call, bound to the ComQuest session factory, to the
	 * key string from getPKFieldListAsString ("id") and to the shared FieldAttributes.
	 */
	public static IDataSet<ProfileInstance> getDataSetInstance() {
		return new HibernateDataSet(ProfileInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private AccountProfile accountProfile;
	private String parameterList;
	private String businessName;
	private String businessData;
	private String userId;

	/**
	 * Matches the name against each attribute ignoring case, so "BUSINESSNAME" returns
	 * businessName. Every test runs even after a match. A name that matches none, including a
	 * dotted path, returns null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "accountProfile".equalsIgnoreCase(attributeName) ) {
			tmp = this.accountProfile;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			tmp = this.parameterList;
		}
		if( "businessName".equalsIgnoreCase(attributeName) ) {
			tmp = this.businessName;
		}
		if( "businessData".equalsIgnoreCase(attributeName) ) {
			tmp = this.businessData;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			tmp = this.userId;
		}
		return tmp;
	}

	/**
	 * Casts the value to the matching field's type, so an Integer given for "id" throws
	 * ClassCastException. A null value clears the field, and an unknown name changes nothing.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "accountProfile".equalsIgnoreCase(attributeName) ) {
			this.accountProfile = (AccountProfile)attributeValue;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			this.parameterList = (String)attributeValue;
		}
		if( "businessName".equalsIgnoreCase(attributeName) ) {
			this.businessName = (String)attributeValue;
		}
		if( "businessData".equalsIgnoreCase(attributeName) ) {
			this.businessData = (String)attributeValue;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			this.userId = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Creates the one-element list ["id"] on the first call; synchronized so that concurrent first
	 * calls don't both create it. Every caller, getPKFields included, gets this same mutable list,
	 * so changes to it affect all later calls.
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
	 * Joins the key names with commas between them, so the single key gives "id"; keys id and code
	 * would give "id,code".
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
		return ProfileInstanceFieldAttributes.getDescriptionField();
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
	 * "AccountProfile.id" is read from the account profile reference; null when none is set.
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("AccountProfile.id") || attributeName.toLowerCase().startsWith("AccountProfile.id.".toLowerCase())) {
			if (this.accountProfile == null || this.accountProfile.getId() == null) return null;
			return this.accountProfile.getId().toString();
		}
		// Any other dotted name is handed to the base class's bean-path parser instead of the
		// plain lookup below.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		// Plain attributes turn null into an empty string, unlike the AccountProfile.id case
		// above, which returns null. Other values are trimmed, so " Acme " gives "Acme".
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public ProfileInstance() {
	}

	// constructor with required fields
	public ProfileInstance(
		AccountProfile newAccountProfile) {
		this.accountProfile = newAccountProfile;
	}

	// full constructor
	public ProfileInstance(
		AccountProfile newAccountProfile,
		String newParameterList,
		String newBusinessName,
		String newBusinessData,
		String newUserId) {
		this.accountProfile = newAccountProfile;
		this.parameterList = newParameterList;
		this.businessName = newBusinessName;
		this.businessData = newBusinessData;
		this.userId = newUserId;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public ProfileInstance setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the accountProfile */
	public AccountProfile getAccountProfile() {
		return this.accountProfile;
	}

	/**
	 * @param accountProfile the accountProfile to set
	 * @return this instance for fluent api
	 */
	public ProfileInstance setAccountProfile(AccountProfile accountProfile) {
		this.accountProfile = accountProfile;
		return this;
	}

	/**
	 * @return the parameterList
	 */
	public String getParameterList() {
		return this.parameterList;
	}

	/**
	 * @param parameterList the parameterList to set
	 * @return this instance for fluent api
	 */
	public ProfileInstance setParameterList(String parameterList) {
		this.parameterList = parameterList;
		return this;
	}

	/**
	 * @return the businessName
	 */
	public String getBusinessName() {
		return this.businessName;
	}

	/**
	 * @param businessName the businessName to set
	 * @return this instance for fluent api
	 */
	public ProfileInstance setBusinessName(String businessName) {
		this.businessName = businessName;
		return this;
	}

	/**
	 * @return the businessData
	 */
	public String getBusinessData() {
		return this.businessData;
	}

	/**
	 * @param businessData the businessData to set
	 * @return this instance for fluent api
	 */
	public ProfileInstance setBusinessData(String businessData) {
		this.businessData = businessData;
		return this;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * @param userId the userId to set
	 * @return this instance for fluent api
	 */
	public ProfileInstance setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no account profile is set.
	 */
	@JSONIgnore
	public Long getAccountProfileId() {
		if (this.accountProfile == null) return null;
		return this.accountProfile.getId();
	}

	public ProfileInstance setAccountProfileProxyFromId(Long id) {
		// Both null and -1 clear the account profile.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.accountProfile = null;
		} else {
			// Any other id is resolved through AccountProfile.getProxy; the setter below differs
			// only in using AccountProfile.getInstance.
			this.accountProfile = AccountProfile.getProxy(id);
		}
		return this;
	}

	public ProfileInstance setAccountProfileInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.accountProfile = null;
		} else {
			this.accountProfile = AccountProfile.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Lists only the scalar fields, each as name='value', with null printed as 'null'; the
		// accountProfile reference is left out. The class name and identity hash come before " [",
		// which is where equals cuts the text.
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("parameterList").append("='").append(getParameterList()).append("' ");
		out.append("businessName").append("='").append(getBusinessName()).append("' ");
		out.append("businessData").append("='").append(getBusinessData()).append("' ");
		out.append("userId").append("='").append(getUserId()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two profile instances by the fields of their string representation, past the hash code.
	 */
	public boolean equals(ProfileInstance other) {
		// Takes a ProfileInstance rather than Object, so it is chosen only when the argument's
		// static type is ProfileInstance. Since toString omits accountProfile, two instances with
		// equal id and fields but different profiles compare equal.
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or empty text clears the id; other text goes through Long.valueOf, so "12"
			// gives 12 and "abc" throws NumberFormatException. accountProfile cannot be set from a
			// string, and unknown names are ignored.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			this.parameterList = attributeValue;
		}
		if( "businessName".equalsIgnoreCase(attributeName) ) {
			this.businessName = attributeValue;
		}
		if( "businessData".equalsIgnoreCase(attributeName) ) {
			this.businessData = attributeValue;
		}
		if( "userId".equalsIgnoreCase(attributeName) ) {
			this.userId = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Uses the caller's session and opens no transaction. Hibernate's load returns a proxy that
	 * may not query the database until a property is used, so a missing row shows up only then. A
	 * null id gives null.
	 */
	public static ProfileInstance getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.ProfileInstance) session.load(pt.bratevex.comquest.model.data.ProfileInstance.class, id);
	}
	public static ProfileInstance getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		ProfileInstance result = (pt.bratevex.comquest.model.data.ProfileInstance) session.load(pt.bratevex.comquest.model.data.ProfileInstance.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * Unlike getProxy, session.get reads the row at once and returns null when no row has that id.
	 */
	public static ProfileInstance getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (ProfileInstance) session.get(ProfileInstance.class, id);
	}
	/**
	 * Opens a transaction only when the current session has none, then reads with session.get. On
	 * a RuntimeException, only a transaction opened here is rolled back before the exception is
	 * rethrown. An active transaction belonging to the caller is left for the caller to finish.
	 */
	public static ProfileInstance getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		ProfileInstance result;
		try {
			result = (ProfileInstance) session.get(ProfileInstance.class, id);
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
