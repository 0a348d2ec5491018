/*
 * Models a file attached to a survey mailing as a Hibernate-mapped bean: a reference to its
 * SurveyMailing and a numeric document id. It offers the same name-based attribute access,
 * Relations path building, HibernateDataSet wrapper and session lookups as the mailing entity, on
 * a smaller field set.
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
 * Entity for a file attached to every mail of a mailing; the file is a document repository entry.
 */
public class SurveyMailingAttach extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyMailingAttach>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	/**
	 * Only the two scalar names; the surveyMailing reference is not listed.
	 */
	public static class Fields {
		public static final String ID = "id";
		public static final String DOCUMENTID = "documentId";

		/**
		 * A new list of the scalar fields on each call, in declaration order.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("documentId");
			return out;
		}
	}

	public static SurveyMailingAttachFieldAttributes FieldAttributes = new SurveyMailingAttachFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyMailingAttachFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Its only navigation is surveyMailing(), which chains into SurveyMailing.Relations with the
	 * extended path.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyMailingAttach.this, currentPath);
		}

		public SurveyMailing.Relations surveyMailing() {
			// A throwaway mailing supplies the enclosing instance the inner Relations class needs.
			SurveyMailing o = new SurveyMailing();
			return o.new Relations(buildPath("surveyMailing"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String DOCUMENTID()
		{
			return buildPath("documentId");
		}
	}

	/**
	 * Root path builder with a null current path on the shared dummy instance.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static SurveyMailingAttach dummyObj = new SurveyMailingAttach();

	public IDataSet<SurveyMailingAttach> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<SurveyMailingAttach> getDataSetInstance() {
		// A new data set on each call, keyed by the comma-joined PK list, here just "id".
		return new HibernateDataSet(SurveyMailingAttach.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private SurveyMailing surveyMailing;
	/**
	 * Plain numeric id of the document; no entity reference is held for it.
	 */
	private Long documentId;

	/**
	 * Case-insensitive match; an unknown name returns null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "surveyMailing".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyMailing;
		}
		if( "documentId".equalsIgnoreCase(attributeName) ) {
			tmp = this.documentId;
		}
		return tmp;
	}

	/**
	 * Unchecked casts: a wrong value type throws ClassCastException, and unknown names are
	 * ignored.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "surveyMailing".equalsIgnoreCase(attributeName) ) {
			this.surveyMailing = (SurveyMailing)attributeValue;
		}
		if( "documentId".equalsIgnoreCase(attributeName) ) {
			this.documentId = (Long)attributeValue;
		}
	}

	private static List<String> pkFieldList;

	/**
	 * Lazily built once under synchronization, then the same mutable list is shared by every
	 * caller.
	 */
	public static synchronized List<String> getPKFieldList()
	{
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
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
		return SurveyMailingAttachFieldAttributes.getDescriptionField();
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
	 * "SurveyMailing.id" is read from the mailing reference.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Matched case-insensitively before the generic dotted-path branch, including deeper paths
		// such as "SurveyMailing.id.x"; it returns null, not "", when there is no mailing or it
		// has no id.
		if (attributeName.equalsIgnoreCase("SurveyMailing.id") || attributeName.toLowerCase().startsWith("SurveyMailing.id.".toLowerCase())) {
			if (this.surveyMailing == null || this.surveyMailing.getId() == null) return null;
			return this.surveyMailing.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		// A null plain attribute gives "" and other values are trimmed; no attribute needs date
		// formatting here.
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyMailingAttach() {
	}

	// full constructor (all fields are required)
	public SurveyMailingAttach(
		SurveyMailing newSurveyMailing,
		Long newDocumentId) {
		// id stays null.
		this.surveyMailing = newSurveyMailing;
		this.documentId = newDocumentId;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingAttach setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the surveyMailing */
	public SurveyMailing getSurveyMailing() {
		return this.surveyMailing;
	}

	/**
	 * @param surveyMailing the surveyMailing to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingAttach setSurveyMailing(SurveyMailing surveyMailing) {
		this.surveyMailing = surveyMailing;
		return this;
	}

	/** @return the documentId */
	public Long getDocumentId() {
		return this.documentId;
	}

	/**
	 * @param documentId the documentId to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingAttach setDocumentId(Long documentId) {
		this.documentId = documentId;
		return this;
	}

	@JSONIgnore
	public Long getSurveyMailingId() {
		// Null without a mailing; otherwise the mailing's id, which may itself be null.
		if (this.surveyMailing == null) return null;
		return this.surveyMailing.getId();
	}

	public SurveyMailingAttach setSurveyMailingProxyFromId(Long id) {
		// Null and -1 both clear the reference; any other id is resolved as a proxy through
		// SurveyMailing.getProxy.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyMailing = null;
		} else {
			this.surveyMailing = SurveyMailing.getProxy(id);
		}
		return this;
	}

	public SurveyMailingAttach setSurveyMailingInstanceFromId(Long id) {
		// Same sentinel handling, but resolved through SurveyMailing.getInstance.
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyMailing = null;
		} else {
			this.surveyMailing = SurveyMailing.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		// Only id and documentId are printed, so the mailing reference takes no part in equals.
		out.append("id").append("='").append(getId()).append("' ");
		out.append("documentId").append("='").append(getDocumentId()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Equal when id and documentId print the same; the class name and hash prefix before " [" are
	 * cut off. As an overload it is chosen only for a SurveyMailingAttach-typed argument.
	 */
	public boolean equals(SurveyMailingAttach other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * Null or "" clears either field; non-numeric text throws NumberFormatException. The mailing
	 * reference cannot be set from text.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "documentId".equalsIgnoreCase(attributeName) ) {
			this.documentId = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Returns a proxy from session.load; a missing row surfaces only when the proxy is first used.
	 */
	public static SurveyMailingAttach getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyMailingAttach) session.load(pt.bratevex.comquest.model.data.SurveyMailingAttach.class, id);
	}
	/**
	 * Begins and commits a transaction only when none is already active.
	 */
	public static SurveyMailingAttach getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyMailingAttach result = (pt.bratevex.comquest.model.data.SurveyMailingAttach) session.load(pt.bratevex.comquest.model.data.SurveyMailingAttach.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * Returns null when no row has this id.
	 */
	public static SurveyMailingAttach getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyMailingAttach) session.get(SurveyMailingAttach.class, id);
	}
	/**
	 * Rolls back only a transaction it began itself if get throws, then rethrows.
	 */
	public static SurveyMailingAttach getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyMailingAttach result;
		try {
			result = (SurveyMailingAttach) session.get(SurveyMailingAttach.class, id);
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
