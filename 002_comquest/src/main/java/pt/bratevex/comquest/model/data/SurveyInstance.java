/*
 * Persistent survey-instance bean for the "ComQuest" Hibernate session factory. It holds scalar
 * properties, three single references (state, profile instance, survey) and three collections, and
 * lets framework code read and write them by case-insensitive property name, either as typed
 * objects or as strings. Dates pass through DateUtils in both directions. The inner Relations
 * class builds dotted property paths starting from FK(). The static loaders fetch a row or proxy
 * by id through the factory's current session, and open and commit a transaction only when none is
 * already active.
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
 * Named reads come from getAttributeNoGraphNavigation and named writes from setAttribute.
 * getAttributeAsString reads through the inherited getAttribute and sends dotted paths to the
 * inherited getAttributeAsStringParseBeanPath.
 */
public class SurveyInstance extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<SurveyInstance> {

	/**
	 * This field is public, static and not final. Every session lookup here reads it at call time:
	 * getSession, both getProxy variants, getInstance and getDataSetInstance. Reassigning it sends
	 * all of them to another factory.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";

	// Fields    

	public static class Fields {
		/**
		 * These are the property names that the by-name methods compare against with
		 * equalsIgnoreCase, so "ID" and "id" select the same field.
		 */
		public static final String	ID							= "id";
		public static final String	TITLE						= "title";
		public static final String	BUSINESSKEY					= "businessKey";
		public static final String	CREATIONDATE				= "creationDate";
		public static final String	FILLDATE					= "fillDate";
		public static final String	DESCRIPTION					= "description";
		public static final String	WELCOMETEXT					= "welcomeText";
		public static final String	THANKYOUMESSAGE				= "thankYouMessage";
		public static final String	JAVASCRIPTLIBS				= "javaScriptLibs";
		public static final String	JAVASCRIPTCONTRIB			= "javaScriptContrib";
		public static final String	ISVALIDRESPONSE				= "isValidResponse";
		public static final String	BUSINESSDATA				= "businessData";
		public static final String	CSSCONTRIB					= "cssContrib";
		public static final String	ENDDATE						= "endDate";

		/**
		 * Returns a new list on each call, holding the 14 scalar names in declaration order. The
		 * relation names (surveyState, profileInstance, survey, answers, surveyMailingInstances,
		 * surveyInstanceRevisors) are not in it, although getAttributeNoGraphNavigation and
		 * setAttribute accept them.
		 */
		public static List<String> values() {
			ArrayList<String> fields = new ArrayList<String>();
			fields.add(ID);
			fields.add(TITLE);
			fields.add(BUSINESSKEY);
			fields.add(CREATIONDATE);
			fields.add(FILLDATE);
			fields.add(DESCRIPTION);
			fields.add(WELCOMETEXT);
			fields.add(THANKYOUMESSAGE);
			fields.add(JAVASCRIPTLIBS);
			fields.add(JAVASCRIPTCONTRIB);
			fields.add(ISVALIDRESPONSE);
			fields.add(BUSINESSDATA);
			fields.add(CSSCONTRIB);
			fields.add(ENDDATE);
			return fields;
		}
	}

	/**
	 * A single static definitions object is shared by every instance. getDefinitions returns it,
	 * getDescriptionField delegates to it, and getDataSetInstance hands it to the data set.
	 */
	public static SurveyInstanceFieldAttributes	FieldAttributes	= new SurveyInstanceFieldAttributes();

	public SurveyInstanceFieldAttributes getDefinitions() {
		return FieldAttributes;
	}

	/**
	 * This is an inner class, so each Relations is bound to a SurveyInstance through
	 * SurveyInstance.this. Each method passes the path built so far, plus one property name, to
	 * buildPath. The relation methods return the target entity's Relations, so paths can be
	 * chained, for example FK().survey().ID().
	 */
	public class Relations extends pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes.AbstractRelations {

		public Relations(String path) {
			super(SurveyInstance.this, path);
		}


		public pt.bratevex.comquest.model.data.SurveyState.Relations surveyState() {
			// The new SurveyState exists only to be the enclosing instance that the inner
			// Relations class requires. Only its path is used afterwards. The other relation
			// methods do the same.
			SurveyState dummySurveyState = new SurveyState();
			return dummySurveyState.new Relations(buildPath("surveyState"));
		}
	
		public pt.bratevex.comquest.model.data.ProfileInstance.Relations profileInstance() {
			ProfileInstance dummyProfileInstance = new ProfileInstance();
			return dummyProfileInstance.new Relations(buildPath("profileInstance"));
		}
	
		public pt.bratevex.comquest.model.data.Survey.Relations survey() {
			Survey dummySurvey = new Survey();
			return dummySurvey.new Relations(buildPath("survey"));
		}
	
		public pt.bratevex.comquest.model.data.Answer.Relations answers() {
			Answer dummyAnswer = new Answer();
			return dummyAnswer.new Relations(buildPath("answers"));
		}
	
		public pt.bratevex.comquest.model.data.SurveyMailingInstance.Relations surveyMailingInstances() {
			SurveyMailingInstance dummySurveyMailingInstance = new SurveyMailingInstance();
			return dummySurveyMailingInstance.new Relations(buildPath("surveyMailingInstances"));
		}
	
		public pt.bratevex.comquest.model.data.SurveyInstanceRevisor.Relations surveyInstanceRevisors() {
			SurveyInstanceRevisor dummySurveyInstanceRevisor = new SurveyInstanceRevisor();
			return dummySurveyInstanceRevisor.new Relations(buildPath("surveyInstanceRevisors"));
		}
	

		/**
		 * Each of these returns the current prefix combined with a property name, using the same
		 * strings as the Fields constants.
		 */
		public String ID() {
			return buildPath("id");
		}

		public String TITLE() {
			return buildPath("title");
		}

		public String BUSINESSKEY() {
			return buildPath("businessKey");
		}

		public String CREATIONDATE() {
			return buildPath("creationDate");
		}

		public String FILLDATE() {
			return buildPath("fillDate");
		}

		public String DESCRIPTION() {
			return buildPath("description");
		}

		public String WELCOMETEXT() {
			return buildPath("welcomeText");
		}

		public String THANKYOUMESSAGE() {
			return buildPath("thankYouMessage");
		}

		public String JAVASCRIPTLIBS() {
			return buildPath("javaScriptLibs");
		}

		public String JAVASCRIPTCONTRIB() {
			return buildPath("javaScriptContrib");
		}

		public String ISVALIDRESPONSE() {
			return buildPath("isValidResponse");
		}

		public String BUSINESSDATA() {
			return buildPath("businessData");
		}

		public String CSSCONTRIB() {
			return buildPath("cssContrib");
		}

		public String ENDDATE() {
			return buildPath("endDate");
		}
	}

	/**
	 * Starts a path chain with a null prefix. It uses the static dummyObj as the enclosing
	 * instance, so no real bean is needed.
	 */
	public static SurveyInstance.Relations FK() {
		return dummyObj.new Relations(null);
	}

	/**
	 * Ignores this instance's state and returns a new data set on every call.
	 */
	public IDataSet<SurveyInstance> getDataSet() {
		return SurveyInstance.getDataSetInstance();
	}

	public static IDataSet<SurveyInstance> getDataSetInstance() {
		// Each call builds a new HibernateDataSet over the configured factory. The key string is
		// "id", produced by getPKFieldListAsString, and the field definitions are the shared
		// FieldAttributes.
		return new HibernateDataSet(
			SurveyInstance.class,
			HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
			getPKFieldListAsString(),
			SurveyInstance.FieldAttributes
		);
	}

	/**
	 * Serves only as the enclosing instance for FK(). It is created during class initialization,
	 * after FieldAttributes, and runs the default constructor, so its collections are empty sets.
	 */
	private static SurveyInstance dummyObj = new SurveyInstance();


	/**
	 * Matches the name case-insensitively against the scalar names and the six relation names. A
	 * name that matches nothing returns null, which looks the same as a field that is set to null.
	 */
	protected Object getAttributeNoGraphNavigation(String name) {
		if (Fields.ID.equalsIgnoreCase(name))
			return id;
		if ("surveyState".equalsIgnoreCase(name))
			return surveyState;
		if ("profileInstance".equalsIgnoreCase(name))
			return profileInstance;
		if ("survey".equalsIgnoreCase(name))
			return survey;
		if (Fields.TITLE.equalsIgnoreCase(name))
			return title;
		if (Fields.BUSINESSKEY.equalsIgnoreCase(name))
			return businessKey;
		if (Fields.CREATIONDATE.equalsIgnoreCase(name))
			return creationDate;
		if (Fields.FILLDATE.equalsIgnoreCase(name))
			return fillDate;
		if (Fields.DESCRIPTION.equalsIgnoreCase(name))
			return description;
		if (Fields.WELCOMETEXT.equalsIgnoreCase(name))
			return welcomeText;
		if (Fields.THANKYOUMESSAGE.equalsIgnoreCase(name))
			return thankYouMessage;
		if (Fields.JAVASCRIPTLIBS.equalsIgnoreCase(name))
			return javaScriptLibs;
		if (Fields.JAVASCRIPTCONTRIB.equalsIgnoreCase(name))
			return javaScriptContrib;
		if (Fields.ISVALIDRESPONSE.equalsIgnoreCase(name))
			return isValidResponse;
		if (Fields.BUSINESSDATA.equalsIgnoreCase(name))
			return businessData;
		if (Fields.CSSCONTRIB.equalsIgnoreCase(name))
			return cssContrib;
		if (Fields.ENDDATE.equalsIgnoreCase(name))
			return endDate;
		if ("answers".equalsIgnoreCase(name))
			return answers;
		if ("surveyMailingInstances".equalsIgnoreCase(name))
			return surveyMailingInstances;
		if ("surveyInstanceRevisors".equalsIgnoreCase(name))
			return surveyInstanceRevisors;
		return null;
	}


	/**
	 * Every if is evaluated with no else, but property names are distinct ignoring case, so at
	 * most one assignment runs. An unknown name changes nothing. A value of the wrong type throws
	 * ClassCastException, for example a String for "creationDate".
	 */
	public void setAttribute(String name, Object value) {
		if (Fields.ID.equalsIgnoreCase(name))
			this.id = (Long)value;
		if ("surveyState".equalsIgnoreCase(name))
			this.surveyState = (SurveyState)value;
		if ("profileInstance".equalsIgnoreCase(name))
			this.profileInstance = (ProfileInstance)value;
		if ("survey".equalsIgnoreCase(name))
			this.survey = (Survey)value;
		if (Fields.TITLE.equalsIgnoreCase(name))
			this.title = (String)value;
		if (Fields.BUSINESSKEY.equalsIgnoreCase(name))
			this.businessKey = (String)value;
		if (Fields.CREATIONDATE.equalsIgnoreCase(name))
			this.creationDate = (Date)value;
		if (Fields.FILLDATE.equalsIgnoreCase(name))
			this.fillDate = (Date)value;
		if (Fields.DESCRIPTION.equalsIgnoreCase(name))
			this.description = (String)value;
		if (Fields.WELCOMETEXT.equalsIgnoreCase(name))
			this.welcomeText = (String)value;
		if (Fields.THANKYOUMESSAGE.equalsIgnoreCase(name))
			this.thankYouMessage = (String)value;
		if (Fields.JAVASCRIPTLIBS.equalsIgnoreCase(name))
			this.javaScriptLibs = (String)value;
		if (Fields.JAVASCRIPTCONTRIB.equalsIgnoreCase(name))
			this.javaScriptContrib = (String)value;
		if (Fields.ISVALIDRESPONSE.equalsIgnoreCase(name))
			this.isValidResponse = (Character)value;
		if (Fields.BUSINESSDATA.equalsIgnoreCase(name))
			this.businessData = (String)value;
		if (Fields.CSSCONTRIB.equalsIgnoreCase(name))
			this.cssContrib = (String)value;
		if (Fields.ENDDATE.equalsIgnoreCase(name))
			this.endDate = (Date)value;
		// The cast to Set is unchecked, so element types are not verified here. A set of the wrong
		// elements only fails later, when the set is used.
		if ("answers".equalsIgnoreCase(name)) 
			this.answers = (Set<Answer>)value;
		if ("surveyMailingInstances".equalsIgnoreCase(name)) 
			this.surveyMailingInstances = (Set<SurveyMailingInstance>)value;
		if ("surveyInstanceRevisors".equalsIgnoreCase(name)) 
			this.surveyInstanceRevisors = (Set<SurveyInstanceRevisor>)value;
}// end-setAttribute


	// Fields    

	private Long			id;
	private SurveyState	surveyState;
	private ProfileInstance	profileInstance;
	private Survey			survey;
	private String 			title;
	private String 			businessKey;
	private Date 			creationDate;
	private Date 			fillDate;
	private String 			description;
	private String 			welcomeText;
	private String 			thankYouMessage;
	private String 			javaScriptLibs;
	private String 			javaScriptContrib;
	private Character 		isValidResponse;
	private String 			businessData;
	private String 			cssContrib;
	private Date		endDate;
	/**
	 * The collections start as empty HashSets, so a bean built with the default or minimal
	 * constructor never has null sets. The full constructor and the setters can still replace them
	 * with null.
	 */
	private Set<Answer>	answers	= new HashSet<Answer>(0);
	private Set<SurveyMailingInstance>	surveyMailingInstances	= new HashSet<SurveyMailingInstance>(0);
	private Set<SurveyInstanceRevisor>	surveyInstanceRevisors	= new HashSet<SurveyInstanceRevisor>(0);

	// Constructors

	/** default constructor */
	public SurveyInstance() {
	}
	
	/**
	 * Lazily builds the one shared list under the class lock and returns that same mutable list to
	 * every caller. Whatever a caller adds to it changes the key list for all later callers.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}

		return pkFieldList;
	}

	/**
	 * Joins the key names with commas, adding a comma before every element except the first. With
	 * the single key "id", the loop runs once and returns "id".
	 */
	public static String getPKFieldListAsString() {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < getPKFieldList().size(); i++) {
			if (i != 0)
				buffer.append(",");
			buffer.append(getPKFieldList().get(i));
		}

		return buffer.toString();
	}

	public String getDescriptionField() {
		return FieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields() {
		return SurveyInstance.getPKFieldList();
	}

	/**
	 * Returns false here, because the key list holds only "id" unless a caller mutates the shared
	 * list.
	 */
	public boolean isCompositePK() {
		return SurveyInstance.getPKFieldList().size() > 1;
	}
	
	public String getAttributeAsString(String path) {
		// Both the path and the prefix are lower-cased before startsWith, so "surveystate.ID.name"
		// also matches. Anything after ".id." is ignored and the referenced id is still returned.
		// A missing reference or id gives null, not the "" that plain names give.
		if (path.equalsIgnoreCase("SurveyState.id") || path.toLowerCase().startsWith("SurveyState.id.".toLowerCase())) {
			return this.surveyState == null || this.surveyState.getId() == null ? null : this.surveyState.getId().toString();
		} else if (path.equalsIgnoreCase("ProfileInstance.id") || path.toLowerCase().startsWith("ProfileInstance.id.".toLowerCase())) {
			return this.profileInstance == null || this.profileInstance.getId() == null ? null : this.profileInstance.getId().toString();
		} else if (path.equalsIgnoreCase("Survey.id") || path.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			return this.survey == null || this.survey.getId() == null ? null : this.survey.getId().toString();
		} else {
			// Any other dotted path, such as "survey.title", goes to the inherited bean-path
			// parser instead of this class's fields.
			if (path.contains(".")) {
				return getAttributeAsStringParseBeanPath(path);
			} else {
				Object attrValue = this.getAttribute(path);
				// For a plain name, a null value becomes "". The three date properties are
				// formatted by DateUtils.simpleDateToString. Everything else uses toString() with
				// surrounding whitespace trimmed, so a title of " Intro " returns "Intro".
				if (attrValue == null) {
					return "";
				}else if(Fields.CREATIONDATE.equalsIgnoreCase(path)){
					return DateUtils.simpleDateToString((Date) attrValue);
				}else if(Fields.FILLDATE.equalsIgnoreCase(path)){
					return DateUtils.simpleDateToString((Date) attrValue);
				}else if(Fields.ENDDATE.equalsIgnoreCase(path)){
					return DateUtils.simpleDateToString((Date) attrValue);
				}
				
				return attrValue.toString().trim();
			}
		}
	}

	/** minimal constructor */
	public SurveyInstance(ProfileInstance profileInstance, Survey survey, Date creationDate, Character isValidResponse) {
		this.profileInstance = profileInstance;
		this.survey = survey;
		this.creationDate = creationDate;
		this.isValidResponse = isValidResponse;
	}
	
	/** full constructor */
	public SurveyInstance(SurveyState surveyStateBean, ProfileInstance profileInstance, Survey survey, String title, String businessKey, Date creationDate, Date fillDate, String description, String welcomeText, String thankYouMessage, String javaScriptLibs, String javaScriptContrib, Character isValidResponse, String businessData, String cssContrib, Date endDate, Set<Answer> answers, Set<SurveyMailingInstance> surveyMailingInstances, Set<SurveyInstanceRevisor> surveyInstanceRevisors) {
		this.surveyState = surveyStateBean;
		this.profileInstance = profileInstance;
		this.survey = survey;
		this.title = title;
		this.businessKey = businessKey;
		this.creationDate = creationDate;
		this.fillDate = fillDate;
		this.description = description;
		this.welcomeText = welcomeText;
		this.thankYouMessage = thankYouMessage;
		this.javaScriptLibs = javaScriptLibs;
		this.javaScriptContrib = javaScriptContrib;
		this.isValidResponse = isValidResponse;
		this.businessData = businessData;
		this.cssContrib = cssContrib;
		this.endDate = endDate;
		this.answers = answers;
		this.surveyMailingInstances = surveyMailingInstances;
		this.surveyInstanceRevisors = surveyInstanceRevisors;
	}

	// Property accessors

	public Long getId() {
		return this.id;
	}

	/**
	 * Like every setter in this class, it assigns without validation and returns this, so calls
	 * can be chained, for example new SurveyInstance().setId(1L).setTitle("t").
	 */
	public SurveyInstance setId(Long id) {
		this.id = id;
		return this;
	}

	public SurveyState getSurveyState() {
		return this.surveyState;
	}

	public SurveyInstance setSurveyState(SurveyState surveyState) {
		this.surveyState = surveyState;
		return this;
	}

	public ProfileInstance getProfileInstance() {
		return this.profileInstance;
	}

	public SurveyInstance setProfileInstance(ProfileInstance profileInstance) {
		this.profileInstance = profileInstance;
		return this;
	}

	public Survey getSurvey() {
		return this.survey;
	}

	public SurveyInstance setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	public String getTitle() {
		return this.title;
	}

	public SurveyInstance setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getBusinessKey() {
		return this.businessKey;
	}

	public SurveyInstance setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
		return this;
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public SurveyInstance setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
		return this;
	}

	public Date getFillDate() {
		return this.fillDate;
	}

	public SurveyInstance setFillDate(Date fillDate) {
		this.fillDate = fillDate;
		return this;
	}

	public String getDescription() {
		return this.description;
	}

	public SurveyInstance setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getWelcomeText() {
		return this.welcomeText;
	}

	public SurveyInstance setWelcomeText(String welcomeText) {
		this.welcomeText = welcomeText;
		return this;
	}

	public String getThankYouMessage() {
		return this.thankYouMessage;
	}

	public SurveyInstance setThankYouMessage(String thankYouMessage) {
		this.thankYouMessage = thankYouMessage;
		return this;
	}

	public String getJavaScriptLibs() {
		return this.javaScriptLibs;
	}

	public SurveyInstance setJavaScriptLibs(String javaScriptLibs) {
		this.javaScriptLibs = javaScriptLibs;
		return this;
	}

	public String getJavaScriptContrib() {
		return this.javaScriptContrib;
	}

	public SurveyInstance setJavaScriptContrib(String javaScriptContrib) {
		this.javaScriptContrib = javaScriptContrib;
		return this;
	}

	public Character getIsValidResponse() {
		return this.isValidResponse;
	}

	public SurveyInstance setIsValidResponse(Character isValidResponse) {
		this.isValidResponse = isValidResponse;
		return this;
	}

	public String getBusinessData() {
		return this.businessData;
	}

	public SurveyInstance setBusinessData(String businessData) {
		this.businessData = businessData;
		return this;
	}

	public String getCssContrib() {
		return this.cssContrib;
	}

	public SurveyInstance setCssContrib(String cssContrib) {
		this.cssContrib = cssContrib;
		return this;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public SurveyInstance setEndDate(Date endDate) {
		this.endDate = endDate;
		return this;
	}

	/**
	 * Returns the stored set itself, so adding to or removing from it changes this bean's
	 * collection directly.
	 */
	public Set<Answer> getAnswers() {
		return this.answers;
	}

	public SurveyInstance setAnswers(Set<Answer> answers) {
		this.answers = answers;
		return this;
	}

	public Set<SurveyMailingInstance> getSurveyMailingInstances() {
		return this.surveyMailingInstances;
	}

	public SurveyInstance setSurveyMailingInstances(Set<SurveyMailingInstance> surveyMailingInstances) {
		this.surveyMailingInstances = surveyMailingInstances;
		return this;
	}

	public Set<SurveyInstanceRevisor> getSurveyInstanceRevisors() {
		return this.surveyInstanceRevisors;
	}

	public SurveyInstance setSurveyInstanceRevisors(Set<SurveyInstanceRevisor> surveyInstanceRevisors) {
		this.surveyInstanceRevisors = surveyInstanceRevisors;
		return this;
	}
	@JSONIgnore
	public Long getSurveyStateId() {
		// Returns null when no state is set, and otherwise the referenced state's id, which may
		// itself be null.
		if (surveyState == null) return null;
		return surveyState.getId();
	}

	/**
	 * Both null and -1 clear the reference. For example, -1L leaves surveyState null, while 7L
	 * assigns SurveyState.getProxy(7L).
	 */
	public SurveyInstance setSurveyStateProxyFromId(Long id) {
		if (id != null && !id.equals(-1L))
			surveyState = SurveyState.getProxy(id);
		else
			surveyState = null;

		return this;
	}

	/**
	 * Has the same null and -1 rule as setSurveyStateProxyFromId. It differs only in calling
	 * SurveyState.getInstance instead of getProxy.
	 */
	public SurveyInstance setSurveyStateInstanceFromId(Long id) {
		if (id != null && !id.equals(-1L))
			surveyState = SurveyState.getInstance(id);
		else
			surveyState = null;

		return this;
	}
	@JSONIgnore
	public Long getProfileInstanceId() {
		if (profileInstance == null) return null;
		return profileInstance.getId();
	}

	/**
	 * Here too, null or -1 clears profileInstance. Any other id is resolved through
	 * ProfileInstance.getProxy.
	 */
	public SurveyInstance setProfileInstanceProxyFromId(Long id) {
		if (id != null && !id.equals(-1L))
			profileInstance = ProfileInstance.getProxy(id);
		else
			profileInstance = null;

		return this;
	}

	/**
	 * Here too, null or -1 clears profileInstance. Any other id is resolved through
	 * ProfileInstance.getInstance.
	 */
	public SurveyInstance setProfileInstanceInstanceFromId(Long id) {
		if (id != null && !id.equals(-1L))
			profileInstance = ProfileInstance.getInstance(id);
		else
			profileInstance = null;

		return this;
	}
	@JSONIgnore
	public Long getSurveyId() {
		if (survey == null) return null;
		return survey.getId();
	}

	/**
	 * Here too, null or -1 clears survey. Any other id is resolved through Survey.getProxy.
	 */
	public SurveyInstance setSurveyProxyFromId(Long id) {
		if (id != null && !id.equals(-1L))
			survey = Survey.getProxy(id);
		else
			survey = null;

		return this;
	}

	/**
	 * Here too, null or -1 clears survey. Any other id is resolved through Survey.getInstance.
	 */
	public SurveyInstance setSurveyInstanceFromId(Long id) {
		if (id != null && !id.equals(-1L))
			survey = Survey.getInstance(id);
		else
			survey = null;

		return this;
	}
	/**
	 * The result has the form "class@hexHash [id='…' title='…' …]". It covers the 14 scalar
	 * properties only; the references and collections are left out. Null values print as 'null'.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer	.append(getClass().getName())
				.append("@")
				.append(Integer.toHexString(hashCode()))
				.append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");
		buffer.append("title").append("='").append(getTitle()).append("' ");
		buffer.append("businessKey").append("='").append(getBusinessKey()).append("' ");
		buffer.append("creationDate").append("='").append(getCreationDate()).append("' ");
		buffer.append("fillDate").append("='").append(getFillDate()).append("' ");
		buffer.append("description").append("='").append(getDescription()).append("' ");
		buffer.append("welcomeText").append("='").append(getWelcomeText()).append("' ");
		buffer.append("thankYouMessage").append("='").append(getThankYouMessage()).append("' ");
		buffer.append("javaScriptLibs").append("='").append(getJavaScriptLibs()).append("' ");
		buffer.append("javaScriptContrib").append("='").append(getJavaScriptContrib()).append("' ");
		buffer.append("isValidResponse").append("='").append(getIsValidResponse()).append("' ");
		buffer.append("businessData").append("='").append(getBusinessData()).append("' ");
		buffer.append("cssContrib").append("='").append(getCssContrib()).append("' ");
		buffer.append("endDate").append("='").append(getEndDate()).append("' ");
		buffer.append("]");
		
		return buffer.toString();
	}
	
	public boolean equals(SurveyInstance o) {
		if (o == null) return false;
		String mine = toString(), theirs = o.toString();
		// Compares the toString text from " [" onward, which skips the class name and hash code.
		// Two beans are therefore equal when all 14 scalar values print the same text. The
		// references and collections are not compared, and dates compare by their Date.toString
		// text.
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}
	
	/**
	 * Only the scalar names are handled; relation names and unknown names change nothing. A null
	 * or empty value sets id and the three dates to null. A non-numeric id throws
	 * NumberFormatException, and a date that DateUtils cannot parse is rethrown as
	 * IllegalArgumentException.
	 */
	public void setAttributeFromString(String name, String value) {
		if (Fields.ID.equalsIgnoreCase(name))
			this.id = (value != null && !"".equals(value) ? Long.valueOf(value) : null);
		if (Fields.TITLE.equalsIgnoreCase(name))
			this.title = value;
		if (Fields.BUSINESSKEY.equalsIgnoreCase(name))
			this.businessKey = value;
		if (Fields.CREATIONDATE.equalsIgnoreCase(name)) {
			try {
				this.creationDate = (value != null && !"".equals(value) ? DateUtils.stringToSimpleDate(value) : null);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if (Fields.FILLDATE.equalsIgnoreCase(name)) {
			try {
				this.fillDate = (value != null && !"".equals(value) ? DateUtils.stringToSimpleDate(value) : null);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if (Fields.DESCRIPTION.equalsIgnoreCase(name))
			this.description = value;
		if (Fields.WELCOMETEXT.equalsIgnoreCase(name))
			this.welcomeText = value;
		if (Fields.THANKYOUMESSAGE.equalsIgnoreCase(name))
			this.thankYouMessage = value;
		if (Fields.JAVASCRIPTLIBS.equalsIgnoreCase(name))
			this.javaScriptLibs = value;
		if (Fields.JAVASCRIPTCONTRIB.equalsIgnoreCase(name))
			this.javaScriptContrib = value;
		if (Fields.ISVALIDRESPONSE.equalsIgnoreCase(name)) {
			// Keeps only the first character, so "Yes" stores 'Y'. A null or empty value leaves
			// the current value unchanged rather than clearing it, unlike the other properties.
			if(value != null && value.length() > 0){
				this.isValidResponse = value.charAt(0);
			}
		}
		if (Fields.BUSINESSDATA.equalsIgnoreCase(name))
			this.businessData = value;
		if (Fields.CSSCONTRIB.equalsIgnoreCase(name))
			this.cssContrib = value;
		if (Fields.ENDDATE.equalsIgnoreCase(name)) {
			try {
				this.endDate = (value != null && !"".equals(value) ? DateUtils.stringToSimpleDate(value) : null);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	/**
	 * Returns the current session of the configured factory. The factory decides which session
	 * that is.
	 */
	public Session getSession() {
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}
	/**
	 * Uses the caller's session and does no transaction handling of its own. Session.load may
	 * return an uninitialized proxy without querying, so a missing row may only surface when the
	 * proxy is first used.
	 */
	public static SurveyInstance getProxy(Session s, Long id) {
		if (id == null) return null;

		return (SurveyInstance) s.load(SurveyInstance.class,id);
	}

	public static SurveyInstance getProxy(Long id) {
		if (id == null) return null;

		Session s = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		
		// Records whether the caller already has a transaction open. The method then begins,
		// commits or rolls back only a transaction it started itself, and leaves a caller's
		// transaction for the caller to finish.
		boolean wasActive = s.getTransaction().isActive();
		
		if (!wasActive)
			s.beginTransaction();
		
		SurveyInstance obj;
		try {
			obj = (SurveyInstance) s.load(SurveyInstance.class, id);
		} catch (RuntimeException e) {
			// On failure, rolls back only a transaction this method began, then rethrows the
			// original exception unchanged.
			if (!wasActive)
				s.getTransaction().rollback();
			throw e;
		}
		
		if (!wasActive)
			s.getTransaction().commit();
		
		return obj;
	}
	/**
	 * Session.get returns null when no row has this id. The session's transaction is left as the
	 * caller set it.
	 */
	public static SurveyInstance getInstanceForSession(Session s, Long id) {
		if (id == null) return null;

		return (SurveyInstance) s.get(SurveyInstance.class, id);
	}

	/**
	 * Follows the same transaction pattern as getProxy(Long) but uses Session.get, so an unknown
	 * id returns null. A null id returns null without touching the session.
	 */
	public static SurveyInstance getInstance(Long id) {
		if (id == null) return null;

		Session s = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		
		boolean wasActive = s.getTransaction().isActive();
		
		if (!wasActive)
			s.beginTransaction();
		
		SurveyInstance obj;
		try {
			obj = (SurveyInstance) s.get(SurveyInstance.class, id);
		} catch (RuntimeException e) {
			if (!wasActive)
				s.getTransaction().rollback();
			throw e;
		}
		
		if (!wasActive)
			s.getTransaction().commit();
		
		return obj;
	}
	/**
	 * This field has no initializer, so it stays null until the first getPKFieldList call fills
	 * it.
	 */
	private static List<String> pkFieldList;

}
