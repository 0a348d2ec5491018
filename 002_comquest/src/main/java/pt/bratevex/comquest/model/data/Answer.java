/*
 * Holds one persisted answer record, with its text and single-character flag fields and four
 * associated entities, and reaches Hibernate through the session factory named by
 * SESSION_FACTORY_NAME. Generic code reads and writes fields by name:
 * getAttributeNoGraphNavigation and setAttribute match names case-insensitively,
 * setAttributeFromString parses text into typed fields, and getAttributeAsString also resolves
 * dotted paths. Relations, started from FK(), builds HQL path strings by chaining into the
 * Relations classes of the related entities. The static getProxy and getInstance begin and commit
 * a transaction only when the current session has none active, so they work both inside and
 * outside a caller's transaction. The primary key is the single field "id", and its list is built
 * lazily and then cached.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

public class Answer extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<Answer> {

  /**
   * Read at call time by getSession, getDataSetInstance, getProxy and getInstance, so reassigning
   * it redirects all of them to another session factory.
   */
  public static String SESSION_FACTORY_NAME = "ComQuest";


  

  /**
   * Field attribute names
   */
  public static class Fields {
    public final static String ID = "id";
    public final static String TITLE = "title";
    public final static String TIP = "tip";
    public final static String HELP = "help";
    public final static String ISMANDATORY = "isMandatory";
    public final static String ISENABLED = "isEnabled";
    public final static String ISREADONLY = "isReadonly";
    public final static String JAVASCRIPTLIBS = "javaScriptLibs";
    public final static String BUSINESSKEY = "businessKey";
    public final static String BUSINESSTITLE = "businessTitle";
    public final static String JAVASCRIPTCONTRIB = "javaScriptContrib";
    public final static String BUSINESSDATA = "businessData";
    public final static String CSSCONTRIB = "cssContrib";
    public final static String DESCRIPTION = "description";
    public final static String VALUE = "value";

    /**
     * Builds a new list on each call, in declaration order, with the 15 scalar names; the four
     * association names are not included, so callers iterating it never meet the association
     * fields.
     */
    public static List<String> values() {
      ArrayList<String> result = new ArrayList<String>();
      result.add(ID);
      result.add(TITLE);
      result.add(TIP);
      result.add(HELP);
      result.add(ISMANDATORY);
      result.add(ISENABLED);
      result.add(ISREADONLY);
      result.add(JAVASCRIPTLIBS);
      result.add(BUSINESSKEY);
      result.add(BUSINESSTITLE);
      result.add(JAVASCRIPTCONTRIB);
      result.add(BUSINESSDATA);
      result.add(CSSCONTRIB);
      result.add(DESCRIPTION);
      result.add(VALUE);

      return result;
    }

  }

  

  /**
   * Every instance returns the same static FieldAttributes object, so the definitions are shared
   * by the whole class.
   */
  @Override
  public AnswerFieldAttributes getDefinitions() {
    return Answer.FieldAttributes;
  }
  
  /**
   * Shared by getDefinitions and getDataSetInstance; getDescriptionField calls a static method on
   * AnswerFieldAttributes instead of going through this instance.
   */
  public static AnswerFieldAttributes FieldAttributes = new AnswerFieldAttributes();

  /**
   * Relation fields to ease HQL join construction
   */
  public class Relations extends AbstractRelations {

    public Relations(String currentPath) {
      super(Answer.this, currentPath);
    }

    public pt.bratevex.comquest.model.data.FormAnswerVersion.Relations formAnswerVersion() {
      // The new FormAnswerVersion only hosts the inner Relations instance; nothing here saves it
      // or reads its fields.
      pt.bratevex.comquest.model.data.FormAnswerVersion c = new pt.bratevex.comquest.model.data.FormAnswerVersion();
      return c.new Relations(buildPath("formAnswerVersion"));
    }

    public pt.bratevex.comquest.model.data.LovEntry.Relations lovEntry() {
      pt.bratevex.comquest.model.data.LovEntry c = new pt.bratevex.comquest.model.data.LovEntry();
      return c.new Relations(buildPath("lovEntry"));
    }

    public pt.bratevex.comquest.model.data.Question.Relations question() {
      pt.bratevex.comquest.model.data.Question c = new pt.bratevex.comquest.model.data.Question();
      return c.new Relations(buildPath("question"));
    }

    public pt.bratevex.comquest.model.data.SurveyInstance.Relations surveyInstance() {
      pt.bratevex.comquest.model.data.SurveyInstance c = new pt.bratevex.comquest.model.data.SurveyInstance();
      return c.new Relations(buildPath("surveyInstance"));
    }

    public String ID() {
      return buildPath("id");
    }

    public String TITLE() {
      return buildPath("title");
    }

    public String TIP() {
      return buildPath("tip");
    }

    public String HELP() {
      return buildPath("help");
    }

    public String ISMANDATORY() {
      return buildPath("isMandatory");
    }

    public String ISENABLED() {
      return buildPath("isEnabled");
    }

    public String ISREADONLY() {
      return buildPath("isReadonly");
    }

    public String JAVASCRIPTLIBS() {
      return buildPath("javaScriptLibs");
    }

    public String BUSINESSKEY() {
      return buildPath("businessKey");
    }

    public String BUSINESSTITLE() {
      return buildPath("businessTitle");
    }

    public String JAVASCRIPTCONTRIB() {
      return buildPath("javaScriptContrib");
    }

    public String BUSINESSDATA() {
      return buildPath("businessData");
    }

    public String CSSCONTRIB() {
      return buildPath("cssContrib");
    }

    public String DESCRIPTION() {
      return buildPath("description");
    }

    public String VALUE() {
      return buildPath("value");
    }

  };
  
  /**
   * Exists only so the static FK() has an enclosing instance for the non-static inner Relations
   * class.
   */
  private static Answer dummyObj = new Answer();

  public static Relations FK() {
    // Starts the chain with a null current path, so each path built from here begins at this
    // entity.
    return dummyObj.new Relations(null);
  }

  
  /**
   * Stays null until it is assigned; the static lookups below return null for a null id instead of
   * querying.
   */
  private Long id;
  private FormAnswerVersion formAnswerVersion;
  private LovEntry lovEntry;
  private Question question;
  private SurveyInstance surveyInstance;
  private String title;
  private String tip;
  private String help;
  /**
   * The three flags are stored as one Character each; setAttributeFromString keeps only the first
   * character of the text it is given.
   */
  private Character isMandatory;
  private Character isEnabled;
  private Character isReadonly;
  private String javaScriptLibs;
  private String businessKey;
  private String businessTitle;
  private String javaScriptContrib;
  private String businessData;
  private String cssContrib;
  private String description;
  private String value;

  /**
   * Ignores this instance's state and returns a new dataset on each call.
   */
  public IDataSet<Answer> getDataSet() {
      return Answer.getDataSetInstance();
  }
  
  public static IDataSet<Answer> getDataSetInstance() {
      // Passes the comma-joined primary key names, which is "id" with the current list, together
      // with the shared field definitions.
      return new HibernateDataSet(Answer.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),Answer.getPKFieldListAsString(),Answer.FieldAttributes);
  }
  

  /**
   * Matching ignores case, and the first match returns. An unknown name gives null, the same as a
   * field that holds null, so a caller cannot tell the two apart. Unlike Fields.values, the four
   * associations can be read here.
   */
  protected Object getAttributeNoGraphNavigation(String attributeName){
    
    if("id".equalsIgnoreCase(attributeName))
      return this.id;
    if("formAnswerVersion".equalsIgnoreCase(attributeName))
      return this.formAnswerVersion;
    if("lovEntry".equalsIgnoreCase(attributeName))
      return this.lovEntry;
    if("question".equalsIgnoreCase(attributeName))
      return this.question;
    if("surveyInstance".equalsIgnoreCase(attributeName))
      return this.surveyInstance;
    if("title".equalsIgnoreCase(attributeName))
      return this.title;
    if("tip".equalsIgnoreCase(attributeName))
      return this.tip;
    if("help".equalsIgnoreCase(attributeName))
      return this.help;
    if("isMandatory".equalsIgnoreCase(attributeName))
      return this.isMandatory;
    if("isEnabled".equalsIgnoreCase(attributeName))
      return this.isEnabled;
    if("isReadonly".equalsIgnoreCase(attributeName))
      return this.isReadonly;
    if("javaScriptLibs".equalsIgnoreCase(attributeName))
      return this.javaScriptLibs;
    if("businessKey".equalsIgnoreCase(attributeName))
      return this.businessKey;
    if("businessTitle".equalsIgnoreCase(attributeName))
      return this.businessTitle;
    if("javaScriptContrib".equalsIgnoreCase(attributeName))
      return this.javaScriptContrib;
    if("businessData".equalsIgnoreCase(attributeName))
      return this.businessData;
    if("cssContrib".equalsIgnoreCase(attributeName))
      return this.cssContrib;
    if("description".equalsIgnoreCase(attributeName))
      return this.description;
    if("value".equalsIgnoreCase(attributeName))
      return this.value;
    return null;
  }


  
  /**
   * Each test runs even after a match, and an unknown name changes nothing. The casts throw
   * ClassCastException on a wrong type; for example, passing Integer 5 for "id" fails because the
   * field is Long. A null value clears any field.
   */
  public void setAttribute(String attributeName, Object attributeValue){
    
    if("id".equalsIgnoreCase(attributeName))
      this.id = (Long) attributeValue;
    if("formAnswerVersion".equalsIgnoreCase(attributeName))
      this.formAnswerVersion = (FormAnswerVersion) attributeValue;
    if("lovEntry".equalsIgnoreCase(attributeName))
      this.lovEntry = (LovEntry) attributeValue;
    if("question".equalsIgnoreCase(attributeName))
      this.question = (Question) attributeValue;
    if("surveyInstance".equalsIgnoreCase(attributeName))
      this.surveyInstance = (SurveyInstance) attributeValue;
    if("title".equalsIgnoreCase(attributeName))
      this.title = (String) attributeValue;
    if("tip".equalsIgnoreCase(attributeName))
      this.tip = (String) attributeValue;
    if("help".equalsIgnoreCase(attributeName))
      this.help = (String) attributeValue;
    if("isMandatory".equalsIgnoreCase(attributeName))
      this.isMandatory = (Character) attributeValue;
    if("isEnabled".equalsIgnoreCase(attributeName))
      this.isEnabled = (Character) attributeValue;
    if("isReadonly".equalsIgnoreCase(attributeName))
      this.isReadonly = (Character) attributeValue;
    if("javaScriptLibs".equalsIgnoreCase(attributeName))
      this.javaScriptLibs = (String) attributeValue;
    if("businessKey".equalsIgnoreCase(attributeName))
      this.businessKey = (String) attributeValue;
    if("businessTitle".equalsIgnoreCase(attributeName))
      this.businessTitle = (String) attributeValue;
    if("javaScriptContrib".equalsIgnoreCase(attributeName))
      this.javaScriptContrib = (String) attributeValue;
    if("businessData".equalsIgnoreCase(attributeName))
      this.businessData = (String) attributeValue;
    if("cssContrib".equalsIgnoreCase(attributeName))
      this.cssContrib = (String) attributeValue;
    if("description".equalsIgnoreCase(attributeName))
      this.description = (String) attributeValue;
    if("value".equalsIgnoreCase(attributeName))
      this.value = (String) attributeValue;
  }

  /**
   * Created on the first call to getPKFieldList and reused after that.
   */
  private static List<String> pkFieldList;

  /**
   * Synchronized so that two first callers cannot both create the list. Each caller gets the same
   * mutable list, so adding to it would change the key for every later use, including
   * isCompositePK and getPKFieldListAsString.
   */
  public synchronized static List<String> getPKFieldList() {
      if (pkFieldList == null) {
          pkFieldList = new ArrayList<String>(); 
          pkFieldList.add("id");
      }
      return pkFieldList;
  }

  /**
   * Joins the key names with commas and no spaces: the single "id" gives "id", and a list of "id"
   * and "code" would give "id,code".
   */
  public static String getPKFieldListAsString() {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < getPKFieldList().size(); i++) {
          if (i != 0) {
              buffer.append(",");
          }
          buffer.append(getPKFieldList().get(i));
      }
      return buffer.toString();
  }

  public String getDescriptionField() {
      return AnswerFieldAttributes.getDescriptionField();
  }

  public List<String> getPKFields() {
      return getPKFieldList();
  }

  /**
   * True only when there is more than one key field, so it is false with the list as built.
   */
  public boolean isCompositePK () {
      return getPKFieldList().size () > 1 ? true : false;
  }
  
  /**
   * The checks run in order. A path that starts with the id of one of the four associations, such
   * as "question.id" or "Question.id.x" in any case, returns that entity's id as text, or null if
   * the association or its id is null. Any other dotted path goes to
   * getAttributeAsStringParseBeanPath. A plain name goes through getAttribute, where null becomes
   * "" and other values are trimmed, so a title of "  Hi " gives "Hi". A null attributeName throws
   * NullPointerException on the first check.
   */
  public String getAttributeAsString(String attributeName) {
      if (attributeName.equalsIgnoreCase("FormAnswerVersion.id") || 
              attributeName.toLowerCase().startsWith("FormAnswerVersion.id".toLowerCase() + ".")
              ) {
              return formAnswerVersion != null && formAnswerVersion.getId() != null ? formAnswerVersion.getId().toString() : null;
      } else if (attributeName.equalsIgnoreCase("LovEntry.id") || 
              attributeName.toLowerCase().startsWith("LovEntry.id".toLowerCase() + ".")
              ) {
              return lovEntry != null && lovEntry.getId() != null ? lovEntry.getId().toString() : null;
      } else if (attributeName.equalsIgnoreCase("Question.id") || 
              attributeName.toLowerCase().startsWith("Question.id".toLowerCase() + ".")
              ) {
              return question != null && question.getId() != null ? question.getId().toString() : null;
      } else if (attributeName.equalsIgnoreCase("SurveyInstance.id") || 
              attributeName.toLowerCase().startsWith("SurveyInstance.id".toLowerCase() + ".")
              ) {
              return surveyInstance != null && surveyInstance.getId() != null ? surveyInstance.getId().toString() : null;
      } else if (attributeName.contains(".")) {
          return getAttributeAsStringParseBeanPath(attributeName);
      } else {
          Object value = this.getAttribute(attributeName);
          return value == null ? "" : value.toString().trim();
      }
  }

  /**
   * Leaves every field null; FK() depends on it through dummyObj.
   */
  public Answer() {
  }

	/** minimal constructor */
  public Answer(Question question) {
      this.question = question;
  }
    
	/** full constructor */
  public Answer(FormAnswerVersion formAnswerVersion, LovEntry lovEntry, Question question, SurveyInstance surveyInstance, String title, String tip, String help, Character isMandatory, Character isEnabled, Character isReadonly, String javaScriptLibs, String businessKey, String businessTitle, String javaScriptContrib, String businessData, String cssContrib, String description, String value) {
    this.formAnswerVersion = formAnswerVersion;
    this.lovEntry = lovEntry;
    this.question = question;
    this.surveyInstance = surveyInstance;
    this.title = title;
    this.tip = tip;
    this.help = help;
    this.isMandatory = isMandatory;
    this.isEnabled = isEnabled;
    this.isReadonly = isReadonly;
    this.javaScriptLibs = javaScriptLibs;
    this.businessKey = businessKey;
    this.businessTitle = businessTitle;
    this.javaScriptContrib = javaScriptContrib;
    this.businessData = businessData;
    this.cssContrib = cssContrib;
    this.description = description;
    this.value = value;
  }
  
   // Property accessors
  public Long getId() {
    return this.id;
  }
  
  /**
   * Each setter returns this so calls can be chained, as in new
   * Answer().setTitle("t").setValue("v").
   */
  public Answer setId(Long id) {
    this.id = id;
    return this;
  }
  public FormAnswerVersion getFormAnswerVersion() {
    return this.formAnswerVersion;
  }
  
  public Answer setFormAnswerVersion(FormAnswerVersion formAnswerVersion) {
    this.formAnswerVersion = formAnswerVersion;
    return this;
  }
  public LovEntry getLovEntry() {
    return this.lovEntry;
  }
  
  public Answer setLovEntry(LovEntry lovEntry) {
    this.lovEntry = lovEntry;
    return this;
  }
  public Question getQuestion() {
    return this.question;
  }
  
  public Answer setQuestion(Question question) {
    this.question = question;
    return this;
  }
  public SurveyInstance getSurveyInstance() {
    return this.surveyInstance;
  }
  
  public Answer setSurveyInstance(SurveyInstance surveyInstance) {
    this.surveyInstance = surveyInstance;
    return this;
  }
  public String getTitle() {
    return this.title;
  }
  
  public Answer setTitle(String title) {
    this.title = title;
    return this;
  }
  public String getTip() {
    return this.tip;
  }
  
  public Answer setTip(String tip) {
    this.tip = tip;
    return this;
  }
  public String getHelp() {
    return this.help;
  }
  
  public Answer setHelp(String help) {
    this.help = help;
    return this;
  }
  public Character getIsMandatory() {
    return this.isMandatory;
  }
  
  public Answer setIsMandatory(Character isMandatory) {
    this.isMandatory = isMandatory;
    return this;
  }
  public Character getIsEnabled() {
    return this.isEnabled;
  }
  
  public Answer setIsEnabled(Character isEnabled) {
    this.isEnabled = isEnabled;
    return this;
  }
  public Character getIsReadonly() {
    return this.isReadonly;
  }
  
  public Answer setIsReadonly(Character isReadonly) {
    this.isReadonly = isReadonly;
    return this;
  }
  public String getJavaScriptLibs() {
    return this.javaScriptLibs;
  }
  
  public Answer setJavaScriptLibs(String javaScriptLibs) {
    this.javaScriptLibs = javaScriptLibs;
    return this;
  }
  public String getBusinessKey() {
    return this.businessKey;
  }
  
  public Answer setBusinessKey(String businessKey) {
    this.businessKey = businessKey;
    return this;
  }
  public String getBusinessTitle() {
    return this.businessTitle;
  }
  
  public Answer setBusinessTitle(String businessTitle) {
    this.businessTitle = businessTitle;
    return this;
  }
  public String getJavaScriptContrib() {
    return this.javaScriptContrib;
  }
  
  public Answer setJavaScriptContrib(String javaScriptContrib) {
    this.javaScriptContrib = javaScriptContrib;
    return this;
  }
  public String getBusinessData() {
    return this.businessData;
  }
  
  public Answer setBusinessData(String businessData) {
    this.businessData = businessData;
    return this;
  }
  public String getCssContrib() {
    return this.cssContrib;
  }
  
  public Answer setCssContrib(String cssContrib) {
    this.cssContrib = cssContrib;
    return this;
  }
  public String getDescription() {
    return this.description;
  }
  
  public Answer setDescription(String description) {
    this.description = description;
    return this;
  }
  public String getValue() {
    return this.value;
  }
  
  public Answer setValue(String value) {
    this.value = value;
    return this;
  }

  
  
  @JSONIgnore
  public Long getFormAnswerVersionId() {
      // Gives null when there is no associated FormAnswerVersion, and also when the associated one
      // has no id yet.
      return formAnswerVersion == null ? null : formAnswerVersion.getId();
  }
  
  public Answer setFormAnswerVersionProxyFromId (Long formAnswerVersionId) {
      // Null and -1 both clear the association, so -1 works as a "none" marker; for example,
      // passing -1L leaves formAnswerVersion null. The Proxy variant uses the related class's
      // getProxy, and the Instance variant below uses its getInstance.
      this.formAnswerVersion = formAnswerVersionId == null || formAnswerVersionId.equals(-1L) ? null : FormAnswerVersion.getProxy(formAnswerVersionId);
      return this;
  }

  public Answer setFormAnswerVersionInstanceFromId (Long formAnswerVersionId) {
      this.formAnswerVersion = formAnswerVersionId == null || formAnswerVersionId.equals(-1L) ? null : FormAnswerVersion.getInstance(formAnswerVersionId);
      return this;
  }

  @JSONIgnore  
  public Long getLovEntryId() {
      return lovEntry == null ? null : lovEntry.getId();
  }
  
  public Answer setLovEntryProxyFromId (Long lovEntryId) {
      // Same null and -1 rule as for formAnswerVersion: either value clears lovEntry and no lookup
      // runs.
      this.lovEntry = lovEntryId == null || lovEntryId.equals(-1L) ? null : LovEntry.getProxy(lovEntryId);
      return this;
  }

  public Answer setLovEntryInstanceFromId (Long lovEntryId) {
      this.lovEntry = lovEntryId == null || lovEntryId.equals(-1L) ? null : LovEntry.getInstance(lovEntryId);
      return this;
  }

  @JSONIgnore
  public Long getQuestionId() {
      return question == null ? null : question.getId();
  }
  
  public Answer setQuestionProxyFromId (Long questionId) {
      // Null or -1 clears question; any other id is resolved through Question.getProxy.
      this.question = questionId == null || questionId.equals(-1L) ? null : Question.getProxy(questionId);
      return this;
  }

  public Answer setQuestionInstanceFromId (Long questionId) {
      this.question = questionId == null || questionId.equals(-1L) ? null : Question.getInstance(questionId);
      return this;
  }

  @JSONIgnore
  public Long getSurveyInstanceId() {
      return surveyInstance == null ? null : surveyInstance.getId();
  }
  
  public Answer setSurveyInstanceProxyFromId (Long surveyInstanceId) {
      // Null or -1 clears surveyInstance; any other id is resolved through
      // SurveyInstance.getProxy.
      this.surveyInstance = surveyInstanceId == null || surveyInstanceId.equals(-1L) ? null : SurveyInstance.getProxy(surveyInstanceId);
      return this;
  }

  public Answer setSurveyInstanceInstanceFromId (Long surveyInstanceId) {
      this.surveyInstance = surveyInstanceId == null || surveyInstanceId.equals(-1L) ? null : SurveyInstance.getInstance(surveyInstanceId);
      return this;
  }



    /**
     * Output has the form class@hexhash [id='1' title='t' ... ]. Null fields print as 'null', and
     * the four associations are left out. equals(Answer) compares the text after " [", so adding
     * or removing fields here changes what equals compares.
     */
    @Override
    public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer
        .append(getClass().getName())
        .append("@")
        .append(Integer.toHexString(hashCode()))
        .append(" [");
    buffer.append("id").append("='").append(getId()).append("' ");			
    buffer.append("title").append("='").append(getTitle()).append("' ");			
    buffer.append("tip").append("='").append(getTip()).append("' ");			
    buffer.append("help").append("='").append(getHelp()).append("' ");			
    buffer.append("isMandatory").append("='").append(getIsMandatory()).append("' ");			
    buffer.append("isEnabled").append("='").append(getIsEnabled()).append("' ");			
    buffer.append("isReadonly").append("='").append(getIsReadonly()).append("' ");			
    buffer.append("javaScriptLibs").append("='").append(getJavaScriptLibs()).append("' ");			
    buffer.append("businessKey").append("='").append(getBusinessKey()).append("' ");			
    buffer.append("businessTitle").append("='").append(getBusinessTitle()).append("' ");			
    buffer.append("javaScriptContrib").append("='").append(getJavaScriptContrib()).append("' ");			
    buffer.append("businessData").append("='").append(getBusinessData()).append("' ");			
    buffer.append("cssContrib").append("='").append(getCssContrib()).append("' ");			
    buffer.append("description").append("='").append(getDescription()).append("' ");			
    buffer.append("value").append("='").append(getValue()).append("' ");			
    buffer.append("]");
    
    return buffer.toString();
   }

   /**
    * Overloads rather than overrides equals(Object), so collections and Hibernate never call it.
    * It compares toString() output past the hashCode() part, which leaves out the four
    * associations. A null argument gives false.
    */
   public boolean equals(Answer other)
   {
	if (other == null) return false;
	String mine = toString(), theirs = other.toString();
	// indexOf finds the " [" appended after the hex hash, because class names and hex digits
	// contain no spaces, so field values that contain " [" do not move the cut.
	return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
   }
   
	/**
	 * The id is parsed with Long.valueOf: "42" gives 42L, null or "" gives null, and non-numeric
	 * text throws NumberFormatException. A flag keeps only its first character, so "Yes" gives
	 * 'Y', while null or empty text leaves the old flag unchanged; text fields simply take the
	 * value, including null. The associations and unknown names are ignored.
	 */
	public void setAttributeFromString(String name, String value) {
		

		if ("id".equalsIgnoreCase(name)) {
			this.id = value == null || "".equals(value) ? null : Long.valueOf(value);
		}
		if ("title".equalsIgnoreCase(name)) {
			this.title = value;
		}
		if ("tip".equalsIgnoreCase(name)) {
			this.tip = value;
		}
		if ("help".equalsIgnoreCase(name)) {
			this.help = value;
		}
		if ("isMandatory".equalsIgnoreCase(name)) {
			if (value != null && value.length() > 0) {
				this.isMandatory = value.charAt(0);	
			}
		}
		if ("isEnabled".equalsIgnoreCase(name)) {
			if (value != null && value.length() > 0) {
				this.isEnabled = value.charAt(0);	
			}
		}
		if ("isReadonly".equalsIgnoreCase(name)) {
			if (value != null && value.length() > 0) {
				this.isReadonly = value.charAt(0);	
			}
		}
		if ("javaScriptLibs".equalsIgnoreCase(name)) {
			this.javaScriptLibs = value;
		}
		if ("businessKey".equalsIgnoreCase(name)) {
			this.businessKey = value;
		}
		if ("businessTitle".equalsIgnoreCase(name)) {
			this.businessTitle = value;
		}
		if ("javaScriptContrib".equalsIgnoreCase(name)) {
			this.javaScriptContrib = value;
		}
		if ("businessData".equalsIgnoreCase(name)) {
			this.businessData = value;
		}
		if ("cssContrib".equalsIgnoreCase(name)) {
			this.cssContrib = value;
		}
		if ("description".equalsIgnoreCase(name)) {
			this.description = value;
		}
		if ("value".equalsIgnoreCase(name)) {
			this.value = value;
		}
	}
	
	public org.hibernate.Session getSession() {
		// Returns the current session of the named factory without starting a transaction; callers
		// manage transactions themselves.
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}
	
	
	
    /**
     * Uses the caller's session and neither begins nor ends a transaction. session.load can return
     * an uninitialized proxy without reading the row, so a missing row shows up only when the
     * proxy is first accessed.
     */
    public static Answer getProxy(org.hibernate.Session session, Long id) {
    	if (id == null) {
    		return null;
    	} else {
       	    return (Answer) session.load(Answer.class, id);
    	}
    }

    public static Answer getProxy(Long id) {
    	if (id == null) {
    		return null;
    	} else {
    		org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    		Answer object;
    		// Remembering whether a transaction was already active means only a transaction
    		// started here is committed, so a caller's outer transaction is not ended early.
    		boolean wasActive = session.getTransaction().isActive();
    		if (!wasActive) {
    			session.beginTransaction();
    		}
    		object = (Answer) session.load(Answer.class, id);
    		if (!wasActive) {
    			session.getTransaction().commit();
    		}
    		return object;
    	}
    }

    /**
     * session.get returns null when no row has this id, unlike load, which would return a proxy.
     */
    public static Answer getInstanceForSession(org.hibernate.Session session, Long id) {
    	if (id == null) {
    		return null;
    	} else {
       	    return (Answer) session.get(Answer.class, id);
    	}
    }

    /**
     * Follows the same transaction rule as getProxy(Long) but uses session.get, so a missing row
     * returns null right away.
     */
    public static Answer getInstance(Long id) {
    	if (id == null) {
    		return null;
    	} else {
    		org.hibernate.Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    		Answer object;
    		boolean wasActive = session.getTransaction().isActive();
    		if (!wasActive) {
    			session.beginTransaction();
    		}
    		try {
    			object = (Answer) session.get(Answer.class, id);
    		} catch (RuntimeException e) {
    			// Rolls back only a transaction this method began, then rethrows, so the caller
    			// still sees the failure and keeps control of any outer transaction.
    			if (!wasActive) {
    				session.getTransaction().rollback();
    			}
    			throw e;
    		}
    		if (!wasActive) {
    			session.getTransaction().commit();
    		}
    		return object;
    	}
    }


    

}
