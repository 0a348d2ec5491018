/*
 * Maps one profile class given to an account: a profile class id, a free-text configuration string
 * and a reference to the owning Account. These values are reachable through typed getters and
 * setters and also by attribute name, where getAttributeNoGraphNavigation, setAttribute and
 * setAttributeFromString match names ignoring case. getAttributeAsString sends dotted paths to the
 * inherited bean-path parser. The static lookups work on the "ComQuest" Hibernate session factory,
 * and start and end a transaction only when the current session has none. FK() returns a Relations
 * built on a static dummy instance, for composing property paths across the account relation.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

/**
 * Entity for a profile class made available to an account, with its configuration parameters.
 */
public class AccountProfile extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<AccountProfile>
{
	/**
	 * Public and not final, so reassigning it redirects getSession, getDataSetInstance,
	 * getProxy(Long) and getInstance(Long) to another session factory.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String PROFILECLASSID = "profileClassId";
		public static final String CONFIGURATIONPARAMS = "configurationParams";

		/**
		 * Returns a new list on each call, holding the three names in declaration order; account
		 * is not among them.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("profileClassId");
			out.add("configurationParams");
			return out;
		}
	}

	/**
	 * One shared definitions object, returned by getDefinitions for every instance and handed to
	 * each HibernateDataSet that getDataSetInstance builds.
	 */
	public static AccountProfileFieldAttributes FieldAttributes = new AccountProfileFieldAttributes();

	@SuppressWarnings("unchecked")
	public AccountProfileFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * An inner class, so each Relations needs an enclosing AccountProfile, which FK() supplies.
	 * Each method returns buildPath of one property name. account() passes its built path on to an
	 * Account.Relations so paths can be chained, as in FK().account().
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(AccountProfile.this, currentPath);
		}

		public Account.Relations account() {
			// A fresh Account is created only because Account.Relations, as an inner class, needs
			// an enclosing instance to be constructed.
			Account o = new Account();
			return o.new Relations(buildPath("account"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String PROFILECLASSID()
		{
			return buildPath("profileClassId");
		}
		public String CONFIGURATIONPARAMS()
		{
			return buildPath("configurationParams");
		}
	}

	public static Relations FK()
	{
		// Reuses the single static dummyObj as the enclosing instance, so calling FK() never
		// constructs another AccountProfile.
		return dummyObj.new Relations(null);
	}

	/**
	 * Declared after FieldAttributes, so static initialisation sets that field first; this
	 * instance serves only as the enclosing object for FK().
	 */
	private static AccountProfile dummyObj = new AccountProfile();

	public IDataSet<AccountProfile> getDataSet() {
		return getDataSetInstance();
	}

	public static IDataSet<AccountProfile> getDataSetInstance() {
		// Builds a new data set on every call, keyed by the comma-joined primary key string, which
		// is "id" for this entity.
		return new HibernateDataSet(AccountProfile.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	/**
	 * Several profiles may point at the same Account; toString and equals leave this field out.
	 */
	private Account account;
	private String profileClassId;
	private String configurationParams;

	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		// Each test is a separate if rather than else-if, and matching ignores case, so
		// "ProfileClassID" reads profileClassId. A name matching none of the four returns null.
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "account".equalsIgnoreCase(attributeName) ) {
			tmp = this.account;
		}
		if( "profileClassId".equalsIgnoreCase(attributeName) ) {
			tmp = this.profileClassId;
		}
		if( "configurationParams".equalsIgnoreCase(attributeName) ) {
			tmp = this.configurationParams;
		}
		return tmp;
	}

	public void setAttribute(String attributeName, Object attributeValue)
	{
		// Values are cast, not converted: an Integer passed for "id" or a String for "account"
		// throws ClassCastException. Names that match nothing are ignored.
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "account".equalsIgnoreCase(attributeName) ) {
			this.account = (Account)attributeValue;
		}
		if( "profileClassId".equalsIgnoreCase(attributeName) ) {
			this.profileClassId = (String)attributeValue;
		}
		if( "configurationParams".equalsIgnoreCase(attributeName) ) {
			this.configurationParams = (String)attributeValue;
		}
	}

	/**
	 * Filled lazily by getPKFieldList and then shared; every caller gets the same mutable list,
	 * not a copy.
	 */
	private static List<String> pkFieldList;

	public static synchronized List<String> getPKFieldList()
	{
		// The method is synchronized, so two first callers cannot both build the list.
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}

	public static String getPKFieldListAsString()
	{
		StringBuffer out = new StringBuffer();
		// Joins keys with commas and no spaces. With the single key "id" the result is "id"; a
		// composite key of a and b would give "a,b".
		for(int i=0; i < getPKFieldList().size(); i++) {
			if (i != 0) out.append(",");
			out.append( getPKFieldList().get(i));
		}
		return out.toString();
	}

	public String getDescriptionField() {
		return AccountProfileFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	public boolean isCompositePK()
	{
		// The list holds only "id", so this is false for this entity.
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Account.id" is read from the account reference; null when no account or account id is set.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Matches "account.id" in any case, and any longer path that starts with it such as
		// "Account.id.x", and answers from the account's id without using the bean-path parser.
		// Unlike plain names below, a missing account or id gives null rather than "".
		if (attributeName.equalsIgnoreCase("Account.id") || attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
			if (this.account == null || this.account.getId() == null) return null;
			return this.account.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		// A null value becomes "" and others are trimmed, e.g. a profileClassId of " P1 " yields
		// "P1".
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public AccountProfile() {
	}

	// constructor with required fields
	public AccountProfile(
		String newProfileClassId) {
		this.profileClassId = newProfileClassId;
	}

	// full constructor
	public AccountProfile(
		Account newAccount,
		String newProfileClassId,
		String newConfigurationParams) {
		this.account = newAccount;
		this.profileClassId = newProfileClassId;
		this.configurationParams = newConfigurationParams;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public AccountProfile setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the account */
	public Account getAccount() {
		return this.account;
	}

	/**
	 * @param account the account to set
	 * @return this instance for fluent api
	 */
	public AccountProfile setAccount(Account account) {
		this.account = account;
		return this;
	}

	/**
	 * @return the profileClassId
	 */
	public String getProfileClassId() {
		return this.profileClassId;
	}

	/**
	 * @param profileClassId the profileClassId to set
	 * @return this instance for fluent api
	 */
	public AccountProfile setProfileClassId(String profileClassId) {
		this.profileClassId = profileClassId;
		return this;
	}

	/**
	 * @return the configurationParams
	 */
	public String getConfigurationParams() {
		return this.configurationParams;
	}

	/**
	 * @param configurationParams the configurationParams to set
	 * @return this instance for fluent api
	 */
	public AccountProfile setConfigurationParams(String configurationParams) {
		this.configurationParams = configurationParams;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no account is set.
	 */
	@JSONIgnore
	public Long getAccountId() {
		if (this.account == null) return null;
		return this.account.getId();
	}

	public AccountProfile setAccountProxyFromId(Long id) {
		// Both null and -1 clear the account.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.account = null;
		} else {
			this.account = Account.getProxy(id);
		}
		return this;
	}

	/**
	 * Uses the same sentinels as setAccountProxyFromId, but fetches the account through
	 * Account.getInstance instead of Account.getProxy.
	 */
	public AccountProfile setAccountInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.account = null;
		} else {
			this.account = Account.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		// Produces text such as "pt.bratevex.comquest.model.data.AccountProfile@1b6d3586 [id='7'
		// profileClassId='P1' configurationParams='null' ]". Null fields print as null and the
		// account is omitted.
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("profileClassId").append("='").append(getProfileClassId()).append("' ");
		out.append("configurationParams").append("='").append(getConfigurationParams()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two account profiles by their id, profileClassId and configurationParams.
	 */
	public boolean equals(AccountProfile other) {
		if (other == null) return false;
		// Objects.equals handles nulls per field, so two profiles with null ids and equal other
		// fields compare equal. The account is not compared.
		return Objects.equals(getId(), other.getId())
			&& Objects.equals(getProfileClassId(), other.getProfileClassId())
			&& Objects.equals(getConfigurationParams(), other.getConfigurationParams());
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or "" clears the id; otherwise Long.valueOf parses it, so "42" gives 42 and
			// "abc" throws NumberFormatException. Names other than the three handled here,
			// including account, change nothing.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "profileClassId".equalsIgnoreCase(attributeName) ) {
			this.profileClassId = attributeValue;
		}
		if( "configurationParams".equalsIgnoreCase(attributeName) ) {
			this.configurationParams = attributeValue;
		}
	}

	public Session getSession()
	{
		// Returns the factory's current-context session; no transaction is begun here.
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static AccountProfile getProxy(Session session, Long id) {
		if (id == null) return null;
		// Runs in the caller's session and transaction. Hibernate load may hand back an
		// uninitialised proxy without reading the row.
		return (pt.bratevex.comquest.model.data.AccountProfile) session.load(pt.bratevex.comquest.model.data.AccountProfile.class, id);
	}
	public static AccountProfile getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		// load may not query the database at all; a missing row shows up only when the proxy is
		// first initialised.
		AccountProfile result = (pt.bratevex.comquest.model.data.AccountProfile) session.load(pt.bratevex.comquest.model.data.AccountProfile.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static AccountProfile getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		// Hibernate get returns null when no row has this id.
		return (AccountProfile) session.get(AccountProfile.class, id);
	}
	public static AccountProfile getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Notes whether the caller already holds a transaction, so that only a transaction opened
		// here is committed or rolled back here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		AccountProfile result;
		try {
			result = (AccountProfile) session.get(AccountProfile.class, id);
		} catch (RuntimeException e) {
			// Rolls back only a transaction begun by this method, then rethrows so the caller
			// still sees the failure.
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
