/*
 * Models one mailing of a survey as a Hibernate-mapped bean that offers a generic, name-based
 * attribute API next to its typed getters and fluent setters. getAttributeNoGraphNavigation and
 * setAttribute match case-insensitive names and cover the scalars, the survey reference and the
 * two child sets, while setAttributeFromString parses text into scalars only. The Relations inner
 * class and FK() build property paths for queries, and getDataSetInstance wraps the class in a
 * HibernateDataSet keyed by the primary key list. The static getProxy and getInstance methods
 * resolve a mailing through the current session of the "ComQuest" factory.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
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
import pt.bratevex.utils.common.DateUtils;

/**
 * Entity for a mailing of a survey: the mail sent to the respondents of its instances, at once, at
 * a scheduled date or on a survey event.
 */
public class SurveyMailing extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<SurveyMailing>
{
	/**
	 * Factory name used by getDataSetInstance, getSession, getProxy and getInstance; it is a
	 * public non-final static, so reassigning it redirects all of them.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	/**
	 * Names of the scalar attributes only; the survey reference and the two child sets are not
	 * listed here.
	 */
	public static class Fields {
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String BODY = "body";
		public static final String EMAILFIELD = "emailField";
		public static final String STATE = "state";
		public static final String CLOSEDATE = "closeDate";
		public static final String SCHEDULEDDATE = "scheduledDate";
		public static final String BINDTOEVENT = "bindToEvent";
		public static final String ISDYNAMIC = "isDynamic";
		public static final String ISDIGEST = "isDigest";
		public static final String FILTERLIST = "filterList";
		public static final String CREATEDBY = "createdBy";

		/**
		 * A new list of the scalar fields on each call, in declaration order.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("title");
			out.add("body");
			out.add("emailField");
			out.add("state");
			out.add("closeDate");
			out.add("scheduledDate");
			out.add("bindToEvent");
			out.add("isDynamic");
			out.add("isDigest");
			out.add("filterList");
			out.add("createdBy");
			return out;
		}
	}

	/**
	 * One shared metadata object for the class; getDefinitions returns this same instance for
	 * every mailing.
	 */
	public static SurveyMailingFieldAttributes FieldAttributes = new SurveyMailingFieldAttributes();

	@SuppressWarnings("unchecked")
	public SurveyMailingFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Inner (non-static) class: each method passes a property name to the inherited buildPath, and
	 * the navigation methods chain into the target entity's Relations with the extended path.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(SurveyMailing.this, currentPath);
		}

		public Survey.Relations survey() {
			// A throwaway Survey is created only because Survey.Relations is an inner class and
			// needs an enclosing instance; it is never saved.
			Survey o = new Survey();
			return o.new Relations(buildPath("survey"));
		}
		public SurveyMailingInstance.Relations surveyMailingInstances() {
			SurveyMailingInstance o = new SurveyMailingInstance();
			return o.new Relations(buildPath("surveyMailingInstances"));
		}
		public SurveyMailingAttach.Relations surveyMailingAttaches() {
			SurveyMailingAttach o = new SurveyMailingAttach();
			return o.new Relations(buildPath("surveyMailingAttaches"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String TITLE()
		{
			return buildPath("title");
		}
		public String BODY()
		{
			return buildPath("body");
		}
		public String EMAILFIELD()
		{
			return buildPath("emailField");
		}
		public String STATE()
		{
			return buildPath("state");
		}
		public String CLOSEDATE()
		{
			return buildPath("closeDate");
		}
		public String SCHEDULEDDATE()
		{
			return buildPath("scheduledDate");
		}
		public String BINDTOEVENT()
		{
			return buildPath("bindToEvent");
		}
		public String ISDYNAMIC()
		{
			return buildPath("isDynamic");
		}
		public String ISDIGEST()
		{
			return buildPath("isDigest");
		}
		public String FILTERLIST()
		{
			return buildPath("filterList");
		}
		public String CREATEDBY()
		{
			return buildPath("createdBy");
		}
	}

	/**
	 * Root of every path chain: starts from a null current path on the shared dummy instance, e.g.
	 * FK().survey() continues from the "survey" property.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	/**
	 * Enclosing instance for the root Relations only; it carries no data.
	 */
	private static SurveyMailing dummyObj = new SurveyMailing();

	public IDataSet<SurveyMailing> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * Builds a new HibernateDataSet on each call, passing the comma-joined key list ("id") and the
	 * shared FieldAttributes.
	 */
	public static IDataSet<SurveyMailing> getDataSetInstance() {
		return new HibernateDataSet(SurveyMailing.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	/**
	 * Owning survey; read and written through the attribute methods and the id helpers, but absent
	 * from Fields and from setAttributeFromString.
	 */
	private Survey survey;
	private String title;
	private String body;
	private String emailField;
	/**
	 * Held as a Long, so setAttributeFromString parses it with Long.valueOf.
	 */
	private Long state;
	private Date closeDate;
	private Date scheduledDate;
	private String bindToEvent;
	/**
	 * Single-character flag; setAttributeFromString keeps only the first character of the text it
	 * gets.
	 */
	private Character isDynamic;
	private Character isDigest;
	private String filterList;
	private String createdBy;

	/**
	 * Every if is tested with no else, but each name matches at most one branch; an unknown name
	 * leaves tmp null, so it returns null just as an unset field does.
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
		if( "title".equalsIgnoreCase(attributeName) ) {
			tmp = this.title;
		}
		if( "body".equalsIgnoreCase(attributeName) ) {
			tmp = this.body;
		}
		if( "emailField".equalsIgnoreCase(attributeName) ) {
			tmp = this.emailField;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			tmp = this.state;
		}
		if( "closeDate".equalsIgnoreCase(attributeName) ) {
			tmp = this.closeDate;
		}
		if( "scheduledDate".equalsIgnoreCase(attributeName) ) {
			tmp = this.scheduledDate;
		}
		if( "bindToEvent".equalsIgnoreCase(attributeName) ) {
			tmp = this.bindToEvent;
		}
		if( "isDynamic".equalsIgnoreCase(attributeName) ) {
			tmp = this.isDynamic;
		}
		if( "isDigest".equalsIgnoreCase(attributeName) ) {
			tmp = this.isDigest;
		}
		if( "filterList".equalsIgnoreCase(attributeName) ) {
			tmp = this.filterList;
		}
		if( "createdBy".equalsIgnoreCase(attributeName) ) {
			tmp = this.createdBy;
		}
		if( "surveyMailingInstances".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyMailingInstances;
		}
		if( "surveyMailingAttaches".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyMailingAttaches;
		}
		return tmp;
	}

	/**
	 * Casts without checks: a value of the wrong type throws ClassCastException, and an unknown
	 * name is silently ignored. The set casts are unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			this.survey = (Survey)attributeValue;
		}
		if( "title".equalsIgnoreCase(attributeName) ) {
			this.title = (String)attributeValue;
		}
		if( "body".equalsIgnoreCase(attributeName) ) {
			this.body = (String)attributeValue;
		}
		if( "emailField".equalsIgnoreCase(attributeName) ) {
			this.emailField = (String)attributeValue;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			this.state = (Long)attributeValue;
		}
		if( "closeDate".equalsIgnoreCase(attributeName) ) {
			this.closeDate = (Date)attributeValue;
		}
		if( "scheduledDate".equalsIgnoreCase(attributeName) ) {
			this.scheduledDate = (Date)attributeValue;
		}
		if( "bindToEvent".equalsIgnoreCase(attributeName) ) {
			this.bindToEvent = (String)attributeValue;
		}
		if( "isDynamic".equalsIgnoreCase(attributeName) ) {
			this.isDynamic = (Character)attributeValue;
		}
		if( "isDigest".equalsIgnoreCase(attributeName) ) {
			this.isDigest = (Character)attributeValue;
		}
		if( "filterList".equalsIgnoreCase(attributeName) ) {
			this.filterList = (String)attributeValue;
		}
		if( "createdBy".equalsIgnoreCase(attributeName) ) {
			this.createdBy = (String)attributeValue;
		}
		if( "surveyMailingInstances".equalsIgnoreCase(attributeName) ) {
			this.surveyMailingInstances = (Set<SurveyMailingInstance>)attributeValue;
		}
		if( "surveyMailingAttaches".equalsIgnoreCase(attributeName) ) {
			this.surveyMailingAttaches = (Set<SurveyMailingAttach>)attributeValue;
		}
	}

	// navigational (1-many-1)
	private Set<SurveyMailingInstance> surveyMailingInstances = new HashSet<SurveyMailingInstance>(0);
	/**
	 * Like the instance set above, starts empty so that a newly built mailing has non-null
	 * collections; only the full constructor or the setters can replace it, including with null.
	 */
	private Set<SurveyMailingAttach> surveyMailingAttaches = new HashSet<SurveyMailingAttach>(0);

	/**
	 * Built lazily by getPKFieldList and then shared by every caller.
	 */
	private static List<String> pkFieldList;

	/**
	 * Synchronized so that concurrent first calls build the list once; afterwards the same mutable
	 * list is returned each time.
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
	 * Joins the key names with commas and no spaces, e.g. ["id"] gives "id" and two keys a, b
	 * would give "a,b".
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
		return SurveyMailingFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	/**
	 * With the single key "id" this is false.
	 */
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Survey.id" is read from the survey reference; the dates are formatted by DateUtils.
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Tested before the generic dotted-path branch and matched case-insensitively, so
		// "survey.ID" and deeper paths such as "Survey.id.x" all return the survey's id. It
		// returns null, not "", when there is no survey or it has no id.
		if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			if (this.survey == null || this.survey.getId() == null) return null;
			return this.survey.getId().toString();
		}
		// Any other dotted path is resolved by the inherited bean-path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		// A null plain attribute gives the empty string, unlike the null from the Survey.id branch
		// above.
		if (attributeValue == null) return "";
		// Only the two date attributes go through DateUtils; every other value uses toString,
		// trimmed.
		if ("closeDate".equalsIgnoreCase(attributeName) || "scheduledDate".equalsIgnoreCase(attributeName)) {
			return DateUtils.simpleDateToString((Date)attributeValue);
		}
		return attributeValue.toString().trim();
	}

	// default constructor
	public SurveyMailing() {
	}

	// constructor with required fields
	public SurveyMailing(
		Survey newSurvey,
		String newTitle,
		String newBody,
		Long newState,
		Character newIsDynamic,
		Character newIsDigest,
		String newFilterList) {
		// id, emailField, closeDate, scheduledDate, bindToEvent and createdBy stay null, and both
		// sets keep their empty defaults.
		this.survey = newSurvey;
		this.title = newTitle;
		this.body = newBody;
		this.state = newState;
		this.isDynamic = newIsDynamic;
		this.isDigest = newIsDigest;
		this.filterList = newFilterList;
	}

	// full constructor
	public SurveyMailing(
		Survey newSurvey,
		String newTitle,
		String newBody,
		String newEmailField,
		Long newState,
		Date newCloseDate,
		Date newScheduledDate,
		String newBindToEvent,
		Character newIsDynamic,
		Character newIsDigest,
		String newFilterList,
		String newCreatedBy,
		Set<SurveyMailingInstance> newSurveyMailingInstances,
		Set<SurveyMailingAttach> newSurveyMailingAttaches) {
		// Unlike the required-fields constructor, this one replaces both sets with the arguments,
		// so passing null leaves null collections.
		this.survey = newSurvey;
		this.title = newTitle;
		this.body = newBody;
		this.emailField = newEmailField;
		this.state = newState;
		this.closeDate = newCloseDate;
		this.scheduledDate = newScheduledDate;
		this.bindToEvent = newBindToEvent;
		this.isDynamic = newIsDynamic;
		this.isDigest = newIsDigest;
		this.filterList = newFilterList;
		this.createdBy = newCreatedBy;
		this.surveyMailingInstances = newSurveyMailingInstances;
		this.surveyMailingAttaches = newSurveyMailingAttaches;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setId(Long id) {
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
	public SurveyMailing setSurvey(Survey survey) {
		this.survey = survey;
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
	public SurveyMailing setTitle(String title) {
		this.title = title;
		return this;
	}

	/** @return the body */
	public String getBody() {
		return this.body;
	}

	/**
	 * @param body the body to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setBody(String body) {
		this.body = body;
		return this;
	}

	/** @return the emailField */
	public String getEmailField() {
		return this.emailField;
	}

	/**
	 * @param emailField the emailField to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setEmailField(String emailField) {
		this.emailField = emailField;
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
	public SurveyMailing setState(Long state) {
		this.state = state;
		return this;
	}

	/** @return the closeDate */
	public Date getCloseDate() {
		return this.closeDate;
	}

	/**
	 * @param closeDate the closeDate to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
		return this;
	}

	/** @return the scheduledDate */
	public Date getScheduledDate() {
		return this.scheduledDate;
	}

	/**
	 * @param scheduledDate the scheduledDate to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
		return this;
	}

	/** @return the bindToEvent */
	public String getBindToEvent() {
		return this.bindToEvent;
	}

	/**
	 * @param bindToEvent the bindToEvent to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setBindToEvent(String bindToEvent) {
		this.bindToEvent = bindToEvent;
		return this;
	}

	/** @return the isDynamic */
	public Character getIsDynamic() {
		return this.isDynamic;
	}

	/**
	 * @param isDynamic the isDynamic to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setIsDynamic(Character isDynamic) {
		this.isDynamic = isDynamic;
		return this;
	}

	/** @return the isDigest */
	public Character getIsDigest() {
		return this.isDigest;
	}

	/**
	 * @param isDigest the isDigest to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setIsDigest(Character isDigest) {
		this.isDigest = isDigest;
		return this;
	}

	/** @return the filterList */
	public String getFilterList() {
		return this.filterList;
	}

	/**
	 * @param filterList the filterList to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setFilterList(String filterList) {
		this.filterList = filterList;
		return this;
	}

	/** @return the createdBy */
	public String getCreatedBy() {
		return this.createdBy;
	}

	/**
	 * @param createdBy the createdBy to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
		return this;
	}

	/** @return the surveyMailingInstances */
	public Set<SurveyMailingInstance> getSurveyMailingInstances() {
		return this.surveyMailingInstances;
	}

	/**
	 * @param surveyMailingInstances the surveyMailingInstances to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setSurveyMailingInstances(Set<SurveyMailingInstance> surveyMailingInstances) {
		this.surveyMailingInstances = surveyMailingInstances;
		return this;
	}

	/** @return the surveyMailingAttaches */
	public Set<SurveyMailingAttach> getSurveyMailingAttaches() {
		return this.surveyMailingAttaches;
	}

	/**
	 * @param surveyMailingAttaches the surveyMailingAttaches to set
	 * @return this instance for fluent api
	 */
	public SurveyMailing setSurveyMailingAttaches(Set<SurveyMailingAttach> surveyMailingAttaches) {
		this.surveyMailingAttaches = surveyMailingAttaches;
		return this;
	}

	/**
	 * Null when no survey is set; otherwise it is the survey's own id, which may itself be null.
	 */
	@JSONIgnore
	public Long getSurveyId() {
		if (this.survey == null) return null;
		return this.survey.getId();
	}

	/**
	 * Treats null and -1 alike as "no survey", e.g. setSurveyProxyFromId(-1L) clears the
	 * reference; any other id is resolved through Survey.getProxy.
	 */
	public SurveyMailing setSurveyProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}

	/**
	 * Same -1 and null handling as setSurveyProxyFromId, but resolves through Survey.getInstance.
	 */
	public SurveyMailing setSurveyInstanceFromId(Long id) {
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
		// The prefix is the class name and hashCode in hex; equals relies on the " [" that follows
		// it to cut the prefix off.
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		// Only scalars are written; the survey and the child sets never appear, so they take no
		// part in equals.
		out.append("id").append("='").append(getId()).append("' ");
		out.append("title").append("='").append(getTitle()).append("' ");
		out.append("body").append("='").append(getBody()).append("' ");
		out.append("emailField").append("='").append(getEmailField()).append("' ");
		out.append("state").append("='").append(getState()).append("' ");
		out.append("closeDate").append("='").append(getCloseDate()).append("' ");
		out.append("scheduledDate").append("='").append(getScheduledDate()).append("' ");
		out.append("bindToEvent").append("='").append(getBindToEvent()).append("' ");
		out.append("isDynamic").append("='").append(getIsDynamic()).append("' ");
		out.append("isDigest").append("='").append(getIsDigest()).append("' ");
		out.append("filterList").append("='").append(getFilterList()).append("' ");
		out.append("createdBy").append("='").append(getCreatedBy()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares the text from " [" onward, so two mailings are equal when every scalar prints the
	 * same, whatever their survey, sets or hash; e.g. two copies with id 5 and the same title but
	 * different surveys compare true. Being an overload with a SurveyMailing parameter, it is
	 * chosen only when the argument's static type is SurveyMailing.
	 */
	public boolean equals(SurveyMailing other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * Scalars only. Unparsable dates throw IllegalArgumentException; an empty flag leaves the flag
	 * as it was.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Null or "" clears the id; non-numeric text throws NumberFormatException from
			// Long.valueOf.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "title".equalsIgnoreCase(attributeName) ) {
			this.title = attributeValue;
		}
		if( "body".equalsIgnoreCase(attributeName) ) {
			this.body = attributeValue;
		}
		if( "emailField".equalsIgnoreCase(attributeName) ) {
			this.emailField = attributeValue;
		}
		if( "state".equalsIgnoreCase(attributeName) ) {
			this.state = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		// Null or "" clears the date; otherwise DateUtils parses it, and its ParseException is
		// rethrown unchecked.
		if( "closeDate".equalsIgnoreCase(attributeName) ) {
			try {
				this.closeDate = (attributeValue != null && !"".equals(attributeValue)) ? DateUtils.stringToSimpleDate(attributeValue) : null;
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if( "scheduledDate".equalsIgnoreCase(attributeName) ) {
			try {
				this.scheduledDate = (attributeValue != null && !"".equals(attributeValue)) ? DateUtils.stringToSimpleDate(attributeValue) : null;
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if( "bindToEvent".equalsIgnoreCase(attributeName) ) {
			this.bindToEvent = attributeValue;
		}
		if( "isDynamic".equalsIgnoreCase(attributeName) ) {
			// Only the first character is kept, e.g. "Yes" stores 'Y'.
			if (attributeValue != null && attributeValue.length() > 0)
				this.isDynamic = attributeValue.charAt(0);
		}
		if( "isDigest".equalsIgnoreCase(attributeName) ) {
			if (attributeValue != null && attributeValue.length() > 0)
				this.isDigest = attributeValue.charAt(0);
		}
		if( "filterList".equalsIgnoreCase(attributeName) ) {
			this.filterList = attributeValue;
		}
		if( "createdBy".equalsIgnoreCase(attributeName) ) {
			this.createdBy = attributeValue;
		}
	}

	/**
	 * Returns the factory's current session; no transaction is started here.
	 */
	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * session.load returns a proxy without checking that the row exists; a missing row shows up
	 * only when the proxy is first used.
	 */
	public static SurveyMailing getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.SurveyMailing) session.load(pt.bratevex.comquest.model.data.SurveyMailing.class, id);
	}
	/**
	 * Opens a transaction only when none is active and commits only the one it opened, so a
	 * caller's transaction is left untouched.
	 */
	public static SurveyMailing getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyMailing result = (pt.bratevex.comquest.model.data.SurveyMailing) session.load(pt.bratevex.comquest.model.data.SurveyMailing.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * session.get returns null when no row has this id.
	 */
	public static SurveyMailing getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyMailing) session.get(SurveyMailing.class, id);
	}
	/**
	 * Same transaction handling as getProxy, plus a rollback of its own transaction when get
	 * throws a RuntimeException, which is then rethrown.
	 */
	public static SurveyMailing getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		SurveyMailing result;
		try {
			result = (SurveyMailing) session.get(SurveyMailing.class, id);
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
