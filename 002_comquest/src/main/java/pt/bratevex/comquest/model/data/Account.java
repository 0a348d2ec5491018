/*
 * Hibernate entity of an account, bound to the "ComQuest" session factory, with string-named
 * attribute access built from chains of case-insensitive name checks. Relations and FK() build
 * dotted property paths for queries, starting from a shared dummy instance. The data-set accessor
 * wraps the class in a new HibernateDataSet on each call. The static getProxy and getInstance
 * loaders use the thread's current session, opening and committing a transaction only when none is
 * active, so they can run inside or outside a caller's transaction.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

/**
 * Entity for a ComQuest account, the owner of surveys, forms, profiles and users.
 */
public class Account extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<Account>
{
	/**
	 * Names the session factory used by getDataSetInstance, getSession and the static loaders; it
	 * is public, static and not final, so reassigning it redirects all of them.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	/**
	 * Field name constants; values() returns them in the same order. The country reference has no
	 * constant here.
	 */
	public static class Fields {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String ADDRESS = "address";
		public static final String EMAIL = "email";
		public static final String CONTACTS = "contacts";

		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("name");
			out.add("description");
			out.add("address");
			out.add("email");
			out.add("contacts");
			return out;
		}
	}

	/**
	 * One shared attribute definition object, returned by getDefinitions for every instance.
	 */
	public static AccountFieldAttributes FieldAttributes = new AccountFieldAttributes();

	@SuppressWarnings("unchecked")
	public AccountFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * Bound to an Account instance; buildPath prefixes the current path, so a chain of calls
	 * yields a dotted property path such as country.id.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(Account.this, currentPath);
		}

		/**
		 * Descends into Country's relations with "country" appended to this path.
		 */
		public Country.Relations country() {
			Country o = new Country();
			return o.new Relations(buildPath("country"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String NAME()
		{
			return buildPath("name");
		}
		public String DESCRIPTION()
		{
			return buildPath("description");
		}
		public String ADDRESS()
		{
			return buildPath("address");
		}
		public String EMAIL()
		{
			return buildPath("email");
		}
		public String CONTACTS()
		{
			return buildPath("contacts");
		}
	}

	/**
	 * Starts from the root: a null path on the shared dummy instance.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static Account dummyObj = new Account();

	public IDataSet<Account> getDataSet() {
		return getDataSetInstance();
	}

	public static IDataSet<Account> getDataSetInstance() {
		// Builds a new data set on each call, from the ComQuest session factory, the primary key
		// fields ("id") and FieldAttributes.
		return new HibernateDataSet(Account.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Country country;
	private String name;
	private String description;
	private String address;
	private String email;
	private String contacts;
	// Mapped only to delete the target lists (and so their persons) before the database deletes the person types
	private Set<TargetList> targetLists;

	/**
	 * Names are matched ignoring case; an unknown name returns null. targetLists is not reachable
	 * through this method.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "country".equalsIgnoreCase(attributeName) ) {
			tmp = this.country;
		}
		if( "name".equalsIgnoreCase(attributeName) ) {
			tmp = this.name;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			tmp = this.description;
		}
		if( "address".equalsIgnoreCase(attributeName) ) {
			tmp = this.address;
		}
		if( "email".equalsIgnoreCase(attributeName) ) {
			tmp = this.email;
		}
		if( "contacts".equalsIgnoreCase(attributeName) ) {
			tmp = this.contacts;
		}
		return tmp;
	}

	/**
	 * Each value is cast to the field's type, so a value of the wrong type throws
	 * ClassCastException. Unknown names are ignored.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "country".equalsIgnoreCase(attributeName) ) {
			this.country = (Country)attributeValue;
		}
		if( "name".equalsIgnoreCase(attributeName) ) {
			this.name = (String)attributeValue;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = (String)attributeValue;
		}
		if( "address".equalsIgnoreCase(attributeName) ) {
			this.address = (String)attributeValue;
		}
		if( "email".equalsIgnoreCase(attributeName) ) {
			this.email = (String)attributeValue;
		}
		if( "contacts".equalsIgnoreCase(attributeName) ) {
			this.contacts = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Built once on first call; synchronized so concurrent first calls don't both build the list.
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
	 * Joins the key fields with commas; with the single key this gives "id".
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
		return AccountFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	public boolean isCompositePK()
	{
		// False here, as the key list holds only "id".
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Country.id" is read from the country reference; null when no country or country id is set.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Also matches paths that continue past Country.id, such as "Country.id.x", and still
		// returns the country id.
		if (attributeName.equalsIgnoreCase("Country.id") || attributeName.toLowerCase().startsWith("Country.id.".toLowerCase())) {
			if (this.country == null || this.country.getId() == null) return null;
			return this.country.getId().toString();
		}
		// Any other dotted path is resolved along the bean graph by the parent class.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		// Unlike the country case, a missing plain attribute gives "" rather than null; other
		// values are trimmed.
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public Account() {
	}

	// constructor with required fields
	public Account(
		Country newCountry,
		String newName,
		String newDescription,
		String newAddress,
		String newEmail) {
		// Leaves id and contacts null.
		this.country = newCountry;
		this.name = newName;
		this.description = newDescription;
		this.address = newAddress;
		this.email = newEmail;
	}

	// full constructor
	public Account(
		Country newCountry,
		String newName,
		String newDescription,
		String newAddress,
		String newEmail,
		String newContacts) {
		this.country = newCountry;
		this.name = newName;
		this.description = newDescription;
		this.address = newAddress;
		this.email = newEmail;
		this.contacts = newContacts;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public Account setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the country */
	public Country getCountry() {
		return this.country;
	}

	/**
	 * @param country the country to set
	 * @return this instance for fluent api
	 */
	public Account setCountry(Country country) {
		this.country = country;
		return this;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 * @return this instance for fluent api
	 */
	public Account setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description the description to set
	 * @return this instance for fluent api
	 */
	public Account setDescription(String description) {
		this.description = description;
		return this;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return this.address;
	}

	/**
	 * @param address the address to set
	 * @return this instance for fluent api
	 */
	public Account setAddress(String address) {
		this.address = address;
		return this;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return this.email;
	}

	/**
	 * @param email the email to set
	 * @return this instance for fluent api
	 */
	public Account setEmail(String email) {
		this.email = email;
		return this;
	}

	/**
	 * @return the contacts
	 */
	public String getContacts() {
		return this.contacts;
	}

	/**
	 * @param contacts the contacts to set
	 * @return this instance for fluent api
	 */
	public Account setContacts(String contacts) {
		this.contacts = contacts;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no country is set.
	 */
	@JSONIgnore
	public Long getCountryId() {
		if (this.country == null) return null;
		return this.country.getId();
	}

	/**
	 * Stores a Hibernate proxy for the id instead of loading the country.
	 */
	public Account setCountryProxyFromId(Long id) {
		// Both null and -1 clear the country.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.country = null;
		} else {
			this.country = Country.getProxy(id);
		}
		return this;
	}

	/**
	 * Loads the country through Country.getInstance; null and -1 clear it as in
	 * setCountryProxyFromId.
	 */
	public Account setCountryInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.country = null;
		} else {
			this.country = Country.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Prints the class name and hash code, then every scalar field; the country is left out.
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("name").append("='").append(getName()).append("' ");
		out.append("description").append("='").append(getDescription()).append("' ");
		out.append("address").append("='").append(getAddress()).append("' ");
		out.append("email").append("='").append(getEmail()).append("' ");
		out.append("contacts").append("='").append(getContacts()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two accounts by the fields of their string representation, past the hash code.
	 */
	public boolean equals(Account other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * The country cannot be set by name here; unknown names are ignored.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// A null or empty string clears the id; other text goes through Long.valueOf and
			// throws NumberFormatException if not numeric.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "name".equalsIgnoreCase(attributeName) ) {
			this.name = attributeValue;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = attributeValue;
		}
		if( "address".equalsIgnoreCase(attributeName) ) {
			this.address = attributeValue;
		}
		if( "email".equalsIgnoreCase(attributeName) ) {
			this.email = attributeValue;
		}
		if( "contacts".equalsIgnoreCase(attributeName) ) {
			this.contacts = attributeValue;
		}
	}

	public Session getSession()
	{
		// Returns the session bound to the current context, not a new one.
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Hibernate's load may hand back an uninitialised proxy without querying, so a missing row
	 * surfaces only when the proxy is first used.
	 */
	public static Account getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.Account) session.load(pt.bratevex.comquest.model.data.Account.class, id);
	}
	public static Account getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		// Loaded as a proxy, so when this method opened the transaction, it has already been
		// committed before the proxy is used.
		Account result = (pt.bratevex.comquest.model.data.Account) session.load(pt.bratevex.comquest.model.data.Account.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * Returns null when no row has the id; the caller owns the session and its transaction.
	 */
	public static Account getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (Account) session.get(Account.class, id);
	}
	/**
	 * Like getProxy, but it queries right away with get, so a missing id gives null.
	 */
	public static Account getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		Account result;
		try {
			result = (Account) session.get(Account.class, id);
		} catch (RuntimeException e) {
			// When this method opened the transaction, it is rolled back before the exception is
			// rethrown; a caller's own transaction is left for the caller to handle.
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
