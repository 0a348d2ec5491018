/*
 * Persists a link between a QuestionDependency and a Question, together with an answer value,
 * using the same bean pattern as QuestionAnswer. Fields are read and written by case-insensitive
 * name through getAttributeNoGraphNavigation and setAttribute, and getAttributeAsString answers
 * "QuestionDependency.id" and "Question.id" paths straight from the linked objects. Static lookups
 * use the current session of the "ComQuest" factory and open and commit a transaction only when
 * none is active. Neither constructor sets id, and the key list is lazily built and holds only
 * "id".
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
 * Bean class for the QuestionDepQuestion.
 **/
public class QuestionDepQuestion extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<QuestionDepQuestion> {

    /**
     *
     * This class contains constants that can be used in the criteria API and can be
     * useful to perform refactoring to the data model or just to minimize programming
     * errors.
     *
     */
    public static class Fields {
         public static final String ID = "id";
         public static final String ANSWERVALUE = "answerValue";
         
        /**
         * Returns a fresh list holding ID then ANSWERVALUE; the questionDependency and question
         * links are not included.
         */
        public static List<String> values() {
            ArrayList<String> fields = new ArrayList<String>();
            fields.add(ID);
            fields.add(ANSWERVALUE);
            return fields;
        }
    }

    /**
     * Public and non-final; every session lookup and dataset in this class reads it at call time,
     * so changing it redirects all of them.
     */
    public static String SESSION_FACTORY_NAME = "ComQuest";
    /**
     * The one definitions object, shared by getDefinitions and by each dataset built here.
     */
    public static QuestionDepQuestionFieldAttributes FieldAttributes = new QuestionDepQuestionFieldAttributes();
     
    @Override
    public QuestionDepQuestionFieldAttributes getDefinitions() {
        return FieldAttributes;
    }
    
    /**
     *
     * This class contains constants that can be used in the criteria API and can be
     * useful to perform refactoring in the future of the data model or just to use
     * a IDE for auto-completation of the query.
     *
     */
    public class Relations extends AbstractRelations {
     
        public Relations(String currentPath) {
            super(QuestionDepQuestion.this, currentPath);
        }
     
      /**
       * A new QuestionDependency exists only to build its Relations, whose path is built from this
       * path plus "questionDependency".
       */
      public QuestionDependency.Relations questionDependency()
      {
          QuestionDependency questionDependency = new QuestionDependency();
            return questionDependency.new Relations(this.buildPath("questionDependency"));
      }
      /**
       * Same pattern for the question link, using the "question" segment.
       */
      public Question.Relations question()
      {
          Question question = new Question();
            return question.new Relations(this.buildPath("question"));
      }
            public String ID() {
                return buildPath("id");
            }
            public String ANSWERVALUE() {
                return buildPath("answerValue");
            }
        }
     
    /**
     * Only FK() uses this instance to create root Relations.
     */
    private static QuestionDepQuestion dummyObj = new QuestionDepQuestion();
    
    /**
     * Row key of table where the data is persisted.
     */
    private Long id;
     
    private QuestionDependency questionDependency;
     
    private Question question;
     
    private String answerValue;
     
    /**
     * Stays null until getPKFieldList first runs.
     */
    private static List<String> pkFieldList;
 
    /**
     * Return an instance to the relations class that helps create paths
     * using the DIF CriteriaBuilder (without need to use field name strings) 
     */
    public static Relations FK() {
        // A null path makes navigation start at QuestionDepQuestion.
        return dummyObj.new Relations(null);
    }
 
    /**
     * Returns an instance of the dataset.
     */
    public IDataSet<QuestionDepQuestion> getDataSet() {
        return QuestionDepQuestion.getDataSetInstance();
    }
    
    /**
     * Returns an instance of the dataset.
     */
    public static IDataSet<QuestionDepQuestion> getDataSetInstance() {
        // Builds a new dataset on each call, passing the key string "id" and the shared
        // definitions.
        return new HibernateDataSet(QuestionDepQuestion.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),getPKFieldListAsString(),FieldAttributes);

    }
    
    /**
     * Names match ignoring case, and the last matching test sets the result; an unknown name gives
     * null, which cannot be told apart from an unset field.
     */
    protected Object getAttributeNoGraphNavigation(String attributeName) {
        Object return_ = null;
                
     
        if ("id".equalsIgnoreCase(attributeName)) {
            return_ = id;
        }
            
        if ("questionDependency".equalsIgnoreCase(attributeName)) {
            return_ = questionDependency;
        }
            
        if ("question".equalsIgnoreCase(attributeName)) {
            return_ = question;
        }
            
        if ("answerValue".equalsIgnoreCase(attributeName)) {
            return_ = answerValue;
        }
            
        return return_;
    }             
      
    /**
     * Casts to the field's type, so a wrong type throws ClassCastException; an unknown name leaves
     * every field unchanged.
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        if ("id".equalsIgnoreCase(attributeName)) {
            id = (Long) attributeValue;
        }
        
        if ("questionDependency".equalsIgnoreCase(attributeName)) {
            questionDependency = (QuestionDependency) attributeValue;
        }
        
        if ("question".equalsIgnoreCase(attributeName)) {
            question = (Question) attributeValue;
        }
        
        if ("answerValue".equalsIgnoreCase(attributeName)) {
            answerValue = (String) attributeValue;
        }
    }
            
    /**
     * Synchronized so that concurrent first calls build the list only once; all callers share the
     * returned list object.
     */
    public static synchronized List<String> getPKFieldList() {
        if (pkFieldList == null) {
            pkFieldList = new ArrayList<String>();
                            pkFieldList.add("id");
                    }
        return pkFieldList;
    }
 
    /**
     * Returns the primary key fields concatenated by ',' (ex: field1,field2)
     */
    public static String getPKFieldListAsString() {
        // Separators go only between entries, so the single key "id" comes out without a comma.
        StringBuffer pkFields = new StringBuffer();
        for (int i=0;i<getPKFieldList().size();i++) {
           if (i != 0) pkFields.append(",");
           pkFields.append(getPKFieldList().get(i));
        }
        return pkFields.toString();
    }
 
    public String getDescriptionField() {
        return FieldAttributes.getDescriptionField();
    }
    
    /**
     * Returns the primary key fields
     */
    public List<String> getPKFields() {
        return getPKFieldList();
    }
    
    /**
     * Indicates if the primary key is composed of more than one field.
     */
    public boolean isCompositePK() {
        // False while the key list holds only "id".
        return getPKFieldList().size() > 1;
    }
    
    /**
     * "QuestionDependency.id" is tested before "Question.id". Both return the linked id as text,
     * or null when the link or its id is missing, whereas plain names return "" for null and
     * trimmed text otherwise. Other dotted paths go to getAttributeAsStringParseBeanPath.
     */
    public String getAttributeAsString(String attributePath) {
        if ( (attributePath.equalsIgnoreCase("QuestionDependency.id")) || ( attributePath.toLowerCase().startsWith("QuestionDependency.id.".toLowerCase()) ) ) {
            if (questionDependency == null) return null;
            if (questionDependency.getId() == null) return null;
            return questionDependency.getId().toString();
        }
        else if ( (attributePath.equalsIgnoreCase("Question.id")) || ( attributePath.toLowerCase().startsWith("Question.id.".toLowerCase()) ) ) {
            if (question == null) return null;
            if (question.getId() == null) return null;
            return question.getId().toString();
        }
        else if (attributePath.contains(".")) {
            return getAttributeAsStringParseBeanPath(attributePath);
        }
         else {
            Object value = getAttribute(attributePath);
            if (value == null) return "";
            else return value.toString().trim();
        }
    }
    
    /**
     * Used by dummyObj, by the Relations helpers, and by Hibernate when it instantiates rows.
     */
    public QuestionDepQuestion() {
    }

 
    /**
     * Constructor with mandatory attributes.
     */
    public QuestionDepQuestion(QuestionDependency questionDependency
        , Question question
    ) {
        // The id is left null here, as in the other constructor, so it must come from setId or
        // from persistence.
        this.questionDependency = questionDependency;
     
        this.question = question;
     
    }

 
    /**
     * Constructor with all attributes except collections.
     */
    public QuestionDepQuestion(QuestionDependency questionDependency
        , Question question
        , String answerValue
    ) {
        // Sets both links and the answer value; id stays null.
        this.questionDependency = questionDependency;
     
        this.question = question;
     
        this.answerValue = answerValue;
    }
     
    public Long getId() {
        return this.id;
    }

    /**
     * Each setter returns this so that updates can be chained.
     */
    public QuestionDepQuestion setId(Long id) {
        this.id = id;
        return this;
    }

    public QuestionDependency getQuestionDependency() {
        return this.questionDependency;
    }

    public QuestionDepQuestion setQuestionDependency(QuestionDependency questionDependency) {
        this.questionDependency = questionDependency;
        return this;
    }

    public Question getQuestion() {
        return this.question;
    }

    public QuestionDepQuestion setQuestion(Question question) {
        this.question = question;
        return this;
    }

    public String getAnswerValue() {
        return this.answerValue;
    }

    public QuestionDepQuestion setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
        return this;
    }

      
    @JSONIgnore
    public Long getQuestionDependencyId() {
        // Returns null when no dependency is linked; otherwise returns its id, which may be null.
        if (this.questionDependency == null)
            return null;
        return this.questionDependency.getId();
    }    
     
    public QuestionDepQuestion setQuestionDependencyProxyFromId(Long id) {
        // -1 and null both clear the link; any other id goes through QuestionDependency.getProxy,
        // while the Instance variant below calls QuestionDependency.getInstance.
        if (id == null || id.equals(-1L))
            this.questionDependency = null;
        else
            this.questionDependency = QuestionDependency.getProxy(id);
        return this;
    }
    
    public QuestionDepQuestion setQuestionDependencyInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            this.questionDependency = null;
        else
            this.questionDependency = QuestionDependency.getInstance(id);
        return this;
    }
     
    @JSONIgnore
    public Long getQuestionId() {
        if (this.question == null)
            return null;
        return this.question.getId();
    }    
     
    public QuestionDepQuestion setQuestionProxyFromId(Long id) {
        // Same -1 and null rule for question, resolved through Question.getProxy.
        if (id == null || id.equals(-1L))
            this.question = null;
        else
            this.question = Question.getProxy(id);
        return this;
    }
    
    public QuestionDepQuestion setQuestionInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            this.question = null;
        else
            this.question = Question.getInstance(id);
        return this;
    }
     
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Everything before " [" is the class name and identity hash; only id and answerValue
        // follow, and equals(QuestionDepQuestion) compares just that tail.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("id").append("='").append(getId()).append("' ");
                                buffer.append("answerValue").append("='").append(getAnswerValue()).append("' ");        
         buffer.append("]");
        return buffer.toString();
    }
    
    /**
     * Compares the toString text past the class name and hash code. As an overload it is chosen
     * only when the argument is typed as QuestionDepQuestion; equals(Object) is not affected.
     */
    public boolean equals(QuestionDepQuestion other) {
        // For example, id null and answerValue "yes" on both beans gives equal tails " [id='null'
        // answerValue='yes' ]", whatever their question or questionDependency.
        if (other == null) return false;
        String mine = toString(), theirs = other.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
    }   
        
    public void setAttributeFromString(String attributeName, String attributeValue) {
        // An empty or null string stores a null id, and other non-numeric text throws
        // NumberFormatException; answerValue is stored as given. No other names are handled.
        if ("id".equalsIgnoreCase(attributeName))            
                id = (attributeValue == null || "".equals(attributeValue)) ? null : Long.valueOf(attributeValue);        
        if ("answerValue".equalsIgnoreCase(attributeName))            
                answerValue = attributeValue;       
    }
      
    public Session getSession()
    {
        // Returns the current session of the configured factory; its lifetime depends on that
        // factory's setup.
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }
        
    /**
     * Relies on the caller's session; load may hand back an uninitialized proxy, so a missing row
     * may only show up when the proxy is first used.
     */
    public static QuestionDepQuestion getProxy(Session session, Long id)
    {
        if (id == null) {
            return null;
        }
        return (QuestionDepQuestion) session.load(QuestionDepQuestion.class, id);    
    }
    
    public static QuestionDepQuestion getProxy(Long id)
    {
        if (id == null) {
           return null;
        }
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // Remembers whether a transaction was already active, so that only one opened here is
        // committed here.
        boolean containTransaction = session.getTransaction().isActive();
        if (!containTransaction) {
            session.beginTransaction();
        }
        QuestionDepQuestion result = (QuestionDepQuestion) session.load(QuestionDepQuestion.class, id);
        if (!containTransaction) {
            session.getTransaction().commit();
        }
        return result;
    }
    
    /**
     * Reads through the given session; returns null when the id has no row.
     */
    public static QuestionDepQuestion getInstanceForSession(Session session, Long id)
    {
        if (id == null) {
            return null;
        }
        return (QuestionDepQuestion) session.get(QuestionDepQuestion.class, id);    
    }
    
    /**
     * Manages its own transaction only when none is active: it commits on success, rolls back on a
     * RuntimeException from get and rethrows it. Under an outer transaction the exception passes
     * through with no commit or rollback here.
     */
    public static QuestionDepQuestion getInstance(Long id)
    {
        if (id == null) {
           return null;
        }
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean containTransaction = session.getTransaction().isActive();
        if (!containTransaction) {
            session.beginTransaction();
        }
        QuestionDepQuestion result;
        try {
           result = (QuestionDepQuestion) session.get(QuestionDepQuestion.class, id);
        } catch (RuntimeException e) {
           if (!containTransaction) {
              session.getTransaction().rollback();
           }
           throw e;
        }
         if (!containTransaction) {
            session.getTransaction().commit();
        }
        return result;
    }
}
