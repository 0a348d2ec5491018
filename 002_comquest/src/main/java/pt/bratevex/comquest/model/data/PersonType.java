/*
 * Maps a person type owned by an Account, made up of an id, a description and the account
 * reference. Values are reachable through typed accessors and by attribute name, matched ignoring
 * case, and dotted paths other than the account id go to the inherited bean-path parser. Static
 * lookups use the "ComQuest" session factory, and begin and commit a transaction only when the
 * current session has none. FK() builds property paths, including through account(), from a static
 * dummy instance.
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
 * Entity for a type of person of an account's target lists.
 */
public class PersonType extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<PersonType>
{
	/**
	 * Public and not final: reassigning it changes the factory used by getSession,
	 * getDataSetInstance, getProxy(Long) and getInstance(Long).
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String DESCRIPTION = "description";

		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("description");
			return out;
		}
	}

	/**
	 * One definitions object shared by all instances and given to each data set built by
	 * getDataSetInstance.
	 */
	public static PersonTypeFieldAttributes FieldAttributes = new PersonTypeFieldAttributes();

	@SuppressWarnings("unchecked")
	public PersonTypeFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * An inner class needing an enclosing PersonType, which FK() supplies. account() passes its
	 * built path on to an Account.Relations, so paths chain as in FK().account().
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(PersonType.this, currentPath);
		}

		public Account.Relations account() {
			// Created only because Account.Relations, as an inner class, needs an enclosing
			// Account instance.
			Account o = new Account();
			return o.new Relations(buildPath("account"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String DESCRIPTION()
		{
			return buildPath("description");
		}
	}

	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Exists only as the enclosing instance for FK().
	 */
	private static PersonType dummyObj = new PersonType();

	public IDataSet<PersonType> getDataSet() {
		return getDataSetInstance();
	}

	public static IDataSet<PersonType> getDataSetInstance() {
		// Builds a new data set on every call, keyed by the primary key string "id".
		return new HibernateDataSet(PersonType.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	/**
	 * Set by the two-argument constructor. toString omits it, and so does equals, which compares
	 * toString output; two types with the same id and description but different accounts therefore
	 * compare equal.
	 */
	private Account account;
	private String description;

	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		// The tests are separate ifs that ignore case; a name matching none of the three returns
		// null.
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "account".equalsIgnoreCase(attributeName) ) {
			tmp = this.account;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			tmp = this.description;
		}
		return tmp;
	}

	public void setAttribute(String attributeName, Object attributeValue)
	{
		// Values are cast rather than converted, so a wrongly typed value throws
		// ClassCastException. Unknown names are ignored.
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "account".equalsIgnoreCase(attributeName) ) {
			this.account = (Account)attributeValue;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	public static synchronized List<String> getPKFieldList()
	{
		// Lazily builds one shared mutable list; synchronized keeps two first callers from both
		// building it.
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}

	public static String getPKFieldListAsString()
	{
		StringBuffer out = new StringBuffer();
		// With the single key "id" the joined result is "id".
		for(int i=0; i < getPKFieldList().size(); i++) {
			if (i != 0) out.append(",");
			out.append( getPKFieldList().get(i));
		}
		return out.toString();
	}

	public String getDescriptionField() {
		return PersonTypeFieldAttributes.getDescriptionField();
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
	 * "Account.id" is read from the account reference; null when no account or account id is set.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Matches "account.id" in any case, and longer paths starting with it, and reads the
		// account's id directly. A missing account or id yields null, whereas plain names below
		// yield "".
		if (attributeName.equalsIgnoreCase("Account.id") || attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
			if (this.account == null || this.account.getId() == null) return null;
			return this.account.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		// A null value becomes "" and others are trimmed.
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public PersonType() {
	}

	// constructor with required fields
	public PersonType(
		Account newAccount,
		String newDescription) {
		this.account = newAccount;
		this.description = newDescription;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public PersonType setId(Long id) {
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
	public PersonType setAccount(Account account) {
		this.account = account;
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
	public PersonType setDescription(String description) {
		this.description = description;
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

	public PersonType setAccountProxyFromId(Long id) {
		// Both null and -1 clear the account.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.account = null;
		} else {
			this.account = Account.getProxy(id);
		}
		return this;
	}

	public PersonType setAccountInstanceFromId(Long id) {
		// Uses the same null and -1 sentinels as setAccountProxyFromId, but fetches the account
		// through Account.getInstance.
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
		// Produces text such as "pt.bratevex.comquest.model.data.PersonType@1b6d3586 [id='4'
		// description='Teacher' ]".
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("description").append("='").append(getDescription()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two person types by the fields of their string representation, past the hash code.
	 */
	public boolean equals(PersonType other) {
		if (other == null) return false;
		// Cuts each string at its first " [". Two types with id 4 and description Teacher both
		// leave " [id='4' description='Teacher' ]" and so compare equal.
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or "" clears the id; otherwise Long.valueOf parses it. Only id and description
			// are handled, so account cannot be set from a string here.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static PersonType getProxy(Session session, Long id) {
		if (id == null) return null;
		// Runs in the caller's session; load may return an uninitialised proxy without reading the
		// row.
		return (pt.bratevex.comquest.model.data.PersonType) session.load(pt.bratevex.comquest.model.data.PersonType.class, id);
	}
	public static PersonType getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		// A missing row shows up only when the returned proxy is first initialised.
		PersonType result = (pt.bratevex.comquest.model.data.PersonType) session.load(pt.bratevex.comquest.model.data.PersonType.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static PersonType getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		// Hibernate get returns null when no row has this id.
		return (PersonType) session.get(PersonType.class, id);
	}
	public static PersonType getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Notes whether a transaction was already open, so that only one begun here is committed
		// or rolled back here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		PersonType result;
		try {
			result = (PersonType) session.get(PersonType.class, id);
		} catch (RuntimeException e) {
			// Rolls back only this method's own transaction, then rethrows the failure.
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
