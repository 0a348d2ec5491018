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
 * Entity for one filter of a target: a profile filter class and its parameters, stored through the
 * "ComQuest" session factory.
 */
public class TargetFilter extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<TargetFilter>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String FILTERCLASSID = "filterClassId";
		public static final String PARAMETERLIST = "parameterList";

		/**
		 * Builds a new list on each call, in the order of the constants above. Relations are not
		 * listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("filterClassId");
			out.add("parameterList");
			return out;
		}
	}

	public static TargetFilterFieldAttributes FieldAttributes = new TargetFilterFieldAttributes();

	@SuppressWarnings("unchecked")
	public TargetFilterFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method adds one property name to currentPath through buildPath.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(TargetFilter.this, currentPath);
		}

		public Target.Relations target() {
			Target o = new Target();
			return o.new Relations(buildPath("target"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String FILTERCLASSID()
		{
			return buildPath("filterClassId");
		}
		public String PARAMETERLIST()
		{
			return buildPath("parameterList");
		}
	}

	/**
	 * The root path is null, so the paths returned start at this entity.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static TargetFilter dummyObj = new TargetFilter();

	public IDataSet<TargetFilter> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<TargetFilter> getDataSetInstance() {
		return new HibernateDataSet(TargetFilter.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Target target;
	private String filterClassId;
	private String parameterList;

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
		if( "target".equalsIgnoreCase(attributeName) ) {
			tmp = this.target;
		}
		if( "filterClassId".equalsIgnoreCase(attributeName) ) {
			tmp = this.filterClassId;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			tmp = this.parameterList;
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
		if( "target".equalsIgnoreCase(attributeName) ) {
			this.target = (Target)attributeValue;
		}
		if( "filterClassId".equalsIgnoreCase(attributeName) ) {
			this.filterClassId = (String)attributeValue;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			this.parameterList = (String)attributeValue;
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
		return TargetFilterFieldAttributes.getDescriptionField();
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
	 * "Target.id" paths are read from the reference itself; they return null when it or its id is
	 * unset.
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("Target.id") || attributeName.toLowerCase().startsWith("Target.id.".toLowerCase())) {
			if (this.target == null || this.target.getId() == null) return null;
			return this.target.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public TargetFilter() {
	}

	// constructor with required fields
	public TargetFilter(
		Target newTarget,
		String newFilterClassId) {
		this.target = newTarget;
		this.filterClassId = newFilterClassId;
	}

	// full constructor
	public TargetFilter(
		Target newTarget,
		String newFilterClassId,
		String newParameterList) {
		this.target = newTarget;
		this.filterClassId = newFilterClassId;
		this.parameterList = newParameterList;
	}

	/** @return the id */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public TargetFilter setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the target */
	public Target getTarget() {
		return this.target;
	}

	/**
	 * @param target the target to set
	 * @return this instance for fluent api
	 */
	public TargetFilter setTarget(Target target) {
		this.target = target;
		return this;
	}

	/** @return the filterClassId */
	public String getFilterClassId() {
		return this.filterClassId;
	}

	/**
	 * @param filterClassId the filterClassId to set
	 * @return this instance for fluent api
	 */
	public TargetFilter setFilterClassId(String filterClassId) {
		this.filterClassId = filterClassId;
		return this;
	}

	/** @return the parameterList */
	public String getParameterList() {
		return this.parameterList;
	}

	/**
	 * @param parameterList the parameterList to set
	 * @return this instance for fluent api
	 */
	public TargetFilter setParameterList(String parameterList) {
		this.parameterList = parameterList;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no target is set.
	 */
	@JSONIgnore
	public Long getTargetId() {
		if (this.target == null) return null;
		return this.target.getId();
	}

	/** Null and -1 both clear the target. */
	public TargetFilter setTargetProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.target = null;
		} else {
			this.target = Target.getProxy(id);
		}
		return this;
	}

	public TargetFilter setTargetInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.target = null;
		} else {
			this.target = Target.getInstance(id);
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
		out.append("filterClassId").append("='").append(getFilterClassId()).append("' ");
		out.append("parameterList").append("='").append(getParameterList()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two instances by the fields of their string representation, past the hash code.
	 */
	public boolean equals(TargetFilter other) {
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
		if( "filterClassId".equalsIgnoreCase(attributeName) ) {
			this.filterClassId = attributeValue;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			this.parameterList = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static TargetFilter getProxy(Session session, Long id) {
		if (id == null) return null;
		return (TargetFilter) session.load(TargetFilter.class, id);
	}
	/**
	 * Opens a transaction only if none is running, and commits only the one it opened.
	 */
	public static TargetFilter getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetFilter result = (TargetFilter) session.load(TargetFilter.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static TargetFilter getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (TargetFilter) session.get(TargetFilter.class, id);
	}
	/**
	 * Same transaction rule as getProxy(Long). Returns null when no row has this id.
	 */
	public static TargetFilter getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetFilter result;
		try {
			result = (TargetFilter) session.get(TargetFilter.class, id);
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
