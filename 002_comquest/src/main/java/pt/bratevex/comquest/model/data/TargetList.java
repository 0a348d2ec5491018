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
 * Entity for a list of persons of an account, used as a target, stored through the "ComQuest"
 * session factory.
 */
public class TargetList extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<TargetList>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String DESCRIPTION = "description";

		/**
		 * Builds a new list on each call, in the order of the constants above. Relations are not
		 * listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("title");
			out.add("description");
			return out;
		}
	}

	public static TargetListFieldAttributes FieldAttributes = new TargetListFieldAttributes();

	@SuppressWarnings("unchecked")
	public TargetListFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method adds one property name to currentPath through buildPath.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(TargetList.this, currentPath);
		}

		public Account.Relations account() {
			Account o = new Account();
			return o.new Relations(buildPath("account"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String TITLE()
		{
			return buildPath("title");
		}
		public String DESCRIPTION()
		{
			return buildPath("description");
		}
	}

	/**
	 * The root path is null, so the paths returned start at this entity.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static TargetList dummyObj = new TargetList();

	public IDataSet<TargetList> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<TargetList> getDataSetInstance() {
		return new HibernateDataSet(TargetList.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Account account;
	private String title;
	private String description;

	/**
	 * Names match case-insensitively. An unknown name returns null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "account".equalsIgnoreCase(attributeName) ) {
			tmp = this.account;
		}
		if( "title".equalsIgnoreCase(attributeName) ) {
			tmp = this.title;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			tmp = this.description;
		}
		return tmp;
	}

	/**
	 * Unknown names are ignored. A value of the wrong type throws ClassCastException.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "account".equalsIgnoreCase(attributeName) ) {
			this.account = (Account)attributeValue;
		}
		if( "title".equalsIgnoreCase(attributeName) ) {
			this.title = (String)attributeValue;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = (String)attributeValue;
		}
	}

	/**
	 * Built once under the class lock. Every caller gets the same mutable list.
	 */
	private static List<String> pkFieldList;

	public static synchronized List<String> getPKFieldList()
	{
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
	/**
	 * Joins the key names with commas.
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
		return TargetListFieldAttributes.getDescriptionField();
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
	 * "Account.id" paths are read from the reference itself; they return null when it or its id is
	 * unset.
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("Account.id") || attributeName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
			if (this.account == null || this.account.getId() == null) return null;
			return this.account.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public TargetList() {
	}

	// constructor with required fields
	public TargetList(
		Account newAccount,
		String newTitle) {
		this.account = newAccount;
		this.title = newTitle;
	}

	// full constructor
	public TargetList(
		Account newAccount,
		String newTitle,
		String newDescription) {
		this.account = newAccount;
		this.title = newTitle;
		this.description = newDescription;
	}

	/** @return the id */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public TargetList setId(Long id) {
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
	public TargetList setAccount(Account account) {
		this.account = account;
		return this;
	}

	/** @return the title */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param title the title to set
	 * @return this instance for fluent api
	 */
	public TargetList setTitle(String title) {
		this.title = title;
		return this;
	}

	/** @return the description */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description the description to set
	 * @return this instance for fluent api
	 */
	public TargetList setDescription(String description) {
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

	/** Null and -1 both clear the account. */
	public TargetList setAccountProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.account = null;
		} else {
			this.account = Account.getProxy(id);
		}
		return this;
	}

	public TargetList setAccountInstanceFromId(Long id) {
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
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("title").append("='").append(getTitle()).append("' ");
		out.append("description").append("='").append(getDescription()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two instances by the fields of their string representation, past the hash code.
	 */
	public boolean equals(TargetList other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * A null or empty id clears it. Relations cannot be set from a string here.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "title".equalsIgnoreCase(attributeName) ) {
			this.title = attributeValue;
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

	public static TargetList getProxy(Session session, Long id) {
		if (id == null) return null;
		return (TargetList) session.load(TargetList.class, id);
	}
	/**
	 * Opens a transaction only if none is running, and commits only the one it opened.
	 */
	public static TargetList getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetList result = (TargetList) session.load(TargetList.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static TargetList getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (TargetList) session.get(TargetList.class, id);
	}
	/**
	 * Same transaction rule as getProxy(Long). Returns null when no row has this id.
	 */
	public static TargetList getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetList result;
		try {
			result = (TargetList) session.get(TargetList.class, id);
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
