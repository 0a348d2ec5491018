/*
 * Holds one persisted question row: its scalar columns, single links to a QuestionPage, a Lov, a
 * TableDefinition and another Question, and six child collections. Fields can be read and written
 * through typed accessors or by name through setAttribute, setAttributeFromString,
 * getAttributeNoGraphNavigation and getAttributeAsString, which all match names case-insensitively
 * against the same literals used in Fields. Relations and FK() build property path strings for
 * queries, starting from a bare Question and stepping into related types. Loading goes through the
 * Hibernate session factory named by SESSION_FACTORY_NAME. getProxy and getInstance open and
 * commit their own transaction only when the current session has none active.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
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

/**
 * Entity bean for one question. Its definitions and data set come from static objects, so every
 * instance reports the same QuestionFieldAttributes, and getDataSet returns an equivalent data set
 * whichever instance it is called on.
 */
public class Question extends AbstractBeanRelationsAttributes implements Serializable, IBeanAttributesDataSet<Question> {

    /**
     * Name constants for the 37 scalar columns. The four single links (questionPage, lov,
     * tableDefinition, question) and the six sets have no constant here, although the by-name
     * attribute methods below accept those names as well.
     */
    public static class Fields {

        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String TIP = "tip";
        public static final String DESCRIPTION = "description";
        public static final String TYPE = "type";
        public static final String LOVCLASSID = "lovClassId";
        public static final String AUTOFILLEXPRESSION = "autoFillExpression";
        public static final String POSITION = "position";
        public static final String ISMANDATORY = "isMandatory";
        public static final String ISREADONLY = "isReadonly";
        public static final String ISACTIVE = "isActive";
        public static final String TYPECONFIG = "typeConfig";
        public static final String BUSINESSUID = "businessUid";
        public static final String ISVALIDATERESPONSE = "isValidateResponse";
        public static final String MINVALIDRESPONSES = "minValidResponses";
        public static final String MINIMUMLIMIT = "minimumLimit";
        public static final String MAXIMUMLIMIT = "maximumLimit";
        public static final String REGEXPRESSION = "regExpression";
        public static final String AUTONUMBER = "autoNumber";
        public static final String AUTONUMBERINDENTQUESTIONS = "autoNumberIndentQuestions";
        public static final String AUTONUMBERTYPE = "autoNumberType";
        public static final String AUTONUMBERRESET = "autoNumberReset";
        public static final String AUTONUMBERRESETTO = "autoNumberResetTo";
        public static final String AUTONUMBERINDENTNEXT = "autoNumberIndentNext";
        public static final String AUTONUMBERUNINDENTNEXT = "autoNumberUnIndentNext";
        public static final String AUTONUMBERSHOWPARENT = "autoNumberShowParent";
        public static final String AUTONUMBERUNINDENTLEVELS = "autoNumberUnindentLevels";
        public static final String STYLE = "style";
        public static final String AUTONUMBERRESULT = "autoNumberResult";
        public static final String MAXVALIDRESPONSES = "maxValidResponses";
        public static final String TITLETRANSLATION = "titleTranslation";
        public static final String TIPTRANSLATION = "tipTranslation";
        public static final String DESCRIPTIONTRANSLATION = "descriptionTranslation";
        public static final String HELPTRANSLATION = "helpTranslation";
        public static final String BUSINESSREFERENCE = "businessReference";
        public static final String FILEBUNDLEID = "fileBundleId";
        public static final String HELP = "help";

        /**
         * Builds a fresh list on every call, so a caller may change the result without affecting
         * anyone else. The order matches the constants above, from "id" to "help". The literals
         * repeat the constant values instead of referring to them, so a renamed column has to be
         * edited in both places, and also in every by-name method in this class.
         */
        public static List<String> values() {
            ArrayList<String> list = new ArrayList<String>();
            list.add("id");
            list.add("title");
            list.add("tip");
            list.add("description");
            list.add("type");
            list.add("lovClassId");
            list.add("autoFillExpression");
            list.add("position");
            list.add("isMandatory");
            list.add("isReadonly");
            list.add("isActive");
            list.add("typeConfig");
            list.add("businessUid");
            list.add("isValidateResponse");
            list.add("minValidResponses");
            list.add("minimumLimit");
            list.add("maximumLimit");
            list.add("regExpression");
            list.add("autoNumber");
            list.add("autoNumberIndentQuestions");
            list.add("autoNumberType");
            list.add("autoNumberReset");
            list.add("autoNumberResetTo");
            list.add("autoNumberIndentNext");
            list.add("autoNumberUnIndentNext");
            list.add("autoNumberShowParent");
            list.add("autoNumberUnindentLevels");
            list.add("style");
            list.add("autoNumberResult");
            list.add("maxValidResponses");
            list.add("titleTranslation");
            list.add("tipTranslation");
            list.add("descriptionTranslation");
            list.add("helpTranslation");
            list.add("businessReference");
            list.add("fileBundleId");
            list.add("help");
            return list;
        }
    }

	/**
	 * Public, static and not final, so one object is shared by every Question and is passed into
	 * each data set built by getDataSetInstance. Reassigning it changes what getDefinitions
	 * returns for all beans at once, while data sets created earlier keep the object they were
	 * given.
	 */
	public static QuestionFieldAttributes FieldAttributes = new QuestionFieldAttributes();

    @Override
    public QuestionFieldAttributes getDefinitions() {
        return FieldAttributes;
    }

    /**
     * Inner class, so each instance is bound to the Question that created it, and that bean is
     * passed to AbstractRelations together with the path accumulated so far. Each relation method
     * extends the path by one property name through buildPath and hands it to the target type's
     * own Relations. Calls can therefore be chained, for example FK().questionPage().ID(), to
     * reach a column of a related type.
     */
    public class Relations extends AbstractRelations {

        public Relations(String currentPath) {
            super(Question.this, currentPath);
        }

        /**
         * The new QuestionPage exists only because an inner Relations instance needs an enclosing
         * object. Its fields carry nothing into the path, which comes solely from buildPath.
         */
        public QuestionPage.Relations questionPage() {
            QuestionPage bean = new QuestionPage();
            return bean.new Relations(buildPath("questionPage"));
        }
                
		/**
		 * Same pattern as questionPage(): a throwaway Lov serves as the enclosing object, and the
		 * segment "lov" matches the field name accepted by setAttribute.
		 */
		public Lov.Relations lov() {
            Lov bean = new Lov();
			return bean.new Relations(buildPath("lov"));
		}
		
        public TableDefinition.Relations tableDefinition() {
            TableDefinition bean = new TableDefinition();
            return bean.new Relations(buildPath("tableDefinition"));
        }
        
        /**
         * question() and questions() both return Question.Relations but with different segments.
         * "question" follows the single link held in the question field, and "questions" follows
         * the Set field, so choosing the wrong one walks to a different set of rows.
         */
        public Question.Relations question() {            
            Question bean = new Question();
			return bean.new Relations(buildPath("question"));
		}
        
        public Question.Relations questions() {
            Question bean = new Question();
            return bean.new Relations(buildPath("questions"));
        }
        
        /**
         * The collection paths use the same plural names as the Set fields. This keeps a path
         * built here consistent with the keys that setAttribute and getAttributeNoGraphNavigation
         * accept.
         */
        public QuestionDependency.Relations questionDependencies() {
            QuestionDependency bean = new QuestionDependency();
            return bean.new Relations(buildPath("questionDependencies"));
        }
        
        public QuestionDepQuestion.Relations questionDepQuestions() {
            QuestionDepQuestion bean = new QuestionDepQuestion();
            return bean.new Relations(buildPath("questionDepQuestions"));
        }
        
        public Answer.Relations answers() {
            Answer bean = new Answer();
            return bean.new Relations(buildPath("answers"));
        }
        
        public SurveyGeneratorQuestion.Relations surveyGeneratorQuestions() {
            SurveyGeneratorQuestion bean = new SurveyGeneratorQuestion();
            return bean.new Relations(buildPath("surveyGeneratorQuestions"));
        }
        
        public SurveyQuestionAddon.Relations surveyQuestionAddons() {
            SurveyQuestionAddon bean = new SurveyQuestionAddon();
            return bean.new Relations(buildPath("surveyQuestionAddons"));
        }

        /**
         * Each column method returns the current path extended by one column name. The literals
         * equal the Fields constants, so FK().TITLE() and Fields.TITLE name the same column, one
         * as a path and one as a bare name.
         */
        public String ID() {
            return buildPath("id");
        }

        public String TITLE() {
            return buildPath("title");
        }

        public String TIP() {
            return buildPath("tip");
        }

        public String DESCRIPTION() {
            return buildPath("description");
        }

        public String TYPE() {
            return buildPath("type");
        }

        public String LOVCLASSID() {
            return buildPath("lovClassId");
        }

        public String AUTOFILLEXPRESSION() {
            return buildPath("autoFillExpression");
        }

        public String POSITION() {
            return buildPath("position");
        }

        public String ISMANDATORY() {
            return buildPath("isMandatory");
        }

        public String ISREADONLY() {
            return buildPath("isReadonly");
        }

        public String ISACTIVE() {
            return buildPath("isActive");
        }

        public String TYPECONFIG() {
            return buildPath("typeConfig");
        }

        public String BUSINESSUID() {
            return buildPath("businessUid");
        }

        public String ISVALIDATERESPONSE() {
            return buildPath("isValidateResponse");
        }

        public String MINVALIDRESPONSES() {
            return buildPath("minValidResponses");
        }

        public String MINIMUMLIMIT() {
            return buildPath("minimumLimit");
        }

        public String MAXIMUMLIMIT() {
            return buildPath("maximumLimit");
        }

        public String REGEXPRESSION() {
            return buildPath("regExpression");
        }

        public String AUTONUMBER() {
            return buildPath("autoNumber");
        }

        public String AUTONUMBERINDENTQUESTIONS() {
            return buildPath("autoNumberIndentQuestions");
        }

        public String AUTONUMBERTYPE() {
            return buildPath("autoNumberType");
        }

        public String AUTONUMBERRESET() {
            return buildPath("autoNumberReset");
        }

        public String AUTONUMBERRESETTO() {
            return buildPath("autoNumberResetTo");
        }

        public String AUTONUMBERINDENTNEXT() {
            return buildPath("autoNumberIndentNext");
        }

        public String AUTONUMBERUNINDENTNEXT() {
            return buildPath("autoNumberUnIndentNext");
        }

        public String AUTONUMBERSHOWPARENT() {
            return buildPath("autoNumberShowParent");
        }

        public String AUTONUMBERUNINDENTLEVELS() {
            return buildPath("autoNumberUnindentLevels");
        }

        public String STYLE() {
            return buildPath("style");
        }

        public String AUTONUMBERRESULT() {
            return buildPath("autoNumberResult");
        }

        public String MAXVALIDRESPONSES() {
            return buildPath("maxValidResponses");
        }

        public String TITLETRANSLATION() {
            return buildPath("titleTranslation");
        }

        public String TIPTRANSLATION() {
            return buildPath("tipTranslation");
        }

        public String DESCRIPTIONTRANSLATION() {
            return buildPath("descriptionTranslation");
        }

        public String HELPTRANSLATION() {
            return buildPath("helpTranslation");
        }

        public String BUSINESSREFERENCE() {
            return buildPath("businessReference");
        }

        public String FILEBUNDLEID() {
            return buildPath("fileBundleId");
        }

        public String HELP() {
            return buildPath("help");
        }

        
    }

    /**
     * Starts a path chain from the shared dummyObj with a null base path, so no new Question is
     * allocated per call. dummyObj is only a host for the inner Relations instance, and none of
     * its field values are read.
     */
    public static Relations FK() {
        return dummyObj.new Relations(null);
    }

    /**
     * Get the instance dataset.
     * @return the instance dataset
     */
    public IDataSet<Question> getDataSet() {
    	
    	// Ignores this instance's field values and returns a new data set on every call, exactly
    	// as the static variant below does.
    	return getDataSetInstance();
    }
    
    public static IDataSet<Question> getDataSetInstance() {
    	
        // Builds a new HibernateDataSet each time. It gets the session factory looked up by
        // SESSION_FACTORY_NAME at call time, the key columns as a comma-joined string (currently
        // just "id") and the shared FieldAttributes.
        return new HibernateDataSet<Question>(
                Question.class,
                HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
                Question.getPKFieldListAsString(),
                FieldAttributes
            );
    }

    // Dummy object
    private static Question dummyObj = new Question();
    
    /**
     * This method just returns the field value (or even the default value if not set in bean) without initializing all
     * the parent beans if they're not in session.
     * 
     * @param field the attribute name
     * @return the field value
     */
    @Override
    protected Object getAttributeNoGraphNavigation(String field) {
    	// Reads fields directly instead of through getters. A stored link is therefore returned as
    	// whatever object sits in the field, which may be an uninitialized Hibernate proxy, and is
    	// not navigated. Matching ignores case, so "TITLE" and "title" both return title. A null
    	// or unknown name falls through to null, which callers cannot tell apart from a field
    	// whose value is null. The primitive auto-number flags come back as boxed Boolean.
    	if ("id".equalsIgnoreCase(field)) {
    		return id;
    	}
    	if ("questionPage".equalsIgnoreCase(field)) {
    		return questionPage;
    	}
    	if ("lov".equalsIgnoreCase(field)) {
    		return lov;
    	}
    	if ("tableDefinition".equalsIgnoreCase(field)) {
    		return tableDefinition;
    	}
    	if ("question".equalsIgnoreCase(field)) {
    		return question;
    	}
    	if ("title".equalsIgnoreCase(field)) {
    		return title;
    	}
    	if ("tip".equalsIgnoreCase(field)) {
    		return tip;
    	}
    	if ("description".equalsIgnoreCase(field)) {
    		return description;
    	}
    	if ("type".equalsIgnoreCase(field)) {
    		return type;
    	}
    	if ("lovClassId".equalsIgnoreCase(field)) {
    		return lovClassId;
    	}
    	if ("autoFillExpression".equalsIgnoreCase(field)) {
    		return autoFillExpression;
    	}
    	if ("position".equalsIgnoreCase(field)) {
    		return position;
    	}
    	if ("isMandatory".equalsIgnoreCase(field)) {
    		return isMandatory;
    	}
    	if ("isReadonly".equalsIgnoreCase(field)) {
    		return isReadonly;
    	}
    	if ("isActive".equalsIgnoreCase(field)) {
    		return isActive;
    	}
    	if ("typeConfig".equalsIgnoreCase(field)) {
    		return typeConfig;
    	}
    	if ("businessUid".equalsIgnoreCase(field)) {
    		return businessUid;
    	}
    	if ("isValidateResponse".equalsIgnoreCase(field)) {
    		return isValidateResponse;
    	}
    	if ("minValidResponses".equalsIgnoreCase(field)) {
    		return minValidResponses;
    	}
    	if ("minimumLimit".equalsIgnoreCase(field)) {
    		return minimumLimit;
    	}
    	if ("maximumLimit".equalsIgnoreCase(field)) {
    		return maximumLimit;
    	}
    	if ("regExpression".equalsIgnoreCase(field)) {
    		return regExpression;
    	}
    	if ("autoNumber".equalsIgnoreCase(field)) {
    		return autoNumber;
    	}
    	if ("autoNumberIndentQuestions".equalsIgnoreCase(field)) {
    		return autoNumberIndentQuestions;
    	}
    	if ("autoNumberType".equalsIgnoreCase(field)) {
    		return autoNumberType;
    	}
    	if ("autoNumberReset".equalsIgnoreCase(field)) {
    		return autoNumberReset;
    	}
    	if ("autoNumberResetTo".equalsIgnoreCase(field)) {
    		return autoNumberResetTo;
    	}
    	if ("autoNumberIndentNext".equalsIgnoreCase(field)) {
    		return autoNumberIndentNext;
    	}
    	if ("autoNumberUnIndentNext".equalsIgnoreCase(field)) {
    		return autoNumberUnIndentNext;
    	}
    	if ("autoNumberShowParent".equalsIgnoreCase(field)) {
    		return autoNumberShowParent;
    	}
    	if ("autoNumberUnindentLevels".equalsIgnoreCase(field)) {
    		return autoNumberUnindentLevels;
    	}
    	if ("style".equalsIgnoreCase(field)) {
    		return style;
    	}
    	if ("autoNumberResult".equalsIgnoreCase(field)) {
    		return autoNumberResult;
    	}
    	if ("maxValidResponses".equalsIgnoreCase(field)) {
    		return maxValidResponses;
    	}
    	if ("titleTranslation".equalsIgnoreCase(field)) {
    		return titleTranslation;
    	}
    	if ("tipTranslation".equalsIgnoreCase(field)) {
    		return tipTranslation;
    	}
    	if ("descriptionTranslation".equalsIgnoreCase(field)) {
    		return descriptionTranslation;
    	}
    	if ("helpTranslation".equalsIgnoreCase(field)) {
    		return helpTranslation;
    	}
    	if ("businessReference".equalsIgnoreCase(field)) {
    		return businessReference;
    	}
    	if ("fileBundleId".equalsIgnoreCase(field)) {
    		return fileBundleId;
    	}
    	if ("help".equalsIgnoreCase(field)) {
    		return help;
    	}
    	// The six sets are returned as the stored references, not copies, so changing the result
    	// changes this bean's collection.
    	if ("questions".equalsIgnoreCase(field)) {
    		return questions;
    	}
    	if ("questionDependencies".equalsIgnoreCase(field)) {
    		return questionDependencies;
    	}
    	if ("questionDepQuestions".equalsIgnoreCase(field)) {
    		return questionDepQuestions;
    	}
    	if ("answers".equalsIgnoreCase(field)) {
    		return answers;
    	}
    	if ("surveyGeneratorQuestions".equalsIgnoreCase(field)) {
    		return surveyGeneratorQuestions;
    	}
    	if ("surveyQuestionAddons".equalsIgnoreCase(field)) {
    		return surveyQuestionAddons;
    	}
    	return null;
    }

	public void setAttribute(String field, Object value) {
    	// Every if is tested in turn with no early return. Because the literals differ even
    	// ignoring case, at most one branch fires, and an unknown or null name is silently
    	// ignored. Values are cast, so a wrong runtime type throws ClassCastException; for
    	// example, an Integer 5 for "position" fails because a Long is expected. A null value
    	// clears any object-typed field.
    	if ("id".equalsIgnoreCase(field)) {
    		this.id = (Long) value;
    	}
    	if ("questionPage".equalsIgnoreCase(field)) {
    		this.questionPage = (QuestionPage) value;
    	}
    	if ("lov".equalsIgnoreCase(field)) {
    		this.lov = (Lov) value;
    	}
    	if ("tableDefinition".equalsIgnoreCase(field)) {
    		this.tableDefinition = (TableDefinition) value;
    	}
    	if ("question".equalsIgnoreCase(field)) {
    		this.question = (Question) value;
    	}
    	if ("title".equalsIgnoreCase(field)) {
    		this.title = (String) value;
    	}
    	if ("tip".equalsIgnoreCase(field)) {
    		this.tip = (String) value;
    	}
    	if ("description".equalsIgnoreCase(field)) {
    		this.description = (String) value;
    	}
    	if ("type".equalsIgnoreCase(field)) {
    		this.type = (String) value;
    	}
    	if ("lovClassId".equalsIgnoreCase(field)) {
    		this.lovClassId = (String) value;
    	}
    	if ("autoFillExpression".equalsIgnoreCase(field)) {
    		this.autoFillExpression = (String) value;
    	}
    	if ("position".equalsIgnoreCase(field)) {
    		this.position = (Long) value;
    	}
    	if ("isMandatory".equalsIgnoreCase(field)) {
    		this.isMandatory = (Character) value;
    	}
    	if ("isReadonly".equalsIgnoreCase(field)) {
    		this.isReadonly = (Character) value;
    	}
    	if ("isActive".equalsIgnoreCase(field)) {
    		this.isActive = (Character) value;
    	}
    	if ("typeConfig".equalsIgnoreCase(field)) {
    		this.typeConfig = (String) value;
    	}
    	if ("businessUid".equalsIgnoreCase(field)) {
    		this.businessUid = (String) value;
    	}
    	if ("isValidateResponse".equalsIgnoreCase(field)) {
    		this.isValidateResponse = (Character) value;
    	}
    	if ("minValidResponses".equalsIgnoreCase(field)) {
    		this.minValidResponses = (Long) value;
    	}
    	if ("minimumLimit".equalsIgnoreCase(field)) {
    		this.minimumLimit = (BigDecimal) value;
    	}
    	if ("maximumLimit".equalsIgnoreCase(field)) {
    		this.maximumLimit = (BigDecimal) value;
    	}
    	if ("regExpression".equalsIgnoreCase(field)) {
    		this.regExpression = (String) value;
    	}
    	// The target here is a primitive boolean, so a null value is unboxed and throws
    	// NullPointerException. To clear this flag or any of the other auto-number booleans, pass
    	// Boolean.FALSE.
    	if ("autoNumber".equalsIgnoreCase(field)) {
    		this.autoNumber = (Boolean) value;
    	}
    	if ("autoNumberIndentQuestions".equalsIgnoreCase(field)) {
    		this.autoNumberIndentQuestions = (Boolean) value;
    	}
    	if ("autoNumberType".equalsIgnoreCase(field)) {
    		this.autoNumberType = (Character) value;
    	}
    	if ("autoNumberReset".equalsIgnoreCase(field)) {
    		this.autoNumberReset = (Boolean) value;
    	}
    	if ("autoNumberResetTo".equalsIgnoreCase(field)) {
    		this.autoNumberResetTo = (Long) value;
    	}
    	if ("autoNumberIndentNext".equalsIgnoreCase(field)) {
    		this.autoNumberIndentNext = (Boolean) value;
    	}
    	if ("autoNumberUnIndentNext".equalsIgnoreCase(field)) {
    		this.autoNumberUnIndentNext = (Boolean) value;
    	}
    	if ("autoNumberShowParent".equalsIgnoreCase(field)) {
    		this.autoNumberShowParent = (Boolean) value;
    	}
    	if ("autoNumberUnindentLevels".equalsIgnoreCase(field)) {
    		this.autoNumberUnindentLevels = (Long) value;
    	}
    	if ("style".equalsIgnoreCase(field)) {
    		this.style = (String) value;
    	}
    	if ("autoNumberResult".equalsIgnoreCase(field)) {
    		this.autoNumberResult = (String) value;
    	}
    	if ("maxValidResponses".equalsIgnoreCase(field)) {
    		this.maxValidResponses = (Long) value;
    	}
    	if ("titleTranslation".equalsIgnoreCase(field)) {
    		this.titleTranslation = (String) value;
    	}
    	if ("tipTranslation".equalsIgnoreCase(field)) {
    		this.tipTranslation = (String) value;
    	}
    	if ("descriptionTranslation".equalsIgnoreCase(field)) {
    		this.descriptionTranslation = (String) value;
    	}
    	if ("helpTranslation".equalsIgnoreCase(field)) {
    		this.helpTranslation = (String) value;
    	}
    	if ("businessReference".equalsIgnoreCase(field)) {
    		this.businessReference = (String) value;
    	}
    	if ("fileBundleId".equalsIgnoreCase(field)) {
    		this.fileBundleId = (Long) value;
    	}
    	if ("help".equalsIgnoreCase(field)) {
    		this.help = (String) value;
    	}
    	// These casts are unchecked because of generic erasure, so the element type is not
    	// verified here. A set holding other element types is accepted and fails only when an
    	// element is later read as the declared type. The given set replaces the field by
    	// reference.
    	if ("questions".equalsIgnoreCase(field)) {
    		this.questions = (Set<Question>) value;
    	}
    	if ("questionDependencies".equalsIgnoreCase(field)) {
    		this.questionDependencies = (Set<QuestionDependency>) value;
    	}
    	if ("questionDepQuestions".equalsIgnoreCase(field)) {
    		this.questionDepQuestions = (Set<QuestionDepQuestion>) value;
    	}
    	if ("answers".equalsIgnoreCase(field)) {
    		this.answers = (Set<Answer>) value;
    	}
    	if ("surveyGeneratorQuestions".equalsIgnoreCase(field)) {
    		this.surveyGeneratorQuestions = (Set<SurveyGeneratorQuestion>) value;
    	}
    	if ("surveyQuestionAddons".equalsIgnoreCase(field)) {
    		this.surveyQuestionAddons = (Set<SurveyQuestionAddon>) value;
    	}
	}

    /**
	 * The name of the session factory (connection) to be used when grabbing a
	 * session.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
 
	// Fields    

	private Long id;

	/**
	 * Question Page relation.
	 */
    private QuestionPage questionPage;

	/**
	 * LOV relation.
	 */
    private Lov lov;

	/**
	 * Table Definition relation.
	 */
    private TableDefinition tableDefinition;

	/**
	 * Parent question relation.
	 */
    private Question question;

	/**
	 * Question title
	 */
    private String title;

	/**
	 * Question tip
	 */
    private String tip;

	/**
	 * Question description
	 */
    private String description;

	/**
	 * Question type. 
	 */
    private String type;

	/**
	 * Defines the LOV relation
	 */
    private String lovClassId;

	/**
	 * Question autofill expression.
	 */
    private String autoFillExpression;

	/**
	 * Question position.
	 */
    private Long position;

	/**
	 * Defines if the question is mandatory or not.
	 */
    private Character isMandatory;

	/**
	 * Defines if the question is read only or not.
	 */
    private Character isReadonly;

	/**
	 * Defines if a question is active or not.
	 */
    private Character isActive;

	/**
	 * Defines the type configuration
	 */
    private String typeConfig;

	/**
	 * Business unique identifier.
	 */
    private String businessUid;

	/**
	 * Defines if the number of answer(s) should be validated.
	 */
    private Character isValidateResponse;

	/**
	 * Minimum number of responses for this question.
	 */
    private Long minValidResponses;

	/**
	 * Minimum limit for the question.
	 */
    private BigDecimal minimumLimit;

	/**
	 * Maximum limit for the question.
	 */
    private BigDecimal maximumLimit;

	/**
	 * javascript regular expression
	 */
    private String regExpression;

	/**
	 * indicates that the question should use auto number
	 */
    private boolean autoNumber;

	/**
	 * indicates that when the question should use auto number it should indent it's questions
	 */
    private boolean autoNumberIndentQuestions;

	/**
	 * type of autonumber to use
	 */
    private Character autoNumberType;

	/**
	 * indicates that the autonumber should reset at this point in the questions
	 */
    private boolean autoNumberReset;

	/**
	 * indicates at what value the autonumber should be reset when it starts again
	 */
    private Long autoNumberResetTo;

	/**
	 * indicates that the auto number at the next level should be indented
	 */
    private boolean autoNumberIndentNext;

	/**
	 * indicates that the auto number at the next level should be unindented
	 */
    private boolean autoNumberUnIndentNext;

	/**
	 * indicates that auto number should show parent
	 */
    private boolean autoNumberShowParent;

	/**
	 * number of levels the auto number should be unindented
	 */
    private Long autoNumberUnindentLevels;

	/**
	 * style to be used by this question
	 */
    private String style;

	/**
	 * The result of an autonumber operation is store in this field
	 */
    private String autoNumberResult;

	/**
	 * Sets the maximum number of valid responses.
	 */
    private Long maxValidResponses;

	/**
	 * Question title translation
	 */
    private String titleTranslation;

	/**
	 * Question tip translation
	 */
    private String tipTranslation;

	/**
	 * Question description translation
	 */
    private String descriptionTranslation;

	/**
	 * Question help translation
	 */
    private String helpTranslation;

	/**
	 * Question reference
	 */
    private String businessReference;

	/**
	 * Id with records stored in FileBundle.
	 */
    private Long fileBundleId;

	/**
	 * Question help
	 */
    private String help;

	// Constructors

	/** default constructor */
	public Question() {
	}

	/** minimal constructor */
	public Question(pt.bratevex.comquest.model.data.QuestionPage questionPage, String title, String type, Long position, Character isValidateResponse) {
		// Sets only these five fields. The six sets keep their empty HashSet initializers, the
		// boolean flags stay false and every other reference stays null.
		this.questionPage = questionPage;
		this.title = title;
		this.type = type;
		this.position = position;
		this.isValidateResponse = isValidateResponse;
	}
	
	/** full constructor */
	public Question(pt.bratevex.comquest.model.data.QuestionPage questionPage, Lov lov, TableDefinition tableDefinition, Question question, String title, String tip, String description, String type, String lovClassId, String autoFillExpression, Long position, Character isMandatory, Character isReadonly, Character isActive, String typeConfig, String businessUid, Character isValidateResponse, Long minValidResponses, BigDecimal minimumLimit, BigDecimal maximumLimit, String regExpression, boolean autoNumber, boolean autoNumberIndentQuestions, Character autoNumberType, boolean autoNumberReset, Long autoNumberResetTo, boolean autoNumberIndentNext, boolean autoNumberUnIndentNext, boolean autoNumberShowParent, Long autoNumberUnindentLevels, String style, String autoNumberResult, Long maxValidResponses, String titleTranslation, String tipTranslation, String descriptionTranslation, String helpTranslation, String businessReference, Long fileBundleId, String help, Set<Question> questions, Set<QuestionDependency> questionDependencies, Set<QuestionDepQuestion> questionDepQuestions, Set<Answer> answers, Set<SurveyGeneratorQuestion> surveyGeneratorQuestions, Set<SurveyQuestionAddon> surveyQuestionAddons) {
		// Assigns every argument directly, including the six sets. Passing null for a set
		// therefore replaces the empty default with null, and a non-null set passed in becomes
		// this bean's own collection, not a copy.
		this.questionPage = questionPage;
		this.lov = lov;
		this.tableDefinition = tableDefinition;
		this.question = question;
		this.title = title;
		this.tip = tip;
		this.description = description;
		this.type = type;
		this.lovClassId = lovClassId;
		this.autoFillExpression = autoFillExpression;
		this.position = position;
		this.isMandatory = isMandatory;
		this.isReadonly = isReadonly;
		this.isActive = isActive;
		this.typeConfig = typeConfig;
		this.businessUid = businessUid;
		this.isValidateResponse = isValidateResponse;
		this.minValidResponses = minValidResponses;
		this.minimumLimit = minimumLimit;
		this.maximumLimit = maximumLimit;
		this.regExpression = regExpression;
		this.autoNumber = autoNumber;
		this.autoNumberIndentQuestions = autoNumberIndentQuestions;
		this.autoNumberType = autoNumberType;
		this.autoNumberReset = autoNumberReset;
		this.autoNumberResetTo = autoNumberResetTo;
		this.autoNumberIndentNext = autoNumberIndentNext;
		this.autoNumberUnIndentNext = autoNumberUnIndentNext;
		this.autoNumberShowParent = autoNumberShowParent;
		this.autoNumberUnindentLevels = autoNumberUnindentLevels;
		this.style = style;
		this.autoNumberResult = autoNumberResult;
		this.maxValidResponses = maxValidResponses;
		this.titleTranslation = titleTranslation;
		this.tipTranslation = tipTranslation;
		this.descriptionTranslation = descriptionTranslation;
		this.helpTranslation = helpTranslation;
		this.businessReference = businessReference;
		this.fileBundleId = fileBundleId;
		this.help = help;
		this.questions = questions;
		this.questionDependencies = questionDependencies;
		this.questionDepQuestions = questionDepQuestions;
		this.answers = answers;
		this.surveyGeneratorQuestions = surveyGeneratorQuestions;
		this.surveyQuestionAddons = surveyQuestionAddons;
	}

	// Property accessors

	public Long getId() {
		// Null until the bean is loaded or an id is assigned through setId, setAttribute or
		// setAttributeFromString.
		return this.id;
	}
	
	/**
	 * Each setter returns this so calls can be chained, for example new
	 * Question().setTitle("Age").setPosition(1L). No validation and no update of the other side of
	 * a relation happens in any of them.
	 */
	public Question setId(Long id) {
		this.id = id;
		return this;
	}

	public QuestionPage getQuestionPage() {
		return this.questionPage;
	}
	
	public Question setQuestionPage(QuestionPage questionPage) {
		this.questionPage = questionPage;
		return this;
	}

	public Lov getLov() {
		return this.lov;
	}
	
	public Question setLov(Lov lov) {
		this.lov = lov;
		return this;
	}

	public TableDefinition getTableDefinition() {
		return this.tableDefinition;
	}
	
	public Question setTableDefinition(TableDefinition tableDefinition) {
		this.tableDefinition = tableDefinition;
		return this;
	}

	public Question getQuestion() {
		return this.question;
	}
	
	/**
	 * Only this field changes. The linked Question's own questions set is left as it is unless the
	 * caller updates it too.
	 */
	public Question setQuestion(Question question) {
		this.question = question;
		return this;
	}

	public String getTitle() {
		return this.title;
	}
	
	public Question setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTip() {
		return this.tip;
	}
	
	public Question setTip(String tip) {
		this.tip = tip;
		return this;
	}

	public String getDescription() {
		return this.description;
	}
	
	public Question setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getType() {
		return this.type;
	}
	
	public Question setType(String type) {
		this.type = type;
		return this;
	}

	public String getLovClassId() {
		return this.lovClassId;
	}
	
	public Question setLovClassId(String lovClassId) {
		this.lovClassId = lovClassId;
		return this;
	}

	public String getAutoFillExpression() {
		return this.autoFillExpression;
	}
	
	public Question setAutoFillExpression(String autoFillExpression) {
		this.autoFillExpression = autoFillExpression;
		return this;
	}

	public Long getPosition() {
		return this.position;
	}
	
	public Question setPosition(Long position) {
		this.position = position;
		return this;
	}

	/**
	 * The three is-flags and isValidateResponse are stored as Character, not boolean.
	 * setAttributeFromString fills them with the first character of the given text, and they can
	 * be null.
	 */
	public Character getIsMandatory() {
		return this.isMandatory;
	}
	
	public Question setIsMandatory(Character isMandatory) {
		this.isMandatory = isMandatory;
		return this;
	}

	public Character getIsReadonly() {
		return this.isReadonly;
	}
	
	public Question setIsReadonly(Character isReadonly) {
		this.isReadonly = isReadonly;
		return this;
	}

	public Character getIsActive() {
		return this.isActive;
	}
	
	public Question setIsActive(Character isActive) {
		this.isActive = isActive;
		return this;
	}

	public String getTypeConfig() {
		return this.typeConfig;
	}
	
	public Question setTypeConfig(String typeConfig) {
		this.typeConfig = typeConfig;
		return this;
	}

	public String getBusinessUid() {
		return this.businessUid;
	}
	
	public Question setBusinessUid(String businessUid) {
		this.businessUid = businessUid;
		return this;
	}

	public Character getIsValidateResponse() {
		return this.isValidateResponse;
	}
	
	public Question setIsValidateResponse(Character isValidateResponse) {
		this.isValidateResponse = isValidateResponse;
		return this;
	}

	public Long getMinValidResponses() {
		return this.minValidResponses;
	}
	
	public Question setMinValidResponses(Long minValidResponses) {
		this.minValidResponses = minValidResponses;
		return this;
	}

	public BigDecimal getMinimumLimit() {
		return this.minimumLimit;
	}
	
	public Question setMinimumLimit(BigDecimal minimumLimit) {
		this.minimumLimit = minimumLimit;
		return this;
	}

	public BigDecimal getMaximumLimit() {
		return this.maximumLimit;
	}
	
	public Question setMaximumLimit(BigDecimal maximumLimit) {
		this.maximumLimit = maximumLimit;
		return this;
	}

	public String getRegExpression() {
		return this.regExpression;
	}
	
	public Question setRegExpression(String regExpression) {
		this.regExpression = regExpression;
		return this;
	}

	/**
	 * The auto-number flags are primitive booleans, so they default to false and never read as
	 * null, unlike the Character flags above.
	 */
	public boolean isAutoNumber() {
		return this.autoNumber;
	}
	
	public Question setAutoNumber(boolean autoNumber) {
		this.autoNumber = autoNumber;
		return this;
	}

	public boolean isAutoNumberIndentQuestions() {
		return this.autoNumberIndentQuestions;
	}
	
	public Question setAutoNumberIndentQuestions(boolean autoNumberIndentQuestions) {
		this.autoNumberIndentQuestions = autoNumberIndentQuestions;
		return this;
	}

	public Character getAutoNumberType() {
		return this.autoNumberType;
	}
	
	public Question setAutoNumberType(Character autoNumberType) {
		this.autoNumberType = autoNumberType;
		return this;
	}

	public boolean isAutoNumberReset() {
		return this.autoNumberReset;
	}
	
	public Question setAutoNumberReset(boolean autoNumberReset) {
		this.autoNumberReset = autoNumberReset;
		return this;
	}

	public Long getAutoNumberResetTo() {
		return this.autoNumberResetTo;
	}
	
	public Question setAutoNumberResetTo(Long autoNumberResetTo) {
		this.autoNumberResetTo = autoNumberResetTo;
		return this;
	}

	public boolean isAutoNumberIndentNext() {
		return this.autoNumberIndentNext;
	}
	
	public Question setAutoNumberIndentNext(boolean autoNumberIndentNext) {
		this.autoNumberIndentNext = autoNumberIndentNext;
		return this;
	}

	public boolean isAutoNumberUnIndentNext() {
		return this.autoNumberUnIndentNext;
	}
	
	public Question setAutoNumberUnIndentNext(boolean autoNumberUnIndentNext) {
		this.autoNumberUnIndentNext = autoNumberUnIndentNext;
		return this;
	}

	public boolean isAutoNumberShowParent() {
		return this.autoNumberShowParent;
	}
	
	public Question setAutoNumberShowParent(boolean autoNumberShowParent) {
		this.autoNumberShowParent = autoNumberShowParent;
		return this;
	}

	public Long getAutoNumberUnindentLevels() {
		return this.autoNumberUnindentLevels;
	}
	
	public Question setAutoNumberUnindentLevels(Long autoNumberUnindentLevels) {
		this.autoNumberUnindentLevels = autoNumberUnindentLevels;
		return this;
	}

	public String getStyle() {
		return this.style;
	}
	
	public Question setStyle(String style) {
		this.style = style;
		return this;
	}

	/**
	 * A plain stored string: nothing in this class computes or updates it from the other
	 * auto-number fields.
	 */
	public String getAutoNumberResult() {
		return this.autoNumberResult;
	}
	
	public Question setAutoNumberResult(String autoNumberResult) {
		this.autoNumberResult = autoNumberResult;
		return this;
	}

	public Long getMaxValidResponses() {
		return this.maxValidResponses;
	}
	
	public Question setMaxValidResponses(Long maxValidResponses) {
		this.maxValidResponses = maxValidResponses;
		return this;
	}

	public String getTitleTranslation() {
		return this.titleTranslation;
	}
	
	public Question setTitleTranslation(String titleTranslation) {
		this.titleTranslation = titleTranslation;
		return this;
	}

	public String getTipTranslation() {
		return this.tipTranslation;
	}
	
	public Question setTipTranslation(String tipTranslation) {
		this.tipTranslation = tipTranslation;
		return this;
	}

	public String getDescriptionTranslation() {
		return this.descriptionTranslation;
	}
	
	public Question setDescriptionTranslation(String descriptionTranslation) {
		this.descriptionTranslation = descriptionTranslation;
		return this;
	}

	public String getHelpTranslation() {
		return this.helpTranslation;
	}
	
	public Question setHelpTranslation(String helpTranslation) {
		this.helpTranslation = helpTranslation;
		return this;
	}

	public String getBusinessReference() {
		return this.businessReference;
	}
	
	public Question setBusinessReference(String businessReference) {
		this.businessReference = businessReference;
		return this;
	}

	public Long getFileBundleId() {
		return this.fileBundleId;
	}
	
	public Question setFileBundleId(Long fileBundleId) {
		this.fileBundleId = fileBundleId;
		return this;
	}

	public String getHelp() {
		return this.help;
	}
	
	public Question setHelp(String help) {
		this.help = help;
		return this;
	}

	/**
	 * Returns the live set, so adding or removing elements through it changes this bean directly.
	 */
	public Set<Question> getQuestions() {
		return this.questions;
	}
	
	public Question setQuestions(Set<Question> questions) {
		this.questions = questions;
		return this;
	}

	public Set<QuestionDependency> getQuestionDependencies() {
		return this.questionDependencies;
	}
	
	public Question setQuestionDependencies(Set<QuestionDependency> questionDependencies) {
		this.questionDependencies = questionDependencies;
		return this;
	}

	public Set<QuestionDepQuestion> getQuestionDepQuestions() {
		return this.questionDepQuestions;
	}
	
	public Question setQuestionDepQuestions(Set<QuestionDepQuestion> questionDepQuestions) {
		this.questionDepQuestions = questionDepQuestions;
		return this;
	}

	public Set<Answer> getAnswers() {
		return this.answers;
	}
	
	public Question setAnswers(Set<Answer> answers) {
		this.answers = answers;
		return this;
	}

	public Set<SurveyGeneratorQuestion> getSurveyGeneratorQuestions() {
		return this.surveyGeneratorQuestions;
	}
	
	public Question setSurveyGeneratorQuestions(Set<SurveyGeneratorQuestion> surveyGeneratorQuestions) {
		this.surveyGeneratorQuestions = surveyGeneratorQuestions;
		return this;
	}

	public Set<SurveyQuestionAddon> getSurveyQuestionAddons() {
		return this.surveyQuestionAddons;
	}
	
	public Question setSurveyQuestionAddons(Set<SurveyQuestionAddon> surveyQuestionAddons) {
		this.surveyQuestionAddons = surveyQuestionAddons;
		return this;
	}

	/**
	 * Returns null when no page is linked, otherwise the linked page's own id, which can also be
	 * null if that page has none yet.
	 */
	@JSONIgnore
 
	public Long getQuestionPageId() {
		if (this.questionPage == null) return null;
		return this.questionPage.getId();
	}
 
	/**
	 * Treats null and -1 alike as "no page" and clears the link. The literal -1l is a long, so it
	 * boxes to Long and Long.equals matches; an int literal would box to Integer and never be
	 * equal. Any other id is turned into a reference by QuestionPage.getProxy.
	 */
	public Question setQuestionPageProxyFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.questionPage = null;
		} else {
			this.questionPage = QuestionPage.getProxy(id);
		}
		return this;
	}

	/**
	 * Follows the same null and -1 rule as the proxy variant, but takes the reference from
	 * QuestionPage.getInstance instead.
	 */
	public Question setQuestionPageInstanceFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.questionPage = null;
		} else {
			this.questionPage = QuestionPage.getInstance(id);
		}
		return this;
	}
 
	@JSONIgnore
 
	public Long getLovId() {
		// Mirrors getQuestionPageId: null when no Lov is linked, otherwise that Lov's id.
		if (this.lov == null) return null;
		return this.lov.getId();
	}
 
	/**
	 * Same null and -1 rule, here clearing or filling the lov link through Lov.getProxy.
	 */
	public Question setLovProxyFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.lov = null;
		} else {
			this.lov = Lov.getProxy(id);
		}
		return this;
	}

	public Question setLovInstanceFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.lov = null;
		} else {
			this.lov = Lov.getInstance(id);
		}
		return this;
	}
 
	@JSONIgnore
 
	public Long getTableDefinitionId() {
		if (this.tableDefinition == null) return null;
		return this.tableDefinition.getId();
	}
 
	/**
	 * Same null and -1 rule, here for the tableDefinition link through TableDefinition.getProxy.
	 */
	public Question setTableDefinitionProxyFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.tableDefinition = null;
		} else {
			this.tableDefinition = TableDefinition.getProxy(id);
		}
		return this;
	}

	public Question setTableDefinitionInstanceFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.tableDefinition = null;
		} else {
			this.tableDefinition = TableDefinition.getInstance(id);
		}
		return this;
	}
 
	@JSONIgnore
 
	public Long getQuestionId() {
		if (this.question == null) return null;
		return this.question.getId();
	}
 
	/**
	 * Uses this class's getProxy, which calls session.load. A missing row is therefore not
	 * detected here, and Hibernate reports it only when the proxy is first used.
	 */
	public Question setQuestionProxyFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.question = null;
		} else {
			this.question = Question.getProxy(id);
		}
		return this;
	}

	/**
	 * Uses this class's getInstance, which calls session.get. For an id with no row, question ends
	 * up null, exactly as for -1.
	 */
	public Question setQuestionInstanceFromId(Long id) {
		if (id == null || id.equals(-1l)) {
			this.question = null;
		} else {
			this.question = Question.getInstance(id);
		}
		return this;
	}

	/**
	 * Starts as an empty set with capacity 0, so getQuestions on a new bean returns an empty set,
	 * not null, unless a setter or the full constructor replaces it. These initializers are
	 * written after the constructors, but Java runs field initializers before any constructor
	 * body, so constructor assignments still win.
	 */
	private Set<Question> questions = new HashSet<Question>(0);     

	private Set<QuestionDependency> questionDependencies = new HashSet<QuestionDependency>(0);     

	private Set<QuestionDepQuestion> questionDepQuestions = new HashSet<QuestionDepQuestion>(0);     

	private Set<Answer> answers = new HashSet<Answer>(0);     

	private Set<SurveyGeneratorQuestion> surveyGeneratorQuestions = new HashSet<SurveyGeneratorQuestion>(0);     

	private Set<SurveyQuestionAddon> surveyQuestionAddons = new HashSet<SurveyQuestionAddon>(0);     

    // Basic methods
 
	@Override
	public String toString() {
		// Lists the 37 scalar fields through their getters, in Fields order, as name='value' pairs
		// after a "class@hexHash [" header. The four single links and six sets are left out, so
		// printing never walks lazy links. Null values print as null, for example "id='7'
		// title='Age' tip='null' ". equals relies on this exact format.
		StringBuffer buffer = new StringBuffer();
		buffer.
			append(this.getClass().getName()).
			append("@").
			append(Integer.toHexString(hashCode())).
			append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");			
		buffer.append("title").append("='").append(getTitle()).append("' ");			
		buffer.append("tip").append("='").append(getTip()).append("' ");			
		buffer.append("description").append("='").append(getDescription()).append("' ");			
		buffer.append("type").append("='").append(getType()).append("' ");			
		buffer.append("lovClassId").append("='").append(getLovClassId()).append("' ");			
		buffer.append("autoFillExpression").append("='").append(getAutoFillExpression()).append("' ");			
		buffer.append("position").append("='").append(getPosition()).append("' ");			
		buffer.append("isMandatory").append("='").append(getIsMandatory()).append("' ");			
		buffer.append("isReadonly").append("='").append(getIsReadonly()).append("' ");			
		buffer.append("isActive").append("='").append(getIsActive()).append("' ");			
		buffer.append("typeConfig").append("='").append(getTypeConfig()).append("' ");			
		buffer.append("businessUid").append("='").append(getBusinessUid()).append("' ");			
		buffer.append("isValidateResponse").append("='").append(getIsValidateResponse()).append("' ");			
		buffer.append("minValidResponses").append("='").append(getMinValidResponses()).append("' ");			
		buffer.append("minimumLimit").append("='").append(getMinimumLimit()).append("' ");			
		buffer.append("maximumLimit").append("='").append(getMaximumLimit()).append("' ");			
		buffer.append("regExpression").append("='").append(getRegExpression()).append("' ");			
		buffer.append("autoNumber").append("='").append(isAutoNumber()).append("' ");			
		buffer.append("autoNumberIndentQuestions").append("='").append(isAutoNumberIndentQuestions()).append("' ");			
		buffer.append("autoNumberType").append("='").append(getAutoNumberType()).append("' ");			
		buffer.append("autoNumberReset").append("='").append(isAutoNumberReset()).append("' ");			
		buffer.append("autoNumberResetTo").append("='").append(getAutoNumberResetTo()).append("' ");			
		buffer.append("autoNumberIndentNext").append("='").append(isAutoNumberIndentNext()).append("' ");			
		buffer.append("autoNumberUnIndentNext").append("='").append(isAutoNumberUnIndentNext()).append("' ");			
		buffer.append("autoNumberShowParent").append("='").append(isAutoNumberShowParent()).append("' ");			
		buffer.append("autoNumberUnindentLevels").append("='").append(getAutoNumberUnindentLevels()).append("' ");			
		buffer.append("style").append("='").append(getStyle()).append("' ");			
		buffer.append("autoNumberResult").append("='").append(getAutoNumberResult()).append("' ");			
		buffer.append("maxValidResponses").append("='").append(getMaxValidResponses()).append("' ");			
		buffer.append("titleTranslation").append("='").append(getTitleTranslation()).append("' ");			
		buffer.append("tipTranslation").append("='").append(getTipTranslation()).append("' ");			
		buffer.append("descriptionTranslation").append("='").append(getDescriptionTranslation()).append("' ");			
		buffer.append("helpTranslation").append("='").append(getHelpTranslation()).append("' ");			
		buffer.append("businessReference").append("='").append(getBusinessReference()).append("' ");			
		buffer.append("fileBundleId").append("='").append(getFileBundleId()).append("' ");			
		buffer.append("help").append("='").append(getHelp()).append("' ");			
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Takes a Question parameter, so it overloads equals(Object) rather than overriding it.
	 * Collections and any other code calling equals(Object) do not reach this method. Links and
	 * sets are not part of the comparison, so two beans with equal columns but different pages are
	 * equal here.
	 */
	public boolean equals(Question other) {
		// Compares the toString text past the hash code printed at its start, so every field
		// listed there counts. A null argument gives false.
		if (other == null) return false;
		// indexOf(" [") lands on the header bracket because a class name and a hex hash contain no
		// space, so a " [" inside a field value comes later and does not matter. For example,
		// "...Question@1f [id='7' ...]" and "...Question@2a [id='7' ...]" compare equal.
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * Builds the list once, on first use, holding only "id". Synchronization keeps two threads
	 * from each creating a list during that first call. The shared list itself is returned, so
	 * anything added to it changes what isCompositePK and getPKFieldListAsString report
	 * everywhere.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		} 
		return pkFieldList;
	}
	
	/**
	 * Joins the key names with commas and no trailing comma. With the single entry "id" it returns
	 * "id"; a list holding "a" and "b" would give "a,b". getPKFieldList is called on each loop
	 * pass, each time under its lock.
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

	/**
	 * Delegates to a static method of QuestionFieldAttributes, not to the FieldAttributes
	 * instance, so reassigning FieldAttributes does not change this result.
	 */
	public String getDescriptionField() {
		return QuestionFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields() {
		return getPKFieldList();
	}

	/**
	 * With only "id" in the key list this is false. It becomes true only if more names are added
	 * to the shared list.
	 */
	public boolean isCompositePK() {
		return getPKFieldList().size() > 1;
	}

	/**
	 * Parses text according to each field's type. The four single links and six sets have no
	 * branch, so those names, unknown names and null names are silently ignored.
	 */
	public void setAttributeFromString(String field, String value) {
		if ("id".equalsIgnoreCase(field)) {
			// Null or "" clears the value. Any other text is parsed as a Long, so "42" gives 42,
			// while "12a" or " 42" throw NumberFormatException, because the text is not trimmed.
			// The other Long fields below follow the same rule.
			this.id = value != null && !"".equals(value) ? new Long(value) : null;
		}
		if ("title".equalsIgnoreCase(field)) {
			this.title = value;
		}
		if ("tip".equalsIgnoreCase(field)) {
			this.tip = value;
		}
		if ("description".equalsIgnoreCase(field)) {
			this.description = value;
		}
		if ("type".equalsIgnoreCase(field)) {
			this.type = value;
		}
		if ("lovClassId".equalsIgnoreCase(field)) {
			this.lovClassId = value;
		}
		if ("autoFillExpression".equalsIgnoreCase(field)) {
			this.autoFillExpression = value;
		}
		if ("position".equalsIgnoreCase(field)) {
			this.position = value != null && !"".equals(value) ? new Long(value) : null;
		}
		// Only the first character is kept, so "Yes" stores 'Y'. Null or "" leaves the previous
		// value in place instead of clearing it, unlike the numeric fields. A value read back
		// through getAttributeAsString, such as "Y", round-trips to the same character.
		if ("isMandatory".equalsIgnoreCase(field)) {
			if (value != null && value.length() > 0)
				this.isMandatory = value.charAt(0);
		}
		if ("isReadonly".equalsIgnoreCase(field)) {
			if (value != null && value.length() > 0)
				this.isReadonly = value.charAt(0);
		}
		if ("isActive".equalsIgnoreCase(field)) {
			if (value != null && value.length() > 0)
				this.isActive = value.charAt(0);
		}
		if ("typeConfig".equalsIgnoreCase(field)) {
			this.typeConfig = value;
		}
		if ("businessUid".equalsIgnoreCase(field)) {
			this.businessUid = value;
		}
		if ("isValidateResponse".equalsIgnoreCase(field)) {
			if (value != null && value.length() > 0)
				this.isValidateResponse = value.charAt(0);
		}
		if ("minValidResponses".equalsIgnoreCase(field)) {
			this.minValidResponses = value != null && !"".equals(value) ? new Long(value) : null;
		}
		if ("minimumLimit".equalsIgnoreCase(field)) {
			// BigDecimal keeps the scale written in the text, so "1.50" stays 1.50, and exponent
			// forms such as "1E3" are accepted. Null or "" clears the limit, and unparseable text
			// throws NumberFormatException.
			this.minimumLimit = value != null && !"".equals(value) ? new BigDecimal(value) : null;
		}
		if ("maximumLimit".equalsIgnoreCase(field)) {
			this.maximumLimit = value != null && !"".equals(value) ? new BigDecimal(value) : null;
		}
		if ("regExpression".equalsIgnoreCase(field)) {
			this.regExpression = value;
		}
		if ("autoNumber".equalsIgnoreCase(field)) {
			// new Boolean(value) is true only for "true" in any letter case. "TRUE" gives true,
			// while "1", "yes" or "Y" give false. Null or "" also store false, so this assignment
			// always overwrites the flag.
			this.autoNumber = value != null && !"".equals(value) ? new Boolean(value).booleanValue() : false;
		}
		if ("autoNumberIndentQuestions".equalsIgnoreCase(field)) {
			this.autoNumberIndentQuestions = value != null && !"".equals(value) ? new Boolean(value).booleanValue() : false;
		}
		if ("autoNumberType".equalsIgnoreCase(field)) {
			// Same first-character rule as the other Character fields: "Roman" would store 'R',
			// and empty text leaves autoNumberType unchanged.
			if (value != null && value.length() > 0)
				this.autoNumberType = value.charAt(0);
		}
		if ("autoNumberReset".equalsIgnoreCase(field)) {
			this.autoNumberReset = value != null && !"".equals(value) ? new Boolean(value).booleanValue() : false;
		}
		if ("autoNumberResetTo".equalsIgnoreCase(field)) {
			this.autoNumberResetTo = value != null && !"".equals(value) ? new Long(value) : null;
		}
		if ("autoNumberIndentNext".equalsIgnoreCase(field)) {
			this.autoNumberIndentNext = value != null && !"".equals(value) ? new Boolean(value).booleanValue() : false;
		}
		if ("autoNumberUnIndentNext".equalsIgnoreCase(field)) {
			this.autoNumberUnIndentNext = value != null && !"".equals(value) ? new Boolean(value).booleanValue() : false;
		}
		if ("autoNumberShowParent".equalsIgnoreCase(field)) {
			this.autoNumberShowParent = value != null && !"".equals(value) ? new Boolean(value).booleanValue() : false;
		}
		if ("autoNumberUnindentLevels".equalsIgnoreCase(field)) {
			this.autoNumberUnindentLevels = value != null && !"".equals(value) ? new Long(value) : null;
		}
		if ("style".equalsIgnoreCase(field)) {
			this.style = value;
		}
		if ("autoNumberResult".equalsIgnoreCase(field)) {
			this.autoNumberResult = value;
		}
		if ("maxValidResponses".equalsIgnoreCase(field)) {
			this.maxValidResponses = value != null && !"".equals(value) ? new Long(value) : null;
		}
		if ("titleTranslation".equalsIgnoreCase(field)) {
			this.titleTranslation = value;
		}
		if ("tipTranslation".equalsIgnoreCase(field)) {
			this.tipTranslation = value;
		}
		if ("descriptionTranslation".equalsIgnoreCase(field)) {
			this.descriptionTranslation = value;
		}
		if ("helpTranslation".equalsIgnoreCase(field)) {
			this.helpTranslation = value;
		}
		if ("businessReference".equalsIgnoreCase(field)) {
			this.businessReference = value;
		}
		if ("fileBundleId".equalsIgnoreCase(field)) {
			this.fileBundleId = value != null && !"".equals(value) ? new Long(value) : null;
		}
		if ("help".equalsIgnoreCase(field)) {
			this.help = value;
		}
	}

	/**
	 * Foreign-key names are handled first: "QuestionPage.id", or any longer path starting with
	 * "QuestionPage.id.", matched ignoring case, returns the linked page's id as decimal text. For
	 * example, a Lov with id 42 gives "42" for "lov.ID". These branches return null, not "", when
	 * the link or its id is missing. A null field throws NullPointerException, because
	 * equalsIgnoreCase is called on it.
	 */
	public String getAttributeAsString(String field) {
		if (field.equalsIgnoreCase("QuestionPage.id") || field.toLowerCase().startsWith("QuestionPage.id.".toLowerCase()))
			return this.questionPage == null || this.questionPage.getId() == null ? null : "" + this.questionPage.getId();
 
		if (field.equalsIgnoreCase("Lov.id") || field.toLowerCase().startsWith("Lov.id.".toLowerCase()))
			return this.lov == null || this.lov.getId() == null ? null : "" + this.lov.getId();
 
		if (field.equalsIgnoreCase("TableDefinition.id") || field.toLowerCase().startsWith("TableDefinition.id.".toLowerCase()))
			return this.tableDefinition == null || this.tableDefinition.getId() == null ? null : "" + this.tableDefinition.getId();
 
		if (field.equalsIgnoreCase("Question.id") || field.toLowerCase().startsWith("Question.id.".toLowerCase()))
			return this.question == null || this.question.getId() == null ? null : "" + this.question.getId();
		// This generic dotted test must stay after the four key checks. Otherwise "Lov.id" would
		// go to getAttributeAsStringParseBeanPath instead of reading the stored link's id
		// directly.
		if (field.contains(".")) {
			return this.getAttributeAsStringParseBeanPath(field);
		}
		// Plain names go to the inherited getAttribute. Here a null value becomes "" rather than
		// null, and text is trimmed, so a title " Age " comes back as "Age". A BigDecimal limit
		// created from "1E3" prints as "1E+3", and booleans print as "true" or "false", which
		// setAttributeFromString reads back.
		Object value = getAttribute(field);
		if (value == null) return "";
		return value.toString().trim();
	}

	// Session
	public Session getSession() {
		// Returns the current session of the named factory without beginning a transaction.
		// Callers that need one must start it themselves, as getProxy and getInstance do.
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}
	
	// Get Proxy object (no database fetch required)
	public static Question getProxy(Session session, Long id) {
		// A null id returns null without touching the session. Otherwise session.load returns a
		// reference that Hibernate may leave uninitialized until first access. The caller owns the
		// session and any transaction.
		if (id == null)
			return null;
		return (Question) session.load(Question.class, id);
	}
	
	// Get Proxy object (no database fetch required)
	public static Question getProxy(Long id) {
		if (id == null)
			return null;
		// Checks whether the current session already has an active transaction. If it does not,
		// one is begun before the load and committed right after it. An outer transaction is
		// therefore left to its owner and never committed here.
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean sessionActive = session.getTransaction().isActive();

		if (!sessionActive) {
			session.beginTransaction();
		}
		Question result = (Question) session.load(Question.class, id);
		if (!sessionActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	
	// Get object in the context of the provided Hibernate Session
	public static Question getInstanceForSession(Session session, Long id) {
		// session.get reads from the session cache or the database and returns null when no row
		// has this id. The caller manages the transaction.
		if (id == null)
			return null;
		return (Question) session.get(Question.class, id);
	}

	// Get object
	public static Question getInstance(Long id) {
		if (id == null)
			return null;
		// Same begin-if-needed rule as getProxy. If get throws a RuntimeException, only a
		// transaction begun here is rolled back, and the original exception is rethrown unchanged.
		// An outer transaction is left for its owner to roll back.
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean sessionActive = session.getTransaction().isActive();
		if (!sessionActive) {
			session.beginTransaction();
		}
		Question result;
		try {
			result = (Question) session.get(Question.class, id);
		} catch (RuntimeException e) {
			if (!sessionActive) {
				session.getTransaction().rollback();
			}
			throw e;
		}
		if (!sessionActive) {
			session.getTransaction().commit();
		}
		// Null when no row has this id, because session.get returns null instead of throwing for a
		// missing row.
		return result;				
	}

	/**
	 * Null until the first getPKFieldList call fills it. That lazy setup is the reason
	 * getPKFieldList is synchronized.
	 */
	private static List<String> pkFieldList;
	
}
