/*
 * Hibernate-mapped entity for one recipient row of a mailing: it links a SurveyMailing and a
 * SurveyInstance and holds the sending state, the addresses, the body as sent and the feedback.
 * Generic code reaches its properties by name through getAttributeNoGraphNavigation, setAttribute,
 * setAttributeFromString and getAttributeAsString, whose name checks must stay in step with the
 * private fields and with Fields. Relations and FK build dotted property paths, and
 * getDataSetInstance wraps the class in a HibernateDataSet using the shared FieldAttributes and
 * the single key "id". The static getProxy and getInstance helpers work in the current session of
 * the factory named by SESSION_FACTORY_NAME.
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
 * Entity for one recipient of a mailing: the survey instance it is sent for, the mail as sent and
 * the feedback of the sending.
 */
public class SurveyMailingInstance extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyMailingInstance>
{
	/**
	 * Public and not final, so changing it redirects every later session, proxy, instance and
	 * data-set lookup in this class to another factory.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String STATE = "state";
		public static final String MAILTO = "mailTo";
		public static final String MAILBODY = "mailBody";
		public static final String FEEDBACK = "feedback";

		/**
		 * A new list of the scalar fields on each call, in declaration order.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("state");
			out.add("mailTo");
			out.add("mailBody");
			out.add("feedback");
			return out;
		}
	}

	/**
	 * One definitions object shared by all instances. getDefinitions and getDataSetInstance both
	 * hand out this same object.
	 */
	public static SurveyMailingInstanceFieldAttributes FieldAttributes = new SurveyMailingInstanceFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyMailingInstanceFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method extends the path held so far by one property name via buildPath. The reference
	 * methods hand the path on to the target class's own Relations, so chains such as
	 * FK().surveyMailing() keep growing there.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyMailingInstance.this, currentPath);
		}

		/**
		 * The throwaway SurveyMailing exists only because its Relations is an inner class and
		 * needs an enclosing instance.
		 */
		public SurveyMailing.Relations surveyMailing() {
			SurveyMailing o = new SurveyMailing();
			return o.new Relations(buildPath("surveyMailing"));
		}
		public SurveyInstance.Relations surveyInstance() {
			SurveyInstance o = new SurveyInstance();
			return o.new Relations(buildPath("surveyInstance"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String STATE()
		{
			return buildPath("state");
		}
		public String MAILTO()
		{
			return buildPath("mailTo");
		}
		public String MAILBODY()
		{
			return buildPath("mailBody");
		}
		public String FEEDBACK()
		{
			return buildPath("feedback");
		}
	}

	/**
	 * Starts a path chain with no prefix. It is built on dummyObj, so no new entity is created per
	 * call.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Static fields initialise in textual order, so FieldAttributes is already set when this
	 * object is built. FK can use this field once class initialisation has finished.
	 */
	private static SurveyMailingInstance dummyObj = new SurveyMailingInstance();

	public IDataSet<SurveyMailingInstance> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * Builds a new data set on each call, passing the key columns as a comma-joined string, here
	 * just "id".
	 */
	public static IDataSet<SurveyMailingInstance> getDataSetInstance() {
		return new HibernateDataSet(SurveyMailingInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private SurveyMailing surveyMailing;
	private SurveyInstance surveyInstance;
	private Long state;
	private String mailTo;
	private String mailBody;
	private String feedback;

	/**
	 * Names match case-insensitively, so "MAILTO" reads mailTo. The checks are independent ifs of
	 * which at most one matches, and an unknown name gives null rather than an error.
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
		if( "surveyInstance".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyInstance;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			tmp = this.state;
		}
		if( "mailTo".equalsIgnoreCase(attributeName) ) {
			tmp = this.mailTo;
		}
		if( "mailBody".equalsIgnoreCase(attributeName) ) {
			tmp = this.mailBody;
		}
		if( "feedback".equalsIgnoreCase(attributeName) ) {
			tmp = this.feedback;
		}
		return tmp;
	}

	/**
	 * Casts the value to the field's type, so a value of the wrong type throws ClassCastException,
	 * and an unknown name changes nothing. References must be passed as entity objects here, not
	 * as ids.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "surveyMailing".equalsIgnoreCase(attributeName) ) {
			this.surveyMailing = (SurveyMailing)attributeValue;
		}
		if( "surveyInstance".equalsIgnoreCase(attributeName) ) {
			this.surveyInstance = (SurveyInstance)attributeValue;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			this.state = (Long)attributeValue;
		}
		if( "mailTo".equalsIgnoreCase(attributeName) ) {
			this.mailTo = (String)attributeValue;
		}
		if( "mailBody".equalsIgnoreCase(attributeName) ) {
			this.mailBody = (String)attributeValue;
		}
		if( "feedback".equalsIgnoreCase(attributeName) ) {
			this.feedback = (String)attributeValue;
		}
	}

	/**
	 * Filled lazily on the first call and shared after that. getPKFieldList returns this list
	 * itself, so a caller that changes it changes it for everyone.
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
	 * Joins the key names with commas. With the single key it yields "id"; a two-key list such as
	 * [a, b] would yield "a,b".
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
		return SurveyMailingInstanceFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	/**
	 * Always false here, since the key list holds only "id".
	 */
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "SurveyMailing.id" and "SurveyInstance.id" are read from the references.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// The reference cases are checked first and case-insensitively, so "surveymailing.id" or
		// any "SurveyMailing.id.*" tail returns the referenced id, or null when the reference or
		// its id is missing. Other dotted names go to the bean-path parser. Plain names give ""
		// when null and a trimmed toString otherwise. A null attributeName throws
		// NullPointerException at this first call.
		if (attributeName.equalsIgnoreCase("SurveyMailing.id") || attributeName.toLowerCase().startsWith("SurveyMailing.id.".toLowerCase())) {
			if (this.surveyMailing == null || this.surveyMailing.getId() == null) return null;
			return this.surveyMailing.getId().toString();
		}
		if (attributeName.equalsIgnoreCase("SurveyInstance.id") || attributeName.toLowerCase().startsWith("SurveyInstance.id.".toLowerCase())) {
			if (this.surveyInstance == null || this.surveyInstance.getId() == null) return null;
			return this.surveyInstance.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyMailingInstance() {
	}

	// constructor with required fields
	public SurveyMailingInstance(
		SurveyMailing newSurveyMailing,
		SurveyInstance newSurveyInstance,
		Long newState) {
		// id stays null, so the object has no key until one is set or assigned. mailTo, mailBody
		// and feedback also stay null.
		this.surveyMailing = newSurveyMailing;
		this.surveyInstance = newSurveyInstance;
		this.state = newState;
	}

	// full constructor
	public SurveyMailingInstance(
		SurveyMailing newSurveyMailing,
		SurveyInstance newSurveyInstance,
		Long newState,
		String newMailTo,
		String newMailBody,
		String newFeedback) {
		// Sets every field except id.
		this.surveyMailing = newSurveyMailing;
		this.surveyInstance = newSurveyInstance;
		this.state = newState;
		this.mailTo = newMailTo;
		this.mailBody = newMailBody;
		this.feedback = newFeedback;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingInstance setId(Long id) {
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
	public SurveyMailingInstance setSurveyMailing(SurveyMailing surveyMailing) {
		this.surveyMailing = surveyMailing;
		return this;
	}

	/** @return the surveyInstance */
	public SurveyInstance getSurveyInstance() {
		return this.surveyInstance;
	}

	/**
	 * @param surveyInstance the surveyInstance to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingInstance setSurveyInstance(SurveyInstance surveyInstance) {
		this.surveyInstance = surveyInstance;
		return this;
	}

	/** @return the state */
	public Long getState() {
		return this.state;
	}

	/**
	 * @param state the state to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingInstance setState(Long state) {
		this.state = state;
		return this;
	}

	/** @return the mailTo */
	public String getMailTo() {
		return this.mailTo;
	}

	/**
	 * @param mailTo the mailTo to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingInstance setMailTo(String mailTo) {
		this.mailTo = mailTo;
		return this;
	}

	/** @return the mailBody */
	public String getMailBody() {
		return this.mailBody;
	}

	/**
	 * @param mailBody the mailBody to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingInstance setMailBody(String mailBody) {
		this.mailBody = mailBody;
		return this;
	}

	/** @return the feedback */
	public String getFeedback() {
		return this.feedback;
	}

	/**
	 * @param feedback the feedback to set
	 * @return this instance for fluent api
	 */
	public SurveyMailingInstance setFeedback(String feedback) {
		this.feedback = feedback;
		return this;
	}

	@JSONIgnore
	public Long getSurveyMailingId() {
		if (this.surveyMailing == null) return null;
		return this.surveyMailing.getId();
	}

	/**
	 * -1 is treated like null and clears the reference. Any other id gets its reference from
	 * SurveyMailing.getProxy.
	 */
	public SurveyMailingInstance setSurveyMailingProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyMailing = null;
		} else {
			this.surveyMailing = SurveyMailing.getProxy(id);
		}
		return this;
	}

	/**
	 * Same null and -1 handling, but the reference comes from SurveyMailing.getInstance instead.
	 */
	public SurveyMailingInstance setSurveyMailingInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyMailing = null;
		} else {
			this.surveyMailing = SurveyMailing.getInstance(id);
		}
		return this;
	}

	@JSONIgnore
	public Long getSurveyInstanceId() {
		if (this.surveyInstance == null) return null;
		return this.surveyInstance.getId();
	}

	public SurveyMailingInstance setSurveyInstanceProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyInstance = null;
		} else {
			this.surveyInstance = SurveyInstance.getProxy(id);
		}
		return this;
	}

	public SurveyMailingInstance setSurveyInstanceInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyInstance = null;
		} else {
			this.surveyInstance = SurveyInstance.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Lists only the scalar fields, not surveyMailing or surveyInstance. equals relies on the
		// exact text after " [", for example [id='7' state='1' mailTo='null' ...].
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("state").append("='").append(getState()).append("' ");
		out.append("mailTo").append("='").append(getMailTo()).append("' ");
		out.append("mailBody").append("='").append(getMailBody()).append("' ");
		out.append("feedback").append("='").append(getFeedback()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Overloads rather than overrides Object.equals, so it runs only when the argument's static
	 * type is SurveyMailingInstance. It drops the class@hash prefix and compares the rest of
	 * toString. Two objects with equal id, state, mailTo, mailBody and feedback are therefore
	 * equal even if they point to different mailings or survey instances.
	 */
	public boolean equals(SurveyMailingInstance other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * For id and state, a null or empty string gives null and anything else goes through
	 * Long.valueOf, so "12" gives 12 and "abc" throws NumberFormatException. The two references
	 * cannot be set this way, and their names are ignored.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			this.state = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "mailTo".equalsIgnoreCase(attributeName) ) {
			this.mailTo = attributeValue;
		}
		if( "mailBody".equalsIgnoreCase(attributeName) ) {
			this.mailBody = attributeValue;
		}
		if( "feedback".equalsIgnoreCase(attributeName) ) {
			this.feedback = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Uses the caller's session and opens no transaction. Hibernate's load may return a proxy
	 * without checking that the row exists until the proxy is used.
	 */
	public static SurveyMailingInstance getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyMailingInstance) session.load(pt.bratevex.comquest.model.data.SurveyMailingInstance.class, id);
	}
	/**
	 * Opens a transaction only when none is active, and commits only the one it opened.
	 */
	public static SurveyMailingInstance getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyMailingInstance result = (pt.bratevex.comquest.model.data.SurveyMailingInstance) session.load(pt.bratevex.comquest.model.data.SurveyMailingInstance.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * session.get queries at once and returns null when no row has this id.
	 */
	public static SurveyMailingInstance getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyMailingInstance) session.get(SurveyMailingInstance.class, id);
	}
	/**
	 * Opens and commits a transaction only when none was active. If get throws, that transaction
	 * is rolled back before the exception is rethrown, while an outer transaction is left to its
	 * owner.
	 */
	public static SurveyMailingInstance getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyMailingInstance result;
		try {
			result = (SurveyMailingInstance) session.get(SurveyMailingInstance.class, id);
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
