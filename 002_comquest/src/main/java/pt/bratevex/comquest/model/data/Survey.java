/*
 * Holds one survey record loaded through Hibernate from the "ComQuest" session factory, and lets
 * generic data-set code read and write it by field name as well as through typed getters and
 * chainable setters. Fields lists the scalar column names, and Relations builds navigation paths
 * across the associations starting from FK(). getAttributeNoGraphNavigation and setAttribute move
 * raw values by case-insensitive name, while getAttributeAsString and setAttributeFromString
 * convert values to and from text. The static getProxy and getInstance look a Survey up by id,
 * beginning and committing a transaction only when none is active. FieldAttributes, pkFieldList
 * and dummyObj are static and shared by every Survey.
 */
package pt.bratevex.comquest.model.data;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;
import pt.bratevex.utils.common.DateUtils;

/**
 * State lives in plain instance fields. The static members FieldAttributes, pkFieldList, dummyObj
 * and SESSION_FACTORY_NAME are shared by all Survey objects and by every thread.
 */
@SuppressWarnings({ "serial", "unused" })
public class Survey extends AbstractBeanRelationsAttributes implements java.io.Serializable, IBeanAttributesDataSet<Survey> {
	
	// getDataSetInstance, getSession, getProxy and getInstance each pass this name to
	// HibernateUtil.getSessionFactory when they are called. Reassigning it therefore changes which
	// factory every later lookup from this class reaches.
	public static String SESSION_FACTORY_NAME = "ComQuest";
	
    // Constants for the 22 scalar column names only. The single associations, such as form, and
    // the collections, such as surveyInstances, are reachable only through Relations and the
    // name-based accessors.
    public static class Fields {
        
        public static final String ID  = "id";
        public static final String GROUPID  = "groupId";
        public static final String TITLE  = "title";
        public static final String DESCRIPTION  = "description";
        public static final String ISMANDATORY  = "isMandatory";
        public static final String ISACTIVE  = "isActive";
        public static final String STARTDATE  = "startDate";
        public static final String ENDDATE  = "endDate";
        public static final String AUTOREFRESHTIME  = "autoRefreshTime";
        public static final String AUTOREFRESHLASTRUN  = "autoRefreshLastRun";
        public static final String ISANONYMOUS  = "isAnonymous";
        public static final String WELCOMETEXT  = "welcomeText";
        public static final String THANKYOUMESSAGE  = "thankYouMessage";
        public static final String ISRESTRICTED  = "isRestricted";
        public static final String ISARCHIVED  = "isArchived";
        public static final String BUSINESSUID  = "businessUid";
        public static final String POSITION  = "position";
        public static final String SURVEYTYPE  = "surveyType";
        public static final String INDEXFORGENERATORS  = "indexForGenerators";
        public static final String GROUPASONE  = "groupAsOne";
        public static final String INSTANCEENDDATEEXP  = "instanceEndDateExp";
        public static final String INSTANCEENDDATEINCEXP  = "instanceEndDateIncExp";
        
        /**
         * Builds a fresh list on each call, in declaration order, so a caller may modify the
         * result without affecting anyone else. Add a new column both here and as a constant, or
         * the two drift apart.
         */
        public static java.util.List<String> values() {
            java.util.ArrayList<String> result = new java.util.ArrayList<String>();
            result.add(ID);
            result.add(GROUPID);
            result.add(TITLE);
            result.add(DESCRIPTION);
            result.add(ISMANDATORY);
            result.add(ISACTIVE);
            result.add(STARTDATE);
            result.add(ENDDATE);
            result.add(AUTOREFRESHTIME);
            result.add(AUTOREFRESHLASTRUN);
            result.add(ISANONYMOUS);
            result.add(WELCOMETEXT);
            result.add(THANKYOUMESSAGE);
            result.add(ISRESTRICTED);
            result.add(ISARCHIVED);
            result.add(BUSINESSUID);
            result.add(POSITION);
            result.add(SURVEYTYPE);
            result.add(INDEXFORGENERATORS);
            result.add(GROUPASONE);
            result.add(INSTANCEENDDATEEXP);
            result.add(INSTANCEENDDATEINCEXP);
            return result;
        }
        
    }
    
	// One instance is shared by all Surveys. getDefinitions, getDescriptionField and every data
	// set built by getDataSetInstance read this same object.
	public static SurveyFieldAttributes FieldAttributes = new SurveyFieldAttributes();
    
    public SurveyFieldAttributes getDefinitions() {
        return FieldAttributes;
    }
    
    // Each Relations object carries the path reached so far, which is null at the root returned by
    // FK(), and extends it through buildPath inherited from AbstractRelations. Association methods
    // return the related entity's own Relations so calls chain, e.g.
    // Survey.FK().surveyGroup().ID(). Column methods end the chain with a String.
    public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {
        
        public Relations(String currentPath) {
            // The owner passed up is the enclosing Survey. For FK() that is dummyObj; for an
            // association hop it is the throwaway instance created in the calling method.
            super(Survey.this, currentPath);
        }
        
        public Form.Relations form() {
            // A throwaway Form is created only because Form.Relations is an inner class and needs
            // an outer instance. It is neither stored nor persisted, and each association method
            // below follows the same pattern.
            Form f = new Form();
            return f.new Relations(buildPath("form"));
        }
        
        public Target.Relations target() {
            Target t = new Target();
            return t.new Relations(buildPath("target"));
        }
        
        public SurveyGroup.Relations surveyGroup() {
            SurveyGroup s = new SurveyGroup();
            return s.new Relations(buildPath("surveyGroup"));
        }
        
        /**
         * survey and surveys both return Survey.Relations. survey follows the single parent held
         * in field survey, and surveys follows the child set, so only the path segment tells the
         * two hops apart.
         */
        public Survey.Relations survey() {
            Survey s = new Survey();
            return s.new Relations(buildPath("survey"));
        }
        
        public Account.Relations account() {
            Account a = new Account();
            return a.new Relations(buildPath("account"));
        }
        
        /**
         * Collection hops use the field name exactly as spelled as the path segment, including the
         * plural surveyUserses.
         */
        public SurveyRevisor.Relations surveyRevisors() {
            SurveyRevisor s = new SurveyRevisor();
            return s.new Relations(buildPath("surveyRevisors"));
        }
        
        public SurveyAddon.Relations surveyAddons() {
            SurveyAddon s = new SurveyAddon();
            return s.new Relations(buildPath("surveyAddons"));
        }
        
        public SurveyGeneratorQuestion.Relations surveyGeneratorQuestions() {
            SurveyGeneratorQuestion s = new SurveyGeneratorQuestion();
            return s.new Relations(buildPath("surveyGeneratorQuestions"));
        }
        
        public SurveyInstance.Relations surveyInstances() {
            SurveyInstance s = new SurveyInstance();
            return s.new Relations(buildPath("surveyInstances"));
        }
        
        public Survey.Relations surveys() {
            Survey s = new Survey();
            return s.new Relations(buildPath("surveys"));
        }
        
        public SurveyReport.Relations surveyReports() {
            SurveyReport s = new SurveyReport();
            return s.new Relations(buildPath("surveyReports"));
        }
        
        public TargetGenerator.Relations targetGenerators() {
            TargetGenerator t = new TargetGenerator();
            return t.new Relations(buildPath("targetGenerators"));
        }
        
        public SurveyQuestionAddon.Relations surveyQuestionAddons() {
            SurveyQuestionAddon s = new SurveyQuestionAddon();
            return s.new Relations(buildPath("surveyQuestionAddons"));
        }
        
        public SurveyUsers.Relations surveyUserses() {
            SurveyUsers s = new SurveyUsers();
            return s.new Relations(buildPath("surveyUserses"));
        }
        
        public SurveyMailing.Relations surveyMailings() {
            SurveyMailing s = new SurveyMailing();
            return s.new Relations(buildPath("surveyMailings"));
        }
        
        /**
         * Each column method returns the current path extended by the column name. The names are
         * the same strings as the constants in Fields, so the two must change together.
         */
        public String ID() {
            return buildPath("id");
        }
        
        public String GROUPID() {
            return buildPath("groupId");
        }
        
        public String TITLE() {
            return buildPath("title");
        }
        
        public String DESCRIPTION() {
            return buildPath("description");
        }
        
        public String ISMANDATORY() {
            return buildPath("isMandatory");
        }
        
        public String ISACTIVE() {
            return buildPath("isActive");
        }
        
        public String STARTDATE() {
            return buildPath("startDate");
        }
        
        public String ENDDATE() {
            return buildPath("endDate");
        }
        
        public String AUTOREFRESHTIME() {
            return buildPath("autoRefreshTime");
        }
        
        public String AUTOREFRESHLASTRUN() {
            return buildPath("autoRefreshLastRun");
        }
        
        public String ISANONYMOUS() {
            return buildPath("isAnonymous");
        }
        
        public String WELCOMETEXT() {
            return buildPath("welcomeText");
        }
        
        public String THANKYOUMESSAGE() {
            return buildPath("thankYouMessage");
        }
        
        public String ISRESTRICTED() {
            return buildPath("isRestricted");
        }
        
        public String ISARCHIVED() {
            return buildPath("isArchived");
        }
        
        public String BUSINESSUID() {
            return buildPath("businessUid");
        }
        
        public String POSITION() {
            return buildPath("position");
        }
        
        public String SURVEYTYPE() {
            return buildPath("surveyType");
        }
        
        public String INDEXFORGENERATORS() {
            return buildPath("indexForGenerators");
        }
        
        public String GROUPASONE() {
            return buildPath("groupAsOne");
        }
        
        public String INSTANCEENDDATEEXP() {
            return buildPath("instanceEndDateExp");
        }
        
        public String INSTANCEENDDATEINCEXP() {
            return buildPath("instanceEndDateIncExp");
        }
        
    }
	
	// Never persisted. It serves only as the outer instance for the root Relations in FK(), and it
	// is created during class initialisation, so the no-arg constructor runs once when the class
	// loads.
	private static Survey dummyObj = new Survey();
	
	// Each call returns a new root with a null path, so chains started from separate calls share
	// no state.
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}    
	
	// Delegates to the static factory, so every call gets a new data set and this Survey's field
	// values play no part in it.
	public IDataSet<Survey> getDataSet() {
		return getDataSetInstance();
	}
	
	// Each call builds a new HibernateDataSet bound to the "ComQuest" factory. It passes the key
	// columns as text, which is "id" here, along with the shared FieldAttributes.
	public static IDataSet<Survey> getDataSetInstance() {
		return new HibernateDataSet<>(Survey.class,
				HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),Survey.getPKFieldListAsString(), 
				FieldAttributes);
	}
	
	// Looks up one field by name without regard to case, so "TITLE" and "title" both return title.
	// It covers the scalar columns, the five single associations and the ten collections. An
	// unknown name returns null, the same as a field whose value is null, so a caller cannot tell
	// the two apart; dotted paths are not handled here.
	protected  Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName))
			return this.id;
		if ("form".equalsIgnoreCase(attributeName))
			return this.form;
		if ("target".equalsIgnoreCase(attributeName))
			return this.target;
		if ("surveyGroup".equalsIgnoreCase(attributeName))
			return this.surveyGroup;
		if ("survey".equalsIgnoreCase(attributeName))
			return this.survey;
		if ("account".equalsIgnoreCase(attributeName))
			return this.account;
		if ("groupId".equalsIgnoreCase(attributeName))
			return this.groupId;
		if ("title".equalsIgnoreCase(attributeName))
			return this.title;
		if ("description".equalsIgnoreCase(attributeName))
			return this.description;
		if ("isMandatory".equalsIgnoreCase(attributeName))
			return this.isMandatory;
		if ("isActive".equalsIgnoreCase(attributeName))
			return this.isActive;
		if ("startDate".equalsIgnoreCase(attributeName))
			return this.startDate;
		if ("endDate".equalsIgnoreCase(attributeName))
			return this.endDate;
		if ("autoRefreshTime".equalsIgnoreCase(attributeName))
			return this.autoRefreshTime;
		if ("autoRefreshLastRun".equalsIgnoreCase(attributeName))
			return this.autoRefreshLastRun;
		if ("isAnonymous".equalsIgnoreCase(attributeName))
			return this.isAnonymous;
		if ("welcomeText".equalsIgnoreCase(attributeName))
			return this.welcomeText;
		if ("thankYouMessage".equalsIgnoreCase(attributeName))
			return this.thankYouMessage;
		if ("isRestricted".equalsIgnoreCase(attributeName))
			return this.isRestricted;
		if ("isArchived".equalsIgnoreCase(attributeName))
			return this.isArchived;
		if ("businessUid".equalsIgnoreCase(attributeName))
			return this.businessUid;
		if ("position".equalsIgnoreCase(attributeName))
			return this.position;
		if ("surveyType".equalsIgnoreCase(attributeName))
			return this.surveyType;
		if ("indexForGenerators".equalsIgnoreCase(attributeName))
			return this.indexForGenerators;
		if ("groupAsOne".equalsIgnoreCase(attributeName))
			return this.groupAsOne;
		if ("instanceEndDateExp".equalsIgnoreCase(attributeName))
			return this.instanceEndDateExp;
		if ("instanceEndDateIncExp".equalsIgnoreCase(attributeName))
			return this.instanceEndDateIncExp;
		if ("surveyRevisors".equalsIgnoreCase(attributeName))
			return this.surveyRevisors;
		if ("surveyAddons".equalsIgnoreCase(attributeName))
			return this.surveyAddons;
		if ("surveyGeneratorQuestions".equalsIgnoreCase(attributeName))
			return this.surveyGeneratorQuestions;
		if ("surveyInstances".equalsIgnoreCase(attributeName))
			return this.surveyInstances;
		if ("surveys".equalsIgnoreCase(attributeName))
			return this.surveys;
		if ("surveyReports".equalsIgnoreCase(attributeName))
			return this.surveyReports;
		if ("targetGenerators".equalsIgnoreCase(attributeName))
			return this.targetGenerators;
		if ("surveyQuestionAddons".equalsIgnoreCase(attributeName))
			return this.surveyQuestionAddons;
		if ("surveyUserses".equalsIgnoreCase(attributeName))
			return this.surveyUserses;
		if ("surveyMailings".equalsIgnoreCase(attributeName))
			return this.surveyMailings;
		return null;
	}
	
	// Writes one field by name without regard to case. No branch returns early, but at most one
	// test can match because all the names differ even when case is ignored. An unknown name is
	// silently ignored, and a null value clears the field. A value of the wrong type throws
	// ClassCastException; the Set casts are unchecked, so a set with other element types is stored
	// without error.
	public void setAttribute(String attributeName, Object value) {
		if ("id".equalsIgnoreCase(attributeName))
			this.id = (java.lang.Long) value;
		if ("form".equalsIgnoreCase(attributeName))
			this.form = (Form) value;
		if ("target".equalsIgnoreCase(attributeName))
			this.target = (Target) value;
		if ("surveyGroup".equalsIgnoreCase(attributeName))
			this.surveyGroup = (SurveyGroup) value;
		if ("survey".equalsIgnoreCase(attributeName))
			this.survey = (Survey) value;
		if ("account".equalsIgnoreCase(attributeName))
			this.account = (Account) value;
		if ("groupId".equalsIgnoreCase(attributeName))
			this.groupId = (java.lang.String) value;
		if ("title".equalsIgnoreCase(attributeName))
			this.title = (java.lang.String) value;
		if ("description".equalsIgnoreCase(attributeName))
			this.description = (java.lang.String) value;
		if ("isMandatory".equalsIgnoreCase(attributeName))
			this.isMandatory = (java.lang.Character) value;
		if ("isActive".equalsIgnoreCase(attributeName))
			this.isActive = (java.lang.Character) value;
		if ("startDate".equalsIgnoreCase(attributeName))
			this.startDate = (java.util.Date) value;
		if ("endDate".equalsIgnoreCase(attributeName))
			this.endDate = (java.util.Date) value;
		if ("autoRefreshTime".equalsIgnoreCase(attributeName))
			this.autoRefreshTime = (java.lang.Long) value;
		if ("autoRefreshLastRun".equalsIgnoreCase(attributeName))
			this.autoRefreshLastRun = (java.sql.Timestamp) value;
		if ("isAnonymous".equalsIgnoreCase(attributeName))
			this.isAnonymous = (java.lang.Character) value;
		if ("welcomeText".equalsIgnoreCase(attributeName))
			this.welcomeText = (java.lang.String) value;
		if ("thankYouMessage".equalsIgnoreCase(attributeName))
			this.thankYouMessage = (java.lang.String) value;
		if ("isRestricted".equalsIgnoreCase(attributeName))
			this.isRestricted = (java.lang.Character) value;
		if ("isArchived".equalsIgnoreCase(attributeName))
			this.isArchived = (java.lang.Character) value;
		if ("businessUid".equalsIgnoreCase(attributeName))
			this.businessUid = (java.lang.String) value;
		if ("position".equalsIgnoreCase(attributeName))
			this.position = (java.lang.Long) value;
		if ("surveyType".equalsIgnoreCase(attributeName))
			this.surveyType = (java.lang.Character) value;
		if ("indexForGenerators".equalsIgnoreCase(attributeName))
			this.indexForGenerators = (java.lang.Character) value;
		if ("groupAsOne".equalsIgnoreCase(attributeName))
			this.groupAsOne = (java.lang.Character) value;
		if ("instanceEndDateExp".equalsIgnoreCase(attributeName))
			this.instanceEndDateExp = (java.lang.String) value;
		if ("instanceEndDateIncExp".equalsIgnoreCase(attributeName))
			this.instanceEndDateIncExp = (java.lang.String) value;
		if ("surveyRevisors".equalsIgnoreCase(attributeName))
			this.surveyRevisors = (java.util.Set<SurveyRevisor>) value;
		if ("surveyAddons".equalsIgnoreCase(attributeName))
			this.surveyAddons = (java.util.Set<SurveyAddon>) value;
		if ("surveyGeneratorQuestions".equalsIgnoreCase(attributeName))
			this.surveyGeneratorQuestions = (java.util.Set<SurveyGeneratorQuestion>) value;
		if ("surveyInstances".equalsIgnoreCase(attributeName))
			this.surveyInstances = (java.util.Set<SurveyInstance>) value;
		if ("surveys".equalsIgnoreCase(attributeName))
			this.surveys = (java.util.Set<Survey>) value;
		if ("surveyReports".equalsIgnoreCase(attributeName))
			this.surveyReports = (java.util.Set<SurveyReport>) value;
		if ("targetGenerators".equalsIgnoreCase(attributeName))
			this.targetGenerators = (java.util.Set<TargetGenerator>) value;
		if ("surveyQuestionAddons".equalsIgnoreCase(attributeName))
			this.surveyQuestionAddons = (java.util.Set<SurveyQuestionAddon>) value;
		if ("surveyUserses".equalsIgnoreCase(attributeName))
			this.surveyUserses = (java.util.Set<SurveyUsers>) value;
		if ("surveyMailings".equalsIgnoreCase(attributeName))
			this.surveyMailings = (java.util.Set<SurveyMailing>) value;
	}
	
	// The only primary-key column listed in pkFieldList. It stays null until set, because no
	// constructor assigns it.
	private Long id;
	private Form form;
	private Target target;
	private SurveyGroup surveyGroup;
	private Survey survey;
	private Account account;
	private String groupId;
	private String title;
	private String description;
	// Flag-like columns are single Characters. setAttributeFromString keeps only the first
	// character of its input for each of them.
	private Character isMandatory;
	private Character isActive;
	private java.util.Date startDate;
	private java.util.Date endDate;
	private Long autoRefreshTime;
	// Held as java.sql.Timestamp. setAttributeFromString parses it with Timestamp.valueOf, unlike
	// startDate and endDate, which go through DateUtils.
	private java.sql.Timestamp autoRefreshLastRun;
	private Character isAnonymous;
	private String welcomeText;
	private String thankYouMessage;
	private Character isRestricted;
	private Character isArchived;
	private String businessUid;
	private Long position;
	private Character surveyType;
	private Character indexForGenerators;
	private Character groupAsOne;
	private String instanceEndDateExp;
	private String instanceEndDateIncExp;
	// Each collection starts as an empty HashSet with capacity 0, so a new Survey returns empty
	// sets, not null, until a setter, setAttribute or the full constructor replaces them.
	private Set<SurveyRevisor> surveyRevisors = new HashSet<SurveyRevisor>(0);
	private Set<SurveyAddon> surveyAddons = new HashSet<SurveyAddon>(0);
	private Set<SurveyGeneratorQuestion> surveyGeneratorQuestions = new HashSet<SurveyGeneratorQuestion>(0);
	private Set<SurveyInstance> surveyInstances = new HashSet<SurveyInstance>(0);
	private Set<Survey> surveys = new HashSet<Survey>(0);
	private Set<SurveyReport> surveyReports = new HashSet<SurveyReport>(0);
	private Set<TargetGenerator> targetGenerators = new HashSet<TargetGenerator>(0);
	private Set<SurveyQuestionAddon> surveyQuestionAddons = new HashSet<SurveyQuestionAddon>(0);
	private Set<SurveyUsers> surveyUserses = new HashSet<SurveyUsers>(0);
	private Set<SurveyMailing> surveyMailings = new HashSet<SurveyMailing>(0);

	// Built lazily on the first call to getPKFieldList and guarded by that method's class lock.
	private static java.util.List<String> pkFieldList;
	
	// Synchronized so that two threads cannot both see null and build separate lists. The same
	// list object is handed to every caller, getPKFields included, so a change made by one caller
	// is seen by all.
	public static synchronized java.util.List<String> getPKFieldList(){
		if (pkFieldList == null) {
			pkFieldList = new java.util.ArrayList<String>();
			
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
	// Joins the key names with commas and no spaces: the single key here gives "id", and a list of
	// "a" and "b" would give "a,b". getPKFieldList is called on each pass, taking the class lock
	// each time.
	public static String getPKFieldListAsString() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < getPKFieldList().size(); i++) {
			if (i != 0)
				result.append(",");
			result.append(getPKFieldList().get(i));
		}
		return result.toString();
	}

	public String getDescriptionField(){
		return FieldAttributes.getDescriptionField();
	}
	
	public java.util.List<String> getPKFields(){
		return getPKFieldList();
	}
	
	// Returns false for this class, since pkFieldList holds only "id".
	public boolean isCompositePK(){
		return (getPKFieldList().size() > 1);
	}
	
	// fieldName must not be null, because the first test calls a method on it. For the five single
	// associations, "X.id", or any name starting with "X.id." with case ignored, is answered from
	// the associated object's id, giving null when the association or its id is null. "Survey.id"
	// reads the parent held in field survey; this object's own id is plain "id".
	public String getAttributeAsString(String fieldName){
		if (fieldName.equalsIgnoreCase("Form.id") || fieldName.toLowerCase().startsWith("Form.id.".toLowerCase())) {
			if (this.form != null && this.form.getId() != null)
				return this.form.getId().toString();
			else 
				return null;
		}
		if (fieldName.equalsIgnoreCase("Target.id") || fieldName.toLowerCase().startsWith("Target.id.".toLowerCase())) {
			if (this.target != null && this.target.getId() != null)
				return this.target.getId().toString();
			else 
				return null;
		}
		if (fieldName.equalsIgnoreCase("SurveyGroup.id") || fieldName.toLowerCase().startsWith("SurveyGroup.id.".toLowerCase())) {
			if (this.surveyGroup != null && this.surveyGroup.getId() != null)
				return this.surveyGroup.getId().toString();
			else 
				return null;
		}
		if (fieldName.equalsIgnoreCase("Survey.id") || fieldName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			if (this.survey != null && this.survey.getId() != null)
				return this.survey.getId().toString();
			else 
				return null;
		}
		if (fieldName.equalsIgnoreCase("Account.id") || fieldName.toLowerCase().startsWith("Account.id.".toLowerCase())) {
			if (this.account != null && this.account.getId() != null)
				return this.account.getId().toString();
			else 
				return null;
		}

		// This test has to come after the association checks. "Form.id" contains a dot and would
		// otherwise be sent to the inherited bean-path parser instead of the shortcut above.
		if (fieldName.contains("."))
			return getAttributeAsStringParseBeanPath(fieldName);

		// A null plain field gives "", whereas the association shortcuts above give null for a
		// missing value.
		Object obj=getAttribute(fieldName);
		if (obj==null)
			return "";

		// startDate and endDate are formatted with DateUtils.simpleDateToString rather than
		// Date.toString. Every other value uses toString and is trimmed, so a title "  Q1 " comes
		// back as "Q1". autoRefreshLastRun gets Timestamp.toString, a format that
		// Timestamp.valueOf in setAttributeFromString accepts.
		if ("startDate".equalsIgnoreCase(fieldName))
			return DateUtils.simpleDateToString((Date) obj);
		if ("endDate".equalsIgnoreCase(fieldName))
			return DateUtils.simpleDateToString((Date) obj);
		return 	obj.toString().trim();
	}
	
	// Leaves every scalar and association null and the collections as empty sets. Hibernate
	// instantiation, dummyObj and the throwaway Relations owners all create Surveys through this
	// constructor.
	public Survey() {
	}

	// Sets these six fields only. id stays null and the collections keep their empty sets.
	public Survey(SurveyGroup surveyGroup, Account account, String title, Character surveyType, Character indexForGenerators, Character groupAsOne) {
		this.surveyGroup = surveyGroup;
		this.account = account;
		this.title = title;
		this.surveyType = surveyType;
		this.indexForGenerators = indexForGenerators;
		this.groupAsOne = groupAsOne;
	}
	
	// Sets every field except id. The collection arguments replace the default empty sets, so
	// passing null leaves that collection null rather than empty.
	public Survey(Form form, Target target, SurveyGroup surveyGroup, Survey survey, Account account, String groupId, String title, String description, Character isMandatory, Character isActive, java.util.Date startDate, java.util.Date endDate, Long autoRefreshTime, java.sql.Timestamp autoRefreshLastRun, Character isAnonymous, String welcomeText, String thankYouMessage, Character isRestricted, Character isArchived, String businessUid, Long position, Character surveyType, Character indexForGenerators, Character groupAsOne, String instanceEndDateExp, String instanceEndDateIncExp
			, Set<SurveyRevisor> surveyRevisors
			, Set<SurveyAddon> surveyAddons
			, Set<SurveyGeneratorQuestion> surveyGeneratorQuestions
			, Set<SurveyInstance> surveyInstances
			, Set<Survey> surveys
			, Set<SurveyReport> surveyReports
			, Set<TargetGenerator> targetGenerators
			, Set<SurveyQuestionAddon> surveyQuestionAddons
			, Set<SurveyUsers> surveyUserses
			, Set<SurveyMailing> surveyMailings
) {
		this.form = form;
		this.target = target;
		this.surveyGroup = surveyGroup;
		this.survey = survey;
		this.account = account;
		this.groupId = groupId;
		this.title = title;
		this.description = description;
		this.isMandatory = isMandatory;
		this.isActive = isActive;
		this.startDate = startDate;
		this.endDate = endDate;
		this.autoRefreshTime = autoRefreshTime;
		this.autoRefreshLastRun = autoRefreshLastRun;
		this.isAnonymous = isAnonymous;
		this.welcomeText = welcomeText;
		this.thankYouMessage = thankYouMessage;
		this.isRestricted = isRestricted;
		this.isArchived = isArchived;
		this.businessUid = businessUid;
		this.position = position;
		this.surveyType = surveyType;
		this.indexForGenerators = indexForGenerators;
		this.groupAsOne = groupAsOne;
		this.instanceEndDateExp = instanceEndDateExp;
		this.instanceEndDateIncExp = instanceEndDateIncExp;
		this.surveyRevisors = surveyRevisors;
		this.surveyAddons = surveyAddons;
		this.surveyGeneratorQuestions = surveyGeneratorQuestions;
		this.surveyInstances = surveyInstances;
		this.surveys = surveys;
		this.surveyReports = surveyReports;
		this.targetGenerators = targetGenerators;
		this.surveyQuestionAddons = surveyQuestionAddons;
		this.surveyUserses = surveyUserses;
		this.surveyMailings = surveyMailings;
	}

	public Long getId() {
		return this.id;
	}
	
	// Every setter returns this so calls can chain, e.g. new Survey().setTitle(t).setIsActive(c).
	public Survey setId(Long id) {
		this.id = id;
		return this;
	}

	public Form getForm() {
		return this.form;
	}
	
	public Survey setForm(Form form) {
		this.form = form;
		return this;
	}

	public Target getTarget() {
		return this.target;
	}
	
	public Survey setTarget(Target target) {
		this.target = target;
		return this;
	}

	public SurveyGroup getSurveyGroup() {
		return this.surveyGroup;
	}
	
	public Survey setSurveyGroup(SurveyGroup surveyGroup) {
		this.surveyGroup = surveyGroup;
		return this;
	}

	public Survey getSurvey() {
		return this.survey;
	}
	
	public Survey setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	public Account getAccount() {
		return this.account;
	}
	
	public Survey setAccount(Account account) {
		this.account = account;
		return this;
	}

	public String getGroupId() {
		return this.groupId;
	}
	
	public Survey setGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	public String getTitle() {
		return this.title;
	}
	
	public Survey setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getDescription() {
		return this.description;
	}
	
	public Survey setDescription(String description) {
		this.description = description;
		return this;
	}

	public Character getIsMandatory() {
		return this.isMandatory;
	}
	
	public Survey setIsMandatory(Character isMandatory) {
		this.isMandatory = isMandatory;
		return this;
	}

	public Character getIsActive() {
		return this.isActive;
	}
	
	public Survey setIsActive(Character isActive) {
		this.isActive = isActive;
		return this;
	}

	public java.util.Date getStartDate() {
		return this.startDate;
	}
	
	public Survey setStartDate(java.util.Date startDate) {
		this.startDate = startDate;
		return this;
	}

	public java.util.Date getEndDate() {
		return this.endDate;
	}
	
	public Survey setEndDate(java.util.Date endDate) {
		this.endDate = endDate;
		return this;
	}

	public Long getAutoRefreshTime() {
		return this.autoRefreshTime;
	}
	
	public Survey setAutoRefreshTime(Long autoRefreshTime) {
		this.autoRefreshTime = autoRefreshTime;
		return this;
	}

	public java.sql.Timestamp getAutoRefreshLastRun() {
		return this.autoRefreshLastRun;
	}
	
	public Survey setAutoRefreshLastRun(java.sql.Timestamp autoRefreshLastRun) {
		this.autoRefreshLastRun = autoRefreshLastRun;
		return this;
	}

	public Character getIsAnonymous() {
		return this.isAnonymous;
	}
	
	public Survey setIsAnonymous(Character isAnonymous) {
		this.isAnonymous = isAnonymous;
		return this;
	}

	public String getWelcomeText() {
		return this.welcomeText;
	}
	
	public Survey setWelcomeText(String welcomeText) {
		this.welcomeText = welcomeText;
		return this;
	}

	public String getThankYouMessage() {
		return this.thankYouMessage;
	}
	
	public Survey setThankYouMessage(String thankYouMessage) {
		this.thankYouMessage = thankYouMessage;
		return this;
	}

	public Character getIsRestricted() {
		return this.isRestricted;
	}
	
	public Survey setIsRestricted(Character isRestricted) {
		this.isRestricted = isRestricted;
		return this;
	}

	public Character getIsArchived() {
		return this.isArchived;
	}
	
	public Survey setIsArchived(Character isArchived) {
		this.isArchived = isArchived;
		return this;
	}

	public String getBusinessUid() {
		return this.businessUid;
	}
	
	public Survey setBusinessUid(String businessUid) {
		this.businessUid = businessUid;
		return this;
	}

	public Long getPosition() {
		return this.position;
	}
	
	public Survey setPosition(Long position) {
		this.position = position;
		return this;
	}

	public Character getSurveyType() {
		return this.surveyType;
	}
	
	public Survey setSurveyType(Character surveyType) {
		this.surveyType = surveyType;
		return this;
	}

	public Character getIndexForGenerators() {
		return this.indexForGenerators;
	}
	
	public Survey setIndexForGenerators(Character indexForGenerators) {
		this.indexForGenerators = indexForGenerators;
		return this;
	}

	public Character getGroupAsOne() {
		return this.groupAsOne;
	}
	
	public Survey setGroupAsOne(Character groupAsOne) {
		this.groupAsOne = groupAsOne;
		return this;
	}

	public String getInstanceEndDateExp() {
		return this.instanceEndDateExp;
	}
	
	public Survey setInstanceEndDateExp(String instanceEndDateExp) {
		this.instanceEndDateExp = instanceEndDateExp;
		return this;
	}

	public String getInstanceEndDateIncExp() {
		return this.instanceEndDateIncExp;
	}
	
	public Survey setInstanceEndDateIncExp(String instanceEndDateIncExp) {
		this.instanceEndDateIncExp = instanceEndDateIncExp;
		return this;
	}

	public Set<SurveyRevisor> getSurveyRevisors() {
		return this.surveyRevisors;
	}
	
	public Survey setSurveyRevisors(Set<SurveyRevisor> surveyRevisors) {
		this.surveyRevisors = surveyRevisors;
		return this;
	}

	public Set<SurveyAddon> getSurveyAddons() {
		return this.surveyAddons;
	}
	
	public Survey setSurveyAddons(Set<SurveyAddon> surveyAddons) {
		this.surveyAddons = surveyAddons;
		return this;
	}

	public Set<SurveyGeneratorQuestion> getSurveyGeneratorQuestions() {
		return this.surveyGeneratorQuestions;
	}
	
	public Survey setSurveyGeneratorQuestions(Set<SurveyGeneratorQuestion> surveyGeneratorQuestions) {
		this.surveyGeneratorQuestions = surveyGeneratorQuestions;
		return this;
	}

	public Set<SurveyInstance> getSurveyInstances() {
		return this.surveyInstances;
	}
	
	public Survey setSurveyInstances(Set<SurveyInstance> surveyInstances) {
		this.surveyInstances = surveyInstances;
		return this;
	}

	public Set<Survey> getSurveys() {
		return this.surveys;
	}
	
	public Survey setSurveys(Set<Survey> surveys) {
		this.surveys = surveys;
		return this;
	}

	public Set<SurveyReport> getSurveyReports() {
		return this.surveyReports;
	}
	
	public Survey setSurveyReports(Set<SurveyReport> surveyReports) {
		this.surveyReports = surveyReports;
		return this;
	}

	public Set<TargetGenerator> getTargetGenerators() {
		return this.targetGenerators;
	}
	
	public Survey setTargetGenerators(Set<TargetGenerator> targetGenerators) {
		this.targetGenerators = targetGenerators;
		return this;
	}

	public Set<SurveyQuestionAddon> getSurveyQuestionAddons() {
		return this.surveyQuestionAddons;
	}
	
	public Survey setSurveyQuestionAddons(Set<SurveyQuestionAddon> surveyQuestionAddons) {
		this.surveyQuestionAddons = surveyQuestionAddons;
		return this;
	}

	public Set<SurveyUsers> getSurveyUserses() {
		return this.surveyUserses;
	}
	
	public Survey setSurveyUserses(Set<SurveyUsers> surveyUserses) {
		this.surveyUserses = surveyUserses;
		return this;
	}

	public Set<SurveyMailing> getSurveyMailings() {
		return this.surveyMailings;
	}
	
	public Survey setSurveyMailings(Set<SurveyMailing> surveyMailings) {
		this.surveyMailings = surveyMailings;
		return this;
	}


	// Derived from form, with no separate id field behind it, so the value changes only when form
	// is replaced. It is null when no Form is set.
	@JSONIgnore
	public Long getFormId() {
		return (this.form==null) ? null : this.form.getId();
	}

	// Both null and the sentinel -1 clear form. Any other id goes to Form.getProxy, and its result
	// is stored as given.
	public Survey setFormProxyFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.form = null;
		} else {
			this.form = Form.getProxy(id);
		}
		return this;
	}
	
	// Same sentinel handling as setFormProxyFromId, but it goes through Form.getInstance instead
	// of getProxy.
	public Survey setFormInstanceFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.form = null;
		} else {
			this.form = Form.getInstance(id);
		}
		return this;
	}
	
	
	@JSONIgnore
	public Long getTargetId() {
		return (this.target==null) ? null : this.target.getId();
	}

	// Follows the same null and -1 rule as the Form setters, applied to target.
	public Survey setTargetProxyFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.target = null;
		} else {
			this.target = Target.getProxy(id);
		}
		return this;
	}
	
	public Survey setTargetInstanceFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.target = null;
		} else {
			this.target = Target.getInstance(id);
		}
		return this;
	}
	
	
	@JSONIgnore
	public Long getSurveyGroupId() {
		return (this.surveyGroup==null) ? null : this.surveyGroup.getId();
	}

	// Null or -1 clears surveyGroup; any other id goes to SurveyGroup.getProxy.
	public Survey setSurveyGroupProxyFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.surveyGroup = null;
		} else {
			this.surveyGroup = SurveyGroup.getProxy(id);
		}
		return this;
	}
	
	// Null or -1 clears surveyGroup; any other id goes to SurveyGroup.getInstance.
	public Survey setSurveyGroupInstanceFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.surveyGroup = null;
		} else {
			this.surveyGroup = SurveyGroup.getInstance(id);
		}
		return this;
	}
	
	
	// Returns the id of the parent held in field survey, not this object's own id, and null when
	// there is no parent.
	@JSONIgnore
	public Long getSurveyId() {
		return (this.survey==null) ? null : this.survey.getId();
	}

	// Survey.getProxy uses session.load, which can return a proxy without reading the row. If no
	// row has that id, Hibernate throws ObjectNotFoundException when the proxy is first
	// initialised, not here.
	public Survey setSurveyProxyFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}
	
	// Survey.getInstance uses session.get, so an id with no row leaves survey null, just as the -1
	// sentinel does.
	public Survey setSurveyInstanceFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.survey = null;
		} else {
			this.survey = Survey.getInstance(id);
		}
		return this;
	}
	
	
	@JSONIgnore
	public Long getAccountId() {
		return (this.account==null) ? null : this.account.getId();
	}

	// Null or -1 clears account; any other id goes to Account.getProxy.
	public Survey setAccountProxyFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.account = null;
		} else {
			this.account = Account.getProxy(id);
		}
		return this;
	}
	
	// Null or -1 clears account; any other id goes to Account.getInstance.
	public Survey setAccountInstanceFromId(Long id) {
		if (id==null || id.equals(-1L)) {
			this.account = null;
		} else {
			this.account = Account.getInstance(id);
		}
		return this;
	}
	
	
	// Prints the class name and identity hash, then the 22 scalar fields in Fields order.
	// Associations and collections are left out, so printing never navigates them. A null value
	// prints as the text null, e.g. title='null'.
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		result.append("id").append("='").append(getId()).append("' ");			
		result.append("groupId").append("='").append(getGroupId()).append("' ");			
		result.append("title").append("='").append(getTitle()).append("' ");			
		result.append("description").append("='").append(getDescription()).append("' ");			
		result.append("isMandatory").append("='").append(getIsMandatory()).append("' ");			
		result.append("isActive").append("='").append(getIsActive()).append("' ");			
		result.append("startDate").append("='").append(getStartDate()).append("' ");			
		result.append("endDate").append("='").append(getEndDate()).append("' ");			
		result.append("autoRefreshTime").append("='").append(getAutoRefreshTime()).append("' ");			
		result.append("autoRefreshLastRun").append("='").append(getAutoRefreshLastRun()).append("' ");			
		result.append("isAnonymous").append("='").append(getIsAnonymous()).append("' ");			
		result.append("welcomeText").append("='").append(getWelcomeText()).append("' ");			
		result.append("thankYouMessage").append("='").append(getThankYouMessage()).append("' ");			
		result.append("isRestricted").append("='").append(getIsRestricted()).append("' ");			
		result.append("isArchived").append("='").append(getIsArchived()).append("' ");			
		result.append("businessUid").append("='").append(getBusinessUid()).append("' ");			
		result.append("position").append("='").append(getPosition()).append("' ");			
		result.append("surveyType").append("='").append(getSurveyType()).append("' ");			
		result.append("indexForGenerators").append("='").append(getIndexForGenerators()).append("' ");			
		result.append("groupAsOne").append("='").append(getGroupAsOne()).append("' ");			
		result.append("instanceEndDateExp").append("='").append(getInstanceEndDateExp()).append("' ");			
		result.append("instanceEndDateIncExp").append("='").append(getInstanceEndDateIncExp()).append("' ");			
		result.append("]");
		return result.toString();
	}
	
	// This overloads equals(Object) rather than overriding it, so hash-based collections and any
	// call typed as Object never reach it. It compares the toString text past the class name and
	// hashCode prefix, which holds only the scalar columns. Associations and collections
	// therefore play no part, and a null argument gives false.
	public boolean equals(Survey other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}
	
	// Parses text into one scalar field, matched by name with case ignored. Associations and
	// collections have no branch, so names such as "form" or "surveys" are ignored, as are unknown
	// names. String columns take value exactly as given, "" and null included.
	public void setAttributeFromString(String field, String value) {
		// Null or "" clears the key; any other text goes through Long.valueOf.
		if ("id".equalsIgnoreCase(field))
			this.id = ((value==null) || "".equals(value)) ? null : java.lang.Long.valueOf(value);
		if ("groupId".equalsIgnoreCase(field))
			this.groupId = value;
		if ("title".equalsIgnoreCase(field))
			this.title = value;
		if ("description".equalsIgnoreCase(field))
			this.description = value;
		// Character columns keep only the first character, so "Yes" stores 'Y'. Null or "" leaves
		// the current value unchanged instead of clearing it, unlike the Long and date columns.
		if ("isMandatory".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.isMandatory = (java.lang.Character) value.charAt(0);
		if ("isActive".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.isActive = (java.lang.Character) value.charAt(0);
		if ("startDate".equalsIgnoreCase(field)){
			// A value DateUtils cannot parse throws IllegalArgumentException, and the previous
			// startDate stays in place; only null or "" clears it. endDate behaves the same.
			try {
				this.startDate = ((value==null) || "".equals(value)) ? null : DateUtils.stringToSimpleDate(value);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if ("endDate".equalsIgnoreCase(field)){
			try {
				this.endDate = ((value==null) || "".equals(value)) ? null : DateUtils.stringToSimpleDate(value);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		// Long.valueOf throws NumberFormatException for text such as "12a" or " 12", so bad input
		// here propagates, as it does for the date columns. The same holds for id and position.
		if ("autoRefreshTime".equalsIgnoreCase(field))
			this.autoRefreshTime = ((value==null) || "".equals(value)) ? null : java.lang.Long.valueOf(value);
		// Timestamp.valueOf accepts only the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException for anything else, such as text with no time part. Null or ""
		// clears the field.
		if ("autoRefreshLastRun".equalsIgnoreCase(field))
			this.autoRefreshLastRun = ((value==null) || "".equals(value)) ? null : java.sql.Timestamp.valueOf(value);
		if ("isAnonymous".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.isAnonymous = (java.lang.Character) value.charAt(0);
		if ("welcomeText".equalsIgnoreCase(field))
			this.welcomeText = value;
		if ("thankYouMessage".equalsIgnoreCase(field))
			this.thankYouMessage = value;
		if ("isRestricted".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.isRestricted = (java.lang.Character) value.charAt(0);
		if ("isArchived".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.isArchived = (java.lang.Character) value.charAt(0);
		if ("businessUid".equalsIgnoreCase(field))
			this.businessUid = value;
		if ("position".equalsIgnoreCase(field))
			this.position = ((value==null) || "".equals(value)) ? null : java.lang.Long.valueOf(value);
		if ("surveyType".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.surveyType = (java.lang.Character) value.charAt(0);
		if ("indexForGenerators".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.indexForGenerators = (java.lang.Character) value.charAt(0);
		if ("groupAsOne".equalsIgnoreCase(field))
			if ((value!=null)&&(value.length()>0)) 
				this.groupAsOne = (java.lang.Character) value.charAt(0);
		if ("instanceEndDateExp".equalsIgnoreCase(field))
			this.instanceEndDateExp = value;
		if ("instanceEndDateIncExp".equalsIgnoreCase(field))
			this.instanceEndDateIncExp = value;
	}
	

    // Returns the factory's current session, so callers share whatever session that factory binds.
    // This method begins no transaction.
    public org.hibernate.Session getSession() {
    	return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
   	}

    // The caller supplies the session and manages the transaction. A null id returns null without
    // touching the session, and session.load may hand back an uninitialised proxy.
    public static Survey getProxy(org.hibernate.Session session, java.lang.Long id) {
		if (id == null) return null;
 		return (Survey) session.load(Survey.class, id);
	}	

	// A null id returns null before any session work.
	public static Survey getProxy(java.lang.Long id) {
		if (id == null) return null;		
		org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// wasActive records whether a transaction was already running, and both the begin and the
		// commit test it. Inside a caller's transaction this method therefore neither begins nor
		// commits.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) session.beginTransaction();
		Survey result = (Survey) session.load(Survey.class, id);
		if (!wasActive) session.getTransaction().commit();
		return result;
	}	

	// The caller supplies the session. session.get returns null when no row has this id, unlike
	// load, which yields a proxy.
	public static Survey getInstanceForSession(org.hibernate.Session session, java.lang.Long id) {
		if (id == null) return null;
 		return (Survey) session.get(Survey.class, id);
	}	
	
	// Follows the same begin and commit rule as getProxy(Long). If get throws a RuntimeException,
	// it also rolls back, but only a transaction it began itself, and then rethrows the original
	// exception.
	public static Survey getInstance(java.lang.Long id) {		
		if (id == null) return null;		
		org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) session.beginTransaction();
		Survey result;
		try {
			result = (Survey) session.get(Survey.class, id);
		} catch (RuntimeException e) {
			// An active transaction owned by the caller is left untouched here, so the caller
			// decides whether to roll it back.
			if (!wasActive) session.getTransaction().rollback();
			throw e;
		}
		// When no row matches, result is null and the commit still runs for a transaction begun
		// here.
		if (!wasActive) session.getTransaction().commit();
		return result;
	}
}
