/*
 * Hibernate-backed entity bean for a question dependency row: a rule tied to one Question and
 * owning a set of QuestionDepQuestion entries. Attributes can be read and written by
 * case-insensitive name or through typed getters and fluent setters, with metadata from one shared
 * QuestionDependencyFieldAttributes. Relations, started from FK(), builds dotted query paths that
 * can continue into Question or into the dependent entries. Lookups by id go through the session
 * factory named by SESSION_FACTORY_NAME. The Long-only variants open and commit a transaction only
 * when none is active.
 */
package pt.bratevex.comquest.model.data;

import java.io.Serializable;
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
 * Entity for a rule of a question (type "dependent", "atleastone" or "exclusive") that ties it to
 * the questions listed in questionDepQuestions, optionally only for the given answer values.
 */
public class QuestionDependency extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<QuestionDependency>
{
	/**
	 * Not final and read by every lookup below, so reassigning it redirects later data sets,
	 * sessions, proxies and instance reads.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String TYPE = "type";
		public static final String ACTION = "action";
		public static final String ANSWERVALUE = "answerValue";

		/**
		 * Builds a new list on each call. The relations are not listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("type");
			out.add("action");
			out.add("answerValue");
			return out;
		}
	}

	public static QuestionDependencyFieldAttributes FieldAttributes = new QuestionDependencyFieldAttributes();

	@SuppressWarnings("unchecked")
	public QuestionDependencyFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method passes its name to the base class's buildPath. question() and
	 * questionDepQuestions() hand the built path to the related class's Relations, so a chain such
	 * as FK().questionDepQuestions() keeps extending one path.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(QuestionDependency.this, currentPath);
		}

		public Question.Relations question() {
			Question o = new Question();
			return o.new Relations(buildPath("question"));
		}
		public QuestionDepQuestion.Relations questionDepQuestions() {
			QuestionDepQuestion o = new QuestionDepQuestion();
			return o.new Relations(buildPath("questionDepQuestions"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String TYPE()
		{
			return buildPath("type");
		}
		public String ACTION()
		{
			return buildPath("action");
		}
		public String ANSWERVALUE()
		{
			return buildPath("answerValue");
		};
	}

	/**
	 * Starts a path from null, using dummyObj as the enclosing instance, so callers need no real
	 * bean.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static QuestionDependency dummyObj = new QuestionDependency();

	public IDataSet<QuestionDependency> getDataSet() {
		return getDataSetInstance();
	}
	/**
	 * A new HibernateDataSet on each call, bound to the ComQuest factory, key string "id" and the
	 * shared FieldAttributes.
	 */
	public static IDataSet<QuestionDependency> getDataSetInstance() {
		return new HibernateDataSet(QuestionDependency.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Question question;
	private String type;
	private String action;
	private String answerValue;

	/**
	 * Case-insensitive tests run one after another; question and questionDepQuestions can be read
	 * by name here even though Fields.values lists neither. Unknown or dotted names return null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "question".equalsIgnoreCase(attributeName) ) {
			tmp = this.question;
		}
		if( "type".equalsIgnoreCase(attributeName) ) {
			tmp = this.type;
		}
		if( "action".equalsIgnoreCase(attributeName) ) {
			tmp = this.action;
		}
		if( "answerValue".equalsIgnoreCase(attributeName) ) {
			tmp = this.answerValue;
		}
		if( "questionDepQuestions".equalsIgnoreCase(attributeName) ) {
			tmp = this.questionDepQuestions;
		}
		return tmp;
	}

	/**
	 * The set cast is unchecked (hence the suppressed warning): its element type is not checked,
	 * while a value of the wrong class throws ClassCastException. Unknown names change nothing.
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "question".equalsIgnoreCase(attributeName) ) {
			this.question = (Question)attributeValue;
		}
		if( "type".equalsIgnoreCase(attributeName) ) {
			this.type = (String)attributeValue;
		}
		if( "action".equalsIgnoreCase(attributeName) ) {
			this.action = (String)attributeValue;
		}
		if( "answerValue".equalsIgnoreCase(attributeName) ) {
			this.answerValue = (String)attributeValue;
		}
		if( "questionDepQuestions".equalsIgnoreCase(attributeName) ) {
			this.questionDepQuestions = (Set<QuestionDepQuestion>)attributeValue;
		}
	}

	// navigational (1-many-1)
	private Set<QuestionDepQuestion> questionDepQuestions = new HashSet<QuestionDepQuestion>(0);

	private static List<String> pkFieldList;

	/**
	 * Creates ["id"] once under the class lock and hands the same mutable list to every caller.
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
	 * Comma-joins the key names; with the single key it gives "id".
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
		return QuestionDependencyFieldAttributes.getDescriptionField();
	}

	public List<String> getPKFields()
	{
		return getPKFieldList();
	}
	public boolean isCompositePK()
	{
		return ( getPKFieldList().size() > 1);
	}

	/**
	 * "Question.id" is read from the question reference (null when unset).
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("Question.id") || attributeName.toLowerCase().startsWith("Question.id.".toLowerCase())) {
			if (this.question == null || this.question.getId() == null) return null;
			return this.question.getId().toString();
		}
		// Dotted names other than Question.id go to the base class's bean-path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		// Plain attributes give an empty string for null, unlike the Question.id case, which gives
		// null, and trimmed text otherwise.
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public QuestionDependency() {
	}

	// constructor with required fields
	public QuestionDependency(
		Question newQuestion,
		String newType) {
		// The dependent entries stay as the empty set from the field initializer.
		this.question = newQuestion;
		this.type = newType;
	}

	// full constructor
	public QuestionDependency(
		Question newQuestion,
		String newType,
		String newAction,
		String newAnswerValue,
		Set<QuestionDepQuestion> newQuestionDepQuestions) {
		this.question = newQuestion;
		this.type = newType;
		this.action = newAction;
		this.answerValue = newAnswerValue;
		// Stores the caller's set itself, so later changes made through either reference show in
		// both.
		this.questionDepQuestions = newQuestionDepQuestions;
	}

	/** @return the id */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public QuestionDependency setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the question */
	public Question getQuestion() {
		return this.question;
	}

	/**
	 * @param question the question to set
	 * @return this instance for fluent api
	 */
	public QuestionDependency setQuestion(Question question) {
		this.question = question;
		return this;
	}

	/** @return the type */
	public String getType() {
		return this.type;
	}

	/**
	 * @param type the type to set
	 * @return this instance for fluent api
	 */
	public QuestionDependency setType(String type) {
		this.type = type;
		return this;
	}

	/** @return the action */
	public String getAction() {
		return this.action;
	}

	/**
	 * @param action the action to set
	 * @return this instance for fluent api
	 */
	public QuestionDependency setAction(String action) {
		this.action = action;
		return this;
	}

	/** @return the answerValue */
	public String getAnswerValue() {
		return this.answerValue;
	}

	/**
	 * @param answerValue the answerValue to set
	 * @return this instance for fluent api
	 */
	public QuestionDependency setAnswerValue(String answerValue) {
		this.answerValue = answerValue;
		return this;
	}

	/** @return the questionDepQuestions */
	public Set<QuestionDepQuestion> getQuestionDepQuestions() {
		return this.questionDepQuestions;
	}

	/**
	 * @param questionDepQuestions the questionDepQuestions to set
	 * @return this instance for fluent api
	 */
	public QuestionDependency setQuestionDepQuestions(Set<QuestionDepQuestion> questionDepQuestions) {
		this.questionDepQuestions = questionDepQuestions;
		return this;
	}

	@JSONIgnore
	public Long getQuestionId() {
		if (this.question == null) return null;
		return this.question.getId();
	}

	/**
	 * Null and -1 both clear the question. Any other id is resolved through Question.getProxy; the
	 * next setter differs only in using Question.getInstance.
	 */
	public QuestionDependency setQuestionProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.question = null;
		} else {
			this.question = Question.getProxy(id);
		}
		return this;
	}

	public QuestionDependency setQuestionInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.question = null;
		} else {
			this.question = Question.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only id, type, action and answerValue appear; question and the dependent set are left
		// out, and null prints as 'null'.
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("type").append("='").append(getType()).append("' ");
		out.append("action").append("='").append(getAction()).append("' ");
		out.append("answerValue").append("='").append(getAnswerValue()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares the text after " [", which drops the class name and identity hash. Since question
	 * and questionDepQuestions are not in toString, dependencies that differ only in those compare
	 * equal. As an overload, it is chosen only for a QuestionDependency static type.
	 */
	public boolean equals(QuestionDependency other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			// Empty or null text clears the id, and non-numeric text throws NumberFormatException.
			// question and questionDepQuestions cannot be set from strings, and unknown names are
			// ignored.
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "type".equalsIgnoreCase(attributeName) ) {
			this.type = attributeValue;
		}
		if( "action".equalsIgnoreCase(attributeName) ) {
			this.action = attributeValue;
		}
		if( "answerValue".equalsIgnoreCase(attributeName) ) {
			this.answerValue = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	/**
	 * Uses the caller's session. load may return an unfetched proxy whose missing row is only
	 * detected on first use.
	 */
	public static QuestionDependency getProxy(Session session, Long id) {
		if (id == null) return null;
		return (pt.bratevex.comquest.model.data.QuestionDependency) session.load(pt.bratevex.comquest.model.data.QuestionDependency.class, id);
	}
	public static QuestionDependency getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Only a transaction opened here is committed here.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		QuestionDependency result = (pt.bratevex.comquest.model.data.QuestionDependency) session.load(pt.bratevex.comquest.model.data.QuestionDependency.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	/**
	 * session.get reads at once and gives null when no row has that id.
	 */
	public static QuestionDependency getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (QuestionDependency) session.get(QuestionDependency.class, id);
	}
	/**
	 * Begins a transaction only if none is active. A RuntimeException from the read rolls back
	 * only that transaction before being rethrown. A caller's own transaction is neither committed
	 * nor rolled back here.
	 */
	public static QuestionDependency getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		QuestionDependency result;
		try {
			result = (QuestionDependency) session.get(QuestionDependency.class, id);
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
