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
 * Entity for one person of a target list, stored through the "ComQuest" session factory.
 */
public class TargetListPerson extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<TargetListPerson>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String EMAIL = "email";
		public static final String CONTACTS = "contacts";
		public static final String NOTES = "notes";

		/**
		 * Builds a new list on each call, in the order of the constants above. Relations are not
		 * listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("name");
			out.add("email");
			out.add("contacts");
			out.add("notes");
			return out;
		}
	}

	public static TargetListPersonFieldAttributes FieldAttributes = new TargetListPersonFieldAttributes();

	@SuppressWarnings("unchecked")
	public TargetListPersonFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method adds one property name to currentPath through buildPath.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(TargetListPerson.this, currentPath);
		}

		public TargetList.Relations targetList() {
			TargetList o = new TargetList();
			return o.new Relations(buildPath("targetList"));
		}
		public PersonType.Relations personType() {
			PersonType o = new PersonType();
			return o.new Relations(buildPath("personType"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String NAME()
		{
			return buildPath("name");
		}
		public String EMAIL()
		{
			return buildPath("email");
		}
		public String CONTACTS()
		{
			return buildPath("contacts");
		}
		public String NOTES()
		{
			return buildPath("notes");
		}
	}

	/**
	 * The root path is null, so the paths returned start at this entity.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static TargetListPerson dummyObj = new TargetListPerson();

	public IDataSet<TargetListPerson> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<TargetListPerson> getDataSetInstance() {
		return new HibernateDataSet(TargetListPerson.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private TargetList targetList;
	private PersonType personType;
	private String name;
	private String email;
	private String contacts;
	private String notes;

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
		if( "targetList".equalsIgnoreCase(attributeName) ) {
			tmp = this.targetList;
		}
		if( "personType".equalsIgnoreCase(attributeName) ) {
			tmp = this.personType;
		}
		if( "name".equalsIgnoreCase(attributeName) ) {
			tmp = this.name;
		}
		if( "email".equalsIgnoreCase(attributeName) ) {
			tmp = this.email;
		}
		if( "contacts".equalsIgnoreCase(attributeName) ) {
			tmp = this.contacts;
		}
		if( "notes".equalsIgnoreCase(attributeName) ) {
			tmp = this.notes;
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
		if( "targetList".equalsIgnoreCase(attributeName) ) {
			this.targetList = (TargetList)attributeValue;
		}
		if( "personType".equalsIgnoreCase(attributeName) ) {
			this.personType = (PersonType)attributeValue;
		}
		if( "name".equalsIgnoreCase(attributeName) ) {
			this.name = (String)attributeValue;
		}
		if( "email".equalsIgnoreCase(attributeName) ) {
			this.email = (String)attributeValue;
		}
		if( "contacts".equalsIgnoreCase(attributeName) ) {
			this.contacts = (String)attributeValue;
		}
		if( "notes".equalsIgnoreCase(attributeName) ) {
			this.notes = (String)attributeValue;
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
		return TargetListPersonFieldAttributes.getDescriptionField();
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
	 * "TargetList/PersonType.id" paths are read from the reference itself; they return null when it or
	 * its id is unset.
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("TargetList.id") || attributeName.toLowerCase().startsWith("TargetList.id.".toLowerCase())) {
			if (this.targetList == null || this.targetList.getId() == null) return null;
			return this.targetList.getId().toString();
		}
		if (attributeName.equalsIgnoreCase("PersonType.id") || attributeName.toLowerCase().startsWith("PersonType.id.".toLowerCase())) {
			if (this.personType == null || this.personType.getId() == null) return null;
			return this.personType.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public TargetListPerson() {
	}

	// constructor with required fields
	public TargetListPerson(
		TargetList newTargetList) {
		this.targetList = newTargetList;
	}

	// full constructor
	public TargetListPerson(
		TargetList newTargetList,
		PersonType newPersonType,
		String newName,
		String newEmail,
		String newContacts,
		String newNotes) {
		this.targetList = newTargetList;
		this.personType = newPersonType;
		this.name = newName;
		this.email = newEmail;
		this.contacts = newContacts;
		this.notes = newNotes;
	}

	/** @return the id */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the targetList */
	public TargetList getTargetList() {
		return this.targetList;
	}

	/**
	 * @param targetList the targetList to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setTargetList(TargetList targetList) {
		this.targetList = targetList;
		return this;
	}

	/** @return the personType */
	public PersonType getPersonType() {
		return this.personType;
	}

	/**
	 * @param personType the personType to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setPersonType(PersonType personType) {
		this.personType = personType;
		return this;
	}

	/** @return the name */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setName(String name) {
		this.name = name;
		return this;
	}

	/** @return the email */
	public String getEmail() {
		return this.email;
	}

	/**
	 * @param email the email to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setEmail(String email) {
		this.email = email;
		return this;
	}

	/** @return the contacts */
	public String getContacts() {
		return this.contacts;
	}

	/**
	 * @param contacts the contacts to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setContacts(String contacts) {
		this.contacts = contacts;
		return this;
	}

	/** @return the notes */
	public String getNotes() {
		return this.notes;
	}

	/**
	 * @param notes the notes to set
	 * @return this instance for fluent api
	 */
	public TargetListPerson setNotes(String notes) {
		this.notes = notes;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no targetList is set.
	 */
	@JSONIgnore
	public Long getTargetListId() {
		if (this.targetList == null) return null;
		return this.targetList.getId();
	}

	/** Null and -1 both clear the targetList. */
	public TargetListPerson setTargetListProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.targetList = null;
		} else {
			this.targetList = TargetList.getProxy(id);
		}
		return this;
	}

	public TargetListPerson setTargetListInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.targetList = null;
		} else {
			this.targetList = TargetList.getInstance(id);
		}
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no personType is set.
	 */
	@JSONIgnore
	public Long getPersonTypeId() {
		if (this.personType == null) return null;
		return this.personType.getId();
	}

	/** Null and -1 both clear the personType. */
	public TargetListPerson setPersonTypeProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.personType = null;
		} else {
			this.personType = PersonType.getProxy(id);
		}
		return this;
	}

	public TargetListPerson setPersonTypeInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.personType = null;
		} else {
			this.personType = PersonType.getInstance(id);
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
		out.append("name").append("='").append(getName()).append("' ");
		out.append("email").append("='").append(getEmail()).append("' ");
		out.append("contacts").append("='").append(getContacts()).append("' ");
		out.append("notes").append("='").append(getNotes()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two instances by the fields of their string representation, past the hash code.
	 */
	public boolean equals(TargetListPerson other) {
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
		if( "name".equalsIgnoreCase(attributeName) ) {
			this.name = attributeValue;
		}
		if( "email".equalsIgnoreCase(attributeName) ) {
			this.email = attributeValue;
		}
		if( "contacts".equalsIgnoreCase(attributeName) ) {
			this.contacts = attributeValue;
		}
		if( "notes".equalsIgnoreCase(attributeName) ) {
			this.notes = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static TargetListPerson getProxy(Session session, Long id) {
		if (id == null) return null;
		return (TargetListPerson) session.load(TargetListPerson.class, id);
	}
	/**
	 * Opens a transaction only if none is running, and commits only the one it opened.
	 */
	public static TargetListPerson getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetListPerson result = (TargetListPerson) session.load(TargetListPerson.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static TargetListPerson getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (TargetListPerson) session.get(TargetListPerson.class, id);
	}
	/**
	 * Same transaction rule as getProxy(Long). Returns null when no row has this id.
	 */
	public static TargetListPerson getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetListPerson result;
		try {
			result = (TargetListPerson) session.get(TargetListPerson.class, id);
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
