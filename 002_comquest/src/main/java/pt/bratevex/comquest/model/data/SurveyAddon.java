/*
 * Persistent add-on binding of a survey, mapped through Hibernate under the ComQuest session
 * factory, with a Long id, a survey reference and the add-on class id. Besides getters and fluent
 * setters it exposes its properties by name for the generic dataset layer, builds property paths
 * through Relations and FK, and loads rows with getProxy and getInstance. Those loaders open and
 * commit a transaction only when none is active on the current session, so they work inside or
 * outside a caller's transaction.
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
 * Entity for an add-on bound to a survey; addonClassId is the id the add-on is registered under.
 */
public class SurveyAddon extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyAddon>
{
	/**
	 * Not final; every session factory lookup in this class, including getSession, the loaders and
	 * getDataSetInstance, goes through this name.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String ADDONCLASSID = "addonClassId";

		/**
		 * Builds a new list on each call. The survey relation is not listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("addonClassId");
			return out;
		}
	}

	public static SurveyAddonFieldAttributes FieldAttributes = new SurveyAddonFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyAddonFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Inner class, so each instance needs an enclosing SurveyAddon; its methods pass property
	 * names to the inherited buildPath, relative to the currentPath handed to the superclass.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyAddon.this, currentPath);
		}

		/**
		 * A throwaway Survey is created only to reach its inner Relations class, so a path can
		 * continue from survey into Survey's properties.
		 */
		public Survey.Relations survey() {
			Survey o = new Survey();
			return o.new Relations(buildPath("survey"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String ADDONCLASSID()
		{
			return buildPath("addonClassId");
		};
	}

	/**
	 * Starts path building at the root, using the shared dummy instance and a null current path.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static SurveyAddon dummyObj = new SurveyAddon();

	public IDataSet<SurveyAddon> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<SurveyAddon> getDataSetInstance() {
		return new HibernateDataSet(SurveyAddon.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Survey survey;
	private String addonClassId;

	/**
	 * Each name is checked in its own if without else, ignoring case; an unknown name matches
	 * nothing and null is returned.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			tmp = this.survey;
		}
		if( "addonClassId".equalsIgnoreCase(attributeName) ) {
			tmp = this.addonClassId;
		}
		return tmp;
	}

	/**
	 * Casts without checking, so a value of the wrong type throws ClassCastException; null is
	 * accepted and an unknown name changes nothing.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			this.survey = (Survey)attributeValue;
		}
		if( "addonClassId".equalsIgnoreCase(attributeName) ) {
			this.addonClassId = (String)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Synchronized lazy creation of a one-entry list; the same mutable list is returned each time,
	 * so a change made by a caller is seen by all later calls.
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
	 * Joins the key names with commas: ["id"] gives "id", and a list ["id", "x"] would give
	 * "id,x"; getDataSetInstance passes this string on.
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
		return SurveyAddonFieldAttributes.getDescriptionField();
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
	 * "Survey.id" is read from the survey reference (null when unset).
	 */
	public String getAttributeAsString(String attributeName)
	{
		// The check ignores case, so "survey.ID" or "SURVEY.id.x" take this branch; here an unset
		// survey yields null, whereas a plain name with a null value below yields an empty string.
		if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			if (this.survey == null || this.survey.getId() == null) return null;
			return this.survey.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyAddon() {
	}

	// constructor with required fields
	public SurveyAddon(
		Survey newSurvey,
		String newAddonClassId) {
		this.survey = newSurvey;
		this.addonClassId = newAddonClassId;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyAddon setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the survey */
	public Survey getSurvey() {
		return this.survey;
	}

	/**
	 * @param survey the survey to set
	 * @return this instance for fluent api
	 */
	public SurveyAddon setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	/** @return the addonClassId */
	public String getAddonClassId() {
		return this.addonClassId;
	}

	/**
	 * @param addonClassId the addonClassId to set
	 * @return this instance for fluent api
	 */
	public SurveyAddon setAddonClassId(String addonClassId) {
		this.addonClassId = addonClassId;
		return this;
	}

	/**
	 * Returns null both when no survey is set and when the survey has no id yet.
	 */
	@JSONIgnore
	public Long getSurveyId() {
		if (this.survey == null) return null;
		return this.survey.getId();
	}

	public SurveyAddon setSurveyProxyFromId(Long id) {
		// An id of null or -1 clears the survey; any other id, say 5, stores the result of
		// Survey.getProxy(5); the instance setter below follows the same rule with
		// Survey.getInstance.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}

	public SurveyAddon setSurveyInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getInstance(id);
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
		out.append("addonClassId").append("='").append(getAddonClassId()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is picked only when the argument's
	 * static type is SurveyAddon; comparing the text after " [" drops class name and hash, so id
	 * and addonClassId decide and survey is ignored.
	 */
	public boolean equals(SurveyAddon other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or empty text clears id; anything else goes through Long.valueOf, which throws
			// NumberFormatException for text such as "abc".
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "addonClassId".equalsIgnoreCase(attributeName) ) {
			this.addonClassId = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * load returns a proxy for the id; Hibernate throws only when the proxy of a missing row is
	 * first initialised.
	 */
	public static SurveyAddon getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyAddon) session.load(pt.bratevex.comquest.model.data.SurveyAddon.class, id);
	}
	public static SurveyAddon getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyAddon result = (pt.bratevex.comquest.model.data.SurveyAddon) session.load(pt.bratevex.comquest.model.data.SurveyAddon.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * get reads the row and returns null when no row has this id.
	 */
	public static SurveyAddon getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyAddon) session.get(SurveyAddon.class, id);
	}
	public static SurveyAddon getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyAddon result;
		// On a runtime failure the transaction is rolled back only if it was opened here, and the
		// exception is rethrown either way.
		try {
			result = (SurveyAddon) session.get(SurveyAddon.class, id);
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
