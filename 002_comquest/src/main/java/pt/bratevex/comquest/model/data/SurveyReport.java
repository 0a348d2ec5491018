/*
 * Holds one persisted survey report definition and exposes its columns to a generic bean
 * framework, both through typed getters and setters and through name-keyed access. Persistence
 * goes through the ComQuest session factory. getProxy(Long) and getInstance(Long) open a
 * transaction on the current session only when none is active, so they work inside or outside a
 * caller's unit of work. The name-based methods getAttributeNoGraphNavigation, setAttribute,
 * setAttributeFromString and getAttributeAsString each match names case-insensitively against
 * string literals that repeat the Fields constants. A renamed property must therefore change in
 * each of them, in Relations and in toString. Relations builds dotted property paths for queries,
 * starting from FK().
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
 * Implements IBeanAttributesDataSet over itself so dataset code can read, write and query reports
 * by property name. Relation and primary-key metadata come from the static members below.
 */
public class SurveyReport extends AbstractBeanRelationsAttributes implements Serializable,IBeanAttributesDataSet<SurveyReport>{

    /**
     * Name of the Hibernate session factory used by every session lookup here: the data set,
     * getSession, getProxy(Long) and getInstance(Long). It is a non-final static field, so
     * reassigning it redirects all of them.
     */
    public static String SESSION_FACTORY_NAME = "ComQuest";

	/**
	 * Property-name constants for the 17 scalar columns. target, survey and the two sets are
	 * absent here, although the attribute accessors handle them.
	 */
	public static class Fields {

		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String TEMPLATEPATH = "templatePath";
		public static final String WHENTOGENERATE = "whenToGenerate";
		public static final String SCHEDULEDDATE = "scheduledDate";
		public static final String ISNOTIFYUSERS = "isNotifyUsers";
		public static final String EMAILTITLE = "emailTitle";
		public static final String EMAILBODY = "emailBody";
		public static final String EMAILFIELD = "emailField";
		public static final String ISACTIVE = "isActive";
		public static final String HASBEENGENERATED = "hasBeenGenerated";
		public static final String ISSTATIC = "isStatic";
		public static final String TEMPLATEPARAMETERS = "templateParameters";
		public static final String OUTPUTFORMAT = "outputFormat";
		public static final String ISGLOBAL = "isGlobal";
		public static final String ISATTACHFILE = "isAttachFile";
		public static final String REPORTFILEEXP = "reportFileExp";

		/**
		 * Builds a fresh list on each call, in declaration order, so a caller may modify it
		 * without affecting later calls. The order matches the field order written by toString.
		 */
		public static List<String> values() {
			ArrayList<String> fieldsList = new ArrayList<String>();
			fieldsList.add(ID);
			fieldsList.add(TITLE);
			fieldsList.add(TEMPLATEPATH);
			fieldsList.add(WHENTOGENERATE);
			fieldsList.add(SCHEDULEDDATE);
			fieldsList.add(ISNOTIFYUSERS);
			fieldsList.add(EMAILTITLE);
			fieldsList.add(EMAILBODY);
			fieldsList.add(EMAILFIELD);
			fieldsList.add(ISACTIVE);
			fieldsList.add(HASBEENGENERATED);
			fieldsList.add(ISSTATIC);
			fieldsList.add(TEMPLATEPARAMETERS);
			fieldsList.add(OUTPUTFORMAT);
			fieldsList.add(ISGLOBAL);
			fieldsList.add(ISATTACHFILE);
			fieldsList.add(REPORTFILEEXP);
			return fieldsList;
		}

	}

	/**
	 * One definitions object shared by all instances; getDefinitions, getDataSetInstance and
	 * getDescriptionField all read it.
	 */
	public static SurveyReportFieldAttributes FieldAttributes = new SurveyReportFieldAttributes();

    @Override
    public SurveyReportFieldAttributes getDefinitions() {
        return FieldAttributes;
    }

	// Relationship classes
	public class Relations extends AbstractRelations {
		/**
		 * currentPath is the dotted prefix for every path this object builds; FK() creates the
		 * top-level one with null.
		 */
		public Relations(String currentPath) {
			super(SurveyReport.this, currentPath);
		}

		/**
		 * Each navigation method builds a throwaway related bean only to reach that bean's inner
		 * Relations class. It passes this path extended by the property name, so calls chain, for
		 * example FK().survey() followed by a property method on the result.
		 */
		public pt.bratevex.comquest.model.data.Target.Relations target() {
			Target c = new Target();
			return c.new Relations(this.buildPath("target"));
		}

		public pt.bratevex.comquest.model.data.Survey.Relations survey() {
			Survey c = new Survey();
			return c.new Relations(this.buildPath("survey"));
		}

		public pt.bratevex.comquest.model.data.TargetGenerator.Relations targetGenerators() {
			TargetGenerator c = new TargetGenerator();
			return c.new Relations(this.buildPath("targetGenerators"));
		}

		public pt.bratevex.comquest.model.data.SurveyReportInstance.Relations surveyReportInstances() {
			SurveyReportInstance c = new SurveyReportInstance();
			return c.new Relations(this.buildPath("surveyReportInstances"));
		}

		/**
		 * Property methods return the full path of one column under this object's prefix. They use
		 * literals that match the Fields constants, so both must change together.
		 */
		public String ID() {
			return this.buildPath("id");
		}

		public String TITLE() {
			return this.buildPath("title");
		}

		public String TEMPLATEPATH() {
			return this.buildPath("templatePath");
		}

		public String WHENTOGENERATE() {
			return this.buildPath("whenToGenerate");
		}

		public String SCHEDULEDDATE() {
			return this.buildPath("scheduledDate");
		}

		public String ISNOTIFYUSERS() {
			return this.buildPath("isNotifyUsers");
		}

		public String EMAILTITLE() {
			return this.buildPath("emailTitle");
		}

		public String EMAILBODY() {
			return this.buildPath("emailBody");
		}

		public String EMAILFIELD() {
			return this.buildPath("emailField");
		}

		public String ISACTIVE() {
			return this.buildPath("isActive");
		}

		public String HASBEENGENERATED() {
			return this.buildPath("hasBeenGenerated");
		}

		public String ISSTATIC() {
			return this.buildPath("isStatic");
		}

		public String TEMPLATEPARAMETERS() {
			return this.buildPath("templateParameters");
		}

		public String OUTPUTFORMAT() {
			return this.buildPath("outputFormat");
		}

		public String ISGLOBAL() {
			return this.buildPath("isGlobal");
		}

		public String ISATTACHFILE() {
			return this.buildPath("isAttachFile");
		}

		public String REPORTFILEEXP() {
			return this.buildPath("reportFileExp");
		}

	}

	/**
	 * Root entry for path building. It uses the shared dummyObj as the enclosing instance, which
	 * is already assigned because static initializers finish before any caller can reach this
	 * method.
	 */
	public static Relations FK() {
		return dummyObj.new Relations(null);
	}

    /**
     * Instance access to the static factory below, so each call yields a new HibernateDataSet.
     */
    public IDataSet<SurveyReport> getDataSet() {
        return SurveyReport.getDataSetInstance();
    }

    public static IDataSet<SurveyReport> getDataSetInstance() {
        // Passes the primary key as the comma-joined string, which here is just "id", together
        // with the shared FieldAttributes.
        return new HibernateDataSet<SurveyReport>(SurveyReport.class,HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME), getPKFieldListAsString(), FieldAttributes);
    }

    /**
     * Returns the raw field for a property name in any case, including the target and survey
     * objects and both sets. An unknown name falls through every test and gives null, the same
     * result as a known field that holds null.
     */
    protected Object getAttributeNoGraphNavigation(String attributeName) {

        if ("id".equalsIgnoreCase(attributeName)) {
            return id;
        }

        if ("target".equalsIgnoreCase(attributeName)) {
            return target;
        }

        if ("survey".equalsIgnoreCase(attributeName)) {
            return survey;
        }

        if ("title".equalsIgnoreCase(attributeName)) {
            return title;
        }

        if ("templatePath".equalsIgnoreCase(attributeName)) {
            return templatePath;
        }

        if ("whenToGenerate".equalsIgnoreCase(attributeName)) {
            return whenToGenerate;
        }

        if ("scheduledDate".equalsIgnoreCase(attributeName)) {
            return scheduledDate;
        }

        if ("isNotifyUsers".equalsIgnoreCase(attributeName)) {
            return isNotifyUsers;
        }

        if ("emailTitle".equalsIgnoreCase(attributeName)) {
            return emailTitle;
        }

        if ("emailBody".equalsIgnoreCase(attributeName)) {
            return emailBody;
        }

        if ("emailField".equalsIgnoreCase(attributeName)) {
            return emailField;
        }

        if ("isActive".equalsIgnoreCase(attributeName)) {
            return isActive;
        }

        if ("hasBeenGenerated".equalsIgnoreCase(attributeName)) {
            return hasBeenGenerated;
        }

        if ("isStatic".equalsIgnoreCase(attributeName)) {
            return isStatic;
        }

        if ("templateParameters".equalsIgnoreCase(attributeName)) {
            return templateParameters;
        }

        if ("outputFormat".equalsIgnoreCase(attributeName)) {
            return outputFormat;
        }

        if ("isGlobal".equalsIgnoreCase(attributeName)) {
            return isGlobal;
        }

        if ("isAttachFile".equalsIgnoreCase(attributeName)) {
            return isAttachFile;
        }

        if ("reportFileExp".equalsIgnoreCase(attributeName)) {
            return reportFileExp;
        }

        if ("targetGenerators".equalsIgnoreCase(attributeName)) {
            return targetGenerators;
        }

        if ("surveyReportInstances".equalsIgnoreCase(attributeName)) {
            return surveyReportInstances;
        }
        return null;
    }

	/**
	 * Assigns one field by case-insensitive name, casting the value to that field's type. A value
	 * of the wrong type throws ClassCastException, and an unknown name is ignored. The checks are
	 * separate ifs rather than else-if, so every test runs on each call, although at most one can
	 * match.
	 */
	public void setAttribute(String attributeName, Object attributeValue) {

        if ("id".equalsIgnoreCase(attributeName)) {
            id = (Long)attributeValue;
        }

        if ("target".equalsIgnoreCase(attributeName)) {
            target = (Target)attributeValue;
        }

        if ("survey".equalsIgnoreCase(attributeName)) {
            survey = (Survey)attributeValue;
        }

        if ("title".equalsIgnoreCase(attributeName)) {
            title = (String)attributeValue;
        }

        if ("templatePath".equalsIgnoreCase(attributeName)) {
            templatePath = (String)attributeValue;
        }

        if ("whenToGenerate".equalsIgnoreCase(attributeName)) {
            whenToGenerate = (Character)attributeValue;
        }

        if ("scheduledDate".equalsIgnoreCase(attributeName)) {
            scheduledDate = (Date)attributeValue;
        }

        if ("isNotifyUsers".equalsIgnoreCase(attributeName)) {
            isNotifyUsers = (Character)attributeValue;
        }

        if ("emailTitle".equalsIgnoreCase(attributeName)) {
            emailTitle = (String)attributeValue;
        }

        if ("emailBody".equalsIgnoreCase(attributeName)) {
            emailBody = (String)attributeValue;
        }

        if ("emailField".equalsIgnoreCase(attributeName)) {
            emailField = (String)attributeValue;
        }

        if ("isActive".equalsIgnoreCase(attributeName)) {
            isActive = (Character)attributeValue;
        }

        if ("hasBeenGenerated".equalsIgnoreCase(attributeName)) {
            hasBeenGenerated = (Character)attributeValue;
        }

        if ("isStatic".equalsIgnoreCase(attributeName)) {
            isStatic = (Character)attributeValue;
        }

        if ("templateParameters".equalsIgnoreCase(attributeName)) {
            templateParameters = (String)attributeValue;
        }

        if ("outputFormat".equalsIgnoreCase(attributeName)) {
            outputFormat = (String)attributeValue;
        }

        if ("isGlobal".equalsIgnoreCase(attributeName)) {
            isGlobal = (Character)attributeValue;
        }

        if ("isAttachFile".equalsIgnoreCase(attributeName)) {
            isAttachFile = (Character)attributeValue;
        }

        if ("reportFileExp".equalsIgnoreCase(attributeName)) {
            reportFileExp = (String)attributeValue;
        }

        if ("targetGenerators".equalsIgnoreCase(attributeName)) {
            targetGenerators = (Set<TargetGenerator>)attributeValue;
        }

        if ("surveyReportInstances".equalsIgnoreCase(attributeName)) {
            surveyReportInstances = (Set<SurveyReportInstance>)attributeValue;
        }
	}

	/**
	 * Shared instance whose only use in this class is as the enclosing object for FK()'s
	 * Relations. Creating it runs the instance initializers below, so it starts with two empty
	 * sets.
	 */
	private static SurveyReport dummyObj = new SurveyReport();
	/**
	 * Primary key and the only entry in getPKFieldList. It stays null until set by setId,
	 * setAttribute, setAttributeFromString or Hibernate.
	 */
	private Long id;
	private Target target;
	private Survey survey;
	private String title;
	private String templatePath;
	/**
	 * Single-character field. Like the other Character fields, it is written from a string by
	 * taking only the first character; see setAttributeFromString.
	 */
	private Character whenToGenerate;
	private Date scheduledDate;
	private Character isNotifyUsers;
	private String emailTitle;
	private String emailBody;
	private String emailField;
	private Character isActive;
	private Character hasBeenGenerated;
	private Character isStatic;
	private String templateParameters;
	private String outputFormat;
	private Character isGlobal;
	private Character isAttachFile;
	private String reportFileExp;
	/**
	 * Both sets start empty, so a bean built by the no-argument constructor can be iterated
	 * without a null check. The full constructor and the setters can replace them with null.
	 */
	private Set<TargetGenerator> targetGenerators = new HashSet<TargetGenerator>(0);
	private Set<SurveyReportInstance> surveyReportInstances = new HashSet<SurveyReportInstance>(0);

	/** Retrieve the field list that compose the PRIMARY KEY
	 */
    private static List<String> pkFieldList;
	/**
	 * Builds the key list once under the class lock and hands the same list to every caller.
	 * getPKFieldListAsString, getPKFields and isCompositePK therefore all see the single entry
	 * "id".
	 */
	public static synchronized List<String> getPKFieldList() {
		if (pkFieldList == null) {
			pkFieldList = new ArrayList<String>();
			pkFieldList.add("id");
		}
		return pkFieldList;
	}
	/**
	 * Joins key names with commas and no spaces. The current single key gives "id", and two keys a
	 * and b would give "a,b". getPKFieldList is called on each iteration but returns the cached
	 * list after its first call.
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
        return SurveyReport.FieldAttributes.getDescriptionField();
    }

    /**
     *   @return This bean primary key fields
     */
    public List<String> getPKFields() {
        return SurveyReport.getPKFieldList();
    }

    /**
     * False for this bean, since the key list holds only "id".
     */
    public boolean isCompositePK() {
        return getPKFieldList().size() > 1;
    }

    /**
     * Returns a display string for a property name or a dotted path. attributeName must not be
     * null, because it is dereferenced in the first test. Foreign-key ids are answered directly
     * from the related bean before the generic dotted-path handling.
     */
    public String getAttributeAsString(String attributeName) {

        // Matches "Target.id" in any case, or any name that starts with "target.id." after
        // lower-casing, so "TARGET.ID.x" also returns the id. With no target or no id it returns
        // null, unlike the empty string returned below for a null plain attribute.
        if (attributeName.equalsIgnoreCase("Target.id") || attributeName.toLowerCase().startsWith("Target.id.".toLowerCase())) {
            return (this.target != null && this.target.getId() != null ? this.target.getId().toString() : null );
        }

        if (attributeName.equalsIgnoreCase("Survey.id") || attributeName.toLowerCase().startsWith("Survey.id.".toLowerCase())) {
            return (this.survey != null && this.survey.getId() != null ? this.survey.getId().toString() : null );
        }

        // Any other dotted name is resolved by the inherited path parser rather than here.
        if (attributeName.contains(".")) {

            return getAttributeAsStringParseBeanPath(attributeName);
        }

        // Plain names are read through the inherited getAttribute, and a null value becomes the
        // empty string.
        Object value = getAttribute(attributeName);

        if (value == null )
            return "";

        // scheduledDate is formatted with DateUtils.simpleDateToString. Every other value uses
        // toString() with surrounding whitespace trimmed, so a title of "  Q1 " yields "Q1" and a
        // Character 'Y' yields "Y".
        if ("scheduledDate".equalsIgnoreCase(attributeName))
            return DateUtils.simpleDateToString((Date)value);

        return value.toString().trim();
    }

	/**
	 * Needed by Hibernate, and used here for dummyObj and for the throwaway beans in Relations.
	 * Every field stays null except the two empty sets.
	 */
	public SurveyReport() {
	}

	/**
	 * Sets a subset of the fields; id, target, scheduledDate, the email texts and the other
	 * optional columns stay null, and both sets stay empty.
	 */
	public SurveyReport(Survey survey, String title, String templatePath,
			Character whenToGenerate, Character isNotifyUsers, Character isActive,
			Character hasBeenGenerated, String outputFormat) {
		this.survey = survey;
		this.title = title;
		this.templatePath = templatePath;
		this.whenToGenerate = whenToGenerate;
		this.isNotifyUsers = isNotifyUsers;
		this.isActive = isActive;
		this.hasBeenGenerated = hasBeenGenerated;
		this.outputFormat = outputFormat;
	}

	/**
	 * Sets every field except id. The sets are stored as given, not copied, so passing null
	 * replaces the empty defaults with null, and later changes to the caller's set show up here.
	 */
	public SurveyReport(Target target, Survey survey, String title,
			String templatePath, Character whenToGenerate, Date scheduledDate,
			Character isNotifyUsers, String emailTitle, String emailBody,
			String emailField, Character isActive, Character hasBeenGenerated,
			Character isStatic, String templateParameters, String outputFormat,
			Character isGlobal, Character isAttachFile, String reportFileExp,
			Set<TargetGenerator> targetGenerators, Set<SurveyReportInstance> surveyReportInstances) {
		this.target = target;
		this.survey = survey;
		this.title = title;
		this.templatePath = templatePath;
		this.whenToGenerate = whenToGenerate;
		this.scheduledDate = scheduledDate;
		this.isNotifyUsers = isNotifyUsers;
		this.emailTitle = emailTitle;
		this.emailBody = emailBody;
		this.emailField = emailField;
		this.isActive = isActive;
		this.hasBeenGenerated = hasBeenGenerated;
		this.isStatic = isStatic;
		this.templateParameters = templateParameters;
		this.outputFormat = outputFormat;
		this.isGlobal = isGlobal;
		this.isAttachFile = isAttachFile;
		this.reportFileExp = reportFileExp;
		this.targetGenerators = targetGenerators;
		this.surveyReportInstances = surveyReportInstances;
	}

	public Long getId() {
		return this.id;
	}

	/**
	 * Setters return this so calls can be chained, for example new
	 * SurveyReport().setTitle(t).setOutputFormat(f).
	 */
	public SurveyReport setId(Long id) {
		this.id = id;
		return this;
	}

	public Target getTarget() {
		return this.target;
	}

	public SurveyReport setTarget(Target target) {
		this.target = target;
		return this;
	}

	public Survey getSurvey() {
		return this.survey;
	}

	public SurveyReport setSurvey(Survey survey) {
		this.survey = survey;
		return this;
	}

	public String getTitle() {
		return this.title;
	}

	public SurveyReport setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTemplatePath() {
		return this.templatePath;
	}

	public SurveyReport setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
		return this;
	}

	public Character getWhenToGenerate() {
		return this.whenToGenerate;
	}

	public SurveyReport setWhenToGenerate(Character whenToGenerate) {
		this.whenToGenerate = whenToGenerate;
		return this;
	}

	public Date getScheduledDate() {
		return this.scheduledDate;
	}

	public SurveyReport setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
		return this;
	}

	public Character getIsNotifyUsers() {
		return this.isNotifyUsers;
	}

	public SurveyReport setIsNotifyUsers(Character isNotifyUsers) {
		this.isNotifyUsers = isNotifyUsers;
		return this;
	}

	public String getEmailTitle() {
		return this.emailTitle;
	}

	public SurveyReport setEmailTitle(String emailTitle) {
		this.emailTitle = emailTitle;
		return this;
	}

	public String getEmailBody() {
		return this.emailBody;
	}

	public SurveyReport setEmailBody(String emailBody) {
		this.emailBody = emailBody;
		return this;
	}

	public String getEmailField() {
		return this.emailField;
	}

	public SurveyReport setEmailField(String emailField) {
		this.emailField = emailField;
		return this;
	}

	public Character getIsActive() {
		return this.isActive;
	}

	public SurveyReport setIsActive(Character isActive) {
		this.isActive = isActive;
		return this;
	}

	public Character getHasBeenGenerated() {
		return this.hasBeenGenerated;
	}

	public SurveyReport setHasBeenGenerated(Character hasBeenGenerated) {
		this.hasBeenGenerated = hasBeenGenerated;
		return this;
	}

	public Character getIsStatic() {
		return this.isStatic;
	}

	public SurveyReport setIsStatic(Character isStatic) {
		this.isStatic = isStatic;
		return this;
	}

	public String getTemplateParameters() {
		return this.templateParameters;
	}

	public SurveyReport setTemplateParameters(String templateParameters) {
		this.templateParameters = templateParameters;
		return this;
	}

	public String getOutputFormat() {
		return this.outputFormat;
	}

	public SurveyReport setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
		return this;
	}

	public Character getIsGlobal() {
		return this.isGlobal;
	}

	public SurveyReport setIsGlobal(Character isGlobal) {
		this.isGlobal = isGlobal;
		return this;
	}

	public Character getIsAttachFile() {
		return this.isAttachFile;
	}

	public SurveyReport setIsAttachFile(Character isAttachFile) {
		this.isAttachFile = isAttachFile;
		return this;
	}

	public String getReportFileExp() {
		return this.reportFileExp;
	}

	public SurveyReport setReportFileExp(String reportFileExp) {
		this.reportFileExp = reportFileExp;
		return this;
	}

	/**
	 * Returns the field itself, not a copy, so adding to the returned set changes this bean's
	 * associations.
	 */
	public Set<TargetGenerator> getTargetGenerators() {
		return this.targetGenerators;
	}

	public SurveyReport setTargetGenerators(Set<TargetGenerator> targetGenerators) {
		this.targetGenerators = targetGenerators;
		return this;
	}

	public Set<SurveyReportInstance> getSurveyReportInstances() {
		return this.surveyReportInstances;
	}

	public SurveyReport setSurveyReportInstances(Set<SurveyReportInstance> surveyReportInstances) {
		this.surveyReportInstances = surveyReportInstances;
		return this;
	}


    /**
     * Reads the id through the related bean, giving null when no target is set.
     */
    @JSONIgnore
    public Long getTargetId() {
        if (this.target == null)
            return null;

        return this.target.getId();
    }

    /**
     * null and -1L both clear the target; any other id is passed to Target.getProxy.
     * setTargetInstanceFromId does the same through Target.getInstance.
     */
    public SurveyReport setTargetProxyFromId(Long targetId) {

        if (targetId == null || targetId.equals(-1L))
            this.target = null;
        else
            this.target = Target.getProxy(targetId);

        return this;
    }

    public SurveyReport setTargetInstanceFromId(Long targetId) {

        if (targetId == null || targetId.equals(-1L))
            this.target = null;
        else
            this.target = Target.getInstance(targetId);

        return this;
    }

    @JSONIgnore
    public Long getSurveyId() {
        if (this.survey == null)
            return null;

        return this.survey.getId();
    }

    /**
     * Same null and -1L rule as for target: either one clears survey, and any other id goes to
     * Survey.getProxy, or to Survey.getInstance in the next method.
     */
    public SurveyReport setSurveyProxyFromId(Long surveyId) {

        if (surveyId == null || surveyId.equals(-1L))
            this.survey = null;
        else
            this.survey = Survey.getProxy(surveyId);

        return this;
    }

    public SurveyReport setSurveyInstanceFromId(Long surveyId) {

        if (surveyId == null || surveyId.equals(-1L))
            this.survey = null;
        else
            this.survey = Survey.getInstance(surveyId);

        return this;
    }



	/**
	 * Lists the 17 scalar fields, in Fields order, as name='value' pairs after the class name and
	 * the hex hash code. Null fields print as 'null', and target, survey and the sets are left
	 * out. equals depends on the " [" that starts the field list.
	 */
	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();

    	buffer.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");

    	buffer.append("id").append("='").append(getId()).append("' ");
    	buffer.append("title").append("='").append(getTitle()).append("' ");
    	buffer.append("templatePath").append("='").append(getTemplatePath()).append("' ");
    	buffer.append("whenToGenerate").append("='").append(getWhenToGenerate()).append("' ");
    	buffer.append("scheduledDate").append("='").append(getScheduledDate()).append("' ");
    	buffer.append("isNotifyUsers").append("='").append(getIsNotifyUsers()).append("' ");
    	buffer.append("emailTitle").append("='").append(getEmailTitle()).append("' ");
    	buffer.append("emailBody").append("='").append(getEmailBody()).append("' ");
    	buffer.append("emailField").append("='").append(getEmailField()).append("' ");
    	buffer.append("isActive").append("='").append(getIsActive()).append("' ");
    	buffer.append("hasBeenGenerated").append("='").append(getHasBeenGenerated()).append("' ");
    	buffer.append("isStatic").append("='").append(getIsStatic()).append("' ");
    	buffer.append("templateParameters").append("='").append(getTemplateParameters()).append("' ");
    	buffer.append("outputFormat").append("='").append(getOutputFormat()).append("' ");
    	buffer.append("isGlobal").append("='").append(getIsGlobal()).append("' ");
    	buffer.append("isAttachFile").append("='").append(getIsAttachFile()).append("' ");
    	buffer.append("reportFileExp").append("='").append(getReportFileExp()).append("' ");
    	buffer.append("]");

    	return buffer.toString();
	}

	public boolean equals(SurveyReport other) {

        // Compares toString() output past the hashCode() hex, so only the scalar fields listed
        // there take part; target, survey and both sets are ignored. This overloads rather than
        // overrides equals(Object), so HashSet and any caller holding an Object use the inherited
        // equality instead. A null other gives false.
        if (other == null) return false;
        String mine = toString(), theirs = other.toString();
        // Two reports with id 5 and title "A", and all else equal, both produce suffixes starting
        // " [id='5' title='A' ", so they compare equal despite different hash codes in the prefix.
        return mine.substring(mine.indexOf(" [")).equals(theirs.substring(theirs.indexOf(" [")));
	}

    /**
     * Parses a string into one field by case-insensitive name. target, survey and the sets cannot
     * be set this way, and unknown names are ignored.
     */
    public void setAttributeFromString(String attributeName, String attributeValue) {

        // null or "" clears the id. Any other text must be a valid long or Long.valueOf throws
        // NumberFormatException: "12" gives 12L, while "12a" throws.
        if ("id".equalsIgnoreCase(attributeName)) {
            this.id = (attributeValue != null && ! "".equals(attributeValue ) ? Long.valueOf(attributeValue) : null);
        }

        // String fields take the value as it is, including null and "", with no trimming.
        if ("title".equalsIgnoreCase(attributeName)) {
            this.title = attributeValue;
        }

        if ("templatePath".equalsIgnoreCase(attributeName)) {
            this.templatePath = attributeValue;
        }

        // Character fields keep only the first character, so "Yes" stores 'Y'. null or "" leaves
        // the previous value in place rather than clearing it, unlike the String fields, which
        // accept null.
        if ("whenToGenerate".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.whenToGenerate = attributeValue.charAt(0);
        }

        if ("scheduledDate".equalsIgnoreCase(attributeName)) {
            try {
                // An unparseable date throws IllegalArgumentException and leaves the previous
                // scheduledDate in place; only null or "" clears it. Input must use the format
                // DateUtils.simpleDateToString writes in getAttributeAsString, or values will not
                // round-trip.
                this.scheduledDate = (attributeValue != null && ! "".equals(attributeValue) ? DateUtils.stringToSimpleDate(attributeValue) : null);
            }
            catch (ParseException e) {
                // The ParseException is kept as the cause, so callers only need to handle the
                // unchecked exception.
                throw new IllegalArgumentException("Invalid scheduledDate: " + attributeValue, e);
            }
        }

        if ("isNotifyUsers".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.isNotifyUsers = attributeValue.charAt(0);
        }

        if ("emailTitle".equalsIgnoreCase(attributeName)) {
            this.emailTitle = attributeValue;
        }

        if ("emailBody".equalsIgnoreCase(attributeName)) {
            this.emailBody = attributeValue;
        }

        if ("emailField".equalsIgnoreCase(attributeName)) {
            this.emailField = attributeValue;
        }

        if ("isActive".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.isActive = attributeValue.charAt(0);
        }

        if ("hasBeenGenerated".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.hasBeenGenerated = attributeValue.charAt(0);
        }

        if ("isStatic".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.isStatic = attributeValue.charAt(0);
        }

        if ("templateParameters".equalsIgnoreCase(attributeName)) {
            this.templateParameters = attributeValue;
        }

        if ("outputFormat".equalsIgnoreCase(attributeName)) {
            this.outputFormat = attributeValue;
        }

        if ("isGlobal".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.isGlobal = attributeValue.charAt(0);
        }

        if ("isAttachFile".equalsIgnoreCase(attributeName) && attributeValue != null && attributeValue.length() > 0) {
            this.isAttachFile = attributeValue.charAt(0);
        }

        if ("reportFileExp".equalsIgnoreCase(attributeName)) {
            this.reportFileExp = attributeValue;
        }

    }

    /**
     * Returns the context-bound session of the ComQuest factory, the same session that
     * getProxy(Long) and getInstance(Long) use.
     */
    public Session getSession() {
        return HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
    }

    /** Returns a <i>proxy</i> for the current entity.  
     *  @param sess  Hibernate session where the <i>proxy</i> will be created
     *  @param id  PK of the intended entity
     *  @return  the <i>proxy</i>
     */
 	public static SurveyReport getProxy(Session sess, Long id) {

        // A null id returns null before the session is touched.
        if (id == null)
            return null;

        // load may return a proxy without querying. If no row has this id, Hibernate reports it
        // when the proxy is first initialized, not here.
        return (SurveyReport)sess.load(SurveyReport.class, id);
 	}


    /** Returns a <i>proxy</i> for the current entity.
     *  @param id  PK of the intended entity
     *  @return  the <i>proxy</i>
     */
    public static SurveyReport getProxy(Long id) {
        
        if (id == null)
            return null;

        // Uses the current session rather than the one passed to the overload above, so the proxy
        // belongs to whatever session is bound to the context.
        Session sess = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        
        // Records whether a caller's transaction was already running. This method then begins and
        // commits only a transaction it started itself, and leaves an outer one untouched.
        boolean wasActive = sess.getTransaction().isActive();

        if (! wasActive) {
            sess.beginTransaction();
        }

        SurveyReport result = (SurveyReport)sess.load(SurveyReport.class, id);

        if (! wasActive) {
            sess.getTransaction().commit();
        }
        
        return result; 
    }

    /** Returns an instance of the BO
     *  @param session  Hibernate session where the object will be selected
     *  @param id  PK of the intended entity
     *  @return  the instance
     */
    public static SurveyReport getInstanceForSession(Session session, Long id) {

        if (id == null)
            return null;

        // get queries at once and returns null when no row has this id, unlike the proxy returned
        // by load.
        return (SurveyReport)session.get(SurveyReport.class, id);
    }

    /** Returns an instance of the BO
     *  @param id  PK of the intended entity
     *  @return  the instance
     */
    public static SurveyReport getInstance(Long id) {
        
        if (id == null)
            return null;

        Session sess = HibernateUtil.getSessionFactory(SESSION_FACTORY_NAME).getCurrentSession();
        
        boolean wasActive = sess.getTransaction().isActive();

        if (! wasActive) {
            sess.beginTransaction();
        }

        SurveyReport result;
        // If the lookup throws, a transaction this method began is rolled back before rethrowing,
        // so the session is not left with that transaction open. An outer transaction is left for
        // its owner to handle.
        try {
            result = (SurveyReport)sess.get(SurveyReport.class, id);
        } catch (RuntimeException e) {
            if (! wasActive) {
                sess.getTransaction().rollback();
            }
            throw e;
        }

        // Commits only the transaction opened above; the fetched bean, or null when no row
        // matched, is returned after it.
        if (! wasActive) {
            sess.getTransaction().commit();
        }
        
        return result; 
    }

}
