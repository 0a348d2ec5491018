/*
 * Maps one row of the COMQUEST.LOV_ENTRY table: an entry with a key, a value and an optional
 * translation, held under a parent Lov. The row is exposed both through typed getters and setters
 * and as attributes addressed by name strings that ignore case. Name-based reads go through
 * getAttributeNoGraphNavigation and getAttributeAsString, and writes go through setAttribute and
 * setAttributeFromString. LovEntryFieldAttributes supplies the column metadata shared by
 * getDefinitions and every data set. Loading by id uses the current Hibernate session of the
 * "ComQuest" factory, and opens and commits a transaction only when none is already active.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

public class LovEntry extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<LovEntry>
{
	/**
	 * Every session, data set and lookup in this class comes from the factory with this name.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String VALUETRANSLATION = "valueTranslation";

		/**
		 * Builds a new list on each call, in the same order as the constants above, so a caller
		 * can change the list without affecting the constants.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("key");
			out.add("value");
			out.add("valueTranslation");
			return out;
		}
	}

	/**
	 * One object shared by all instances; getDefinitions returns it and getDataSetInstance passes
	 * it to each new data set.
	 */
	public static LovEntryFieldAttributes FieldAttributes = new LovEntryFieldAttributes();

	@SuppressWarnings("unchecked")
	public LovEntryFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Being an inner class, each Relations needs an enclosing LovEntry, and the path given to the
	 * constructor is the prefix that buildPath extends with each property name.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(LovEntry.this, currentPath);
		}

		/**
		 * Creates a throwaway Lov only to own the next Relations, and carries the path on with
		 * "lov" so that chained calls describe a nested property path.
		 */
		public Lov.Relations lov() {
			Lov o = new Lov();
			return o.new Relations(buildPath("lov"));
		}
		public Answer.Relations answers() {
			Answer o = new Answer();
			return o.new Relations(buildPath("answers"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String KEY()
		{
			return buildPath("key");
		}
		public String VALUE()
		{
			return buildPath("value");
		}
		public String VALUETRANSLATION()
		{
			return buildPath("valueTranslation");
		};
	}

	/**
	 * Starts from the static dummy instance with a null prefix, so the paths it builds begin at
	 * this entity's own properties.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Serves only as the enclosing instance that FK needs; it is never filled with data.
	 */
	private static LovEntry dummyObj = new LovEntry();

	public IDataSet<LovEntry> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * Returns a new HibernateDataSet on each call, bound to the ComQuest factory, the comma-joined
	 * key string and the shared field metadata.
	 */
	public static IDataSet<LovEntry> getDataSetInstance() {
		return new HibernateDataSet(LovEntry.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Lov lov;
	private String key;
	private String value;
	private String valueTranslation;

	/**
	 * The tests run in turn and ignore case, so "KEY" and "key" both read the key field; a name
	 * that matches nothing returns null, the same result as a field that holds null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "lov".equalsIgnoreCase(attributeName) ) {
			tmp = this.lov;
		}
		if( "key".equalsIgnoreCase(attributeName) ) {
			tmp = this.key;
		}
		if( "value".equalsIgnoreCase(attributeName) ) {
			tmp = this.value;
		}
		if( "valueTranslation".equalsIgnoreCase(attributeName) ) {
			tmp = this.valueTranslation;
		}
		if( "answers".equalsIgnoreCase(attributeName) ) {
			tmp = this.answers;
		}
		return tmp;
	}

	/**
	 * Casts the value to the field's type, so passing an Integer for "id" throws
	 * ClassCastException; a name that matches nothing changes nothing.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "lov".equalsIgnoreCase(attributeName) ) {
			this.lov = (Lov)attributeValue;
		}
		if( "key".equalsIgnoreCase(attributeName) ) {
			this.key = (String)attributeValue;
		}
		if( "value".equalsIgnoreCase(attributeName) ) {
			this.value = (String)attributeValue;
		}
		if( "valueTranslation".equalsIgnoreCase(attributeName) ) {
			this.valueTranslation = (String)attributeValue;
		}
		if( "answers".equalsIgnoreCase(attributeName) ) {
			this.answers = (Set<Answer>)attributeValue;
		}
	}

	// navigational (1-many-1)
	private Set<Answer> answers = new HashSet<Answer>(0);

	private static List<String> pkFieldList;

	/**
	 * Builds the list on the first call and returns the same instance after that; the method is
	 * synchronized so concurrent first calls do not each build one. The list holds only "id", so
	 * isCompositePK returns false.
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
	 * Joins the key names with commas and puts no comma before the first; with the single "id" key
	 * the result is just "id".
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

	/**
	 * Delegates to LovEntryFieldAttributes, which returns null.
	 */
	public String getDescriptionField() {
		return LovEntryFieldAttributes.getDescriptionField();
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
	 * A name equal to "Lov.id", or starting with "lov.id." in any case, is answered from the
	 * parent's id, and gives null when there is no parent or the parent has no id. Other dotted
	 * names go to the path parser. A plain name reads the field, so null gives "" and "  Yes "
	 * gives "Yes".
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("Lov.id") || attributeName.toLowerCase().startsWith("Lov.id.".toLowerCase())) {
			if (this.lov == null || this.lov.getId() == null) return null;
			return this.lov.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public LovEntry() {
	}

	// constructor with required fields
	public LovEntry(
		Lov newLov,
		String newKey,
		String newValue) {
		this.lov = newLov;
		this.key = newKey;
		this.value = newValue;
	}

	// full constructor
	public LovEntry(
		Lov newLov,
		String newKey,
		String newValue,
		String newValueTranslation,
		Set<Answer> newAnswers) {
		// Stores the given answer set as passed, replacing the empty set that the field otherwise
		// starts with.
		this.lov = newLov;
		this.key = newKey;
		this.value = newValue;
		this.valueTranslation = newValueTranslation;
		this.answers = newAnswers;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public LovEntry setId(Long id) {
		this.id = id;
		return this;
	}

	/**  @return the lov */
	public Lov getLov() {
		return this.lov;
	}

	/**
	 * @param lov the lov to set
	 * @return this instance for fluent api
	 */
	public LovEntry setLov(Lov lov) {
		this.lov = lov;
		return this;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * @param key the key to set
	 * @return this instance for fluent api
	 */
	public LovEntry setKey(String key) {
		this.key = key;
		return this;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * @param value the value to set
	 * @return this instance for fluent api
	 */
	public LovEntry setValue(String value) {
		this.value = value;
		return this;
	}

	/**
	 * @return the valueTranslation
	 */
	public String getValueTranslation() {
		return this.valueTranslation;
	}

	/**
	 * @param valueTranslation the valueTranslation to set
	 * @return this instance for fluent api
	 */
	public LovEntry setValueTranslation(String valueTranslation) {
		this.valueTranslation = valueTranslation;
		return this;
	}

	/**
	 * @return the answers
	 */
	public Set<Answer> getAnswers() {
		return this.answers;
	}

	/**
	 * @param answers the answers to set
	 * @return this instance for fluent api
	 */
	public LovEntry setAnswers(Set<Answer> answers) {
		this.answers = answers;
		return this;
	}

	/**
	 * Left out of JSON output; a missing parent and a parent without an id both give null.
	 */
	@JSONIgnore
	public Long getLovId() {
		if (this.lov == null) return null;
		return this.lov.getId();
	}

	/**
	 * A null id or -1 clears the parent; any other id sets the parent to what Lov.getProxy returns
	 * for that id.
	 */
	public LovEntry setLovProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.lov = null;
		} else {
			this.lov = Lov.getProxy(id);
		}
		return this;
	}

	/**
	 * Clears the parent on a null id or -1 like the proxy setter, but otherwise takes the parent
	 * from Lov.getInstance.
	 */
	public LovEntry setLovInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.lov = null;
		} else {
			this.lov = Lov.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The " [" marker that opens the field list is what equals below searches for.
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("key").append("='").append(getKey()).append("' ");
		out.append("value").append("='").append(getValue()).append("' ");
		out.append("valueTranslation").append("='").append(getValueTranslation()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two entries by the fields of their string representation, past the hash code.
	 */
	public boolean equals(LovEntry other) {
		// Because parents and answers are not printed, two entries with the same id, key, value
		// and translation are equal even when their parents differ; null fields print as "null"
		// and so match each other.
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * Only id, key, value and translation can be set from text, so any other name, including
	 * "lov", changes nothing. For "id", null or "" gives null and other text goes through
	 * Long.valueOf: "12" gives 12, while "x" throws NumberFormatException.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "key".equalsIgnoreCase(attributeName) ) {
			this.key = attributeValue;
		}
		if( "value".equalsIgnoreCase(attributeName) ) {
			this.value = attributeValue;
		}
		if( "valueTranslation".equalsIgnoreCase(attributeName) ) {
			this.valueTranslation = attributeValue;
		}
	}

	/**
	 * Returns the ComQuest factory's current session without starting a transaction.
	 */
	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Calls Hibernate's load on the caller's session, which may return an uninitialized proxy
	 * instead of querying at once; the caller owns the transaction.
	 */
	public static LovEntry getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.LovEntry) session.load(pt.bratevex.comquest.model.data.LovEntry.class, id);
	}
	/**
	 * When no transaction is active, starts one around the load and commits it; an already active
	 * transaction is left for its owner to end.
	 */
	public static LovEntry getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		LovEntry result = (pt.bratevex.comquest.model.data.LovEntry) session.load(pt.bratevex.comquest.model.data.LovEntry.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * Hibernate's get queries within the caller's session and returns null when no row has this
	 * id.
	 */
	public static LovEntry getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (LovEntry) session.get(LovEntry.class, id);
	}
	/**
	 * On a runtime error, rolls back only a transaction that this call opened and then rethrows,
	 * so an outer transaction stays for its owner to end.
	 */
	public static LovEntry getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		LovEntry result;
		try {
			result = (LovEntry) session.get(LovEntry.class, id);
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
