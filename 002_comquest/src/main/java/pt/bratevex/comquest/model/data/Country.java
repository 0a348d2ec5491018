/*
 * Maps a country row, made up of an id and a description. It offers typed accessors, name-based
 * attribute access that ignores case, and Hibernate lookups against the "ComQuest" session
 * factory. getAttributeAsString sends dotted paths to the inherited bean-path parser; otherwise it
 * returns the trimmed value, or "" for null. getProxy(Long) and getInstance(Long) begin and commit
 * their own transaction only when the current session has none. FK() returns a Relations built on
 * a static dummy instance, for composing property paths.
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
 * Entity for a country, the country of an account.
 */
public class Country extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<Country>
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
	 * Shared by every instance through getDefinitions and passed to each HibernateDataSet that
	 * getDataSetInstance builds.
	 */
	public static CountryFieldAttributes FieldAttributes = new CountryFieldAttributes();

	@SuppressWarnings("unchecked")
	public CountryFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * Country declares no relation of its own here, so its Relations only builds paths for id and
	 * description.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(Country.this, currentPath);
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
	 * Serves only as the enclosing instance for FK(), so FK() never constructs another Country.
	 */
	private static Country dummyObj = new Country();

	public IDataSet<Country> getDataSet() {
		return getDataSetInstance();
	}

	public static IDataSet<Country> getDataSetInstance() {
		// Builds a new data set on every call, over the primary key string "id".
		return new HibernateDataSet(Country.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private String description;

	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		// The tests are separate ifs that ignore case; an unknown name leaves tmp at null.
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			tmp = this.description;
		}
		return tmp;
	}

	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Values are cast, not converted, so a wrongly typed value throws ClassCastException.
			// Unknown names are ignored.
			this.id = (Long)attributeValue;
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
		// With the single key "id" the joined result is "id"; more keys would be separated by
		// commas.
		for(int i=0; i < getPKFieldList().size(); i++) {
			if (i != 0) out.append(",");
			out.append( getPKFieldList().get(i));
		}
		return out.toString();
	}

	public String getDescriptionField() {
		return CountryFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	public String getAttributeAsString(String attributeName)
	{
		// Any dotted name goes to the bean-path parser. Plain names give the trimmed value, or ""
		// when it is null.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public Country() {
	}

	// constructor with required fields
	public Country(
		String newDescription) {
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
	public Country setId(Long id) {
		this.id = id;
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
	public Country setDescription(String description) {
		this.description = description;
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		// Produces text such as "pt.bratevex.comquest.model.data.Country@1b6d3586 [id='3'
		// description='Spain' ]", with null fields printed as null.
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("description").append("='").append(getDescription()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two countries by the fields of their string representation, past the hash code.
	 */
	public boolean equals(Country other) {
		if (other == null) return false;
		// Cuts each string at its first " [", which drops the class name and hash. Two countries
		// with id 3 and description Spain both leave " [id='3' description='Spain' ]" and so
		// compare equal.
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or "" clears the id; otherwise Long.valueOf parses it, so "3" gives 3 and
			// non-digits throw NumberFormatException.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "description".equalsIgnoreCase(attributeName) ) {
			this.description = attributeValue;
		}
	}

	public Session getSession()
	{
		// Returns the factory's current-context session without beginning a transaction.
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static Country getProxy(Session session, Long id) {
		if (id == null) return null;
		// Runs in the caller's session and transaction; load may return an uninitialised proxy
		// without reading the row.
		return (pt.bratevex.comquest.model.data.Country) session.load(pt.bratevex.comquest.model.data.Country.class, id);
	}
	public static Country getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		// load may not query the database; a missing row surfaces only when the proxy is first
		// initialised.
		Country result = (pt.bratevex.comquest.model.data.Country) session.load(pt.bratevex.comquest.model.data.Country.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static Country getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		// Hibernate get returns null when no row has this id.
		return (Country) session.get(Country.class, id);
	}
	public static Country getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Notes whether a transaction was already open, so that only one begun here is committed
		// or rolled back here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		Country result;
		try {
			result = (Country) session.get(Country.class, id);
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
