/*
 * Represents one SurveyGroup row, keyed by a Long id, and exposes its fields through a generic
 * by-name attribute API. A SurveyGroup belongs to an Account, can have a parent SurveyGroup, and
 * holds sets of child surveyGroups and surveys. Callers read and write fields through typed
 * getters and fluent setters, or by name through getAttributeNoGraphNavigation, setAttribute and
 * setAttributeFromString, which match names case-insensitively. The nested Relations class builds
 * association paths, starting from FK(). Loading goes through the session factory named by
 * SESSION_FACTORY_NAME, and getProxy and getInstance open their own transaction only when the
 * current session has none active.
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
 * Pojo for Hibernate mapped table/view SurveyGeneratorQuestion
 * It is associated with the Hibernate Session SESSION_FACTORY_NAME
 *
 */
public class SurveyGeneratorQuestion extends AbstractBeanRelationsAttributes implements
		Serializable, IBeanAttributesDataSet<SurveyGeneratorQuestion>  {

	/**
	 * SESSION_FACTORY_NAME is read by getDataSetInstance, getSession, getProxy and getInstance. It
	 * is public and not final, so assigning it redirects all of them.
	 */
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {

		
		public static final String ID = "id";
		
		
		/**
		 * Returns a new list on each call, so callers can modify it without affecting later calls.
		 */
		public static List<String> values() {
			ArrayList<String> list = new ArrayList<String>();
			
			list.add(ID);
			
			return list;
		}
	}
	
	/**
	 * A single shared static instance, returned by every bean's getDefinitions and passed to every
	 * data set this class creates.
	 */
	public static SurveyGeneratorQuestionFieldAttributes FieldAttributes = new SurveyGeneratorQuestionFieldAttributes();
	@Override
	public SurveyGeneratorQuestionFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	
	
	
	/*
	 * Builds the relation paths used to navigate this bean's associations
	 */
	public class Relations extends AbstractBeanRelationsAttributes.AbstractRelations {
	
	
		public Relations(String currentPath) {
			super(SurveyGeneratorQuestion.this, currentPath);
		}
	
	
		/**
		 * Each method creates a throwaway target bean only to instantiate that type's inner
		 * Relations, passing this path extended by the association name. Chained calls therefore
		 * accumulate a longer path.
		 */
		public  Question.Relations question() {
	 	 	Question c = new Question();
			return c.new Relations(buildPath("question"));
		}		
		public  TargetGenerator.Relations targetGenerator() {
	 	 	TargetGenerator c = new TargetGenerator();
			return c.new Relations(buildPath("targetGenerator"));
		}		
		public  Survey.Relations survey() {
	 	 	Survey c = new Survey();
			return c.new Relations(buildPath("survey"));
		}
	

		public java.lang.String ID() {
			return buildPath("id");
		}
	}
	
	
	/**
	 * dummyObj serves only as the enclosing instance that FK needs in order to create a Relations.
	 * FK starts from a null path, the root.
	 */
	private static SurveyGeneratorQuestion dummyObj = new SurveyGeneratorQuestion();
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}
	@Override
	public IDataSet<SurveyGeneratorQuestion> getDataSet() {
		return SurveyGeneratorQuestion.getDataSetInstance();
	}
	/**
	 * Creates a new HibernateDataSet on every call, keyed by the primary-key string "id".
	 */
	public static IDataSet<SurveyGeneratorQuestion> getDataSetInstance() {
		return new HibernateDataSet(SurveyGeneratorQuestion.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME),
				getPKFieldListAsString(),FieldAttributes);
	}

	/**
	 * Names match case-insensitively. An unknown name returns null, the same as a known field that
	 * is null.
	 */
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName)) {
			return getId();
		}
		if ("question".equalsIgnoreCase(attributeName)) {
			return getQuestion();
		}
		if ("targetGenerator".equalsIgnoreCase(attributeName)) {
			return getTargetGenerator();
		}
		if ("survey".equalsIgnoreCase(attributeName)) {
			return getSurvey();
		}
		return null;
	}


	/**
	 * Unknown names are ignored, and a value of the wrong type throws ClassCastException. Because
	 * the names are distinct, at most one branch runs.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if ("id".equalsIgnoreCase(attributeName)) {
			setId((Long)attributeValue);
		}
		if ("question".equalsIgnoreCase(attributeName)) {
			setQuestion((Question)attributeValue);
		}
		if ("targetGenerator".equalsIgnoreCase(attributeName)) {
			setTargetGenerator((TargetGenerator)attributeValue);
		}
		if ("survey".equalsIgnoreCase(attributeName)) {
			setSurvey((Survey)attributeValue);
		}
		}

	private java.lang.Long id;
	private pt.bratevex.comquest.model.data.Question question;
	private pt.bratevex.comquest.model.data.TargetGenerator targetGenerator;
	private pt.bratevex.comquest.model.data.Survey survey;
	private static List<String> pkFieldList;
	/**
	 * Built lazily, once, under the class lock. Every caller gets the same list instance, so
	 * modifying it affects primary-key handling everywhere.
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add(Fields.ID);		}
		return pkFieldList;
	}
	/**
	 * Joins the key names with commas. With the single "id" entry the result is "id".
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
		return SurveyGeneratorQuestionFieldAttributes.getDescriptionField();
	}

	@Override
	public List<String> getPKFields() {
		return getPKFieldList();
	}

	@Override
	public boolean isCompositePK() {
		return getPKFieldList().size() > 1 ;
	}

	public String getAttributeAsString(String attributeName) {
		
		// "Question.id", or any name starting with "Question.id." (case ignored), is answered from
		// the in-memory question reference's id without parsing the path. When the question or its
		// id is missing, these branches return null, not "".
		if (attributeName.equalsIgnoreCase("Question.id" ) ||
			attributeName.toLowerCase().startsWith("Question.id.".toLowerCase())) {
			return (question == null || question.getId() == null ? null : question.getId().toString());
		}
		
		if (attributeName.equalsIgnoreCase("TargetGenerator.id" ) ||
			attributeName.toLowerCase().startsWith("TargetGenerator.id.".toLowerCase())) {
			return (targetGenerator == null || targetGenerator.getId() == null ? null : targetGenerator.getId().toString());
		}
		
		if (attributeName.equalsIgnoreCase("Survey.id" ) ||
			attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			return (survey == null || survey.getId() == null ? null : survey.getId().toString());
		}
		
		
		// Any other dotted path goes to the inherited path parser.
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		
		// Plain names go through the inherited getAttribute. A null value becomes "", and anything
		// else is converted to a string and trimmed.
		Object value = this.getAttribute(attributeName);
		if (value == null)
			return "";
		return value.toString().trim();

	}
	
	
	

	public SurveyGeneratorQuestion() {
	}

	
	
	/**
	 * Leaves the id and question null.
	 */
	public SurveyGeneratorQuestion(TargetGenerator targetGenerator, Survey survey) {
		this.targetGenerator = targetGenerator;
		this.survey = survey;
	}
	
	public SurveyGeneratorQuestion(Question question, TargetGenerator targetGenerator, Survey survey) {
		this.question = question;
		this.targetGenerator = targetGenerator;
		this.survey = survey;
	}
	

	public java.lang.Long getId() {
		return this.id;
	}

	
	public SurveyGeneratorQuestion setId(java.lang.Long id) {
		this.id = id;
		return this;
	}
	public pt.bratevex.comquest.model.data.Question getQuestion() {
		return this.question;
	}

	
	public SurveyGeneratorQuestion setQuestion(pt.bratevex.comquest.model.data.Question question) {
		this.question = question;
		return this;
	}
	public pt.bratevex.comquest.model.data.TargetGenerator getTargetGenerator() {
		return this.targetGenerator;
	}

	
	public SurveyGeneratorQuestion setTargetGenerator(pt.bratevex.comquest.model.data.TargetGenerator targetGenerator) {
		this.targetGenerator = targetGenerator;
		return this;
	}
	public pt.bratevex.comquest.model.data.Survey getSurvey() {
		return this.survey;
	}

	
	public SurveyGeneratorQuestion setSurvey(pt.bratevex.comquest.model.data.Survey survey) {
		this.survey = survey;
		return this;
	}
			@JSONIgnore	
public java.lang.Long getQuestionId() {
			if (question == null)
				return null;
			return question.getId();
		}
				public SurveyGeneratorQuestion setQuestionProxyFromId(java.lang.Long id) {
				// A value of -1 is treated like null and clears the question. Otherwise the
				// question is set from Question.getProxy.
				if (id == null || id.equals(-1L))
					this.question = null;
				else 
					this.question = Question.getProxy(id);
				return this;
			}
				public SurveyGeneratorQuestion setQuestionInstanceFromId(java.lang.Long id) {
				// This variant uses Question.getInstance, which runs session.get and may leave
				// null when no row exists.
				if (id == null || id.equals(-1L))
					this.question = null;
				else 
					this.question = Question.getInstance(id);
				return this;
			}

					@JSONIgnore	
public java.lang.Long getTargetGeneratorId() {
			if (targetGenerator == null)
				return null;
			return targetGenerator.getId();
		}
				public SurveyGeneratorQuestion setTargetGeneratorProxyFromId(java.lang.Long id) {
				if (id == null || id.equals(-1L))
					this.targetGenerator = null;
				else 
					this.targetGenerator = TargetGenerator.getProxy(id);
				return this;
			}
				public SurveyGeneratorQuestion setTargetGeneratorInstanceFromId(java.lang.Long id) {
				if (id == null || id.equals(-1L))
					this.targetGenerator = null;
				else 
					this.targetGenerator = TargetGenerator.getInstance(id);
				return this;
			}

					@JSONIgnore	
public java.lang.Long getSurveyId() {
			if (survey == null)
				return null;
			return survey.getId();
		}
				public SurveyGeneratorQuestion setSurveyProxyFromId(java.lang.Long id) {
				if (id == null || id.equals(-1L))
					this.survey = null;
				else 
					this.survey = Survey.getProxy(id);
				return this;
			}
				public SurveyGeneratorQuestion setSurveyInstanceFromId(java.lang.Long id) {
				if (id == null || id.equals(-1L))
					this.survey = null;
				else 
					this.survey = Survey.getInstance(id);
				return this;
			}


	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		// Produces text like "...SurveyGeneratorQuestion@1f [id='7' ]". equals depends on this
		// layout.
		buffer.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		buffer.append("id").append("='").append(getId()).append("' ");
		buffer.append("]");
		
		return buffer.toString();
	}

	/**
	 * This overloads equals for this type rather than overriding equals(Object). It compares the
	 * text from " [" onward, so only the ids count. Two unsaved beans both print id='null' and so
	 * compare equal.
	 */
	public boolean equals(SurveyGeneratorQuestion other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}


	/**
	 * Only id can be set from text. Null or "" gives a null id, and non-numeric text throws
	 * NumberFormatException.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue) {
		if ("id".equalsIgnoreCase(attributeName)) {
			setId(attributeValue == null || "".equals(attributeValue) ? null : Long.valueOf(attributeValue));
		}
	}


	public Session getSession() {
		return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
	}

	public static SurveyGeneratorQuestion getProxy(Session session,
												   java.lang.Long id) {
		if (id == null)
			return null;
		// Hibernate's load returns a proxy without checking that the row exists. A missing row
		// shows up only when the proxy is first initialized.
		return (SurveyGeneratorQuestion) session.load(SurveyGeneratorQuestion.class, id); 
	}

	public static SurveyGeneratorQuestion getProxy(java.lang.Long id) {
		if (id == null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		// Records whether the caller already had a transaction, so this method commits only a
		// transaction it began itself.
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive)
			session.beginTransaction();
		SurveyGeneratorQuestion result = (SurveyGeneratorQuestion) session.load(SurveyGeneratorQuestion.class, id);
		if (!wasActive)
			session.getTransaction().commit();
		return result;
	}


	public static SurveyGeneratorQuestion getInstanceForSession(Session session,
																java.lang.Long id) {
		if (id == null)
			return null;
		// Hibernate's get queries immediately and returns null when no row has this id.
		return (SurveyGeneratorQuestion) session.get(SurveyGeneratorQuestion.class, id);
	}

	public static SurveyGeneratorQuestion getInstance(java.lang.Long id) {
		if (id == null)
			return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive)
			session.beginTransaction();
		SurveyGeneratorQuestion result;
		try {
			result = (SurveyGeneratorQuestion) session.get(SurveyGeneratorQuestion.class, id);
		} catch (RuntimeException e) {
			if (!wasActive)
				session.getTransaction().rollback();
			throw e;
		}
		if (!wasActive)
			session.getTransaction().commit();
		return result;
	}
}
