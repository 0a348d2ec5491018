/*
 * Persists one answer text that links a Question to a FormAnswer, and exposes it through
 * string-keyed attribute access, criteria-path builders and Hibernate lookups.
 * getAttributeNoGraphNavigation and setAttribute choose a field by case-insensitive name, and
 * getAttributeAsString answers foreign-key id paths straight from the linked object. Every static
 * lookup goes through the current session of the "ComQuest" session factory. Each lookup opens and
 * commits its own transaction only when none is active, so a caller already inside a transaction
 * keeps control of it. Column metadata comes from one shared QuestionAnswerFieldAttributes
 * instance, and the primary key list is built lazily and holds only "id".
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
 * Bean class for the QuestionAnswer.
 **/
public class QuestionAnswer extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<QuestionAnswer> {

    /**
     *
     * This class contains constants that can be used in the criteria API and can be
     * useful to perform refactoring to the data model or just to minimize programming
     * errors.
     *
     */
    public static class Fields {
         public static final String ID = "id";
         public static final String VALUE = "value";
         
        /**
         * Builds a new list on each call, so callers may change it without touching the constants;
         * the order is ID then VALUE, and the two associations are not included.
         */
        public static List<String> values() {
            ArrayList<String> fields = new ArrayList<String>();
            fields.add(ID);
            fields.add(VALUE);
            return fields;
        }
    }

    /**
     * Public and non-final; getDataSetInstance, getSession, getProxy and getInstance read it at
     * call time, so reassigning it redirects every later lookup.
     */
    public static String SESSION_FACTORY_NAME = "ComQuest";
    /**
     * One definitions object, shared by getDefinitions and every dataset built by
     * getDataSetInstance.
     */
    public static QuestionAnswerFieldAttributes FieldAttributes = new QuestionAnswerFieldAttributes();
     
    @Override
    public QuestionAnswerFieldAttributes getDefinitions() {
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
            super(QuestionAnswer.this, currentPath);
        }
     
      /**
       * A throwaway Question exists only to reach its inner Relations class; the path given to it
       * is built from this Relations' path plus "question", so calls can be chained.
       */
      public Question.Relations question()
      {
          Question question = new Question();
            return question.new Relations(this.buildPath("question"));
      }
      public FormAnswer.Relations formAnswer()
      {
          FormAnswer formAnswer = new FormAnswer();
            return formAnswer.new Relations(this.buildPath("formAnswer"));
      }
            public String ID() {
                return buildPath("id");
            }
            public String VALUE() {
                return buildPath("value");
            }
        }
     
    /**
     * Only FK() uses this instance, so that Relations can be created without a caller-supplied
     * bean.
     */
    private static QuestionAnswer dummyObj = new QuestionAnswer();
    
    /**
     * Row key of table where the data is persisted.
     */
    private Long id;
     
    private Question question;
     
    private FormAnswer formAnswer;
     
    private String value;
     
    /**
     * Null until the first getPKFieldList call fills it.
     */
    private static List<String> pkFieldList;
 
    /**
     * Return an instance to the relations class that helps create paths
     * using the DIF CriteriaBuilder (without need to use field name strings) 
     */
    public static Relations FK() {
        // A null path makes navigation start at QuestionAnswer itself.
        return dummyObj.new Relations(null);
    }
 
    /**
     * Returns an instance of the dataset.
     */
    public IDataSet<QuestionAnswer> getDataSet() {
        return QuestionAnswer.getDataSetInstance();
    }
    
    /**
     * Returns an instance of the dataset.
     */
    public static IDataSet<QuestionAnswer> getDataSetInstance() {
        // Returns a new dataset on each call, passing the key fields as one comma-joined string
        // ("id" here) and the shared field definitions.
        return new HibernateDataSet(QuestionAnswer.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),getPKFieldListAsString(),FieldAttributes);

    }
    
    /**
     * Each test runs on its own and the last match wins. Names match ignoring case, so "VALUE"
     * reads value. An unknown name returns null, just like an unset field, and linked objects are
     * returned without navigating into them.
     */
    protected Object getAttributeNoGraphNavigation(String attributeName) {
        Object return_ = null;
                
     
        if ("id".equalsIgnoreCase(attributeName)) {
            return_ = id;
        }
            
        if ("question".equalsIgnoreCase(attributeName)) {
            return_ = question;
        }
            
        if ("formAnswer".equalsIgnoreCase(attributeName)) {
            return_ = formAnswer;
        }
            
        if ("value".equalsIgnoreCase(attributeName)) {
            return_ = value;
        }
            
        return return_;
    }             
      
    /**
     * A value of the wrong runtime type throws ClassCastException from the cast; an unknown name
     * changes nothing, and null clears the field.
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        if ("id".equalsIgnoreCase(attributeName)) {
            id = (Long) attributeValue;
        }
        
        if ("question".equalsIgnoreCase(attributeName)) {
            question = (Question) attributeValue;
        }
        
        if ("formAnswer".equalsIgnoreCase(attributeName)) {
            formAnswer = (FormAnswer) attributeValue;
        }
        
        if ("value".equalsIgnoreCase(attributeName)) {
            value = (String) attributeValue;
        }
    }
            
    /**
     * Synchronized so that two concurrent first calls cannot both build the list; every caller
     * gets the same shared list object.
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
        // A comma goes only before the second and later keys: a single key gives "id", and keys a
        // and b would give "a,b".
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
     * "question.id" or "Question.id.x" (any case) returns the linked question's id as text, or
     * null when the question or its id is null; plain names instead give "" for null and trimmed
     * text otherwise. Any other dotted path goes to getAttributeAsStringParseBeanPath.
     */
    public String getAttributeAsString(String attributePath) {
        if ( (attributePath.equalsIgnoreCase("Question.id")) || ( attributePath.toLowerCase().startsWith("Question.id.".toLowerCase()) ) ) {
            if (question == null) return null;
            if (question.getId() == null) return null;
            return question.getId().toString();
        }
        else if ( (attributePath.equalsIgnoreCase("FormAnswer.id")) || ( attributePath.toLowerCase().startsWith("FormAnswer.id.".toLowerCase()) ) ) {
            if (formAnswer == null) return null;
            if (formAnswer.getId() == null) return null;
            return formAnswer.getId().toString();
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
     * Needed by dummyObj and by the Relations helpers, and by Hibernate, which instantiates
     * entities through a no-argument constructor.
     */
    public QuestionAnswer() {
    }

 
    /**
     * Constructor with mandatory attributes.
     */
    public QuestionAnswer(Long id
        , Question question
        , FormAnswer formAnswer
    ) {
        // Sets only the id and the two associations; value stays null.
        this.id = id;
     
        this.question = question;
     
        this.formAnswer = formAnswer;
     
    }

 
    /**
     * Constructor with all attributes except collections.
     */
    public QuestionAnswer(Long id
        , Question question
        , FormAnswer formAnswer
        , String value
    ) {
        this.id = id;
     
        this.question = question;
     
        this.formAnswer = formAnswer;
     
        this.value = value;
    }
     
    public Long getId() {
        return this.id;
    }

    /**
     * Setters return this so that calls can be chained.
     */
    public QuestionAnswer setId(Long id) {
        this.id = id;
        return this;
    }

    public Question getQuestion() {
        return this.question;
    }

    public QuestionAnswer setQuestion(Question question) {
        this.question = question;
        return this;
    }

    public FormAnswer getFormAnswer() {
        return this.formAnswer;
    }

    public QuestionAnswer setFormAnswer(FormAnswer formAnswer) {
        this.formAnswer = formAnswer;
        return this;
    }

    public String getValue() {
        return this.value;
    }

    public QuestionAnswer setValue(String value) {
        this.value = value;
        return this;
    }

      
    @JSONIgnore
    public Long getQuestionId() {
        // Returns null when no question is linked; otherwise returns the question's id, which may
        // itself be null.
        if (this.question == null)
            return null;
        return this.question.getId();
    }    
     
    public QuestionAnswer setQuestionProxyFromId(Long id) {
        // -1 is treated like null and clears the link; any other id is resolved through
        // Question.getProxy, while setQuestionInstanceFromId uses Question.getInstance instead.
        if (id == null || id.equals(-1L))
            this.question = null;
        else
            this.question = Question.getProxy(id);
        return this;
    }
    
    public QuestionAnswer setQuestionInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            this.question = null;
        else
            this.question = Question.getInstance(id);
        return this;
    }
     
    @JSONIgnore
    public Long getFormAnswerId() {
        if (this.formAnswer == null)
            return null;
        return this.formAnswer.getId();
    }    
     
    public QuestionAnswer setFormAnswerProxyFromId(Long id) {
        // Same -1 and null rule as for question, using FormAnswer.getProxy.
        if (id == null || id.equals(-1L))
            this.formAnswer = null;
        else
            this.formAnswer = FormAnswer.getProxy(id);
        return this;
    }
    
    public QuestionAnswer setFormAnswerInstanceFromId(Long id) {
        if (id == null || id.equals(-1L))
            this.formAnswer = null;
        else
            this.formAnswer = FormAnswer.getInstance(id);
        return this;
    }
     
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The class name and identity hash come before " [", which equals(QuestionAnswer) strips
        // off; only id and value are printed.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("id").append("='").append(getId()).append("' ");
                                buffer.append("value").append("='").append(getValue()).append("' ");        
         buffer.append("]");
        return buffer.toString();
    }
    
    /**
     * Compares the toString text past the class name and hash code. Being an overload that takes
     * QuestionAnswer, it is chosen only when the argument is typed as QuestionAnswer;
     * equals(Object) is not affected.
     */
    public boolean equals(QuestionAnswer other) {
        // For example, two beans with id 5 and value "x" both end in " [id='5' value='x' ]" and
        // compare equal, even when their question or formAnswer differ.
        if (other == null) return false;
        String mine = toString(), theirs = other.toString();
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
    }   
        
    public void setAttributeFromString(String attributeName, String attributeValue) {
        // Only id and value can be set from text. Null or "" id text stores null, non-numeric text
        // throws NumberFormatException from Long.valueOf, and value is stored exactly as given.
        if ("id".equalsIgnoreCase(attributeName))            
                id = (attributeValue == null || "".equals(attributeValue)) ? null : Long.valueOf(attributeValue);        
        if ("value".equalsIgnoreCase(attributeName))            
                value = attributeValue;       
    }
      
    public Session getSession()
    {
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }
        
    /**
     * Works inside the caller's session and transaction; session.load may return an uninitialized
     * proxy, so a missing row may only surface when the proxy is used.
     */
    public static QuestionAnswer getProxy(Session session, Long id)
    {
        if (id == null) {
            return null;
        }
        return (QuestionAnswer) session.load(QuestionAnswer.class, id);    
    }
    
    public static QuestionAnswer getProxy(Long id)
    {
        if (id == null) {
           return null;
        }
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        // Records whether a transaction was already running, so that only a transaction opened
        // here is committed here.
        boolean containTransaction = session.getTransaction().isActive();
        if (!containTransaction) {
            session.beginTransaction();
        }
        QuestionAnswer result = (QuestionAnswer) session.load(QuestionAnswer.class, id);
        if (!containTransaction) {
            session.getTransaction().commit();
        }
        return result;
    }
    
    /**
     * session.get returns null when no row has this id.
     */
    public static QuestionAnswer getInstanceForSession(Session session, Long id)
    {
        if (id == null) {
            return null;
        }
        return (QuestionAnswer) session.get(QuestionAnswer.class, id);    
    }
    
    /**
     * When no transaction is active, it opens one, commits it after the read, and rolls back only
     * that transaction if get throws a RuntimeException, which is then rethrown. An outer
     * transaction is left entirely to the caller.
     */
    public static QuestionAnswer getInstance(Long id)
    {
        if (id == null) {
           return null;
        }
        Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        boolean containTransaction = session.getTransaction().isActive();
        if (!containTransaction) {
            session.beginTransaction();
        }
        QuestionAnswer result;
        try {
           result = (QuestionAnswer) session.get(QuestionAnswer.class, id);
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
