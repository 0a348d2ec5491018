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
 * Entity for a target: the respondents of a survey or report, chosen through an account profile,
 * stored through the "ComQuest" session factory.
 */
public class Target extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<Target>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String DESCRIPTION = "description";
		public static final String INTERNALKEY = "internalKey";

		/**
		 * Builds a new list on each call, in the order of the constants above. Relations are not
		 * listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("description");
			out.add("internalKey");
			return out;
		}
	}

	public static TargetFieldAttributes FieldAttributes = new TargetFieldAttributes();

	@SuppressWarnings("unchecked")
	public TargetFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method adds one property name to currentPath through buildPath.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(Target.this, currentPath);
		}

		public AccountProfile.Relations accountProfile() {
			AccountProfile o = new AccountProfile();
			return o.new Relations(buildPath("accountProfile"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String DESCRIPTION()
		{
			return buildPath("description");
		}
		public String INTERNALKEY()
		{
			return buildPath("internalKey");
		}
	}

	/**
	 * The root path is null, so the paths returned start at this entity.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static Target dummyObj = new Target();

	public IDataSet<Target> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<Target> getDataSetInstance() {
		return new HibernateDataSet(Target.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private AccountProfile accountProfile;
	private String description;
	private String internalKey;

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
		if( "accountProfile".equalsIgnoreCase(attributeName) ) {
			tmp = this.accountProfile;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			tmp = this.description;
		}
		if( "internalKey".equalsIgnoreCase(attributeName) ) {
			tmp = this.internalKey;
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
		if( "accountProfile".equalsIgnoreCase(attributeName) ) {
			this.accountProfile = (AccountProfile)attributeValue;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = (String)attributeValue;
		}
		if( "internalKey".equalsIgnoreCase(attributeName) ) {
			this.internalKey = (String)attributeValue;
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
		return TargetFieldAttributes.getDescriptionField();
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
	 * "AccountProfile.id" paths are read from the reference itself; they return null when it or its id
	 * is unset.
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("AccountProfile.id") || attributeName.toLowerCase().startsWith("AccountProfile.id.".toLowerCase())) {
			if (this.accountProfile == null || this.accountProfile.getId() == null) return null;
			return this.accountProfile.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public Target() {
	}

	// constructor with required fields
	public Target(
		AccountProfile newAccountProfile,
		String newDescription) {
		this.accountProfile = newAccountProfile;
		this.description = newDescription;
	}

	// full constructor
	public Target(
		AccountProfile newAccountProfile,
		String newDescription,
		String newInternalKey) {
		this.accountProfile = newAccountProfile;
		this.description = newDescription;
		this.internalKey = newInternalKey;
	}

	/** @return the id */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public Target setId(Long id) {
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
	public Target setAccountProfile(AccountProfile accountProfile) {
		this.accountProfile = accountProfile;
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
	public Target setDescription(String description) {
		this.description = description;
		return this;
	}

	/** @return the internalKey */
	public String getInternalKey() {
		return this.internalKey;
	}

	/**
	 * @param internalKey the internalKey to set
	 * @return this instance for fluent api
	 */
	public Target setInternalKey(String internalKey) {
		this.internalKey = internalKey;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no accountProfile is set.
	 */
	@JSONIgnore
	public Long getAccountProfileId() {
		if (this.accountProfile == null) return null;
		return this.accountProfile.getId();
	}

	/** Null and -1 both clear the accountProfile. */
	public Target setAccountProfileProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.accountProfile = null;
		} else {
			this.accountProfile = AccountProfile.getProxy(id);
		}
		return this;
	}

	public Target setAccountProfileInstanceFromId(Long id) {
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
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("description").append("='").append(getDescription()).append("' ");
		out.append("internalKey").append("='").append(getInternalKey()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two instances by the fields of their string representation, past the hash code.
	 */
	public boolean equals(Target other) {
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
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = attributeValue;
		}
		if( "internalKey".equalsIgnoreCase(attributeName) ) {
			this.internalKey = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static Target getProxy(Session session, Long id) {
		if (id == null) return null;
		return (Target) session.load(Target.class, id);
	}
	/**
	 * Opens a transaction only if none is running, and commits only the one it opened.
	 */
	public static Target getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		Target result = (Target) session.load(Target.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static Target getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (Target) session.get(Target.class, id);
	}
	/**
	 * Same transaction rule as getProxy(Long). Returns null when no row has this id.
	 */
	public static Target getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		Target result;
		try {
			result = (Target) session.get(Target.class, id);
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
