/*
 * Maps one survey report instance for Hibernate and lets generic code read and write its
 * attributes by case-insensitive name as well as through typed accessors. The Fields constants
 * name the attributes, and the inner Relations class turns them into paths for navigating to the
 * linked ProfileInstance and SurveyReport. getDataSetInstance builds a HibernateDataSet from the
 * "ComQuest" session factory, the primary-key list and the shared FieldAttributes. The static
 * getProxy and getInstance lookups use the factory's current session. They open and commit a
 * transaction only when none is already active, so they can run inside or outside a caller's
 * transaction.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;
import pt.bratevex.utils.common.DateUtils;

/**
 * Each attribute is handled in several places: Fields and values(), Relations,
 * getAttributeNoGraphNavigation, setAttribute, setAttributeFromString and toString. Adding or
 * renaming a field means changing all of them, or name-based access and equals silently drift
 * apart from the typed getters.
 */
public class SurveyReportInstance extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<SurveyReportInstance> {
	
	/**
	 * Every session lookup in this class reads this name when it runs: the data set, getSession,
	 * getProxy and getInstance. Because it is not final, assigning it changes the factory used by
	 * all later calls.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	
	/**
	 * The field names of the Bean
	 */
	public static class Fields {
		public final static String ID = "id";
		public final static String TITLE = "title";
		public final static String DOCUMENTID = "documentId";
		public final static String MAILDATE = "mailDate";
		public final static String FEEDBACK = "feedback";
		public final static String STATE = "state";
		public final static String CREATIONDATE = "creationDate";
		public final static String NOTIFICATIONMAILTO = "notificationMailTo";
		public final static String NOTIFICATIONMAILBODY = "notificationMailBody";
		public final static String OUTPUTFORMAT = "outputFormat";
		public final static String BUSINESSKEY = "businessKey";
		public final static String BUSINESSDATA = "businessData";
		
		/**
		 * 
		 * @return List of all fields
		 */
		public static List<String> values() {
			// A new list is built on each call, so callers may change it without touching the
			// constants. It keeps declaration order and holds only scalar fields; the
			// profileInstance and surveyReport links are not included.
			ArrayList<String> result = new ArrayList<String>();
			result.add(ID);
			result.add(TITLE);
			result.add(DOCUMENTID);
			result.add(MAILDATE);
			result.add(FEEDBACK);
			result.add(STATE);
			result.add(CREATIONDATE);
			result.add(NOTIFICATIONMAILTO);
			result.add(NOTIFICATIONMAILBODY);
			result.add(OUTPUTFORMAT);
			result.add(BUSINESSKEY);
			result.add(BUSINESSDATA);
			return result;
		}
		
	}
	
	/**
	 * This is one shared static instance. getDefinitions returns it, getDescriptionField delegates
	 * to it, and every HibernateDataSet built here receives it.
	 */
	public static SurveyReportInstanceFieldAttributes FieldAttributes = new SurveyReportInstanceFieldAttributes();
	@Override
    public SurveyReportInstanceFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	
	/**
	 * Relations is bound to an enclosing bean and builds each result through the inherited
	 * buildPath, starting from currentPath. The two navigation methods extend the path with the
	 * relation name and hand it to the related bean's own Relations, so a chain such as
	 * FK().surveyReport().ID() builds a nested path.
	 */
	public class Relations extends AbstractRelations {
		
		public Relations(String currentPath) {
			super(SurveyReportInstance.this, currentPath);
		}
		
		public ProfileInstance.Relations profileInstance(){
			// This empty bean exists only to serve as the enclosing instance that the inner
			// Relations constructor needs. It is never filled or saved.
			ProfileInstance instance = new ProfileInstance();
			return instance.new Relations( buildPath("profileInstance") );
		}
		public SurveyReport.Relations surveyReport(){
			SurveyReport report = new SurveyReport();
			return report.new Relations( buildPath("surveyReport") );
		}
		public String ID() { return buildPath(Fields.ID); }
		public String TITLE() { return buildPath(Fields.TITLE); }
		public String DOCUMENTID() { return buildPath(Fields.DOCUMENTID); }
		public String MAILDATE() { return buildPath(Fields.MAILDATE); }
		public String FEEDBACK() { return buildPath(Fields.FEEDBACK); }
		public String STATE() { return buildPath(Fields.STATE); }
		public String CREATIONDATE() { return buildPath(Fields.CREATIONDATE); }
		public String NOTIFICATIONMAILTO() { return buildPath(Fields.NOTIFICATIONMAILTO); }
		public String NOTIFICATIONMAILBODY() { return buildPath(Fields.NOTIFICATIONMAILBODY); }
		public String OUTPUTFORMAT() { return buildPath(Fields.OUTPUTFORMAT); }
		public String BUSINESSKEY() { return buildPath(Fields.BUSINESSKEY); }
		public String BUSINESSDATA() { return buildPath(Fields.BUSINESSDATA); }
	}
		
	/**
	 * dummyObj serves only as the enclosing instance for FK() and holds no data.
	 */
	private static SurveyReportInstance dummyObj = new SurveyReportInstance();
	
	/**
	 * This list is built lazily by getPKFieldList and always holds the single entry "id".
	 */
	private static List<String> pkFieldList;
		
	private Long id;
	private ProfileInstance profileInstance;
	private SurveyReport surveyReport;
	private String title;
	private Long documentId;
	private Date mailDate;
	private String feedback;
	private Long state;
	private Date creationDate;
	private String notificationMailTo;
	private String notificationMailBody;
	private String outputFormat;
	private String businessKey;
	private String businessData;
	
	/**
	 * The path starts from null, so the paths it builds are rooted at this entity.
	 */
	public static Relations FK(){
		return dummyObj.new Relations(null);
	}
	
	@Override
    public IDataSet<SurveyReportInstance> getDataSet() {
		return getDataSetInstance();
	}
	
	/**
	 * Each call creates a new data set object. The key string passed to it is "id", because the
	 * key list has one entry.
	 */
	public static IDataSet<SurveyReportInstance> getDataSetInstance() {
		return new HibernateDataSet(SurveyReportInstance.class,
		HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
		getPKFieldListAsString(), FieldAttributes);
	}
	
	/**
     * Obtains the value of an attribute, without graph navigation
     */
	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName){
		// Matching ignores case, so "ID" and "Id" both reach the id field. The two links use
		// literal names that are not in Fields. An unknown name returns null, the same result as a
		// field that holds null.
		if(Fields.ID.equalsIgnoreCase(attributeName)){ return this.id; }
		if("profileInstance".equalsIgnoreCase(attributeName)){ return this.profileInstance; }
		if("surveyReport".equalsIgnoreCase(attributeName)){ return this.surveyReport; }
		if(Fields.TITLE.equalsIgnoreCase(attributeName)){ return this.title; }
		if(Fields.DOCUMENTID.equalsIgnoreCase(attributeName)){ return this.documentId; }
		if(Fields.MAILDATE.equalsIgnoreCase(attributeName)){ return this.mailDate; }
		if(Fields.FEEDBACK.equalsIgnoreCase(attributeName)){ return this.feedback; }
		if(Fields.STATE.equalsIgnoreCase(attributeName)){ return this.state; }
		if(Fields.CREATIONDATE.equalsIgnoreCase(attributeName)){ return this.creationDate; }
		if(Fields.NOTIFICATIONMAILTO.equalsIgnoreCase(attributeName)){ return this.notificationMailTo; }
		if(Fields.NOTIFICATIONMAILBODY.equalsIgnoreCase(attributeName)){ return this.notificationMailBody; }
		if(Fields.OUTPUTFORMAT.equalsIgnoreCase(attributeName)){ return this.outputFormat; }
		if(Fields.BUSINESSKEY.equalsIgnoreCase(attributeName)){ return this.businessKey; }
		if(Fields.BUSINESSDATA.equalsIgnoreCase(attributeName)){ return this.businessData; }
		return null;
	}
	
	/**
     * Sets the value of an attribute 
     */
	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
		// The checks are independent, but the names are distinct, so at most one assignment runs.
		// A value of the wrong type throws ClassCastException; for example, an Integer given for
		// id fails the Long cast. An unknown name changes nothing.
		if(Fields.ID.equalsIgnoreCase(attributeName)){ this.id = (Long)attributeValue; }
		if("profileInstance".equalsIgnoreCase(attributeName)){ this.profileInstance = (ProfileInstance)attributeValue; }
		if("surveyReport".equalsIgnoreCase(attributeName)){ this.surveyReport = (SurveyReport)attributeValue; }
		if(Fields.TITLE.equalsIgnoreCase(attributeName)){ this.title = (String)attributeValue; }
		if(Fields.DOCUMENTID.equalsIgnoreCase(attributeName)){ this.documentId = (Long)attributeValue; }
		if(Fields.MAILDATE.equalsIgnoreCase(attributeName)){ this.mailDate = (Date)attributeValue; }
		if(Fields.FEEDBACK.equalsIgnoreCase(attributeName)){ this.feedback = (String)attributeValue; }
		if(Fields.STATE.equalsIgnoreCase(attributeName)){ this.state = (Long)attributeValue; }
		if(Fields.CREATIONDATE.equalsIgnoreCase(attributeName)){ this.creationDate = (Date)attributeValue; }
		if(Fields.NOTIFICATIONMAILTO.equalsIgnoreCase(attributeName)){ this.notificationMailTo = (String)attributeValue; }
		if(Fields.NOTIFICATIONMAILBODY.equalsIgnoreCase(attributeName)){ this.notificationMailBody = (String)attributeValue; }
		if(Fields.OUTPUTFORMAT.equalsIgnoreCase(attributeName)){ this.outputFormat = (String)attributeValue; }
		if(Fields.BUSINESSKEY.equalsIgnoreCase(attributeName)){ this.businessKey = (String)attributeValue; }
		if(Fields.BUSINESSDATA.equalsIgnoreCase(attributeName)){ this.businessData = (String)attributeValue; }
	}	
	
	/**
	 * Synchronization makes the first caller build the list exactly once. The same static list is
	 * returned every time, so a caller that modifies it changes the key for every later call,
	 * including the data set's key string.
	 */
	public synchronized static List<String> getPKFieldList(){
		if (pkFieldList == null){
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);
		}		
		return pkFieldList;
	}
	
	/**
	 * The names are joined with commas and no trailing separator. With the current single entry
	 * the result is "id"; a list of ["id","code"] would give "id,code".
	 */
	public static String getPKFieldListAsString(){
		StringBuffer result = new StringBuffer();		
		for(int i = 0; i < getPKFieldList().size(); i++){
			if(i != 0) result.append(",");
			result.append(getPKFieldList().get(i));
		}	
		return result.toString();
	}
	
	@Override
	public String getDescriptionField() {
		return FieldAttributes.getDescriptionField();
	}
	
	@Override
	public List<String> getPKFields() {
		return getPKFieldList();
	}
	
	/**
     * Checks if its primary key is composite (i.e. not a single id)
     */
	@Override
	public boolean isCompositePK(){
		// With the one-entry key list this returns false.
		return getPKFieldList().size() > 1;
	}
	
	/**
     * Obtains the value of an attribute as a String
     */
	@Override
	public String getAttributeAsString(String attributeName) {
		//handle as Key (cross the bean navigation)
		if(attributeName.equalsIgnoreCase("ProfileInstance.id") || attributeName.toLowerCase().startsWith("ProfileInstance.id.".toLowerCase()) ) {
			// "ProfileInstance.id", or any longer path that starts with it, is answered from the
			// linked bean's id without further navigation. Here a missing link or missing id gives
			// null, not "". A null attributeName throws NullPointerException at the first check.
			if(profileInstance !=null && profileInstance.getId() != null) {
				return profileInstance.getId().toString();
			} else {
				return null;
			}
		}
		//handle as Key (cross the bean navigation)
				if(attributeName.equalsIgnoreCase("SurveyReport.id") || attributeName.toLowerCase().startsWith("SurveyReport.id.".toLowerCase()) ) {
					// This is the same shortcut for "SurveyReport.id" and paths beneath it.
					if(surveyReport !=null && surveyReport.getId() != null) {
						return surveyReport.getId().toString();
					} else {
						return null;
					}
				}
		
		// Any other dotted name goes to the inherited path parser. For a plain name, a null value
		// becomes "". Both date fields are formatted through DateUtils.simpleDateToString. Other
		// values are converted with toString and trimmed, so " Q1 " gives "Q1" and a state of 3
		// gives "3".
		if(attributeName.contains(".")){
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		else{
			Object value = getAttribute(attributeName);
			if(value == null) {
				return "";
			} else {
				if (Fields.MAILDATE.equalsIgnoreCase(attributeName)){
					return DateUtils.simpleDateToString((Date)value);
				}
				if (Fields.CREATIONDATE.equalsIgnoreCase(attributeName)){
					return DateUtils.simpleDateToString((Date)value);
				}
				return value.toString().trim();
			}
		}
	}
	
	/**
	 * Constructor
	 */	
	public SurveyReportInstance() {
	}

	/** constructor with mandatory properties */
	public SurveyReportInstance(
		SurveyReport surveyReport
		, Long documentId
		, Long state
		, String outputFormat
	) {
		// The id and all properties not passed in stay null.
		this.surveyReport = surveyReport;
		this.documentId = documentId;
		this.state = state;
		this.outputFormat = outputFormat;
	}

	/** constructor with all properties*/
	public SurveyReportInstance(
		ProfileInstance profileInstance
		, SurveyReport surveyReport
		, String title
		, Long documentId
		, Date mailDate
		, String feedback
		, Long state
		, Date creationDate
		, String notificationMailTo
		, String notificationMailBody
		, String outputFormat
		, String businessKey
		, String businessData
	) {
		// This constructor sets every property except id, which stays null until it is set through
		// setId or setAttribute.
		this.profileInstance = profileInstance;
		this.surveyReport = surveyReport;
		this.title = title;
		this.documentId = documentId;
		this.mailDate = mailDate;
		this.feedback = feedback;
		this.state = state;
		this.creationDate = creationDate;
		this.notificationMailTo = notificationMailTo;
		this.notificationMailBody = notificationMailBody;
		this.outputFormat = outputFormat;
		this.businessKey = businessKey;
		this.businessData = businessData;
	}

	public Long getId() {
		return this.id;
	}
	
	/**
	 * Every setter returns this, so calls can be chained, as in new
	 * SurveyReportInstance().setTitle("t").setState(1L).
	 */
	public SurveyReportInstance setId(Long id) {
		this.id = id;
		return this;
	}
	
	public ProfileInstance getProfileInstance() {
		return this.profileInstance;
	}
	
	public SurveyReportInstance setProfileInstance(ProfileInstance profileInstance) {
		this.profileInstance = profileInstance;
		return this;
	}
	
	public SurveyReport getSurveyReport() {
		return this.surveyReport;
	}
	
	public SurveyReportInstance setSurveyReport(SurveyReport surveyReport) {
		this.surveyReport = surveyReport;
		return this;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public SurveyReportInstance setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public Long getDocumentId() {
		return this.documentId;
	}
	
	public SurveyReportInstance setDocumentId(Long documentId) {
		this.documentId = documentId;
		return this;
	}
	
	public Date getMailDate() {
		return this.mailDate;
	}
	
	public SurveyReportInstance setMailDate(Date mailDate) {
		this.mailDate = mailDate;
		return this;
	}
	
	public String getFeedback() {
		return this.feedback;
	}
	
	public SurveyReportInstance setFeedback(String feedback) {
		this.feedback = feedback;
		return this;
	}
	
	public Long getState() {
		return this.state;
	}
	
	public SurveyReportInstance setState(Long state) {
		this.state = state;
		return this;
	}
	
	public Date getCreationDate() {
		return this.creationDate;
	}
	
	public SurveyReportInstance setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
		return this;
	}
	
	public String getNotificationMailTo() {
		return this.notificationMailTo;
	}
	
	public SurveyReportInstance setNotificationMailTo(String notificationMailTo) {
		this.notificationMailTo = notificationMailTo;
		return this;
	}
	
	public String getNotificationMailBody() {
		return this.notificationMailBody;
	}
	
	public SurveyReportInstance setNotificationMailBody(String notificationMailBody) {
		this.notificationMailBody = notificationMailBody;
		return this;
	}
	
	public String getOutputFormat() {
		return this.outputFormat;
	}
	
	public SurveyReportInstance setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
		return this;
	}
	
	public String getBusinessKey() {
		return this.businessKey;
	}
	
	public SurveyReportInstance setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
		return this;
	}
	
	public String getBusinessData() {
		return this.businessData;
	}
	
	public SurveyReportInstance setBusinessData(String businessData) {
		this.businessData = businessData;
		return this;
	}
	
	@JSONIgnore
	public Long getProfileInstanceId() {
		// Returns null when there is no link, and otherwise the linked bean's id, which may itself
		// be null.
		if (profileInstance == null) return null; 
		return profileInstance.getId();
	}
	
	public SurveyReportInstance setProfileInstanceProxyFromId(Long id) {
		// Both null and -1 clear the link. Any other id stores the result of
		// ProfileInstance.getProxy(id) instead of a fully read bean.
		if(id!=null && !id.equals(-1L)) {
			this.profileInstance = ProfileInstance.getProxy(id);
		} else {
			this.profileInstance = null;
		}
		return this;
	}
	
	public SurveyReportInstance setProfileInstanceInstanceFromId(Long id) {
		// This uses the same null and -1 rule, but stores the result of
		// ProfileInstance.getInstance(id).
		if(id!=null && !id.equals(-1L)) {
			this.profileInstance = ProfileInstance.getInstance(id);
		} else {
			this.profileInstance = null;
		}
		return this;
	}
	
	@JSONIgnore
	public Long getSurveyReportId() {
		if (surveyReport == null) return null; 
		return surveyReport.getId();
	}
	
	public SurveyReportInstance setSurveyReportProxyFromId(Long id) {
		// Null or -1 clears the link; any other id stores the result of SurveyReport.getProxy(id).
		if(id!=null && !id.equals(-1L)) {
			this.surveyReport = SurveyReport.getProxy(id);
		} else {
			this.surveyReport = null;
		}
		return this;
	}
	
	public SurveyReportInstance setSurveyReportInstanceFromId(Long id) {
		// Null or -1 clears the link; any other id stores the result of
		// SurveyReport.getInstance(id).
		if(id!=null && !id.equals(-1L)) {
			this.surveyReport = SurveyReport.getInstance(id);
		} else {
			this.surveyReport = null;
		}
		return this;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The text runs: class name, "@", the hex hash code, then field='value' pairs inside
		// brackets. The two links are left out, and dates are printed with Date.toString. equals
		// compares the part starting at " [", so changing this format also changes equality.
		buffer.append(getClass().getName()).append("@").append(
			Integer.toHexString(hashCode())).append(" [");
		buffer.append(Fields.ID).append("='").append(getId()).append("' ");
		buffer.append(Fields.TITLE).append("='").append(getTitle()).append("' ");
		buffer.append(Fields.DOCUMENTID).append("='").append(getDocumentId()).append("' ");
		buffer.append(Fields.MAILDATE).append("='").append(getMailDate()).append("' ");
		buffer.append(Fields.FEEDBACK).append("='").append(getFeedback()).append("' ");
		buffer.append(Fields.STATE).append("='").append(getState()).append("' ");
		buffer.append(Fields.CREATIONDATE).append("='").append(getCreationDate()).append("' ");
		buffer.append(Fields.NOTIFICATIONMAILTO).append("='").append(getNotificationMailTo()).append("' ");
		buffer.append(Fields.NOTIFICATIONMAILBODY).append("='").append(getNotificationMailBody()).append("' ");
		buffer.append(Fields.OUTPUTFORMAT).append("='").append(getOutputFormat()).append("' ");
		buffer.append(Fields.BUSINESSKEY).append("='").append(getBusinessKey()).append("' ");
		buffer.append(Fields.BUSINESSDATA).append("='").append(getBusinessData()).append("' ");
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * This overloads rather than overrides equals(Object), so collections and Hibernate never call
	 * it; it applies only when the argument's static type is SurveyReportInstance. It compares the
	 * toString() text that follows the hash code, and a null other gives false.
	 */
	public boolean equals(SurveyReportInstance other) {
		if (other == null) return false;
       // The compared text includes id but not the links. Two beans that differ only in id are
       // unequal, while two that differ only in surveyReport or profileInstance are equal.
       return this.toString().substring(this.toString().indexOf(" [")).equals(other.toString().substring(other.toString().indexOf(" [")));
	}
	
	/**
	 * Sets the value of an attribute, from a String value
	 */
	@Override
	public void setAttributeFromString(String attributeName, String attributeValue){
		// An empty or null string clears a numeric or date field. A non-numeric id, documentId or
		// state throws NumberFormatException. An unparseable date throws IllegalArgumentException
		// and the previous date is kept. Text fields store the string as given, with "" not
		// mapped to null. Unknown names are ignored.
		if(Fields.ID.equalsIgnoreCase(attributeName)){ this.id = (attributeValue!=null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null; }
		if(Fields.TITLE.equalsIgnoreCase(attributeName)){ this.title = attributeValue; }
		if(Fields.DOCUMENTID.equalsIgnoreCase(attributeName)){ this.documentId = (attributeValue!=null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null; }
		// ParseException is wrapped so the method throws only unchecked exceptions. The links have
		// no branch here, so they cannot be set from a string; the ...FromId setters handle that.
		if(Fields.MAILDATE.equalsIgnoreCase(attributeName)){ try { this.mailDate = attributeValue!=null && !"".equals(attributeValue) ? DateUtils.stringToSimpleDate(attributeValue) : null; } catch (ParseException pe) { throw new IllegalArgumentException(pe); } }
		if(Fields.FEEDBACK.equalsIgnoreCase(attributeName)){ this.feedback = attributeValue; }
		if(Fields.STATE.equalsIgnoreCase(attributeName)){ this.state = (attributeValue!=null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null; }
		if(Fields.CREATIONDATE.equalsIgnoreCase(attributeName)){ try { this.creationDate = attributeValue!=null && !"".equals(attributeValue) ? DateUtils.stringToSimpleDate(attributeValue) : null; } catch (ParseException pe) { throw new IllegalArgumentException(pe); } }
		if(Fields.NOTIFICATIONMAILTO.equalsIgnoreCase(attributeName)){ this.notificationMailTo = attributeValue; }
		if(Fields.NOTIFICATIONMAILBODY.equalsIgnoreCase(attributeName)){ this.notificationMailBody = attributeValue; }
		if(Fields.OUTPUTFORMAT.equalsIgnoreCase(attributeName)){ this.outputFormat = attributeValue; }
		if(Fields.BUSINESSKEY.equalsIgnoreCase(attributeName)){ this.businessKey = attributeValue; }
		if(Fields.BUSINESSDATA.equalsIgnoreCase(attributeName)){ this.businessData = attributeValue; }
	}
	
	public Session getSession() {
		// Which session this returns depends on how the ComQuest factory's current-session context
		// is configured.
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}
	
	public static SurveyReportInstance getProxy(Session session, Long id) {
		if(id==null) return null;
		// The caller manages the session and transaction. Hibernate's load can return an
		// uninitialised proxy without reading the database, so a missing row may only show up when
		// the proxy is first used.
		return (SurveyReportInstance) session.load(SurveyReportInstance.class, id);
	}
	
	public static SurveyReportInstance getProxy(Long id) {
		if(id==null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// The method remembers whether a transaction was already running. It begins and commits
		// only a transaction it started itself, so when called inside an outer transaction it
		// leaves the commit to the caller.
		boolean wasActive = session.getTransaction().isActive();
		if(!wasActive) session.beginTransaction();
		SurveyReportInstance result = (SurveyReportInstance) session.load(SurveyReportInstance.class, id);
		if(!wasActive) session.getTransaction().commit();
		return result;
	}

	public static SurveyReportInstance getInstanceForSession(Session session, Long id) {
		if(id==null) return null;
		// Hibernate's get reads the row, or the session cache, and returns null when no row has
		// this id.
		return (SurveyReportInstance) session.get(SurveyReportInstance.class, id);
	}
	
	public static SurveyReportInstance getInstance(Long id) {
		if(id==null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if(!wasActive) session.beginTransaction();
		SurveyReportInstance result;
		// If the read fails, the method rolls back only a transaction it opened, then rethrows the
		// original exception so the caller sees the failure.
		try {
			result = (SurveyReportInstance) session.get(SurveyReportInstance.class, id);
		} catch (RuntimeException e) {
			if(!wasActive) session.getTransaction().rollback();
			throw e;
		}
		if(!wasActive) session.getTransaction().commit();
		return result;
	}
	
}
