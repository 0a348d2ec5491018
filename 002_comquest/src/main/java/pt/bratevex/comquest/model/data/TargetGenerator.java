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
 * Entity for one generator of a target, for a survey or a survey report: a profile generator class
 * and its parameters, stored through the "ComQuest" session factory.
 */
public class TargetGenerator extends AbstractBeanRelationsAttributes
	implements Serializable, IBeanAttributesDataSet<TargetGenerator>
{
	public static String SESSION_FACTORY_NAME = "ComQuest";
	public static class Fields {
		public static final String ID = "id";
		public static final String GENERATORCLASSID = "generatorClassId";
		public static final String GENERATORPURPOSE = "generatorPurpose";
		public static final String PARAMETERLIST = "parameterList";
		public static final String TITLETEMPLATE = "titleTemplate";

		/**
		 * Builds a new list on each call, in the order of the constants above. Relations are not
		 * listed.
		 */
		public static List<String> values() {
			ArrayList<String> out = new ArrayList<String>();
			out.add("id");
			out.add("generatorClassId");
			out.add("generatorPurpose");
			out.add("parameterList");
			out.add("titleTemplate");
			return out;
		}
	}

	public static TargetGeneratorFieldAttributes FieldAttributes = new TargetGeneratorFieldAttributes();

	@SuppressWarnings("unchecked")
	public TargetGeneratorFieldAttributes getDefinitions() {
		return FieldAttributes;
	}
	/**
	 * Each method adds one property name to currentPath through buildPath.
	 */
	public class Relations extends AbstractRelations
	{
		public Relations(String currentPath) {
			super(TargetGenerator.this, currentPath);
		}

		public Target.Relations target() {
			Target o = new Target();
			return o.new Relations(buildPath("target"));
		}
		public Survey.Relations survey() {
			Survey o = new Survey();
			return o.new Relations(buildPath("survey"));
		}
		public SurveyReport.Relations surveyReport() {
			SurveyReport o = new SurveyReport();
			return o.new Relations(buildPath("surveyReport"));
		}
		public SurveyGeneratorQuestion.Relations surveyGeneratorQuestions() {
			SurveyGeneratorQuestion o = new SurveyGeneratorQuestion();
			return o.new Relations(buildPath("surveyGeneratorQuestions"));
		}

		public String ID()
		{
			return buildPath("id");
		}
		public String GENERATORCLASSID()
		{
			return buildPath("generatorClassId");
		}
		public String GENERATORPURPOSE()
		{
			return buildPath("generatorPurpose");
		}
		public String PARAMETERLIST()
		{
			return buildPath("parameterList");
		}
		public String TITLETEMPLATE()
		{
			return buildPath("titleTemplate");
		}
	}

	/**
	 * The root path is null, so the paths returned start at this entity.
	 */
	public static Relations FK()
	{
		return dummyObj.new Relations(null);
	}

	private static TargetGenerator dummyObj = new TargetGenerator();

	public IDataSet<TargetGenerator> getDataSet() {
		return getDataSetInstance();
	}
	public static IDataSet<TargetGenerator> getDataSetInstance() {
		return new HibernateDataSet(TargetGenerator.class, HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
	}

	// identifier field
	private Long id;
	private Target target;
	private Survey survey;
	private SurveyReport surveyReport;
	private String generatorClassId;
	private Character generatorPurpose;
	private String parameterList;
	private String titleTemplate;

	/**
	 * Names match case-insensitively. An unknown name returns null.
	 */
	@Override()
	protected Object getAttributeNoGraphNavigation(String attributeName)
	{
		Object tmp = null;
		if( "id".equalsIgnoreCase(attributeName) ) {
			tmp = this.id;
		}
		if( "target".equalsIgnoreCase(attributeName) ) {
			tmp = this.target;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			tmp = this.survey;
		}
		if( "surveyReport".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyReport;
		}
		if( "generatorClassId".equalsIgnoreCase(attributeName) ) {
			tmp = this.generatorClassId;
		}
		if( "generatorPurpose".equalsIgnoreCase(attributeName) ) {
			tmp = this.generatorPurpose;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			tmp = this.parameterList;
		}
		if( "titleTemplate".equalsIgnoreCase(attributeName) ) {
			tmp = this.titleTemplate;
		}
		if( "surveyGeneratorQuestions".equalsIgnoreCase(attributeName) ) {
			tmp = this.surveyGeneratorQuestions;
		}
		return tmp;
	}

	/**
	 * Unknown names are ignored. A value of the wrong type throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(String attributeName, Object attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (Long)attributeValue;
		}
		if( "target".equalsIgnoreCase(attributeName) ) {
			this.target = (Target)attributeValue;
		}
		if( "survey".equalsIgnoreCase(attributeName) ) {
			this.survey = (Survey)attributeValue;
		}
		if( "surveyReport".equalsIgnoreCase(attributeName) ) {
			this.surveyReport = (SurveyReport)attributeValue;
		}
		if( "generatorClassId".equalsIgnoreCase(attributeName) ) {
			this.generatorClassId = (String)attributeValue;
		}
		if( "generatorPurpose".equalsIgnoreCase(attributeName) ) {
			this.generatorPurpose = (Character)attributeValue;
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			this.parameterList = (String)attributeValue;
		}
		if( "titleTemplate".equalsIgnoreCase(attributeName) ) {
			this.titleTemplate = (String)attributeValue;
		}
		if( "surveyGeneratorQuestions".equalsIgnoreCase(attributeName) ) {
			this.surveyGeneratorQuestions = (Set<SurveyGeneratorQuestion>)attributeValue;
		}
	}

	// navigational (1-many-1)
	private Set<SurveyGeneratorQuestion> surveyGeneratorQuestions = new HashSet<SurveyGeneratorQuestion>(0);

	/**
	 * Built once under the class lock. Every caller gets the same mutable list.
	 */
	private static List<String> pkFieldList;

	public static synchronized List<String> getPKFieldList()
	{
		if( pkFieldList == null ) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
	/**
	 * Joins the key names with commas.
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
		return TargetGeneratorFieldAttributes.getDescriptionField();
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
	 * "Target/Survey/SurveyReport.id" paths are read from the reference itself; they return null when
	 * it or its id is unset.
	 */
	public String getAttributeAsString(String attributeName)
	{
		if (attributeName.equalsIgnoreCase("Target.id") || attributeName.toLowerCase().startsWith("Target.id.".toLowerCase())) {
			if (this.target == null || this.target.getId() == null) return null;
			return this.target.getId().toString();
		}
		if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
			if (this.survey == null || this.survey.getId() == null) return null;
			return this.survey.getId().toString();
		}
		if (attributeName.equalsIgnoreCase("SurveyReport.id") || attributeName.toLowerCase().startsWith("SurveyReport.id.".toLowerCase())) {
			if (this.surveyReport == null || this.surveyReport.getId() == null) return null;
			return this.surveyReport.getId().toString();
		}
		if (attributeName.contains(".")) {
			return getAttributeAsStringParseBeanPath(attributeName);
		}
		Object attributeValue = getAttribute(attributeName);
		if (attributeValue == null) return "";
		return attributeValue.toString().trim();
	}

	// default constructor
	public TargetGenerator() {
	}

	// constructor with required fields
	public TargetGenerator(
		Target newTarget,
		String newGeneratorClassId,
		Character newGeneratorPurpose) {
		this.target = newTarget;
		this.generatorClassId = newGeneratorClassId;
		this.generatorPurpose = newGeneratorPurpose;
	}

	// full constructor
	public TargetGenerator(
		Target newTarget,
		Survey newSurvey,
		SurveyReport newSurveyReport,
		String newGeneratorClassId,
		Character newGeneratorPurpose,
		String newParameterList,
		String newTitleTemplate,
		Set<SurveyGeneratorQuestion> newSurveyGeneratorQuestions) {
		this.target = newTarget;
		this.survey = newSurvey;
		this.surveyReport = newSurveyReport;
		this.generatorClassId = newGeneratorClassId;
		this.generatorPurpose = newGeneratorPurpose;
		this.parameterList = newParameterList;
		this.titleTemplate = newTitleTemplate;
		this.surveyGeneratorQuestions = newSurveyGeneratorQuestions;
	}

	/** @return the id */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setId(Long id) {
		this.id = id;
		return this;
	}

	/** @return the target */
	public Target getTarget() {
		return this.target;
	}

	/**
	 * @param target the target to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setTarget(Target target) {
		this.target = target;
		return this;
	}

	/** @return the survey */
	public Survey getSurvey() {
		return this.survey;
	}

	/**
	 * @param survey the survey to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	/** @return the surveyReport */
	public SurveyReport getSurveyReport() {
		return this.surveyReport;
	}

	/**
	 * @param surveyReport the surveyReport to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setSurveyReport(SurveyReport surveyReport) {
		this.surveyReport = surveyReport;
		return this;
	}

	/** @return the generatorClassId */
	public String getGeneratorClassId() {
		return this.generatorClassId;
	}

	/**
	 * @param generatorClassId the generatorClassId to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setGeneratorClassId(String generatorClassId) {
		this.generatorClassId = generatorClassId;
		return this;
	}

	/** @return the generatorPurpose */
	public Character getGeneratorPurpose() {
		return this.generatorPurpose;
	}

	/**
	 * @param generatorPurpose the generatorPurpose to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setGeneratorPurpose(Character generatorPurpose) {
		this.generatorPurpose = generatorPurpose;
		return this;
	}

	/** @return the parameterList */
	public String getParameterList() {
		return this.parameterList;
	}

	/**
	 * @param parameterList the parameterList to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setParameterList(String parameterList) {
		this.parameterList = parameterList;
		return this;
	}

	/** @return the titleTemplate */
	public String getTitleTemplate() {
		return this.titleTemplate;
	}

	/**
	 * @param titleTemplate the titleTemplate to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setTitleTemplate(String titleTemplate) {
		this.titleTemplate = titleTemplate;
		return this;
	}

	/** @return the surveyGeneratorQuestions */
	public Set<SurveyGeneratorQuestion> getSurveyGeneratorQuestions() {
		return this.surveyGeneratorQuestions;
	}

	/**
	 * @param surveyGeneratorQuestions the surveyGeneratorQuestions to set
	 * @return this instance for fluent api
	 */
	public TargetGenerator setSurveyGeneratorQuestions(Set<SurveyGeneratorQuestion> surveyGeneratorQuestions) {
		this.surveyGeneratorQuestions = surveyGeneratorQuestions;
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no target is set.
	 */
	@JSONIgnore
	public Long getTargetId() {
		if (this.target == null) return null;
		return this.target.getId();
	}

	/** Null and -1 both clear the target. */
	public TargetGenerator setTargetProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.target = null;
		} else {
			this.target = Target.getProxy(id);
		}
		return this;
	}

	public TargetGenerator setTargetInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.target = null;
		} else {
			this.target = Target.getInstance(id);
		}
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no survey is set.
	 */
	@JSONIgnore
	public Long getSurveyId() {
		if (this.survey == null) return null;
		return this.survey.getId();
	}

	/** Null and -1 both clear the survey. */
	public TargetGenerator setSurveyProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getProxy(id);
		}
		return this;
	}

	public TargetGenerator setSurveyInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.survey = null;
		} else {
			this.survey = Survey.getInstance(id);
		}
		return this;
	}

	/**
	 * Left out of JSON output. Returns null when no surveyReport is set.
	 */
	@JSONIgnore
	public Long getSurveyReportId() {
		if (this.surveyReport == null) return null;
		return this.surveyReport.getId();
	}

	/** Null and -1 both clear the surveyReport. */
	public TargetGenerator setSurveyReportProxyFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyReport = null;
		} else {
			this.surveyReport = SurveyReport.getProxy(id);
		}
		return this;
	}

	public TargetGenerator setSurveyReportInstanceFromId(Long id) {
		if (id == null || id.equals(Long.valueOf(-1))) {
			this.surveyReport = null;
		} else {
			this.surveyReport = SurveyReport.getInstance(id);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		out.append("id").append("='").append(getId()).append("' ");
		out.append("generatorClassId").append("='").append(getGeneratorClassId()).append("' ");
		out.append("generatorPurpose").append("='").append(getGeneratorPurpose()).append("' ");
		out.append("parameterList").append("='").append(getParameterList()).append("' ");
		out.append("titleTemplate").append("='").append(getTitleTemplate()).append("' ");
		out.append("]");
		return out.toString();
	}

	/**
	 * Compares two instances by the fields of their string representation, past the hash code.
	 */
	public boolean equals(TargetGenerator other) {
		if (other == null) return false;
		String mine = toString(), theirs = other.toString();
		return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

	/**
	 * A null or empty id clears it. Relations cannot be set from a string here.
	 * A null or empty generatorPurpose leaves it as it was; only the first character is kept.
	 */
	public void setAttributeFromString(String attributeName, String attributeValue)
	{
		if( "id".equalsIgnoreCase(attributeName) ) {
			this.id = (attributeValue != null && !"".equals(attributeValue)) ? Long.valueOf(attributeValue) : null;
		}
		if( "generatorClassId".equalsIgnoreCase(attributeName) ) {
			this.generatorClassId = attributeValue;
		}
		if( "generatorPurpose".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0 ) {
			this.generatorPurpose = attributeValue.charAt(0);
		}
		if( "parameterList".equalsIgnoreCase(attributeName) ) {
			this.parameterList = attributeValue;
		}
		if( "titleTemplate".equalsIgnoreCase(attributeName) ) {
			this.titleTemplate = attributeValue;
		}
	}

	public Session getSession()
	{
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		return session;
	}

	public static TargetGenerator getProxy(Session session, Long id) {
		if (id == null) return null;
		return (TargetGenerator) session.load(TargetGenerator.class, id);
	}
	/**
	 * Opens a transaction only if none is running, and commits only the one it opened.
	 */
	public static TargetGenerator getProxy(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetGenerator result = (TargetGenerator) session.load(TargetGenerator.class, id);
		if (!wasActive) {
			session.getTransaction().commit();
		}
		return result;
	}
	public static TargetGenerator getInstanceForSession(Session session, Long id) {
		if (id == null) return null;
		return (TargetGenerator) session.get(TargetGenerator.class, id);
	}
	/**
	 * Same transaction rule as getProxy(Long). Returns null when no row has this id.
	 */
	public static TargetGenerator getInstance(Long id) {
		if (id == null) return null;
		Session session = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
		boolean wasActive = session.getTransaction().isActive();
		if (!wasActive) {
			session.beginTransaction();
		}
		TargetGenerator result;
		try {
			result = (TargetGenerator) session.get(TargetGenerator.class, id);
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
