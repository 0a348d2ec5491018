/*
 * A persistent record, loaded through Hibernate, that links a SurveyRevisor to a revisor
 * ProfileInstance and a validator ProfileInstance and carries a state, a state date, comments, a
 * validator comment, a report document id and a set of SurveyInstanceRevisor rows. Generic code
 * reads and writes its fields by case-insensitive name. The plain getters and setters work on the
 * same private fields, so both routes see the same state. Nested Relations objects build property
 * paths for queries. The static lookups fetch rows by id through the "ComQuest" session factory,
 * starting and committing a transaction only when none is already active.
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

public class SurveyRevisorInstance extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<SurveyRevisorInstance> {

	/**
	 * Every data-access method here passes this key to HibernateUtil.getSessionFactory. The field
	 * is public and not final, so assigning it changes the factory used by all later calls.
	 */
	public static String													SESSION_FACTORY_NAME = "ComQuest";
	/**
	 * These names are the ones setAttributeFromString and toString match on. They cover only the
	 * six scalar columns, so the three to-one relations and the surveyInstanceRevisors set are
	 * left out.
	 */
	static public class Fields {
		
				public static final String												ID = "id";
				public static final String												VALIDATORCOMMENT = "validatorComment";
				public static final String												STATE = "state";
				public static final String												STATEDATE = "stateDate";
				public static final String												REPORTDOCUMENTID = "reportDocumentId";
				public static final String												COMMENTS = "comments";
				/**
				 * A new list is built on each call, so callers may change it without touching the
				 * constants. The order matches the declarations.
				 */
				public static List<String> values() {
					ArrayList<String> list = new ArrayList<String>();
					list.add(ID);
					list.add(VALIDATORCOMMENT);
					list.add(STATE);
					list.add(STATEDATE);
					list.add(REPORTDOCUMENTID);
					list.add(COMMENTS);
					return list;
				}
			}
	/**
	 * One shared instance serves every object of this class. getDefinitions and getDataSetInstance
	 * both hand it out, and getDescriptionField reads from it.
	 */
	static public SurveyRevisorInstanceFieldAttributes FieldAttributes = new SurveyRevisorInstanceFieldAttributes();
	@Override
	public SurveyRevisorInstanceFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each relation method creates a throwaway target object only so that it can build that type's
	 * inner Relations. It passes on the current path extended through buildPath, so calls chain
	 * into longer paths, as in FK().surveyRevisor().
	 */
	public class Relations extends AbstractRelations {
		public Relations(String currentPath) {
			super(SurveyRevisorInstance.this, currentPath);
		}
		public ProfileInstance.Relations profileInstanceByRevisorProfileInstanceId() {
			ProfileInstance dummyObj = new ProfileInstance();
			return dummyObj.new Relations(buildPath("profileInstanceByRevisorProfileInstanceId"));
		}
		public SurveyRevisor.Relations surveyRevisor() {
			SurveyRevisor dummyObj = new SurveyRevisor();
			return dummyObj.new Relations(buildPath("surveyRevisor"));
		}
		public ProfileInstance.Relations profileInstanceByValidatorProfileInstanceId() {
			ProfileInstance dummyObj = new ProfileInstance();
			return dummyObj.new Relations(buildPath("profileInstanceByValidatorProfileInstanceId"));
		}
		public pt.bratevex.comquest.model.data.SurveyInstanceRevisor.Relations surveyInstanceRevisors() {
			SurveyInstanceRevisor dummyObj = new SurveyInstanceRevisor();
			return dummyObj.new Relations(buildPath("surveyInstanceRevisors"));
		}
		public String ID() {
			return buildPath("id");
		}
		public String VALIDATORCOMMENT() {
			return buildPath("validatorComment");
		}
		public String STATE() {
			return buildPath("state");
		}
		public String STATEDATE() {
			return buildPath("stateDate");
		}
		public String REPORTDOCUMENTID() {
			return buildPath("reportDocumentId");
		}
		public String COMMENTS() {
			return buildPath("comments");
		}

	}

	/**
	 * This object serves only as the enclosing instance for FK. FK starts every chain with a null
	 * current path, which buildPath in the base class receives at the root.
	 */
	private static SurveyRevisorInstance dummyObj =  new SurveyRevisorInstance();
	public static Relations FK(){
		return dummyObj.new Relations(null);
	}

	 /**
	  * This is the only primary-key field, as getPKFieldList shows. No constructor sets it.
	  */
	 private Long																		   id;
	 private ProfileInstance 															   profileInstanceByRevisorProfileInstanceId;
	 private SurveyRevisor 															   surveyRevisor;
	 private ProfileInstance 															   profileInstanceByValidatorProfileInstanceId;
	 private String																		   validatorComment;
	 private String																		   state;
	 private Date																		   stateDate;
	 private Long																		   reportDocumentId;
	 private String																		   comments;

	
    /**
     * Each call builds a new HibernateDataSet rather than reusing one.
     */
    public IDataSet<SurveyRevisorInstance> getDataSet() {
        return getDataSetInstance();
    }

    public static IDataSet<SurveyRevisorInstance> getDataSetInstance() {

        // Here the PK string is "id", because getPKFieldList holds that single name.
        return new HibernateDataSet(SurveyRevisorInstance.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
    }	
	/**
	 * Matching ignores case and returns on the first hit, so "STATE" and "state" both give the
	 * state field. Unlike setAttributeFromString, this also returns the relation objects and the
	 * set. An unknown name gives null, which looks the same as a field that is null.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase( attributeName )) {return this.id;}
		if ("profileInstanceByRevisorProfileInstanceId".equalsIgnoreCase( attributeName )) {return this.profileInstanceByRevisorProfileInstanceId;}
		if ("surveyRevisor".equalsIgnoreCase( attributeName )) {return this.surveyRevisor;}
		if ("profileInstanceByValidatorProfileInstanceId".equalsIgnoreCase( attributeName )) {return this.profileInstanceByValidatorProfileInstanceId;}
		if ("validatorComment".equalsIgnoreCase( attributeName )) {return this.validatorComment;}
		if ("state".equalsIgnoreCase( attributeName )) {return this.state;}
		if ("stateDate".equalsIgnoreCase( attributeName )) {return this.stateDate;}
		if ("reportDocumentId".equalsIgnoreCase( attributeName )) {return this.reportDocumentId;}
		if ("comments".equalsIgnoreCase( attributeName )) {return this.comments;}
		if ("surveyInstanceRevisors".equalsIgnoreCase( attributeName )) {return this.surveyInstanceRevisors;}
		
		return null;

	}

	/**
	 * Every test runs because there is no else, but the names differ, so at most one field
	 * changes. An unknown name changes nothing. A value of the wrong type throws
	 * ClassCastException and leaves the field as it was.
	 */
	public void setAttribute(String attributeName, Object attributeValue) {
		if ("id".equalsIgnoreCase( attributeName )) this.id = (Long) attributeValue;												
		if ("profileInstanceByRevisorProfileInstanceId".equalsIgnoreCase( attributeName )) this.profileInstanceByRevisorProfileInstanceId = (ProfileInstance) attributeValue;												
		if ("surveyRevisor".equalsIgnoreCase( attributeName )) this.surveyRevisor = (SurveyRevisor) attributeValue;												
		if ("profileInstanceByValidatorProfileInstanceId".equalsIgnoreCase( attributeName )) this.profileInstanceByValidatorProfileInstanceId = (ProfileInstance) attributeValue;												
		if ("validatorComment".equalsIgnoreCase( attributeName )) this.validatorComment = (String) attributeValue;												
		if ("state".equalsIgnoreCase( attributeName )) this.state = (String) attributeValue;												
		if ("stateDate".equalsIgnoreCase( attributeName )) this.stateDate = (Date) attributeValue;												
		if ("reportDocumentId".equalsIgnoreCase( attributeName )) this.reportDocumentId = (Long) attributeValue;												
		if ("comments".equalsIgnoreCase( attributeName )) this.comments = (String) attributeValue;												
		
		// The raw Set cast does not check the element type, so a set of other objects is stored
		// without error.
		if ("surveyInstanceRevisors".equalsIgnoreCase( attributeName )) this.surveyInstanceRevisors = (Set) attributeValue;												

	}
 /**
  * The set starts empty with capacity 0, so a default-constructed object returns an empty set
  * rather than null. The full constructor or the setter can still replace it with null.
  */
 private Set<SurveyInstanceRevisor> 								   surveyInstanceRevisors = new HashSet<SurveyInstanceRevisor>(0);
	private static java.util.List<String>											   pkFieldList;


	/**
	 * @return PKFieldList - the list of fields that represent the PK for this bean 
	 */
	public static synchronized List<String> getPKFieldList(){
			
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);
		}
		return pkFieldList;
	}

	/**
	 * The names are joined with commas and no spaces. With the single "id" entry, the result is
	 * just "id".
	 */
	public static String getPKFieldListAsString()
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < getPKFieldList().size(); i++) {
			if (i != 0){b.append(",");}
			b.append(getPKFieldList().get(i));
		}
		return (b.toString());
	}
	
	public String getDescriptionField()
	{
		return FieldAttributes.getDescriptionField();
	}

	public java.util.List<String> getPKFields()
	{
		return getPKFieldList();
	}

	public boolean isCompositePK()
	{
		return getPKFieldList().size() > 1;
	}
		
	/**
	 * attributeName must not be null, because the first test calls a method on it. The three
	 * foreign-key paths are answered without navigating. For example, "surveyrevisor.id" or
	 * "SurveyRevisor.id.name" both return the related revisor's id as text, because the match
	 * ignores case and accepts anything after "id.". These paths give null when the relation or
	 * its id is missing, while a missing plain attribute gives "".
	 */
	public String getAttributeAsString(String attributeName) {
		 
	    	if (attributeName.equalsIgnoreCase("ProfileInstanceByRevisorProfileInstanceId.id") || attributeName.toLowerCase().startsWith("ProfileInstanceByRevisorProfileInstanceId.id.".toLowerCase())) { 
				if(this.profileInstanceByRevisorProfileInstanceId == null || this.profileInstanceByRevisorProfileInstanceId.getId()== null) {
					return null;
				}
		    	return this.profileInstanceByRevisorProfileInstanceId.getId().toString();
			}
	    	
	    	if (attributeName.equalsIgnoreCase("SurveyRevisor.id") || attributeName.toLowerCase().startsWith("SurveyRevisor.id.".toLowerCase())) { 
				if(this.surveyRevisor == null || this.surveyRevisor.getId()== null) {
					return null;
				}
		    	return this.surveyRevisor.getId().toString();
			}
	    	
	    	if (attributeName.equalsIgnoreCase("ProfileInstanceByValidatorProfileInstanceId.id") || attributeName.toLowerCase().startsWith("ProfileInstanceByValidatorProfileInstanceId.id.".toLowerCase())) { 
				if(this.profileInstanceByValidatorProfileInstanceId == null || this.profileInstanceByValidatorProfileInstanceId.getId()== null) {
					return null;
				}
		    	return this.profileInstanceByValidatorProfileInstanceId.getId().toString();
			}
	    	
		// Any other dotted name is handed to the inherited path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object value = getAttribute(attributeName);
		if (value == null) {
			return "";
		} else if ("stateDate".equalsIgnoreCase( attributeName )) {
			// Only stateDate gets date formatting. Every other value is converted with toString
			// and trimmed, so a comment of "  ok " comes back as "ok".
			return DateUtils.simpleDateToString((Date)value);

		} else {
			return value.toString().trim();
		}

	}
	 

	/**
	 * All fields stay null except the empty revisor set. The static dummyObj is built this way.
	 */
	public SurveyRevisorInstance() {
	}

	/** minimal constructor */
	public SurveyRevisorInstance(SurveyRevisor surveyRevisor, String state) {
		this.surveyRevisor = surveyRevisor;
		this.state = state;
	}

	/** full constructor */
	public SurveyRevisorInstance(ProfileInstance profileInstanceByRevisorProfileInstanceId, SurveyRevisor surveyRevisor, ProfileInstance profileInstanceByValidatorProfileInstanceId, String validatorComment,
			String state, Date stateDate, Long reportDocumentId, String comments, Set<SurveyInstanceRevisor> surveyInstanceRevisors
			) {
		this.profileInstanceByRevisorProfileInstanceId = profileInstanceByRevisorProfileInstanceId;
		this.surveyRevisor = surveyRevisor;
		this.profileInstanceByValidatorProfileInstanceId = profileInstanceByValidatorProfileInstanceId;
		this.validatorComment = validatorComment;
		this.state = state;
		this.stateDate = stateDate;
		this.reportDocumentId = reportDocumentId;
		this.comments = comments;
		// The caller's set is stored by reference, not copied, and a null argument replaces the
		// default empty set.
		this.surveyInstanceRevisors = surveyInstanceRevisors;
	}

	
	public Long getId() {
		return this.id;
	}

	/**
	 * Every setter returns this, so calls can be chained, as in new
	 * SurveyRevisorInstance().setState(s).setComments(c).
	 */
	public SurveyRevisorInstance setId(Long id) {
		this.id = id;
		return this;
	}

	public ProfileInstance getProfileInstanceByRevisorProfileInstanceId() {
		return this.profileInstanceByRevisorProfileInstanceId;
	}

	public SurveyRevisorInstance setProfileInstanceByRevisorProfileInstanceId(ProfileInstance profileInstanceByRevisorProfileInstanceId) {
		this.profileInstanceByRevisorProfileInstanceId = profileInstanceByRevisorProfileInstanceId;
		return this;
	}

	public SurveyRevisor getSurveyRevisor() {
		return this.surveyRevisor;
	}

	public SurveyRevisorInstance setSurveyRevisor(SurveyRevisor surveyRevisor) {
		this.surveyRevisor = surveyRevisor;
		return this;
	}

	public ProfileInstance getProfileInstanceByValidatorProfileInstanceId() {
		return this.profileInstanceByValidatorProfileInstanceId;
	}

	public SurveyRevisorInstance setProfileInstanceByValidatorProfileInstanceId(ProfileInstance profileInstanceByValidatorProfileInstanceId) {
		this.profileInstanceByValidatorProfileInstanceId = profileInstanceByValidatorProfileInstanceId;
		return this;
	}

	public String getValidatorComment() {
		return this.validatorComment;
	}

	public SurveyRevisorInstance setValidatorComment(String validatorComment) {
		this.validatorComment = validatorComment;
		return this;
	}

	public String getState() {
		return this.state;
	}

	public SurveyRevisorInstance setState(String state) {
		this.state = state;
		return this;
	}

	public Date getStateDate() {
		return this.stateDate;
	}

	public SurveyRevisorInstance setStateDate(Date stateDate) {
		this.stateDate = stateDate;
		return this;
	}

	public Long getReportDocumentId() {
		return this.reportDocumentId;
	}

	public SurveyRevisorInstance setReportDocumentId(Long reportDocumentId) {
		this.reportDocumentId = reportDocumentId;
		return this;
	}

	public String getComments() {
		return this.comments;
	}

	public SurveyRevisorInstance setComments(String comments) {
		this.comments = comments;
		return this;
	}

	public Set<SurveyInstanceRevisor> getSurveyInstanceRevisors() {
	    return this.surveyInstanceRevisors;
	}
	public SurveyRevisorInstance setSurveyInstanceRevisors(Set<SurveyInstanceRevisor> surveyInstanceRevisors) {
	    this.surveyInstanceRevisors = surveyInstanceRevisors;
	    return this;
	}

	@JSONIgnore
	public Long getProfileInstanceByRevisorProfileInstanceIdId() {
		if (this.profileInstanceByRevisorProfileInstanceId == null){return null;}
		return this.profileInstanceByRevisorProfileInstanceId.getId();
	}
	/**
	 * A null id or -1 unlinks the relation. Any other id is resolved through
	 * ProfileInstance.getProxy, while the InstanceFromId variant below calls
	 * ProfileInstance.getInstance instead.
	 */
	public SurveyRevisorInstance setProfileInstanceByRevisorProfileInstanceIdProxyFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.profileInstanceByRevisorProfileInstanceId = null;
		} else {
			this.profileInstanceByRevisorProfileInstanceId = ProfileInstance.getProxy(id);
		}
		return this; 
	}
	public SurveyRevisorInstance setProfileInstanceByRevisorProfileInstanceIdInstanceFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.profileInstanceByRevisorProfileInstanceId = null;
		} else {
			this.profileInstanceByRevisorProfileInstanceId = ProfileInstance.getInstance(id);
		}
		return this; 
	}

	@JSONIgnore
	public Long getSurveyRevisorId() {
		if (this.surveyRevisor == null){return null;}
		return this.surveyRevisor.getId();
	}
	/**
	 * This follows the same rule as the profile setters: null or -1 clears the link, and other ids
	 * go through SurveyRevisor.getProxy.
	 */
	public SurveyRevisorInstance setSurveyRevisorProxyFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.surveyRevisor = null;
		} else {
			this.surveyRevisor = SurveyRevisor.getProxy(id);
		}
		return this; 
	}
	/**
	 * Here the lookup uses SurveyRevisor.getInstance rather than getProxy. Null and -1 are handled
	 * the same way.
	 */
	public SurveyRevisorInstance setSurveyRevisorInstanceFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.surveyRevisor = null;
		} else {
			this.surveyRevisor = SurveyRevisor.getInstance(id);
		}
		return this; 
	}

	@JSONIgnore
	public Long getProfileInstanceByValidatorProfileInstanceIdId() {
		if (this.profileInstanceByValidatorProfileInstanceId == null){return null;}
		return this.profileInstanceByValidatorProfileInstanceId.getId();
	}
	/**
	 * Only the validator relation changes. Null or -1 clears it, and other ids go through
	 * ProfileInstance.getProxy.
	 */
	public SurveyRevisorInstance setProfileInstanceByValidatorProfileInstanceIdProxyFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.profileInstanceByValidatorProfileInstanceId = null;
		} else {
			this.profileInstanceByValidatorProfileInstanceId = ProfileInstance.getProxy(id);
		}
		return this; 
	}
	/**
	 * This matches the method above but resolves the id with ProfileInstance.getInstance.
	 */
	public SurveyRevisorInstance setProfileInstanceByValidatorProfileInstanceIdInstanceFromId(Long id) {
		if (id == null || id.equals(-1L)) {
			this.profileInstanceByValidatorProfileInstanceId = null;
		} else {
			this.profileInstanceByValidatorProfileInstanceId = ProfileInstance.getInstance(id);
		}
		return this; 
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		b.append(Fields.ID).append("='").append(getId()).append("' ");		
		b.append(Fields.VALIDATORCOMMENT).append("='").append(getValidatorComment()).append("' ");		
		b.append(Fields.STATE).append("='").append(getState()).append("' ");		
		b.append(Fields.STATEDATE).append("='").append(getStateDate()).append("' ");		
		b.append(Fields.REPORTDOCUMENTID).append("='").append(getReportDocumentId()).append("' ");		
		b.append(Fields.COMMENTS).append("='").append(getComments()).append("' ");		
		b.append("]");	
		return b.toString();
	}
	
	/**
	 * This overloads equals(Object) and does not override it, so collections use Object.equals.
	 * The result rests on the toString text past the hash code; a null other gives false.
	 */
	public boolean equals(SurveyRevisorInstance other)
	{
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		// For example, "...@1a2b [id='5' state='A' ...]" and "...@3c4d [id='5' state='A' ...]"
		// compare equal, because both are cut at the first " [". A class name holds no spaces, so
		// that cut always falls after the hash. stateDate is compared as Date.toString text.
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * Only the six Fields names are handled, so relation names are ignored. Null or "" sets the
	 * two Long fields to null, while the String fields store the value as given, with "" kept as
	 * "". Non-numeric text such as "4x" throws NumberFormatException from Long.valueOf and leaves
	 * the field as it was, while "42" becomes 42L.
	 */
	public void setAttributeFromString(String attributeName, String value) {
	           
        if (Fields.ID.equalsIgnoreCase(attributeName)) {

			this.id = (value != null && !"".equals(value) ? Long.valueOf(value) : null);

        }
        if (Fields.VALIDATORCOMMENT.equalsIgnoreCase(attributeName)) {

			this.validatorComment =  value;

        }
        if (Fields.STATE.equalsIgnoreCase(attributeName)) {

			this.state =  value;

        }
        if (Fields.STATEDATE.equalsIgnoreCase(attributeName)) {

           	// A ParseException is rethrown as IllegalArgumentException, so badly formatted text
           	// leaves the previous stateDate in place and is reported. Only null or "" clears it.
           	try {
			this.stateDate =  (value != null && !"".equals(value) ? DateUtils.stringToSimpleDate(value) : null);
            } catch (ParseException e) {
            	throw new IllegalArgumentException(e);
           }

        }
        if (Fields.REPORTDOCUMENTID.equalsIgnoreCase(attributeName)) {

			this.reportDocumentId = (value != null && !"".equals(value) ? Long.valueOf(value) : null);

        }
        if (Fields.COMMENTS.equalsIgnoreCase(attributeName)) {

			this.comments =  value;

        }
        
	}
	public Session getSession() {
		// Which session counts as current depends on how the named factory is configured.
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}

	

	/**
	 * The caller's session and transaction are used as they are. Hibernate's load may return an
	 * uninitialised proxy without querying. A missing row then shows up as an exception when the
	 * proxy is first used, not as null.
	 */
	static public SurveyRevisorInstance getProxy(Session session, Long id) {
		if (id == null) return null;
		return (SurveyRevisorInstance) session.load(SurveyRevisorInstance.class, id);
	}

	static public SurveyRevisorInstance getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// The method commits only a transaction it began itself. An already active transaction is
		// left for the caller to finish.
		boolean isActive = session.getTransaction().isActive();
		if(!isActive)
			session.beginTransaction();
		SurveyRevisorInstance result = (SurveyRevisorInstance) session.load(SurveyRevisorInstance.class, id);
		if(!isActive)
			session.getTransaction().commit();
		return result;
	}

	/**
	 * Hibernate's get queries or uses the session cache and returns null when no row has this id.
	 * No transaction is started here.
	 */
	static public SurveyRevisorInstance getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (SurveyRevisorInstance) session.get(SurveyRevisorInstance.class, id);
	}	

	/**
	 * A null id returns null before any session is touched. A missing row also gives null.
	 */
	static public SurveyRevisorInstance getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean isActive = session.getTransaction().isActive();
		if(!isActive)
			session.beginTransaction();
		SurveyRevisorInstance result;
		try {
			result = (SurveyRevisorInstance) session.get(SurveyRevisorInstance.class, id);
		} catch (RuntimeException e) {
			if(!isActive)
				session.getTransaction().rollback();
			throw e;
		}
		if(!isActive)
			session.getTransaction().commit();
		return result;
	}
	
}
