/*
 * Maps one row of the COMQUEST question page table to a Hibernate-managed bean that belongs to a
 * Form and holds a set of Question objects. Besides typed getters and chainable setters, it
 * exposes its columns through string keys: getAttributeNoGraphNavigation reads, setAttribute
 * writes typed values and setAttributeFromString parses text, all matched case-insensitively.
 * Static helpers use the "ComQuest" session factory to load a proxy or a full instance by id.
 * getDataSetInstance wraps that factory, the primary key list and the shared
 * QuestionPageFieldAttributes in a HibernateDataSet. The nested Relations class builds attribute
 * paths that can step into Form and Question.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.utils.annotations.JSONIgnore;

public class QuestionPage extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<QuestionPage> {

	/**
	 * Name passed to HibernateUtil.getSessionFactory by each factory lookup in this class, so
	 * changing it moves loads, proxies and data sets to another factory.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";

	/**
	 * Attribute keys for the scalar columns; the two associations, form and questions, are matched
	 * by literal strings in the accessor methods instead.
	 */
	public static class Fields  {
	
		public final static String ID = "id";
		public final static String TITLE = "title";
		public final static String POSITION = "position";
		public final static String DESCRIPTION = "description";
		public final static String AUTONUMBER = "autoNumber";
		public final static String AUTONUMBERINDENTQUESTIONS = "autoNumberIndentQuestions";
		public final static String AUTONUMBERTYPE = "autoNumberType";
		public final static String AUTONUMBERRESULT = "autoNumberResult";
		public final static String TITLETRANSLATION = "titleTranslation";
		public final static String DESCRIPTIONTRANSLATION = "descriptionTranslation";
		
		
		
		/**
		 * Builds a fresh list on each call, so callers may modify it; entries follow declaration
		 * order and leave out form and questions.
		 */
		public static List<String> values() {
			ArrayList<String> values = new ArrayList<String>();
		
			values.add(ID);
			values.add(TITLE);
			values.add(POSITION);
			values.add(DESCRIPTION);
			values.add(AUTONUMBER);
			values.add(AUTONUMBERINDENTQUESTIONS);
			values.add(AUTONUMBERTYPE);
			values.add(AUTONUMBERRESULT);
			values.add(TITLETRANSLATION);
			values.add(DESCRIPTIONTRANSLATION);
			
			
			
			return values;
		}
		
	}
	
	/**
	 * Shared by every instance through getDefinitions and passed to each data set built by
	 * getDataSetInstance.
	 */
	public static QuestionPageFieldAttributes FieldAttributes = new QuestionPageFieldAttributes();
	
	
	public QuestionPageFieldAttributes getDefinitions() {
		return QuestionPage.FieldAttributes;
	}
	
	
	/**
	 * Path builder bound to an instance of this class: each accessor hands its field name to
	 * buildPath, and form() and questions() start the related class's Relations with the path
	 * built here, so calls can be chained into Form and Question.
	 */
	public class Relations extends AbstractRelations {
		public Relations(String name) {
			super(QuestionPage.this, name);
		}
		
		public pt.bratevex.comquest.model.data.Form.Relations form() {
			// A throwaway Form is created only because the inner Relations class needs an
			// enclosing instance.
			pt.bratevex.comquest.model.data.Form.Relations relation = new pt.bratevex.comquest.model.data.Form().new Relations(this.buildPath("form"));
			return relation;
		}
		public pt.bratevex.comquest.model.data.Question.Relations questions() {
			pt.bratevex.comquest.model.data.Question.Relations relation = new pt.bratevex.comquest.model.data.Question().new Relations(this.buildPath("questions"));
			return relation;
		}
		
		
		public String ID() {
			return this.buildPath(Fields.ID);
		}
		
		public String TITLE() {
			return this.buildPath(Fields.TITLE);
		}
		
		public String POSITION() {
			return this.buildPath(Fields.POSITION);
		}
		
		public String DESCRIPTION() {
			return this.buildPath(Fields.DESCRIPTION);
		}
		
		public String AUTONUMBER() {
			return this.buildPath(Fields.AUTONUMBER);
		}
		
		public String AUTONUMBERINDENTQUESTIONS() {
			return this.buildPath(Fields.AUTONUMBERINDENTQUESTIONS);
		}
		
		public String AUTONUMBERTYPE() {
			return this.buildPath(Fields.AUTONUMBERTYPE);
		}
		
		public String AUTONUMBERRESULT() {
			return this.buildPath(Fields.AUTONUMBERRESULT);
		}
		
		public String TITLETRANSLATION() {
			return this.buildPath(Fields.TITLETRANSLATION);
		}
		
		public String DESCRIPTIONTRANSLATION() {
			return this.buildPath(Fields.DESCRIPTIONTRANSLATION);
		}
		
	}
	
	/**
	 * Starts a path with a null name from the static dummyObj, which serves only as the enclosing
	 * instance Relations needs.
	 */
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}
	
	public IDataSet<QuestionPage> getDataSet() {
		return QuestionPage.getDataSetInstance();
	}
	
	/**
	 * Builds a new HibernateDataSet on each call; getPKFieldListAsString yields "id" here, since
	 * the key list has a single entry.
	 */
	public static IDataSet<QuestionPage> getDataSetInstance() {
		return new HibernateDataSet(QuestionPage.class, HibernateUtil.getSessionFactory(QuestionPage.SESSION_FACTORY_NAME), QuestionPage.getPKFieldListAsString(), QuestionPage.FieldAttributes);
	}
	
	/**
	 * Keys match case-insensitively, so "TITLE" and "title" both return title; the two boolean
	 * fields come back boxed, and an unknown key gives null.
	 */
	protected Object getAttributeNoGraphNavigation(String key) {
		if(Fields.ID.equalsIgnoreCase(key)) {
			return id;
		}
		if("form".equalsIgnoreCase(key)) {
			return form;
		}
		if(Fields.TITLE.equalsIgnoreCase(key)) {
			return title;
		}
		if(Fields.POSITION.equalsIgnoreCase(key)) {
			return position;
		}
		if(Fields.DESCRIPTION.equalsIgnoreCase(key)) {
			return description;
		}
		if(Fields.AUTONUMBER.equalsIgnoreCase(key)) {
			return autoNumber;
		}
		if(Fields.AUTONUMBERINDENTQUESTIONS.equalsIgnoreCase(key)) {
			return autoNumberIndentQuestions;
		}
		if(Fields.AUTONUMBERTYPE.equalsIgnoreCase(key)) {
			return autoNumberType;
		}
		if(Fields.AUTONUMBERRESULT.equalsIgnoreCase(key)) {
			return autoNumberResult;
		}
		if(Fields.TITLETRANSLATION.equalsIgnoreCase(key)) {
			return titleTranslation;
		}
		if(Fields.DESCRIPTIONTRANSLATION.equalsIgnoreCase(key)) {
			return descriptionTranslation;
		}
		if("questions".equalsIgnoreCase(key)) {
			return questions;
		}
		return null;
	}
	
	/**
	 * Each value is cast to the field's type, so a value of another type throws
	 * ClassCastException, and null for autoNumber or autoNumberIndentQuestions throws
	 * NullPointerException on unboxing. The checks are not chained with else, but the keys differ,
	 * so at most one field changes; an unknown key changes nothing.
	 */
	public void setAttribute(String key, Object value) {
		if(Fields.ID.equalsIgnoreCase(key)) {
			this.id = (Long) value;
		}
		if("form".equalsIgnoreCase(key)) {
			this.form = (Form) value;
		}
		if(Fields.TITLE.equalsIgnoreCase(key)) {
			this.title = (String) value;
		}
		if(Fields.POSITION.equalsIgnoreCase(key)) {
			this.position = (Long) value;
		}
		if(Fields.DESCRIPTION.equalsIgnoreCase(key)) {
			this.description = (String) value;
		}
		if(Fields.AUTONUMBER.equalsIgnoreCase(key)) {
			this.autoNumber = (Boolean) value;
		}
		if(Fields.AUTONUMBERINDENTQUESTIONS.equalsIgnoreCase(key)) {
			this.autoNumberIndentQuestions = (Boolean) value;
		}
		if(Fields.AUTONUMBERTYPE.equalsIgnoreCase(key)) {
			this.autoNumberType = (Character) value;
		}
		if(Fields.AUTONUMBERRESULT.equalsIgnoreCase(key)) {
			this.autoNumberResult = (String) value;
		}
		if(Fields.TITLETRANSLATION.equalsIgnoreCase(key)) {
			this.titleTranslation = (String) value;
		}
		if(Fields.DESCRIPTIONTRANSLATION.equalsIgnoreCase(key)) {
			this.descriptionTranslation = (String) value;
		}
		if("questions".equalsIgnoreCase(key)) {
			// Unchecked cast: the element type of the set is not verified here, so a wrong element
			// type shows up only when the set is read.
			this.questions = (Set<Question>) value;
		}
	}
	

	// Fields    
	private Long id;
	
	private Form form;
	
	
	private String title;
	
	
	private Long position;
	
	
	private String description;
	
	
	/**
	 * Primitive, so a new page starts with false and the field can never hold null.
	 */
	private boolean autoNumber;
	
	
	private boolean autoNumberIndentQuestions;
	
	
	private Character autoNumberType;
	
	
	private String autoNumberResult;
	
	
	private String titleTranslation;
	
	
	private String descriptionTranslation;
	
	
	/**
	 * Starts empty, not null, under the default and minimal constructors; the full constructor
	 * stores whatever set it is given, null included.
	 */
	private Set<Question> questions = new HashSet<Question>(0);
    // Constructors

	/** default constructor */
	public QuestionPage() {
		super();
	}

	/** minimal constructor */
	public QuestionPage(Form form, String title, Long position) {
		super();
		this.form = form;
		this.title = title;
		this.position = position;
		
	}

   
	 /** full constructor */
	public QuestionPage(Form form, String title, Long position, String description, boolean autoNumber, boolean autoNumberIndentQuestions, Character autoNumberType, String autoNumberResult, String titleTranslation, String descriptionTranslation, Set<Question> questions) {
	        // The id stays null here.
	        this.form = form;
	        this.title = title;
	        this.position = position;
	        this.description = description;
	        this.autoNumber = autoNumber;
	        this.autoNumberIndentQuestions = autoNumberIndentQuestions;
	        this.autoNumberType = autoNumberType;
	        this.autoNumberResult = autoNumberResult;
	        this.titleTranslation = titleTranslation;
	        this.descriptionTranslation = descriptionTranslation;
	        this.questions = questions;
	}
	public Long getId() {
		return this.id;
	}
	
	/**
	 * Setters return this so calls can be chained, e.g. new
	 * QuestionPage().setTitle(t).setPosition(1L).
	 */
	public QuestionPage setId(Long id) {
		this.id = id;
		return this;
	}
	public Form getForm() {
		return this.form;
	}
	
	public QuestionPage setForm(Form form) {
		this.form = form;
		return this;
	}
	public String getTitle() {
		return this.title;
	}
	
	public QuestionPage setTitle(String title) {
		this.title = title;
		return this;
	}
	public Long getPosition() {
		return this.position;
	}
	
	public QuestionPage setPosition(Long position) {
		this.position = position;
		return this;
	}
	public String getDescription() {
		return this.description;
	}
	
	public QuestionPage setDescription(String description) {
		this.description = description;
		return this;
	}
	public boolean isAutoNumber() {
		return this.autoNumber;
	}
	
	public QuestionPage setAutoNumber(boolean autoNumber) {
		this.autoNumber = autoNumber;
		return this;
	}
	public boolean isAutoNumberIndentQuestions() {
		return this.autoNumberIndentQuestions;
	}
	
	public QuestionPage setAutoNumberIndentQuestions(boolean autoNumberIndentQuestions) {
		this.autoNumberIndentQuestions = autoNumberIndentQuestions;
		return this;
	}
	public Character getAutoNumberType() {
		return this.autoNumberType;
	}
	
	public QuestionPage setAutoNumberType(Character autoNumberType) {
		this.autoNumberType = autoNumberType;
		return this;
	}
	public String getAutoNumberResult() {
		return this.autoNumberResult;
	}
	
	public QuestionPage setAutoNumberResult(String autoNumberResult) {
		this.autoNumberResult = autoNumberResult;
		return this;
	}
	public String getTitleTranslation() {
		return this.titleTranslation;
	}
	
	public QuestionPage setTitleTranslation(String titleTranslation) {
		this.titleTranslation = titleTranslation;
		return this;
	}
	public String getDescriptionTranslation() {
		return this.descriptionTranslation;
	}
	
	public QuestionPage setDescriptionTranslation(String descriptionTranslation) {
		this.descriptionTranslation = descriptionTranslation;
		return this;
	}
	public Set<Question> getQuestions() {
		return this.questions;
	}
	
	public QuestionPage setQuestions(Set<Question> questions) {
		this.questions = questions;
		return this;
	}


/**
 * Excluded from JSON output by the annotation; gives null when no form is attached, otherwise the
 * form's id, which may itself be null.
 */
@JSONIgnore
public Long getFormId(){
	if (this.form==null) return null;
	return form.getId(); 
}

/**
 * An id of null or -1 clears the form; any other id is resolved through Form.getProxy.
 */
public QuestionPage setFormProxyFromId(Long id){

	if(id==null || id.equals(-1L)) {
		this.form = null;
	} else {
		this.form = Form.getProxy(id);
	}

	return this;
}

/**
 * Same null and -1 rule as setFormProxyFromId, but resolves through Form.getInstance.
 */
public QuestionPage setFormInstanceFromId(Long id){

	if(id==null || id.equals(-1L)) {
		this.form = null;
	} else {
		this.form = Form.getInstance(id);
	}

	return this;
}


   /**
    * Lists the scalar fields only; form and questions are left out, so they also play no part in
    * equals.
    */
   public String toString()   {
	StringBuffer result = new StringBuffer();
	
      
	result.append(this.getClass().getName());
	result.append("@").append(Integer.toHexString(hashCode())).append(" [");
	result.append("id").append("='").append(getId()).append("' ");			
	result.append("title").append("='").append(getTitle()).append("' ");			
	result.append("position").append("='").append(getPosition()).append("' ");			
	result.append("description").append("='").append(getDescription()).append("' ");			
	result.append("autoNumber").append("='").append(isAutoNumber()).append("' ");			
	result.append("autoNumberIndentQuestions").append("='").append(isAutoNumberIndentQuestions()).append("' ");			
	result.append("autoNumberType").append("='").append(getAutoNumberType()).append("' ");			
	result.append("autoNumberResult").append("='").append(getAutoNumberResult()).append("' ");			
	result.append("titleTranslation").append("='").append(getTitleTranslation()).append("' ");			
	result.append("descriptionTranslation").append("='").append(getDescriptionTranslation()).append("' ");			
	result.append("]");
		
	return result.toString();
   }
   
   /**
    * Compares the listed fields of the toString output, past its hashCode() part. A null argument
    * gives false.
    */
   public boolean equals(QuestionPage object)  {

        if (object == null) return false;
        String mine = toString(), theirs = object.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
   }

	   /**
	    * Parses text per field. For id and position, null or "" gives null and non-numeric text
	    * throws NumberFormatException. For the booleans, null or "" gives false, and
	    * Boolean.valueOf makes only "true" in any case true, so "yes" gives false. autoNumberType
	    * takes the first character, e.g. "NX" gives 'N', while null or "" leaves the old value.
	    * Keys without a branch here, such as form and questions, change nothing.
	    */
	   public void setAttributeFromString(String key, String value) {
	if(Fields.ID.equalsIgnoreCase(key)) {
			this.id =  (((value==null) || "".equals(value)) ? null : Long.valueOf(value)); //$NON-NLS-1$
         }
	if(Fields.TITLE.equalsIgnoreCase(key)) {
			this.title =  value;
         }
	if(Fields.POSITION.equalsIgnoreCase(key)) {
			this.position =  (((value==null) || "".equals(value)) ? null : Long.valueOf(value)); //$NON-NLS-1$
         }
	if(Fields.DESCRIPTION.equalsIgnoreCase(key)) {
			this.description =  value;
         }
	if(Fields.AUTONUMBER.equalsIgnoreCase(key)) {
			this.autoNumber =  (((value==null) || "".equals(value)) ? false : Boolean.valueOf(value)); //$NON-NLS-1$
         }
	if(Fields.AUTONUMBERINDENTQUESTIONS.equalsIgnoreCase(key)) {
			this.autoNumberIndentQuestions =  (((value==null) || "".equals(value)) ? false : Boolean.valueOf(value)); //$NON-NLS-1$
         }
	if(Fields.AUTONUMBERTYPE.equalsIgnoreCase(key) && value!=null && value.length()>0) {
			this.autoNumberType =  Character.valueOf(value.charAt(0));
         }
	if(Fields.AUTONUMBERRESULT.equalsIgnoreCase(key)) {
			this.autoNumberResult =  value;
         }
	if(Fields.TITLETRANSLATION.equalsIgnoreCase(key)) {
			this.titleTranslation =  value;
         }
	if(Fields.DESCRIPTIONTRANSLATION.equalsIgnoreCase(key)) {
			this.descriptionTranslation =  value;
         }
   }
   
   
   /**
    * Returns the session bound to the current context of the "ComQuest" factory, as
    * getCurrentSession does; no transaction is started here.
    */
   public org.hibernate.Session getSession() {
   		return HibernateUtil.getSessionFactory(QuestionPage.SESSION_FACTORY_NAME).getCurrentSession();
   }
   /**
    * Uses the caller's session and transaction; session.load gives a proxy or cached instance
    * without checking that the row exists.
    */
   public static QuestionPage getProxy(org.hibernate.Session session, Long id)  {
	   if (id == null) {
		   return null;
	   }		
	   return ((QuestionPage) session.load(QuestionPage.class, id));
   }
      /**
       * Opens a transaction only when none is active and commits only one it opened itself, so a
       * caller's transaction stays under the caller's control.
       */
      public static QuestionPage getProxy( Long id)  {
      	if (id == null) {
      		return null;
      	}
      	org.hibernate.Session session = HibernateUtil.getSessionFactory(QuestionPage.SESSION_FACTORY_NAME).getCurrentSession();
   		boolean hasTransaction = session.getTransaction().isActive();
   		if (!hasTransaction)
   			session.beginTransaction();
   		QuestionPage result = (QuestionPage) session.load(QuestionPage.class, id);
   		if (!hasTransaction)
   			session.getTransaction().commit();
   		return result;
      }

      /**
       * session.get reads the row and returns null when no page has that id.
       */
      public static QuestionPage getInstanceForSession(org.hibernate.Session session, Long id)  {
   	   	if (id == null) {
   	   		return null;
   	   	}		
   	   	return ((QuestionPage) session.get(QuestionPage.class, id));
       }
      
	  /**
	   * Same transaction rule as getProxy(Long), but uses session.get, so a missing row gives
	   * null; if get throws, a transaction opened here is rolled back before the exception is
	   * rethrown.
	   */
	  public static QuestionPage getInstance( Long id)  {
      	if (id == null) {
      		return null;
      	}
      	org.hibernate.Session session = HibernateUtil.getSessionFactory(QuestionPage.SESSION_FACTORY_NAME).getCurrentSession();
   		boolean hasTransaction = session.getTransaction().isActive();
   		if (!hasTransaction)
   			session.beginTransaction();
   		QuestionPage result;
   		try {
   			result = (QuestionPage) session.get(QuestionPage.class, id);
   		} catch (RuntimeException e) {
   			if (!hasTransaction)
   				session.getTransaction().rollback();
   			throw e;
   		}
   		if (!hasTransaction)
   			session.getTransaction().commit();
   		return result;
        }
   

   

/**
 * Built during static initialization after FieldAttributes, and used only as the enclosing
 * instance in FK().
 */
private static QuestionPage dummyObj = new QuestionPage();
private static List<String> primaryKeys;

/**
 * Builds the key list once, on the first call; synchronized so two first callers cannot both
 * create it. The shared list itself is returned, not a copy.
 */
public static synchronized List<String> getPKFieldList() {
	if(primaryKeys == null) {
		 primaryKeys = new ArrayList<String>();
		 primaryKeys.add("id");
		 }
	return(primaryKeys);
}

    /**
     * Joins the key names with commas, e.g. [id] gives "id" and a two-key list [a, b] would give
     * "a,b".
     */
    public static String getPKFieldListAsString() {
		StringBuffer result = new StringBuffer();
		for(int index = 0; index < getPKFieldList().size(); index++) {
			if(index != 0) {
				result.append(",");//$NON-NLS-1$
			}
		result.append(getPKFieldList().get(index));

		}
		return result.toString();
	}



/**
 * Reads through the shared definitions; QuestionPageFieldAttributes returns "description" here.
 */
public String getDescriptionField() {
	return (getDefinitions().getDescriptionField());
}


public List<String> getPKFields() {

		 return getPKFieldList();
	}

	/**
	 * False here, since the key list holds only "id".
	 */
	public boolean isCompositePK() {
		 return getPKFieldList().size() > 1;
	}

	/**
	 * Takes one of three routes. A key equal to "Form.id", or starting with "Form.id.", in any
	 * case, returns the parent form's id as text, or null when there is no form or it has no id.
	 * Other dotted keys go to getAttributeAsStringParseBeanPath. Plain keys use getAttribute, with
	 * null becoming "" and other values trimmed. So "position" holding 3 gives "3", while
	 * "form.id" on a page without a form gives null, not "".
	 */
	public String getAttributeAsString(String attributeName) {
		 if( !attributeName.equalsIgnoreCase("Form.id") && !attributeName.toLowerCase().startsWith("Form.id.".toLowerCase())){
		if (attributeName.contains(".")){ //$NON-NLS-1$
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		else{
		 Object value = this.getAttribute(attributeName);
		 if (value==null) return "";
		 return value.toString().trim();
		 }
		 }else{// foreign key pointing to the parent form
	   		if (this.form==null || this.form.getId()==null) return null;
	   		return form.getId().toString();
	   	 }
	 }
	
}
