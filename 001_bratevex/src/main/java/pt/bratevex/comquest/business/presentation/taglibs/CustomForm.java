/*
 * Builds a questionnaire as a JSP form from a stored form definition, with questions laid out
 * across pages. At the end tag, customDoEndTag loads the form instance and its survey settings. It
 * walks the non-empty pages and their top-level questions in position order. Each question goes
 * through addQuestionToForm, innerAddQuestionToForm and the type-specific add methods, which end
 * in initializeDefinitionFromQuestion. That method appends the field HTML to the shared
 * dynamicFieldHTMLContent buffer and registers the field with the form. In page mode each page's
 * buffer becomes a wizard step, with generated JavaScript for navigation buttons and per-page
 * validation. Auto-numbering state lives in numberController, which many methods read and replace,
 * so call order decides the numbers.
 */
package pt.bratevex.comquest.business.presentation.taglibs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.business.presentation.taglibs.objects.AutoNumberType;
import pt.bratevex.comquest.business.presentation.taglibs.objects.CollapseExpandGenerator;
import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormAutoNumberController;
import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormInstance;
import pt.bratevex.comquest.business.presentation.taglibs.objects.FormAnswers;
import pt.bratevex.comquest.business.presentation.taglibs.objects.ICustomFormInstance;
import pt.bratevex.comquest.business.presentation.taglibs.objects.TableDefinitionHandler;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.FormAnswer;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionPage;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.filebundle.FileBundleRAMInstance;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.UserNameCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FileBundleInstanceEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFieldGroupDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHiddenDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioGroupDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;
import pt.bratevex.dif.presentation.views.jsp.utils.HTMLTextSize;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class CustomForm extends Form {
	
	/**
	 * Prefix of the JavaScript validator generated for each generator block; the block's business
	 * key, reduced by toVarName, is appended, so key "A-1" gives "validateGeneratorBlockA1".
	 * Inputs inside the block call the same name on hide.
	 */
	private static final String     VALIDATOR_JS_GENERATOR_BLOCK = "validateGeneratorBlock";
	
	private static final long		serialVersionUID		     = -8463477793363621636L;
	
	/**
	 * Business record the answers belong to; passed to a new form instance and to FormAnswers,
	 * emitted as a hidden field, and used with formID to look up answer history.
	 */
	protected String                businessID                   = null;
	/**
	 * Id of the form definition; when no instance is in the stage context, getCustomFormInstance
	 * creates one from it. It also suffixes the default tag name and is emitted as a hidden field.
	 */
	protected Long                  formID                       = null;
	/**
	 * Cached by getCustomFormInstance on first successful lookup and cleared by cleanUp, so one
	 * render works on one instance.
	 */
	protected ICustomFormInstance	formInstance                 = null;
	/**
	 * When true, and both formID and businessID are set, the end tag prints who last answered the
	 * form, when, and the version if above 1.
	 */
	protected boolean               showAnswersHistory           = false;
	/**
	 * JavaScript calls gathered from top-level radio-group generator blocks; joined into
	 * collapseAll<name> when the form keeps an index.
	 */
	List<String>                    collapseFunctions            = new ArrayList<String>();
	/**
	 * Expand calls gathered from every radio-group generator block, nested ones included; joined
	 * into expandAll<name> when the form keeps an index.
	 */
	List<String>                    expandFunctions              = new ArrayList<String>();

	/**
	 * Passed to CollapseExpandGenerator for each radio-group generator block to decide whether its
	 * title toggles the block.
	 */
	private boolean					collapsibleGroups			 = true;
	/**
	 * Copy of the number controller taken just before an auto-numbered page drew its number;
	 * restored at the next page so indent levels opened inside one page do not carry into the
	 * next.
	 */
	private CustomFormAutoNumberController controllerBeforeLastPage = null;
	/**
	 * Field IDs added while the current wizard page is open; stays null until the first page in
	 * page mode, so processNewField records nothing outside page mode.
	 */
	private List<String>            currentPageFieldNames;
	/**
	 * Layout given to every single Radio question; cleanUp restores "horizontal".
	 */
	private String	                defaultRadioFieldsLayout	 = "horizontal";
	/**
	 * HTML of the page being built, or of the whole form when pages are not split; every add
	 * method appends here.
	 */
	private StringBuffer			dynamicFieldHTMLContent;
	/**
	 * HTML already finished: content moved out at each page start in page mode, then the wizard
	 * markup and the last buffer; returned after the parent's content by
	 * getContentToInjectOnStart.
	 */
	private StringBuffer			dynamicFieldHTMLContentAgregated;
	/**
	 * Comma-separated element IDs that the wizard enables only on the last step.
	 */
	private String 					finishElementIDs;
	/**
	 * Set at each end tag from the survey: true only when the survey asks for it and has exactly
	 * one survey-purpose generator. It drives whether every top-level question is treated as
	 * generator-driven.
	 */
	private boolean                 groupAsOne                   = false;
	/**
	 * The single survey-purpose generator when groupAsOne holds; it supplies the generator ID for
	 * questions that carry no generator of their own.
	 */
	private TargetGenerator         groupAsOneGenerator          = null;
	private boolean				    iFrame				         = false;
	/**
	 * Business key to the inputs rendered inside that key's generator block; the list must exist
	 * before inputs are added, and it feeds the block's generated validator.
	 */
	private Map<String, List<AbstractInputDefinition>> inputsForGeneratorID = new HashMap<String, List<AbstractInputDefinition>>();
	/**
	 * LOV id to its translated options, so each list is queried once per render; reset by cleanUp.
	 */
	private Map<Long, LinkedHashMap<String, String>> lovEntriesCache = new HashMap<Long, LinkedHashMap<String,String>>();
	/**
	 * Element ID of the external "next" control, enabled or disabled by the generated wizard
	 * script.
	 */
	private String 					nextElementID;
	/**
	 * Current auto-numbering state; nextIndentLevel and previousIndentLevel return the controller
	 * to use next, so every indent change must be assigned back to this field.
	 */
	private CustomFormAutoNumberController numberController;
	/**
	 * One list of field IDs per closed wizard page, kept in step order so list index equals wizard
	 * step index in the validation script.
	 */
	private List<List<String>>      pageFieldNames               = new ArrayList<List<String>>();
	private String 					previousElementID;
	/**
	 * Whether the generator-block index is kept; customDoEndTag overwrites it from the survey's
	 * index flag.
	 */
	private boolean				    showGroupIndex				 = false;
	/**
	 * When true, radio-group generator blocks render collapsed instead of expanded.
	 */
	private boolean					startCollapsed				 = false;
	/**
	 * Collects one step per closed page; an empty step list after the page loop means no wizard is
	 * rendered.
	 */
	private WizardStepsDefinition   wizardDefinition             = null;
	
	
	/**
	 * Key for the RAM-held file bundle or grid of a question. An answer with a non-blank id gives
	 * "FormAnswer" plus that id, e.g. "FormAnswer42". Otherwise it gives "FormQuestion" plus the
	 * question id, e.g. "FormQuestion7", so all unanswered uses of one question share one key.
	 */
	public static String getUniqueRAMID(Question question,
			Answer answer) {
		if(answer == null || StringUtils.isBlank(StringUtils.toStringOrNull(answer.getId())))
			return "FormQuestion" + question.getId();
		return "FormAnswer" + answer.getId();
	}
	
	
	/**
	 * Returns option key to translated label in insertion order, or null when lov is null. SQL
	 * lists run the list's SQL and read the columns id, value and valueTranslation; other lists
	 * read their LovEntry rows sorted by id. A repeated key overwrites the label but keeps its
	 * first position.
	 */
	public static LinkedHashMap<String, String> getLovOptions(Lov lov, String language) throws DataSetException
	{
		LinkedHashMap<String, String> map = null;
		if(lov != null) {
			map = new LinkedHashMap<String, String>();
			
			if(LOVType.SQL.equals(lov.getLovType())) {
				// openTransaction reports whether a transaction was already active; only when this
				// call opened it does the method commit or roll back, so an enclosing caller keeps
				// control of its own transaction.
				boolean wasActive = ComQuestFactory.openTransaction();
				try {
					SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), lov.getLovSql());
					
					for(GenericBeanAttributes entry : ds.query().asList())
						map.put(entry.getAttributeAsString("id"), MessageUtils.getTranslation(language, entry.getAttributeAsString("value"), entry.getAttributeAsString("valueTranslation")));
				} catch (Exception e) {
					if (!wasActive)
						ComQuestFactory.getSession().getTransaction().rollback();
					// Rethrown as caught; only DataSetException or unchecked exceptions can reach
					// here, which lets the narrow throws clause stand.
					throw e;
				}
				
				// Commit runs only after every row was read, and only for a transaction this
				// method opened.
				if (!wasActive) {
					ComQuestFactory.getSession().getTransaction().commit();
				}
			} else {
				// Entries of the list filtered by its id and sorted by entry id; translation uses
				// the entry's own translation text.
				for(LovEntry entry : 
						LovEntry.getDataSetInstance().query().
						equals(LovEntry.FK().lov().ID(), lov.getId().toString()).
						sortBy("id").asList())
					map.put(entry.getKey(), MessageUtils.getTranslation(language, entry.getValue(), entry.getValueTranslation()));
			}
		}
		return map;
	}
	
	
	/**
	 * Records the field ID for the current wizard page before the parent registers the field, so
	 * page validation can later discard errors of other pages.
	 */
	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition) {
		processNewField(inputDefinition);
		super.addFieldToForm(inputDefinition);
	}
	
	
	/**
	 * Same page bookkeeping as the one-argument overload, passing the root flag on to the parent.
	 */
	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition, boolean rootField) {
		processNewField(inputDefinition);
		super.addFieldToForm(inputDefinition, rootField);
	}
	
	
	/**
	 * Renders a Group question: a numbered h4 title, an optional description tip, then each active
	 * answer of each inner question, sorted by position, as fields inside one field group. With a
	 * null businessKey every answer of an inner question is used. Otherwise only the answer for
	 * that key is used, with the key also passed as the second key when groupAsOne holds. The
	 * group definition is initialised last.
	 */
	protected void addGroupQuestionToForm(Question question, String businessKey) throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException, ParameterException, WorkflowException, InstantiationException, IllegalAccessException, UnsupportedEncodingException, CryptoException {
		ListDataSet<Question> innerQuestionsDataSet = 
				new ListDataSet<Question>(Question.class, "id", new ArrayList<Question>(question.getQuestions()));
		List<Question> innerQuestions = innerQuestionsDataSet.query().sortBy("position").asList();
		String title = getTranslatedQuestionAnswerProperty(question, null, "title");
		
		// Numbering order matters: a reset question first remembers or restores its own counter, a
		// non-zero reset value then sets the counter, and only then is the next number drawn and
		// prefixed to the title.
		if(question.isAutoNumber()) {
			if(question.isAutoNumberReset())
				numberController.rememberOrRestoreCurrentNumberForID(question.getId());
			
			if(question.getAutoNumberResetTo() != null && question.getAutoNumberResetTo() != 0)
				numberController.resetNumberTo(question.getAutoNumberResetTo().intValue());
			String numberPrefix = numberController.getNextNumberFormatedInType(question.isAutoNumberShowParent(), question.getAutoNumberResult());
			title = numberPrefix + title;
		}
		
		// Blank keys give null, so the group ID below ends with an empty suffix.
		String businessKeyToVarName = StringUtils.isBlank(businessKey) ? null : toVarName(businessKey);
		InputFieldGroupDefinition questionGroupDefinition = new InputFieldGroupDefinition(getFormManager());
		// ID pattern: form name "f", question 12 and key "K-1" give "f_question_12_K1"; without a
		// key it is "f_question_12_".
		questionGroupDefinition.setId(getName() + "_question_" + question.getId() + "_" + StringUtils.nvl(businessKeyToVarName, ""));
		String descrition = getTranslatedQuestionAnswerProperty(question, null, "description");
		
		// The h4 is emitted only for a non-blank title; its CSS class comes from the question
		// style and its ID is the group ID plus "Title".
		dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), (StringUtils.isNotBlank(title) ? ("<h4 class='questionGroupTitle " + getCssClassForQuestionStyle(question.getStyle()) + "' id='" + questionGroupDefinition.getId() + "Title'>" + title + "</h4>") : ""), null, true));
		// Title and tip element IDs are registered on the group definition so they are linked to
		// the group along with its inputs.
		questionGroupDefinition.addHtmlElementId(questionGroupDefinition.getId() + "Title");
		if(StringUtils.isNotBlank(descrition)) {
			dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getTip(descrition, null, questionGroupDefinition.getId() + "TitleDesc"));
			questionGroupDefinition.addHtmlElementId(questionGroupDefinition.getId() + "TitleDescTip");
		}
		
		// Inner questions are numbered one level deeper, optionally with the group's own number
		// type; the matching un-indent follows the inner loop.
		if(question.isAutoNumberIndentQuestions()) {
			numberController = numberController.nextIndentLevel();
			if(StringUtils.isNotBlank(StringUtils.toStringOrNull(question.getAutoNumberType())))
				numberController.setNumberType(AutoNumberType.fromDBRepresentation(question.getAutoNumberType()));
		}
		
		// Holds the last rendered inner question so a Text or Number after a CheckList gets its
		// spacer; inactive answers leave it unchanged.
		Question previousInnerQuestion = null;
		for(Question innerQuestion : innerQuestions) {
			List<Answer> answers = null;
			if(businessKey == null)
				answers = getCustomFormInstance().getAnswers(innerQuestion);
			else {
				answers = new ArrayList<Answer>();
				answers.add(getCustomFormInstance().getAnswer(innerQuestion, businessKey, groupAsOne ? businessKey : null));
			}
			for(Answer answer : answers)
			{
				boolean isActive = getIsEnabled(innerQuestion, answer);
				if(isActive) {
					questionGroupDefinition.getItems().addAll(addSimpleQuestionToForm(innerQuestion, previousInnerQuestion, answer, questionGroupDefinition));
					previousInnerQuestion = innerQuestion;
				}
			}
		}
		
		// Closes the level opened above, then applies the question's own un-indent and indent for
		// whatever is rendered next; reordering these steps shifts later numbers.
		if(question.isAutoNumberIndentQuestions())
			numberController = numberController.previousIndentLevel(1L);
		if(question.isAutoNumberUnIndentNext())
			numberController = numberController.previousIndentLevel(question.getAutoNumberUnindentLevels());
		if(question.isAutoNumberIndentNext())
			numberController = numberController.nextIndentLevel();
		
		// Passing true disables numbering here, so the group title, already numbered above, does
		// not draw a second number.
		initializeDefinitionFromQuestion(question, businessKeyToVarName, questionGroupDefinition, true);
	}
	
	
	/**
	 * Starts a page when titles are shown; does nothing when groupAsOne holds. In page mode 'P'
	 * the current buffer moves to the aggregate and a new buffer and field-ID list begin. The
	 * page's HTML is thus collected alone for its wizard step, and anything rendered before the
	 * first page stays above the wizard.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addPageToForm(QuestionPage questionPage, pt.bratevex.comquest.model.data.Form customFormDefinition) {
		if(!groupAsOne) {
			if(Character.valueOf('P').equals(customFormDefinition.getPageMode())) {
				dynamicFieldHTMLContentAgregated.append(dynamicFieldHTMLContent);
				dynamicFieldHTMLContent = new StringBuffer();
				currentPageFieldNames = new ArrayList<String>();
			}
			String numberPrefix = "";
			// Restores the controller saved before the previous numbered page, undoing indent
			// levels that page opened.
			if(controllerBeforeLastPage != null)
				numberController = controllerBeforeLastPage;
			
			// A numbered page saves the controller first, draws its number with the parent shown,
			// and may indent its questions one level with its own number type.
			if(questionPage.isAutoNumber()) {
				controllerBeforeLastPage = numberController;
				numberPrefix = numberController.getNextNumberFormatedInType(true, questionPage.getAutoNumberResult());
				
				if(questionPage.isAutoNumberIndentQuestions()) {
					numberController = numberController.nextIndentLevel();
					if(StringUtils.isNotBlank(StringUtils.toStringOrNull(questionPage.getAutoNumberType())))
						numberController.setNumberType(AutoNumberType.fromDBRepresentation(questionPage.getAutoNumberType()));
				}
			}
			
			// The page title is an h3 with the number prefix; the translated page description goes
			// alongside it.
			dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<h3>" + numberPrefix + getTranslatedPageProperty(questionPage, "title") + "</h3>", getTranslatedPageProperty(questionPage, "description"), true));
		}
	}
	
	
	/**
	 * Renders questions of child generators inside a parent block. For each child generator ID, in
	 * map order, the first question is rendered with the rest as its same-group questions, scoped
	 * by questionBusinessKey and by the parent and child generators. The parent generator ID comes
	 * from the question's first survey generator, or from the groupAsOne generator when it has
	 * none.
	 */
	public void addQuestionGeneratorChildRelatedQuestions(IProfile<? extends IBeanAttributes> profile,
			Question question, Map<String, List<Question>> childGroupQuestions, String questionBusinessKey) throws DefinitionClassNotAnnotated, MissingContextException, DataSetException, RuleGroupException, ConfigurationException, ParameterException, WorkflowException, InstantiationException, IllegalAccessException, UnsupportedEncodingException, CryptoException {
		@SuppressWarnings("unchecked")
		IProfileGenerator<? extends IBeanAttributes, Object, ? extends IBeanAttributes> childQuestionGenerator;
		@SuppressWarnings("unchecked")
		IProfileGenerator<? extends IBeanAttributes, Object, ? extends IBeanAttributes> parentQuestionGenerator;
		String parentQuestionGeneratorID;
		Question previousQuestion;
		if(question.getSurveyGeneratorQuestions().isEmpty())
			parentQuestionGeneratorID = groupAsOneGenerator.getGeneratorClassId();
		else
			parentQuestionGeneratorID = question.getSurveyGeneratorQuestions().iterator().next().getTargetGenerator().getGeneratorClassId();
		// The double cast through an all-wildcard type lets the profile's stored generator be
		// viewed with the Object business-key type used here.
		parentQuestionGenerator = (IProfileGenerator<? extends IBeanAttributes, Object, ? extends IBeanAttributes>)(IProfileGenerator<?, ?, ?>)profile.getGenerators().get(parentQuestionGeneratorID);
		
		for(Map.Entry<String, List<Question>> childGroup : childGroupQuestions.entrySet()) {
			previousQuestion = null;
			childQuestionGenerator = (IProfileGenerator<? extends IBeanAttributes, Object, ? extends IBeanAttributes>)(IProfileGenerator<?, ?, ?>)profile.getGenerators().get(childGroup.getKey());
			Question firstQuestion = childGroup.getValue().get(0);
			// subList is a view of the remaining questions of the group; an empty remainder gives
			// an empty same-group list.
			addQuestionToForm(profile, firstQuestion, previousQuestion, childGroup.getValue().subList(1, childGroup.getValue().size()), null, null, questionBusinessKey, parentQuestionGenerator, childQuestionGenerator);
			previousQuestion = firstQuestion;
		}
	}
	
	
	/**
	 * Renders one top-level question and, for generator-driven questions, one block per answer
	 * business key. Answers are loaded within the parent key and generators, and answers of
	 * same-group questions are loaded once up front. Generator handling applies to top-level
	 * questions under groupAsOne, or to questions with survey generators inside a survey instance.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void addQuestionToForm(IProfile<? extends IBeanAttributes> profile,
			Question question, Question previousQuestion, List<Question> sameGroupQuestions,
			Map<String, List<Question>> childGroupQuestions, List<Question> pageQuestionsProcessed,
			String parentBusinessKey, IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> parentGenerator,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> childGenerator) throws DataSetException, MissingContextException, RuleGroupException, DefinitionClassNotAnnotated, ConfigurationException, ParameterException, WorkflowException, InstantiationException, IllegalAccessException, UnsupportedEncodingException, CryptoException {
		List<Answer> answers = getCustomFormInstance().getAnswers(question, parentBusinessKey, parentGenerator, childGenerator);
		if(sameGroupQuestions == null)
			sameGroupQuestions = new ArrayList<Question>();
		
		Map<Question, List<Answer>> answersForSameGroupQuestions = new HashMap<Question, List<Answer>>();
		if(!sameGroupQuestions.isEmpty()) {
			for(Question sameGroupQuestion : sameGroupQuestions)
				answersForSameGroupQuestions.put(sameGroupQuestion, getCustomFormInstance().getAnswers(sameGroupQuestion, parentBusinessKey, parentGenerator, childGenerator));
		}
		boolean hasGeneratorsToProcess = 
				(question.getQuestion() == null && groupAsOne) ||
				(!question.getSurveyGeneratorQuestions().isEmpty() && getCustomFormInstance().getSurveyInstanceID() != null);
		
		// A Group or RadioGroup with no answers still gets one blank answer, so it reaches
		// innerAddQuestionToForm and its inner answers are enumerated there.
		if(answers.isEmpty() && (("Group".equalsIgnoreCase(question.getType())) || "RadioGroup".equalsIgnoreCase(question.getType())) )
            answers.add(new Answer());
		
		for(Answer answer : answers)
		{
			boolean isActive = getIsEnabled(question, answer);
			
			if(isActive) {
				String businessTitle = answer.getBusinessTitle();
				String businessKey = answer.getBusinessKey();
				// Under groupAsOne a top-level answer without a business key takes the key and
				// title of its survey instance.
				if(groupAsOne && question.getQuestion() == null && StringUtils.isBlank(businessKey) && answer.getSurveyInstance() != null) {
					businessTitle = answer.getSurveyInstance().getTitle();
					businessKey = answer.getSurveyInstance().getBusinessKey();
				}
				// With a generator and a title, an outer div and a "BlockFor_<key>" div are opened
				// with an h5 title, and the key's input list is created so later inputs can join
				// it.
				if(hasGeneratorsToProcess && StringUtils.isNotBlank(businessTitle)) {
					dynamicFieldHTMLContent.append("<div>"
							+ "<div id=\"BlockFor_" + toVarName(businessKey) + "\" class=\"generatorBlock\">");
					dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<h5 class='questionGeneratorTitle'>" + businessTitle + "</h5>", null, false));
				
					if(inputsForGeneratorID.get(businessKey) == null)
						inputsForGeneratorID.put(businessKey, new ArrayList<AbstractInputDefinition>());
				}
	
				// The question itself is rendered first; same-group and child questions follow
				// inside the same block.
				innerAddQuestionToForm(profile, question, previousQuestion, answer, hasGeneratorsToProcess,
						sameGroupQuestions, childGroupQuestions, answersForSameGroupQuestions, parentBusinessKey,
						parentGenerator, childGenerator);
				
				if(hasGeneratorsToProcess && StringUtils.isNotBlank(businessTitle))
				{
					// Same-group Group or RadioGroup questions get a synthetic answer carrying the
					// block key. Other types use the first preloaded answer whose key matches,
					// with the survey instance key standing in under groupAsOne, and stop at that
					// first match.
					for(Question sameGroupQuestion : sameGroupQuestions) {
						if("RadioGroup".equals(sameGroupQuestion.getType()) || "Group".equals(sameGroupQuestion.getType())) {
							Answer sameGroupAnswer = new Answer();
							sameGroupAnswer.setQuestion(sameGroupQuestion);
							sameGroupAnswer.setBusinessKey(businessKey);
							
							innerAddQuestionToForm(profile, sameGroupQuestion, previousQuestion, sameGroupAnswer, hasGeneratorsToProcess, null, null, null, parentBusinessKey, parentGenerator, childGenerator);
						}
						else {
							if(StringUtils.isNotBlank(businessKey)) {
								for(Answer sameGroupAnswer : answersForSameGroupQuestions.get(sameGroupQuestion)) {
									String sameGroupAnswerBusinessKey = sameGroupAnswer.getBusinessKey();
									if(groupAsOne && sameGroupQuestion.getQuestion() == null && StringUtils.isBlank(sameGroupAnswer.getBusinessKey()))
										sameGroupAnswerBusinessKey = sameGroupAnswer.getSurveyInstance().getBusinessKey();
									if(StringUtils.nvl(businessKey, "").equals(sameGroupAnswerBusinessKey)) {
										innerAddQuestionToForm(profile, sameGroupQuestion, previousQuestion, sameGroupAnswer, hasGeneratorsToProcess, null, null, null, parentBusinessKey, parentGenerator, childGenerator);
										break;
									}
								}
							}
						}
					}
					
					// Child-generator questions are nested inside this block, filtered by this
					// block's key.
					if(childGroupQuestions != null && !childGroupQuestions.isEmpty())
						addQuestionGeneratorChildRelatedQuestions(profile, question, childGroupQuestions, businessKey);
	
					// Builds the block's validator from the inputs collected for the key, runs it
					// on load, then closes the two divs opened above.
					if(StringUtils.isNotBlank(businessTitle)) {
						String code = AbstractInputDefinition.generateValidateStateJSFunction(this, 
								VALIDATOR_JS_GENERATOR_BLOCK + toVarName(businessKey), 
								null,
								inputsForGeneratorID.get(businessKey), 
								"BlockFor_" + toVarName(businessKey), 
								false);
						
						JavaScriptDocumentContribution validateGroupStateContribution = new JavaScriptDocumentContribution();
						validateGroupStateContribution.addJavaScriptSnippet(code);
						validateGroupStateContribution.setScope(ScriptletScope.ON_LOAD);
					
						getContributions().addContribution(validateGroupStateContribution);
					
						dynamicFieldHTMLContent.append("</div></div>");
					}
				}
			}
		}
	}

	
	/**
	 * Renders a RadioGroup question only when its typeConfig is non-blank, as those options are
	 * shared by every row. It prints a numbered h4 title and an optional tip. Each active inner
	 * answer becomes one radio row bound to the group, and the group definition is initialised
	 * last.
	 */
	protected void addRadioGroupQuestionToForm(Question question, String businessKey) throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException, ParameterException {
		if(StringUtils.isNotBlank(question.getTypeConfig())) {
			String title = getTranslatedQuestionAnswerProperty(question, null, "title");
			
			if(question.isAutoNumber()) {
				if(question.isAutoNumberReset())
					numberController.rememberOrRestoreCurrentNumberForID(question.getId());
				
				if(question.getAutoNumberResetTo() != null && question.getAutoNumberResetTo() != 0)
					numberController.resetNumberTo(question.getAutoNumberResetTo().intValue());
				String numberPrefix = numberController.getNextNumberFormatedInType(question.isAutoNumberShowParent(), question.getAutoNumberResult());
				title = numberPrefix + title;
			}


			String descrition = getTranslatedQuestionAnswerProperty(question, null, "description");
			String businessKeyToVarName = null;

			InputRadioGroupDefinition radioGroupDef = new InputRadioGroupDefinition(getFormManager());
			radioGroupDef.setOptions(Option.mapToOptions(getQuestionOptions(question)));
			radioGroupDef.setBorder(false);
			radioGroupDef.setLegend(false);
			// ID ends with "_" and gets the key's var name appended only for a non-blank key, e.g.
			// "f_question_5_" or "f_question_5_K1".
			radioGroupDef.setId(getName() + "_question_" + question.getId() + "_");
			if(StringUtils.isNotBlank(businessKey)) {
				businessKeyToVarName = toVarName(businessKey);
				radioGroupDef.setId(radioGroupDef.getId() + StringUtils.nvl(businessKeyToVarName, ""));
			}
			dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<h4 class='questionRadioGroupTitle " + getCssClassForQuestionStyle(question.getStyle()) + "' id='" + radioGroupDef.getId() + "Title'>" + title + "</h4>", null, true));
			radioGroupDef.addHtmlElementId(radioGroupDef.getId() + "Title");
			if(StringUtils.isNotBlank(descrition)) {
				dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getTip(descrition, null, radioGroupDef.getId() + "TitleDesc"));
				radioGroupDef.addHtmlElementId(radioGroupDef.getId() + "TitleDescTip");
			}

			
			ListDataSet<Question> innerQuestionsDataSet = 
					new ListDataSet<Question>(Question.class, "id", new ArrayList<Question>(question.getQuestions()));
			
			// Rows are numbered one level deeper, with the group's number type if set.
			if(question.isAutoNumberIndentQuestions()) {
				numberController = numberController.nextIndentLevel();
				if(StringUtils.isNotBlank(StringUtils.toStringOrNull(question.getAutoNumberType())))
					numberController.setNumberType(AutoNumberType.fromDBRepresentation(question.getAutoNumberType()));
			}
			
			// Inner questions sorted by position; a null key uses all answers, a key uses the
			// single answer for it.
			for(Question innerQuestion : innerQuestionsDataSet.query().sortBy("position").asList()) {
				List<Answer> answers = null;
				if(businessKey == null)
					answers = getCustomFormInstance().getAnswers(innerQuestion);
				else {
					answers = new ArrayList<Answer>();
					answers.add(getCustomFormInstance().getAnswer(innerQuestion, businessKey, groupAsOne ? businessKey : null));
				}
				for(Answer answer : answers)
				{
					boolean isActive = getIsEnabled(innerQuestion, answer);
					if(isActive) {
						InputRadioDefinition innerRadioDef = new InputRadioDefinition(getFormManager());
						innerRadioDef.setRadioGroupDefinition(radioGroupDef);
						innerRadioDef = (InputRadioDefinition) initializeDefinitionFromQuestion(innerQuestion, answer, innerRadioDef);
						radioGroupDef.getItems().add(innerRadioDef);
						// A row can be cleared only when it is not mandatory; the flag is read
						// after initialisation has set it.
						innerRadioDef.setAllowClear(!innerRadioDef.isMandatoryField());
						generatePageContributionsForAnswer(answer);
					}
				}
			}
			
			// Same close, un-indent and indent order as in addGroupQuestionToForm.
			if(question.isAutoNumberIndentQuestions())
				numberController = numberController.previousIndentLevel(1L);
			if(question.isAutoNumberUnIndentNext())
				numberController = numberController.previousIndentLevel(question.getAutoNumberUnindentLevels());
			if(question.isAutoNumberIndentNext())
				numberController = numberController.nextIndentLevel();
	
			// Title and description are already printed as the h4 and tip, so they are blanked
			// while the group definition is built and then restored on the shared Question object;
			// skipping the restore would change the question for later use.
			String bkTitle = question.getTitle();
			String bkdescription = question.getDescription();
			question.setTitle(null);
			question.setDescription(null);
			initializeDefinitionFromQuestion(question, businessKeyToVarName, radioGroupDef, true);
			question.setTitle(bkTitle);
			question.setDescription(bkdescription);
		}
	}

	
	/**
	 * Renders one non-group question by its case-insensitive type and returns the definitions it
	 * created. An unknown type, a Table without a definition, a Radio or ComboBox without options,
	 * or a CheckList without typeConfig return an empty list. parentQuestionGroup is null when the
	 * question stands outside a group.
	 */
	protected List<AbstractInputDefinition> addSimpleQuestionToForm(Question question,
			Question previousQuestion, Answer answer, InputFieldGroupDefinition parentQuestionGroup) throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException, ParameterException, WorkflowException, InstantiationException, IllegalAccessException, UnsupportedEncodingException, CryptoException {
		getQuestionAnswerPropertyAsBoolean(question, answer, "isMandatory"); 
		boolean isReadonly = getQuestionAnswerPropertyAsBoolean(question, answer, "isReadonly"); 
		String title = getTranslatedQuestionAnswerProperty(question, answer, "title");
		String description = getTranslatedQuestionAnswerProperty(question, answer, "description");
		// This ID wraps the description so CheckList can register it as one of its elements.
		String descriptionElementId = getName() + "_question_" + question.getId() + "_description";
		
		if(description != null)
			description = "<div id=\"" + descriptionElementId + "\">" + description + "</div>";
		List<AbstractInputDefinition> addedInputDefinitions = new ArrayList<AbstractInputDefinition>();

		generatePageContributionsForAnswer(answer);
		
		// A Text or Number right after a CheckList gets a spacer line carrying the description.
		if(("Text".equalsIgnoreCase(question.getType()) || "Number".equalsIgnoreCase(question.getType())) && previousQuestion != null && "CheckList".equalsIgnoreCase(previousQuestion.getType())) {
			dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<span class='paddingTop20'>&nbsp;</span>", description, false));
		}
		if("StaticHTML".equalsIgnoreCase(question.getType())) {
			if(StringUtils.isNotBlank(description)) {
				dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<div>" + description + "</div>", null, false));
			}
		}
		else if("Text".equalsIgnoreCase(question.getType()) || "RichText".equalsIgnoreCase(question.getType())) {
			// Size is the larger of the minimum and maximum limits, 0 when neither is set. Min 50
			// and max 400 give 400: wide (over 100) gives 140 columns, tall (over 300) gives 10
			// rows, and it is not very tall (over 1000). No limits give 100 columns and 2 rows.
			Integer largerValue = question.getMinimumLimit() != null ? question.getMinimumLimit().intValue() : Integer.valueOf(0);
			largerValue = question.getMaximumLimit() == null ?
					largerValue :
					(question.getMaximumLimit().intValue() > largerValue.intValue()) ?
							question.getMaximumLimit().intValue() :
							largerValue; 
			
			
			boolean wide = largerValue.intValue() > 100;
			boolean tall = largerValue.intValue() > 300;
			boolean veryTall = largerValue.intValue() > 1000;
			// RichText ignores the size and always uses a basic-toolbar editor 610 wide and 200
			// high.
			if("RichText".equalsIgnoreCase(question.getType())) {
				InputHTMLEditorDefinition def = new InputHTMLEditorDefinition(getFormManager());
				def.setFieldGroupDefinition(parentQuestionGroup);
				def.setBasicToolbar(true);
				def.setWidth("610");
				def.setHeight(200);
				addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, def));
			} else {
				InputMemoDefinition def = new InputMemoDefinition(getFormManager());
				def.setFieldGroupDefinition(parentQuestionGroup);
				def.setCols(wide ? 140 : 100);
				def.setRows(veryTall ? 15 : (tall ? 10 : 2));
				def.setRichMode(false);
				addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, def));
			}
		}
		else if("Number".equalsIgnoreCase(question.getType())) {
			InputTextDefinition def = new InputTextDefinition(this);
			def.setFieldGroupDefinition(parentQuestionGroup);
			addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, def));
		}
		else if("File".equalsIgnoreCase(question.getType())) {
			InputFileDefinition def = new InputFileDefinition(this); 
			def.setFieldGroupDefinition(parentQuestionGroup);
			def.setAllowDelete(!isReadonly);
			addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, def));
		}
		else if("Files".equalsIgnoreCase(question.getType())) {
			// Files render a file-bundle editor instead of an input. It is read-only if the
			// question, the answer or the whole form is read-only, and upload is its only editing
			// action.
			FileBundleInstanceEditorDefinition definition = new FileBundleInstanceEditorDefinition();
			definition.setAllowInvalidate(false);
			definition.setAllowValidate(false);
			definition.setAllowUpload(true);
			definition.setAllowClose(false);
			definition.setShowFiles(true);
			definition.setReadonly(isReadonly || isReadonly());
			definition.setRefreshFunction(null);
			
			// The RAM instance is keyed per answer or per question. A non-blank answer value is
			// parsed as the stored bundle instance id, and a non-numeric value makes
			// Long.parseLong throw NumberFormatException; a blank value passes null.
			String fileBundleRAMID = getUniqueRAMID(question, answer);
			FileBundleRAMInstance filBundleDef = FileBundleManager.getInstance().getOrCreateRAMInstance(getDIFSession(), 
					fileBundleRAMID, 
					question.getFileBundleId(), 
					(answer == null || StringUtils.isBlank(answer.getValue())) ? null : Long.parseLong(answer.getValue()), 
					true);
			definition.setFileBundleInstanceID(filBundleDef.getId());
			StringBuffer fileBundleInstanceEditorHTML = getWebUIHTMLGenerator().getFileBundleInstanceEditor(pageContext, this, definition);
			fileBundleInstanceEditorHTML.insert(0, "<div class=\"marginbottom10\">");
			fileBundleInstanceEditorHTML.append("</div>");
			// The editor HTML is carried as the value of a text definition rendered as HTML, so it
			// still goes through normal field registration and labelling.
			InputTextDefinition def = new InputTextDefinition(getFormManager()); 
			def.setFieldGroupDefinition(parentQuestionGroup);
			def.setValue(fileBundleInstanceEditorHTML.toString());
			def.setRenderValueAsHTML(true);
			addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, def));
		}
		else if("Table".equalsIgnoreCase(question.getType())) {
			if(question.getTableDefinition() != null) {
				String gridRAMID = getUniqueRAMID(question, answer);
				// The grid is built from the question's table definition with the answer value as
				// a long, read-only under the same rule as Files, and embedded full width as HTML
				// in a text definition.
				GridPanelDefinition<GridDefinition> gridPanelDef = TableDefinitionHandler.getGridPanelDefinitionfor(this, gridRAMID, question.getTableDefinition(), NumericUtils.toLong(answer.getValue()), isReadonly || isReadonly(), false);

				StringBuffer fileBundleInstanceEditorHTML = getWebUIHTMLGenerator().getGrid(this, gridPanelDef, false, false);
				fileBundleInstanceEditorHTML.insert(0, "<div class=\"marginbottom10\">");
				fileBundleInstanceEditorHTML.append("</div>");
				InputTextDefinition def = new InputTextDefinition(getFormManager()); 
				def.setWidth("100%");
				def.setFieldGroupDefinition(parentQuestionGroup);
				def.setValue(fileBundleInstanceEditorHTML.toString());
				def.setRenderValueAsHTML(true);
				def.setRenderValueAsHTMLFullWidth(true);
				addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, def));
			}
		}
		else if("Check".equalsIgnoreCase(question.getType())) {
			addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, new InputCheckDefinition(this).setFieldGroupDefinition(parentQuestionGroup)));
		}
		else if("Date".equalsIgnoreCase(question.getType())) {
			addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, new InputDateDefinition(this).setFieldGroupDefinition(parentQuestionGroup)));
		}
		else if("Radio".equalsIgnoreCase(question.getType()) || "ComboBox".equalsIgnoreCase(question.getType())) {
			// Options come from the LOV cache or from typeConfig; with none, nothing is rendered.
			Map<String, String> options = getQuestionOptions(question);
			if(!options.isEmpty()) {
				if("Radio".equalsIgnoreCase(question.getType())) {
					InputRadioDefinition radioDef = new InputRadioDefinition(getFormManager());
					radioDef.setFieldGroupDefinition(parentQuestionGroup);
					radioDef.setOptions(Option.mapToOptions(options));
					radioDef.setLayout(getDefaultRadioFieldsLayout());
					addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, radioDef));
					// Clearing is allowed only for non-mandatory radios; the flag is read after
					// initialisation set it.
					radioDef.setAllowClear(!radioDef.isMandatoryField());
				} else if("ComboBox".equalsIgnoreCase(question.getType())) {
					InputComboDefinition comboDef = new InputComboDefinition(getFormManager());
					comboDef.setFieldGroupDefinition(parentQuestionGroup);
					comboDef.setOptions(Option.mapToObjectOptions(options));
					// Keeps the LOV or typeConfig order instead of sorting labels.
					comboDef.setSortOptions(false);
					
					// Width is the widest option text plus 80, clamped to 150..600: widest 200
					// gives 280, widest 30 gives 150, widest 700 gives 600.
					Long maxSize = 0L;
					for(Option<String> option : comboDef.getOptions()) {
						maxSize = Math.max(maxSize, HTMLTextSize.getWidth(option.getValue()));
					}
					maxSize = Math.max(Math.min(maxSize + 80, 600), 150);
					comboDef.setWidth(maxSize.toString());
					
					addedInputDefinitions.add(initializeDefinitionFromQuestion(question, answer, comboDef));
					comboDef.setAddNull(!comboDef.isMandatoryField());
				}
			}
		}
		else if("CheckList".equalsIgnoreCase(question.getType()) && StringUtils.isNotBlank(question.getTypeConfig())) {
			// A CheckList draws its own number for the title; its options are not numbered.
			String numberPrefix = (!question.isAutoNumber() ? 
					"" :
					numberController.getNextNumberFormatedInType(question.isAutoNumberShowParent(), question.getAutoNumberResult()));
			title = numberPrefix + title;

			// Option counter, starting at 1, used in check IDs: question 9, second option, answer
			// 5 in a survey instance gives "9_2_5"; outside a survey instance "9_2_".
			int index = 1;
			if(question.isAutoNumberIndentQuestions()) {
				numberController = numberController.nextIndentLevel();
				if(StringUtils.isNotBlank(StringUtils.toStringOrNull(question.getAutoNumberType())))
					numberController.setNumberType(AutoNumberType.fromDBRepresentation(question.getAutoNumberType()));
			}
			
			InputCheckListDefinition checkListDef = new InputCheckListDefinition(getFormManager());
			checkListDef.setId(getName() + "_question_" + question.getId());
			// Limits apply only when greater than 0; zero or null means no bound.
			if(question.getMinimumLimit() != null && question.getMinimumLimit().intValue() > 0)
				checkListDef.setMinimumSelections(question.getMinimumLimit());
			if(question.getMaximumLimit() != null && question.getMaximumLimit().intValue() > 0)
				checkListDef.setMaximumSelections(question.getMaximumLimit());
			// Title and description are printed before the checks; both element IDs are registered
			// on the checklist.
			dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<h4 class='questionGroupTitle " + getCssClassForQuestionStyle(question.getStyle()) + "' id='" + checkListDef.getId() + "_Title'>" + title + "</h4>", description, false));
			checkListDef.addHtmlElementId(checkListDef.getId() + "_Title");
			checkListDef.addHtmlElementId(descriptionElementId);

			// The checklist definition comes first in the returned list, followed by each check.
			addedInputDefinitions.add(checkListDef);

			// typeConfig holds options separated by "|||", each with parameters separated by
			// "###"; the first parameter is the check's label.
			for(String optionDef : question.getTypeConfig().split("\\|\\|\\|")) {
				String[] optionDefParams = optionDef.split("###");
				// Each check is non-mandatory, read-only per the question or answer, and has
				// numbering turned off.
				InputCheckDefinition checkDefinition = 
						(InputCheckDefinition)initializeDefinitionFromQuestion(question,
								new InputCheckDefinition(getFormManager()).setFieldGroupDefinition(parentQuestionGroup).setCheckListDefinition(checkListDef),
						question.getId().toString() + "_" + Integer.toString(index++) + "_" + (answer.getSurveyInstanceId() == null ? "" : StringUtils.nvl(StringUtils.toStringOrNull(answer.getId()), "")), 
						optionDefParams[0], null, null, null, 
						false, isReadonly, question.isAutoNumberIndentQuestions(), false);
				checkListDef.addCheck(checkDefinition);
				addedInputDefinitions.add(checkDefinition);
			}
			try {
				// The checklist's own HTML follows its checks; checked exceptions from rendering
				// are rethrown unchecked.
				dynamicFieldHTMLContent.append(checkListDef.generateFullHTML(this, getFormManager(), false) + "\n");
			} catch (ParameterException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			
			// The extra checklist markup from the HTML generator is added only when the
			// configuration flag is on.
			if(ComQuestConfiguration.getInstance().getCheckListDisableUncheckedWhenLimitIsExceeded())
				dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getCheckList(this, getFormManager(), checkListDef));
			// Same close, un-indent and indent order as for groups, run after all options so they
			// share one indent level.
			if(question.isAutoNumberIndentQuestions())
				numberController = numberController.previousIndentLevel(1L);
			if(question.isAutoNumberUnIndentNext())
				numberController = numberController.previousIndentLevel(question.getAutoNumberUnindentLevels());
			if(question.isAutoNumberIndentNext())
				numberController = numberController.nextIndentLevel();

		}

		return addedInputDefinitions;
	}
	
	/**
	 * Restores per-render fields to their defaults before parent cleanup, so a reused tag starts
	 * fresh. The HTML buffers, groupAsOne and the wizard definition are set again at the start of
	 * customDoEndTag instead.
	 */
	@Override
	public void cleanUp() {
		iFrame						 = false;
		formInstance                 = null;
		defaultRadioFieldsLayout	 = "horizontal";
		numberController             = null;
		controllerBeforeLastPage     = null;
		previousElementID            = null;
		nextElementID                = null;
		finishElementIDs             = null;
		pageFieldNames               = new ArrayList<List<String>>();
		collapseFunctions            = new ArrayList<String>();
		expandFunctions              = new ArrayList<String>();
		formID                       = null;
		businessID                   = null;
		showAnswersHistory           = false;
		collapsibleGroups		     = true;
		startCollapsed				 = false;
		showGroupIndex 				 = false; 
		groupAsOne                   = false;
		groupAsOneGenerator          = null;
		lovEntriesCache              = new HashMap<Long, LinkedHashMap<String,String>>();
		inputsForGeneratorID         = new HashMap<String, List<AbstractInputDefinition>>();
		super.cleanUp();
	}
	
	
	/**
	 * In page mode, and not under groupAsOne, turns the current buffer into a wizard step keyed by
	 * page id and titled with the translated page title. The page's field IDs are appended so
	 * pageFieldNames stays aligned with the step index, and a new buffer begins.
	 */
	@SuppressWarnings("unchecked")
	private void closeCurrentPage(QuestionPage questionPage, pt.bratevex.comquest.model.data.Form customFormDefinition) {
		if(!groupAsOne && Character.valueOf('P').equals(customFormDefinition.getPageMode())) {
			WizardStepDefinition newStep = new WizardStepDefinition(questionPage.getId().toString(), dynamicFieldHTMLContent.toString());
			newStep.setTitle(getTranslatedPageProperty(questionPage, "title"));
			wizardDefinition.getSteps().add(newStep);
			if(currentPageFieldNames != null)
				pageFieldNames.add(currentPageFieldNames);
			dynamicFieldHTMLContent = new StringBuffer();
		}
	}
	
	/**
	 * Builds all dynamic content before handing over to the parent end tag. It resolves read-only
	 * mode, loads the form instance and survey settings, and sets up numbering and the profile. It
	 * then renders each page and question. Finally it adds either the wizard with its scripts or
	 * plain navigation state, followed by the index expand and collapse scripts.
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		Chronometer crono = new Chronometer();

		try {
			// The form becomes read-only when the workflow stage is in read-only mode or stage
			// access is read-only; lookup failures abort the tag.
			if (WorkflowManager.isWorkflowStageReadonlyMode(getStageInstance().getContext())
					|| isStageAccessReadonly())
				setReadonly(true);
		} catch (DataSetException | IdentityManagerException | WorkflowException | ConfigurationException e) {
			throw new JspException(e);
		}
		setLiveFilter(false);
		pt.bratevex.comquest.model.data.Form customFormDefinition = null;
		
		// Resets per-render state here, since cleanUp leaves the buffers and wizard untouched.
		groupAsOne = false;
		dynamicFieldHTMLContentAgregated = new StringBuffer();
		dynamicFieldHTMLContent = new StringBuffer();
		wizardDefinition = new WizardStepsDefinition(getName() + "Wizard");
		if(isReadonly())
			wizardDefinition.setBreadcrumbWithLink(true);
		// The Ext implementation is needed to get the base and component script contributions
		// added below.
		AbstractWebUIJavascriptExtImpl ext = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
		
		
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.ExtBaseScript, getWebUIModeDescriptor()));
		getContributions().addContributions(ext.getExtLib(ExtDependencyLibs.DiFComponents, getWebUIModeDescriptor()));
		getContributions().addContribution(new CSSDocumentContribution("comquestAPICSS", "css/css_comquest.less"));
		setCssClass("comquestSurveyForm");
		try {
			if(getCustomFormInstance() != null) {
				customFormDefinition = getCustomFormInstance().getFormDefinition();
				// Group as one settings
				Survey survey = null;
				// A survey is looked up only when the instance has a survey instance id or has no
				// form id, joining its target generators; with no survey, groupAsOne and the index
				// are off.
				if(getCustomFormInstance().getSurveyInstanceID() != null || getCustomFormInstance().getFormID() == null) {
					Query<Survey> querySurvey = Survey.getDataSetInstance().query().
							addJoin(Survey.FK().targetGenerators(), JoinType.LEFT_OUTER_JOIN);
					if(getCustomFormInstance().getSurveyInstanceID() != null)
						querySurvey.equals(Survey.FK().surveyInstances().ID(), StringUtils.toStringOrNull(getCustomFormInstance().getSurveyInstanceID()));
					else
						querySurvey.equals(Survey.FK().form().ID(), StringUtils.toStringOrNull(getCustomFormInstance().getFormID()));
					survey = querySurvey.singleValue();
				}
				if(survey  == null) {
					groupAsOne = false;
					setShowGroupIndex(false);
				} else {
					setShowGroupIndex(new Character('Y').equals(survey.getIndexForGenerators()));
					groupAsOne = new Character('Y').equals(survey.getGroupAsOne());
					// groupAsOne survives only with exactly one generator of purpose 'S'. Purposes
					// S, X, S set the flag at the second S and turn grouping off; no S also turns
					// it off.
					if(groupAsOne) {
						groupAsOneGenerator = null;
						boolean moreThanOneSurveyGenerator = false;
						for(TargetGenerator generator : survey.getTargetGenerators()) {
							if(!new Character('S').equals(generator.getGeneratorPurpose()))
								continue;

							if(groupAsOneGenerator != null) {
								moreThanOneSurveyGenerator = true;
								break;
							}
							groupAsOneGenerator = generator;
						}
						if(groupAsOneGenerator == null || moreThanOneSurveyGenerator) {
							groupAsOne = false;
							groupAsOneGenerator = null;
						}
					}
				}
			}
		} catch (DataSetException | MissingContextException | RuleGroupException | ConfigurationException | ParameterException e1) {
			new BusinessException("Error generating the DIF custom form", e1).
				addToExceptionContext(getStageInstance().getContext()).log(LogLevel.WARN);
		}
		
		if(customFormDefinition != null)
		{
			try 
			{
				// Page titles show when configured to show even a single page, or when there are
				// several pages.
				boolean showPageTitles = (ComQuestConfiguration.getInstance().getShowPagesWhenOnlyOneExists() || customFormDefinition.getQuestionPages().size() > 1);
				boolean hasSinglePage = customFormDefinition.getQuestionPages().size() == 1;
				
				String versionHistory = null;
				// History needs formID and businessID; one FormAnswer row is read for both.
				if(isShowAnswersHistory() && getFormID() != null && StringUtils.isNotBlank(getBusinessID())) {
					FormAnswer formAnswer = FormAnswer.getDataSetInstance().query().
							equals(FormAnswer.FK().form().ID(), getFormID().toString()).
							equals("businessId", getBusinessID()).singleValue();
					if(formAnswer != null) {
						StringBuilder b = new StringBuilder();
						b.append("<div class=\"formVersion\"><p>");
						b.append(getTagMessage("lastResponseBy"));
						b.append(" <b>");
						b.append(new UserNameCalcField("userId").getValue(formAnswer, null));
						b.append("</b> ");
						b.append(getTagMessage("in") + " ");
						// The midnight time part " 00:00:00.00" is cut from the formatted date.
						b.append(StringUtils.replace(DateUtils.getLongFormat(getLanguage()).format(formAnswer.getDateAnswer()), " 00:00:00.00", ""));
						if(formAnswer.getVersion() > 1)
							b.append(" (" + getTagMessage("version") + " " + formAnswer.getVersion() + ")");
						b.append("</p></div>");
						versionHistory = b.toString();
					}
				}
				// History goes at the top unless titles are shown for a single page; in that case
				// it is placed after the first page title. Three pages with titles put it at the
				// top.
				if((!showPageTitles || !hasSinglePage) && StringUtils.isNotBlank(versionHistory))
					dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), versionHistory, null, true));

				// A new controller per render, configured from the form: numbering on or off,
				// whether numbers are generated, the HTML template and the number type.
				numberController = new CustomFormAutoNumberController();
				numberController.setDoNotGenerateNumbers(!customFormDefinition.isAutoNumberDynamic());
				numberController.setActive(customFormDefinition.isAutoNumber());
				numberController.setNumberHTMLTemplate(customFormDefinition.getAutoNumberTemplate());
				numberController.setNumberType(AutoNumberType.fromDBRepresentation(customFormDefinition.getAutoNumberType()));
				
				// With numbering active and titles hidden, titles are shown anyway when the first
				// page in the definition's own iteration order is auto-numbered.
				if(numberController.isActive() && !showPageTitles && !customFormDefinition.getQuestionPages().isEmpty()) 
					showPageTitles = customFormDefinition.getQuestionPages().iterator().next().isAutoNumber();
				
				IProfile<? extends IBeanAttributes> profile = null;
				// The profile comes from the survey instance's target account profile; it stays
				// null outside a survey instance.
				if(getCustomFormInstance().getSurveyInstanceID() != null) {
					SurveyInstance surveyInstance = SurveyInstance.getDataSetInstance().query().
							equals("id", getCustomFormInstance().getSurveyInstanceID().toString()).
							addJoin(SurveyInstance.FK().survey(), JoinType.NORMAL).
							addJoin(SurveyInstance.FK().survey().target(), JoinType.NORMAL).
							addJoin(SurveyInstance.FK().survey().target().accountProfile(), JoinType.NORMAL).
							singleValue();
					String profileID = surveyInstance.getSurvey().getTarget().getAccountProfile().getProfileClassId();
					if(StringUtils.isNotBlank(profileID))
						profile = ComQuestAPI.getProfile(profileID);
				}
				
				boolean firstPage = true;
				
				// Pages are sorted by position over a copy of the definition's collection.
				ListDataSet<QuestionPage> questionPagesDataSet = new ListDataSet<QuestionPage>(QuestionPage.class, "id", new ArrayList<QuestionPage>(customFormDefinition.getQuestionPages()));
				for(QuestionPage questionPage : questionPagesDataSet.query().sortBy("position").asList()) {
					// Pages without any active question are skipped entirely, with no title and no
					// wizard step.
					if(isPageEmpty(questionPage))
						continue;
					if(showPageTitles) {
						addPageToForm(questionPage, customFormDefinition);
						if(showPageTitles && hasSinglePage && firstPage && StringUtils.isNotBlank(versionHistory))
							dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), versionHistory, null, true));
					}
					
					ListDataSet<Question> questionsDataSet = new ListDataSet<Question>(Question.class, "id", new ArrayList<Question>(questionPage.getQuestions()));
					Question previousQuestion = null;
					
					List<Question> pageQuestions = questionsDataSet.query().sortBy("position").asList();
					List<Question> pageQuestionsProcessed = new ArrayList<Question>();
					// Only top-level questions are started here; inner ones render through their
					// group, and those already consumed as same-group or child questions are
					// skipped.
					for(Question question : pageQuestions) {
						if(question.getQuestion() != null || pageQuestionsProcessed.contains(question))
							continue;
						try {
							boolean hasGeneratorsToProcess = 
									(groupAsOne) ||
									(!question.getSurveyGeneratorQuestions().isEmpty() && getCustomFormInstance().getSurveyInstanceID() != null);
							if(hasGeneratorsToProcess) {
								List<Question> sameGroupQuestions = new ArrayList<Question>();
								Map<String, List<Question>> childGroupQuestions = new LinkedHashMap<String, List<Question>>();
								String generatorID;
								String questionGenerator;
								
								// A question without its own survey generator uses the groupAsOne
								// generator; otherwise its first survey generator.
								if(question.getSurveyGeneratorQuestions().isEmpty() && groupAsOne)
									generatorID = groupAsOneGenerator.getGeneratorClassId();
								else
									generatorID = question.getSurveyGeneratorQuestions().iterator().next().getTargetGenerator().getGeneratorClassId();
			
								// IDs of generators declared as children of this question's
								// generator in the profile.
								Set<String> generatorChildsGeneratorsIDs = profile.getGenerators().get(generatorID).getChildProfileGenerators().keySet();
								// Splits the remaining top-level questions, in page order, into
								// those with the same generator and those of a child generator,
								// marking both as processed. Example: Q1 and Q2 on A, Q3 on B, a
								// child of A, gives Q1 with same group [Q2] and child map {B:
								// [Q3]}.
								for(Question questionToParse : pageQuestions) {
									if(questionToParse == question || questionToParse.getQuestion() != null || pageQuestionsProcessed.contains(questionToParse) || (!groupAsOne && questionToParse.getSurveyGeneratorQuestions().isEmpty()))
										continue;
									if(questionToParse.getSurveyGeneratorQuestions().isEmpty() && groupAsOne)
										questionGenerator = groupAsOneGenerator.getGeneratorClassId();
									else
										questionGenerator = questionToParse.getSurveyGeneratorQuestions().iterator().next().getTargetGenerator().getGeneratorClassId();
									if(generatorID.equals(questionGenerator)) {
										sameGroupQuestions.add(questionToParse);
										pageQuestionsProcessed.add(questionToParse);
									} else if(generatorChildsGeneratorsIDs.contains(questionGenerator)) {
										if(!childGroupQuestions.containsKey(questionGenerator))
											childGroupQuestions.put(questionGenerator, new ArrayList<Question>());
										childGroupQuestions.get(questionGenerator).add(questionToParse);
										pageQuestionsProcessed.add(questionToParse);
									}
								}
								addQuestionToForm(profile, question, previousQuestion, 
										sameGroupQuestions, childGroupQuestions, pageQuestionsProcessed, null, 
										null, null);
								pageQuestionsProcessed.add(question);
							} else {
								addQuestionToForm(profile, question, previousQuestion, null, null, pageQuestionsProcessed, null, null, null);
								pageQuestionsProcessed.add(question);
							}
						} catch (MissingContextException | RuleGroupException
								| DefinitionClassNotAnnotated
								| ConfigurationException | WorkflowException
								| InstantiationException | IllegalAccessException | UnsupportedEncodingException | CryptoException e) {
							new BusinessException("Error adding a question to custom form", e).
							addToExceptionContext(getStageInstance().getContext()).
							addToExceptionContext("Form", customFormDefinition).
							addToExceptionContext("Question", question).
							log(LogLevel.WARN);
						}
						// Set even when the question failed or rendered nothing.
						previousQuestion = question;
					}
					firstPage = false;

					// Titles on means pages were opened, so each is closed into a wizard step
					// here.
					if(showPageTitles) {
						closeCurrentPage(questionPage, customFormDefinition);
					}
				}
				
				// Without wizard steps the external previous and next controls are disabled, by
				// adding isDisabled to their parent elements.
				if(wizardDefinition.getSteps().isEmpty()) {
					if(StringUtils.isNotBlank(getPreviousElementID()) || StringUtils.isNotBlank(getNextElementID())) {
						StringBuilder js = new StringBuilder();
						
						js.append("var changeState = function(id, state) {\n");
						js.append("    var compElement = Ext.get(id); \n");
						js.append("    if (compElement) {\n");
						js.append("        if (state) compElement.parent().removeCls('isDisabled');\n");
						js.append("        else compElement.parent().addCls('isDisabled');\n");
						js.append("    }\n");
						js.append("}; \n");
						if(StringUtils.isNotBlank(getPreviousElementID()))
							js.append("changeState('" + getPreviousElementID() + "', false);\n");
						if(StringUtils.isNotBlank(getNextElementID()))
							js.append("changeState('" + getNextElementID() + "', false);\n");

						getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));
					}
				} else {
					// Finish IDs are split on commas only; spaces stay part of the IDs.
					List<String> finishIDs = new ArrayList<String>();
					if(StringUtils.isNotBlank(getFinishElementIDs()))
						finishIDs = Arrays.asList(getFinishElementIDs().split(","));
					
					StringBuilder js = new StringBuilder();
					
					// Button state by step: with 3 steps the last index is 2. At step 1 previous
					// and next are enabled and finish is disabled; at step 2 next is disabled and
					// finish enabled.
					js.append("var wizard" + getName() + "UpdateButtons = function(stepIndex) {\n");
					js.append("    var changeState = function(id, state) {\n");
					js.append("        var compElement = Ext.get(id); \n");
					js.append("        if (compElement) {\n");
					js.append("            if (state) compElement.parent().removeCls('isDisabled');\n");
					js.append("            else compElement.parent().addCls('isDisabled');\n");
					js.append("        }\n");
					js.append("    }; \n");
					if(StringUtils.isNotBlank(getPreviousElementID()))
						js.append("    changeState('" + getPreviousElementID() + "', stepIndex > 0);\n");
					if(StringUtils.isNotBlank(getNextElementID()))
						js.append("    changeState('" + getNextElementID() + "', stepIndex < " + (wizardDefinition.getSteps().size() -1) + ");\n");
					for(String finishID : finishIDs)
						js.append("    changeState('" + finishID + "', stepIndex == " + (wizardDefinition.getSteps().size() -1) + ");\n");
					js.append("}\n");
					
					js.append("wizard" + getName() + "OnChange = function(step, oldStep, direction, form) {\n");
					js.append("    wizard" + getName() + "UpdateButtons(step.index);\n");
					js.append("}\n");

					// Defined in the head so the wizard can call the change handler and update
					// function once it runs.
					getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, js.toString()));

					js = new StringBuilder();

					// After remote validation, errors of fields on other pages are discarded, and
					// only the current page's remaining errors block moving on. On page 1 of 3,
					// the fields of pages 0 and 2 are discarded; pages without fields add no line.
					js.append("validate" + getName() + "Page = function(pageIndex, actionHandlerOnSuccess) {\n");
					js.append("    var customFormVar = get" + getName() + "FormObject();\n");
					js.append("    var onValidationLogic = function() {\n");
					js.append("        if (customFormVar.hasDeclaredErrors()) {\n");
					for(int pageIndex = 0; pageIndex < pageFieldNames.size(); pageIndex++) {
						if(!pageFieldNames.get(pageIndex).isEmpty()) {
							js.append("            if (pageIndex != " + pageIndex + ")\n");
							js.append("              customFormVar.discardErrors(['" + CollectionUtils.listToSeparatedString(pageFieldNames.get(pageIndex), "','") + "']);\n");
						}
					}
					js.append("            if (customFormVar.hasDeclaredErrors())\n");
					js.append("                customFormVar.showDeclaredErrors(true, false);\n");	
					js.append("            else {\n");
					js.append("                customFormVar.clearUIErrors();\n");
					js.append("                actionHandlerOnSuccess();\n");
					js.append("            }\n");
					js.append("        } else {\n");
					js.append("            customFormVar.clearUIErrors();\n");
					js.append("            actionHandlerOnSuccess();\n");
					js.append("        }\n");
					js.append("    }\n");
					
					js.append("    customFormVar.callRemoteValidationHandler('" + getStageID() + "', onValidationLogic ,fieldDefs);\n");
					js.append("}\n");

					
					js.append(getName() + "PreviousPage = function() {\n");
					js.append("    if (" + getName() + "Wizardcomp) " + getName() + "Wizardcomp.prev();\n");
					js.append("}\n");
					
					// Next only moves after the page validates; read-only forms skip validation.
					js.append(getName() + "NextPage = function() {\n");
					if(isReadonly())
						js.append("    if (" + getName() + "Wizardcomp) " + getName() + "Wizardcomp.next();\n");
					else {
						js.append("    validate" + getName() + "Page(\n");
						js.append("        " + getName() + "Wizardcomp.getCurrentStep().index,\n");
						js.append("        function(){\n");
						js.append("            if (" + getName() + "Wizardcomp) " + getName() + "Wizardcomp.next();});\n");
					}
					js.append("}\n");

					getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));
					
					// The wizard's own buttons are hidden; the external controls call the
					// PreviousPage and NextPage functions instead.
					wizardDefinition.setShowNavigationButtons(false);
					wizardDefinition.setOnStepChangeJSFunction("wizard" + getName() + "OnChange");
					dynamicFieldHTMLContentAgregated.append(getWebUIHTMLGenerator().getWizardStepsHTML(this, wizardDefinition));
					// Applies the step-0 button state once the page loads.
					getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "wizard" + getName() + "UpdateButtons(0);"));
				}
				
				// Adds the last buffer: the whole form outside page mode, and whatever followed
				// the last page close in page mode.
				dynamicFieldHTMLContentAgregated.append(dynamicFieldHTMLContent);
				// The index is kept only when the survey asks for it and the form is not in page
				// mode.
				if(!isShowGroupIndex() || Character.valueOf('P').equals(customFormDefinition.getPageMode()))
					clearIndex();
				if(hasIndex()) {
					StringBuilder b = new StringBuilder();
					
					b.append("expandAll" + getName() + " = function() {\n");
					for(String line : expandFunctions)
						b.append("    " + line + "\n");
					b.append("}\n");
					b.append("collapseAll" + getName() + " = function() {\n");
					for(String line : collapseFunctions)
						b.append("    " + line + "\n");
					b.append("}\n");
					
					getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, b.toString()));
				}
			} catch (DataSetException | ConfigurationException | MissingContextException | ParameterException
					| RuleGroupException e) {
				throw new JspException(e);
			}
		}
				
		
		// The parent end tag runs only after every field has been added by the code above.
		super.customDoEndTag();
		DIFLogger.getLogger().debug("CustomForm:endTag " + getFormID() + "-" + getName() + " executed in: " + crono.getTimePassedAsFormattedString());
	}
	
	
	@Override
	public int customDoStartTag() throws JspException {
		if(StringUtils.isBlank(getName()))
			setName("_formCustomHandler" + StringUtils.nvl(formID, ""));
		return super.customDoStartTag();
	}
	
	/**
	 * Adds an answer's optional page extras: a CSS class, an on-load script, and named Ext
	 * libraries. Library names are comma-separated, trimmed and matched against ExtDependencyLibs;
	 * "ExtBaseScript, Foo" adds the first and skips "Foo".
	 */
	protected void generatePageContributionsForAnswer(Answer answer) {
		if(StringUtils.isNotBlank(answer.getCssContrib()))
			getContributions().addContribution(new CSSDocumentContribution().addClass(answer.getCssContrib()));
		if(StringUtils.isNotBlank(answer.getJavaScriptContrib()))
			getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, answer.getJavaScriptContrib()));
		if(StringUtils.isNotBlank(answer.getJavaScriptLibs())) {
			AbstractWebUIJavascriptExtImpl extAPI = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
			String[] libs = answer.getJavaScriptLibs().split(",");
			for(String lib : libs) {
				if(StringUtils.isNotBlank(lib)) {
					ExtDependencyLibs libEnum = null;
					try {
						libEnum = ExtDependencyLibs.valueOf(lib.trim());
					} catch (IllegalArgumentException e) {
						// An unknown library name is skipped.
					}
					if(libEnum != null)
						getContributions().addContributions(extAPI.getExtLib(libEnum, getWebUIModeDescriptor()));
				}
			}
		}
	}
	
	public String getBusinessID() {
		return businessID;
	}
	
	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}
	
	/**
	 * Collects the distinct business keys of the inner questions' answers, each with its title,
	 * sorted by key so blocks render in key order. Blank keys are dropped and the first title seen
	 * for a key is kept. Under groupAsOne, top-level answers with no key use their survey
	 * instance's key and title.
	 */
	protected TreeMap<String, String> getBusinessKeysFromInnerquestionAnswers(Question question) throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException, ParameterException {
		TreeMap<String, String> businessKeys = new TreeMap<String, String>();
		
		for(Question innerQuestion : question.getQuestions()) {
			for(Answer answer : getCustomFormInstance().getAnswers(innerQuestion)) {
				String businessKey = answer.getBusinessKey();
				String businessTitle = answer.getBusinessTitle();
				if(answer.getBusinessKey() == null && groupAsOne && question.getQuestion() == null) {
					businessKey = answer.getSurveyInstance().getBusinessKey();
					businessTitle = answer.getSurveyInstance().getTitle();
				}
				
				if(StringUtils.isNotBlank(businessKey) && businessKeys.get(businessKey) == null)
					businessKeys.put(businessKey, businessTitle);
			}
		}
		return businessKeys;
	}

	/**
	 * The dynamic HTML built at the end tag comes right after the parent's start content.
	 */
	@Override
	protected String getContentToInjectOnStart() throws JspException
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.getContentToInjectOnStart());
		buffer.append(dynamicFieldHTMLContentAgregated);
		return buffer.toString();
	}
	
	/**
	 * Picks the first "::name::" marker whose name ends in a digit 1..5 and returns
	 * "comquestStyle" with that name's first letter raised, e.g. "::heading2::" gives
	 * "comquestStyleHeading2". A blank style or no marker gives "".
	 */
	private String getCssClassForQuestionStyle(String questionStyle) {
		if(StringUtils.isNotBlank(questionStyle)) {
			Pattern pattern = Pattern.compile("::(.+?[1-5])::", Pattern.DOTALL );
	        Matcher matcher = pattern.matcher(questionStyle);
	        if(matcher.find())
	        	return "comquestStyle" + StringUtils.toUpperFirstChar(matcher.group(1).trim());
		}
		return "";
	}
	
	/**
	 * Returns the cached instance, else the one stored in the stage context under the form name.
	 * Failing both, and with a formID, it creates an instance, binds it to the stage, name and
	 * business id, and refreshes its parameters. It stores it in the context so later lookups find
	 * it, then loads the saved answers into it. With no formID it returns null.
	 */
	protected ICustomFormInstance getCustomFormInstance() throws MissingContextException, ConfigurationException, ParameterException, RuleGroupException, DataSetException
	{
		if(formInstance == null)
			formInstance = CustomFormInstance.getInstanceFromContext(getName(), getStageInstance().getContext());
		if(formInstance == null && getFormID() != null) {
			CustomFormInstance tmpFormInstance = CustomFormInstance.newInstance(getFormID());
			tmpFormInstance.setStageInstance(getStageInstance());
			tmpFormInstance.setFormName(getName());
			tmpFormInstance.setBusinessID(getBusinessID());
			tmpFormInstance.refreshParameters();
			tmpFormInstance.addToContext();

			FormAnswers formAnswers = new FormAnswers(getFormID(), businessID);
			formAnswers.loadAnswers(tmpFormInstance, getStageInstance());
			formInstance = tmpFormInstance;
		}
		return formInstance;
	}
	
	
	public String getDefaultRadioFieldsLayout() {
		return defaultRadioFieldsLayout;
	}
	
	
	public void setDefaultRadioFieldsLayout(String defaultRadioFieldsLayout) {
		this.defaultRadioFieldsLayout = defaultRadioFieldsLayout;
	}
	
	
	/**
	 * Comma-separated element IDs enabled only on the wizard's last step.
	 */
	public String getFinishElementIDs() {
		return finishElementIDs;
	}
	
	
	public void setFinishElementIDs(String finishElementIDs) {
		this.finishElementIDs = finishElementIDs;
	}
		
	/**
	 * Emits hidden fields for the form id and the business id when set, registering each as a form
	 * field before the parent's content. The business id value is HTML-escaped for the attribute.
	 */
	@Override
	protected String getFormContent() {
		StringBuilder b = new StringBuilder();

		if(formID != null) {
			InputHiddenDefinition hiddenField = new InputHiddenDefinition(this);
			hiddenField.setId("_formCustomFormID");
			hiddenField.setValue(getFormID().toString());
			
			addFieldToForm(hiddenField);
			b.append("<input type=\"hidden\" name = \"" + hiddenField.getId() + "\" value=\"" + hiddenField.getValue() + "\"/>\n");
		}
		if(StringUtils.isNotBlank(getBusinessID())) {
			InputHiddenDefinition hiddenField = new InputHiddenDefinition(this);
			hiddenField.setId("_formCustomFormBusinessID");
			hiddenField.setValue(getBusinessID());
			
			addFieldToForm(hiddenField);
			b.append("<input type=\"hidden\" name = \"" + hiddenField.getId() + "\" value=\"" + escapeHTMLAttribute(hiddenField.getValue()) + "\"/>\n");
		}
		
		b.append(super.getFormContent());
		return b.toString();
	}

	
	public Long getFormID() {
		return formID;
	}
	
	
	public void setFormID(Long formID) {
		this.formID = formID;
	}
	

	/**
	 * Escapes the five HTML-special characters for use in a quoted attribute; a"b<c becomes
	 * a&quot;b&lt;c, and null stays null.
	 */
	private static String escapeHTMLAttribute(String value) {
		if(value == null)
			return null;
		StringBuilder escaped = new StringBuilder(value.length());
		for(char c : value.toCharArray()) {
			switch(c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	

	/**
	 * Enabled only when the question's active flag is exactly "Y" and the answer's flag is blank
	 * or "Y"; an answer flag of "N" hides that answer's field.
	 */
	private boolean getIsEnabled(Question question, Answer answer) {
		String questionIsActive = StringUtils.toStringOrNull(question.getIsActive());
		String answerIsEnabled = StringUtils.toStringOrNull(answer.getIsEnabled());
		return
				questionIsActive.equals("Y") &&
				(StringUtils.isBlank(answerIsEnabled) ||
						answerIsEnabled.equals("Y"));
	}
	
	
	public String getNextElementID() {
		return nextElementID;
	}
	
	
	public void setNextElementID(String nextElementID) {
		this.nextElementID = nextElementID;
	}
	
	
	/**
	 * Element ID of the external "previous" control, enabled by the wizard script only after the
	 * first step.
	 */
	public String getPreviousElementID() {
		return previousElementID;
	}
	
	
	public void setPreviousElementID(String previousElementID) {
		this.previousElementID = previousElementID;
	}
	
	
	/**
	 * A non-blank attribute on the answer overrides the question's attribute of the same name.
	 */
	private String getQuestionAnswerProperty(Question question, Answer answer, String propertyName) {
		if(answer != null && !StringUtils.isBlank(answer.getAttributeAsString(propertyName)))
			return answer.getAttributeAsString(propertyName);
		else
			return question.getAttributeAsString(propertyName);
	}


	/**
	 * True for "S", "Y" or "1", ignoring case; null or anything else is false.
	 */
	private boolean getQuestionAnswerPropertyAsBoolean(Question question,
			Answer answer, String propertyName) {
		String value = getQuestionAnswerProperty(question, answer, propertyName);
		return value != null && (value.equalsIgnoreCase("S") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("1"));
	}
	
	
	/**
	 * Options of a Radio, ComboBox or RadioGroup question. A question with a LOV reads through the
	 * cache, loading the list once per LOV id. Otherwise typeConfig options get keys "1", "2" and
	 * so on, with parameter 0 as label and parameter 2, if present, as translation:
	 * "A###b###C|||D" gives {1: A or C, 2: D}. A blank typeConfig gives an empty map.
	 */
	private LinkedHashMap<String, String> getQuestionOptions(
			Question question) throws DataSetException {
		LinkedHashMap<String, String> map = null;

		if(question.getLov() != null) {
			map = lovEntriesCache.get(question.getLovId());
			if(map == null) {
				Lov lov = HibernateUtil.getOrLazyLoad(question.getLov());
				map = getLovOptions(lov, getLanguage());
				lovEntriesCache.put(question.getLovId(), map);
			}
		} else {
			map = new LinkedHashMap<String, String>();
			if(StringUtils.isNotBlank(question.getTypeConfig())) {
				int index = 1;
				for(String optionDef : question.getTypeConfig().split("\\|\\|\\|")) {
					String[] optionDefParams = optionDef.split("###");
					map.put(Integer.toString(index++), MessageUtils.getTranslation(getLanguage(), optionDefParams[0], optionDefParams.length > 2 ? optionDefParams[2] : null));
				}
			}
		}
		return map;
	}
	
	
	/**
	 * Translates a page attribute using its companion attribute with "Translation" appended, in
	 * the stage context's language.
	 */
	private String getTranslatedPageProperty(QuestionPage page, String propertyName) {
		return MessageUtils.getTranslation(getStageInstance().getContext(), 
				page.getAttributeAsString(propertyName), 
				page.getAttributeAsString(propertyName + "Translation"));
	}
	
	
	/**
	 * A non-blank answer attribute is returned as it is, untranslated; otherwise the question's
	 * value and its "Translation" companion are translated in the stage context.
	 */
	private String getTranslatedQuestionAnswerProperty(Question question,
			Answer answer, String propertyName) {
		if(answer != null && StringUtils.isNotBlank(answer.getAttributeAsString(propertyName)))
			return answer.getAttributeAsString(propertyName);
		else
			return MessageUtils.getTranslation(getStageInstance().getContext(), 
					getQuestionAnswerProperty(question, answer, propertyName), 
					getQuestionAnswerProperty(question, answer, propertyName + "Translation"));
	}
	
	
	/**
	 * Shortcut with numbering and indent handling both on.
	 */
	private AbstractInputDefinition initializeDefinitionFromQuestion(Question question, AbstractInputDefinition inputDefinition, String fieldID, String fieldTitle, String fieldDescription, String fieldTip, String fieldHelp, boolean mandatory, boolean readonly) throws ConfigurationException
	{
		return initializeDefinitionFromQuestion(question, inputDefinition, fieldID, fieldTitle, fieldDescription, fieldTip, fieldHelp, mandatory, readonly, true, true);
	}
		
		
	/**
	 * Core field setup. It may prefix the label with the next number, then sets the field ID,
	 * parameter, layout, flags, tab index, label, description and tip. It loads the value from
	 * context except for Files and Table, whose HTML value the caller already set, and adds a help
	 * item. Finally it appends the field HTML and registers the field. A null definition is
	 * returned unchanged.
	 */
	private AbstractInputDefinition initializeDefinitionFromQuestion(Question question, AbstractInputDefinition inputDefinition, String fieldID, String fieldTitle, String fieldDescription, String fieldTip, String fieldHelp, boolean mandatory, boolean readonly, Boolean autoNumber, Boolean handleAutoNumberIndent) throws ConfigurationException
	{
		if(inputDefinition != null) {
			if(autoNumber && question.isAutoNumber()) {
				if(question.isAutoNumberReset())
					numberController.rememberOrRestoreCurrentNumberForID(question.getId());
				
				if(question.getAutoNumberResetTo() != null && question.getAutoNumberResetTo() != 0)
					numberController.resetNumberTo(question.getAutoNumberResetTo().intValue());
				String numberPrefix = numberController.getNextNumberFormatedInType(question.isAutoNumberShowParent(), question.getAutoNumberResult());
				fieldTitle = numberPrefix + fieldTitle;
				// Un-indent and indent happen after this question draws its number, so they apply
				// to the questions that follow.
				if(handleAutoNumberIndent) {
					if(question.isAutoNumberUnIndentNext())
						numberController = numberController.previousIndentLevel(question.getAutoNumberUnindentLevels());
					if(question.isAutoNumberIndentNext())
						numberController = numberController.nextIndentLevel();
				}
			}
			try {
				inputDefinition.setId(getName() + "_question_" + fieldID);
				inputDefinition.setParameter(getParameter(inputDefinition.getId()));
				inputDefinition.setAutoSubmit(false);
 				inputDefinition.setFormContainerLayout(getFormManager().getLayout());
				inputDefinition.setReadonly(readonly);
				inputDefinition.setMandatoryField(mandatory);
				inputDefinition.setTabIndex(getDocumentTag().getTabIndex());
				inputDefinition.setLabel(fieldTitle);
				inputDefinition.setDescription(fieldDescription);
				inputDefinition.setTip(fieldTip);
				if (!"Files".equals(question.getType()) && !"Table".equals(question.getType()))
					inputDefinition.initializeValueField(this, getStageInstance().getContext(), this);
				inputDefinition.setLabelCSSClass(getCssClassForQuestionStyle(question.getStyle()));
				// Whole numbers lose their decimals: "3.0" shows as "3"; "3.5" and non-numbers
				// like "abc" stay as they are.
				if("Number".equals(question.getType())){
					String value = inputDefinition.getValue();
					if(value != null){
						try {
							Double valueDouble = Double.parseDouble(value);
							if(valueDouble % 1 == 0)
								inputDefinition.setValue(Integer.toString(valueDouble.intValue()));
						} catch(NumberFormatException e){
							// not a number: the value is kept as it is
						}
					}
				}
				
				// The help item shares the field's ID so the field can link to it.
				if(StringUtils.isNotBlank(question.getHelp())) {
					addHelpItem(new HelpItem(getHelpCategory(), getName() + "_question_" + fieldID, fieldTitle, fieldHelp));
					inputDefinition.setHelpItemId(getName() + "_question_" + fieldID);
				}

				// HTML is appended before registration; registration also records the ID for the
				// current wizard page.
				dynamicFieldHTMLContent.append(inputDefinition.generateFullHTML(this, getFormManager(), false) + "\n");
				addFieldToForm(inputDefinition);
			} catch (ParameterException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			}
		}
		
		return inputDefinition;
	}
	

	/**
	 * Field setup for a question with an answer. Inside a survey instance the ID includes the
	 * answer id, e.g. question 4 and answer 88 give "4_88"; otherwise "4_". An answer with a
	 * business key joins that key's block list, which must already exist where the block was
	 * opened. It also gets on-hide code that calls the block validator when defined.
	 */
	private AbstractInputDefinition initializeDefinitionFromQuestion(
			Question question, Answer answer, AbstractInputDefinition inputDefinition) throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException, ParameterException {
		boolean isMandatory = getQuestionAnswerPropertyAsBoolean(question, answer, "isMandatory"); 
		boolean isReadonly = getQuestionAnswerPropertyAsBoolean(question, answer, "isReadonly"); 
		String title = getTranslatedQuestionAnswerProperty(question, answer, "title");
		String descrition = getTranslatedQuestionAnswerProperty(question, answer, "description");
		String tip = getTranslatedQuestionAnswerProperty(question, answer, "tip");
		String help = getTranslatedQuestionAnswerProperty(question, answer, "help");
		if(StringUtils.isNotBlank(answer.getBusinessKey())) {
			String validationFunction = VALIDATOR_JS_GENERATOR_BLOCK + toVarName(answer.getBusinessKey());
			inputDefinition.addCodeToTriggerOnHide("if (window." + validationFunction + ")\n    " + validationFunction + "();");
			inputsForGeneratorID.get(answer.getBusinessKey()).add(inputDefinition);
		}
		
		return initializeDefinitionFromQuestion(question, inputDefinition, question.getId() + "_" + (getCustomFormInstance().getSurveyInstanceID() == null ? "" : StringUtils.nvl(StringUtils.toStringOrNull(answer.getId()), "")), title, descrition, tip, help, isMandatory, isReadonly);
	}
	
	
	/**
	 * Question-only setup with numbering enabled.
	 */
	private AbstractInputDefinition initializeDefinitionFromQuestion(Question question, String fieldID, AbstractInputDefinition inputDefinition) throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException
	{
		return initializeDefinitionFromQuestion(question, fieldID, inputDefinition, false);
	}

	
	/**
	 * Question-only setup using no answer. A true doNotProcessNumbering turns off both the number
	 * prefix and the indent changes, and the ID is the question id, "_" and fieldID.
	 */
	private AbstractInputDefinition initializeDefinitionFromQuestion(Question question, String fieldID, AbstractInputDefinition inputDefinition, boolean doNotProcessNumbering) throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException
	{
		boolean isMandatory = getQuestionAnswerPropertyAsBoolean(question, null, "isMandatory"); 
		boolean isReadonly = getQuestionAnswerPropertyAsBoolean(question, null, "isReadonly"); 
		String title = getTranslatedQuestionAnswerProperty(question, null, "title");
		String descrition = getTranslatedQuestionAnswerProperty(question, null, "description");
		String tip = getTranslatedQuestionAnswerProperty(question, null, "tip");
		String help = getTranslatedQuestionAnswerProperty(question, null, "help");
		
		return initializeDefinitionFromQuestion(question, inputDefinition, question.getId() + "_" + StringUtils.nvl(fieldID, ""), title, descrition, tip, help, isMandatory, isReadonly, !doNotProcessNumbering, !doNotProcessNumbering);
	}
	
	
	/**
	 * Dispatches on question type. A Group or RadioGroup without generators renders once for all
	 * answers, and with a keyed answer renders for that key. Otherwise it enumerates the business
	 * keys of its inner answers and renders one block per key, each holding the same-group and
	 * child questions for that key. Other types render as simple questions.
	 */
	@SuppressWarnings({ "rawtypes" })
	private void innerAddQuestionToForm(IProfile<? extends IBeanAttributes> profile,
			Question question, Question previousQuestion, Answer answer, boolean hasGeneratorsToProcess,
			List<Question> sameGroupQuestions, Map<String, List<Question>> childGroupQuestions,
			Map<Question, List<Answer>> answersForSameGroupQuestions, String parentBusinessKey,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> parentGenerator,
			IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> childGenerator)
					throws MissingContextException, DataSetException, RuleGroupException,
					DefinitionClassNotAnnotated, ConfigurationException, ParameterException,
					WorkflowException, InstantiationException, IllegalAccessException,
					UnsupportedEncodingException, CryptoException {
		if("Group".equalsIgnoreCase(question.getType())) {
			if(!hasGeneratorsToProcess) {
				if(isGroupQuestionEnabled(question, null))
					addGroupQuestionToForm(question, null);
			}
			else if(StringUtils.isNotBlank(answer.getBusinessKey())) {
				if(isGroupQuestionEnabled(question, null))
					addGroupQuestionToForm(question, answer.getBusinessKey());
			} else {
				Map<String, String> childBusinessKeyValues = null;
				String extractedParentKeyFromChildKey = null;
				// Child blocks are kept only when the parent key rebuilt from the child key
				// matches. The child generator splits the key into values, and the parent
				// generator rebuilds "<parent class simple name>-<parent key>"; with
				// ParentGenerator and key 7 the text compared is "ParentGenerator-7".
				boolean validateParentBusinessKeyMatch = StringUtils.isNotBlank(parentBusinessKey);
				
				for(Map.Entry<String, String> businessEntries : getBusinessKeysFromInnerquestionAnswers(question).entrySet()) {
					// Group blocks are rendered only for keys where some inner answer is enabled;
					// the RadioGroup path below has no such check.
					if(isGroupQuestionEnabled(question, businessEntries.getKey())) {

						if(validateParentBusinessKeyMatch) {
							childBusinessKeyValues = childGenerator.getSurveyInstanceBusinessKeyValuesFromBusinessKeyID(businessEntries.getKey());
							extractedParentKeyFromChildKey = parentGenerator.getClass().getSimpleName() + "-" + parentGenerator.getSurveyInstanceBusinessKey(childBusinessKeyValues);
						}
						if(!validateParentBusinessKeyMatch || (parentBusinessKey.equals(extractedParentKeyFromChildKey))) {

							dynamicFieldHTMLContent.append("<div>"
									+ "<div id=\"BlockFor_" + toVarName(businessEntries.getKey()) + "\" class=\"generatorBlock\">");
							dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), "<h5 class='questionGeneratorTitle'>" + businessEntries.getValue() + "</h5>", null, true));
							if(inputsForGeneratorID.get(businessEntries.getKey()) == null)
								inputsForGeneratorID.put(businessEntries.getKey(), new ArrayList<AbstractInputDefinition>());
							addGroupQuestionToForm(question, businessEntries.getKey());

							if(sameGroupQuestions != null) {
								for(Question sameGroupQuestion : sameGroupQuestions) {
									if("RadioGroup".equals(sameGroupQuestion.getType()) || "Group".equals(sameGroupQuestion.getType())) {
										Answer sameGroupAnswer = new Answer();
										sameGroupAnswer.setQuestion(sameGroupQuestion);
										sameGroupAnswer.setBusinessKey(businessEntries.getKey());
										sameGroupAnswer.setBusinessTitle(businessEntries.getValue());
										
										innerAddQuestionToForm(profile, sameGroupQuestion, previousQuestion, sameGroupAnswer, hasGeneratorsToProcess, null, null, null, parentBusinessKey, parentGenerator, childGenerator);
									} else {
										// Non-group same-group questions render the first
										// preloaded answer with the same key, then stop.
										for(Answer sameGroupAnswer : answersForSameGroupQuestions.get(sameGroupQuestion)) {
											if(StringUtils.nvl(businessEntries.getKey(), "").equals(sameGroupAnswer.getBusinessKey())) {
												innerAddQuestionToForm(profile, sameGroupQuestion, previousQuestion, sameGroupAnswer, hasGeneratorsToProcess, null, null, null, parentBusinessKey, parentGenerator, childGenerator);
												break;
											}
										}
									}
								}
							}
							
							if(childGroupQuestions != null && !childGroupQuestions.isEmpty())
								addQuestionGeneratorChildRelatedQuestions(profile, question, childGroupQuestions, businessEntries.getKey());

							String code = AbstractInputDefinition.generateValidateStateJSFunction(this, 
									VALIDATOR_JS_GENERATOR_BLOCK + toVarName(businessEntries.getKey()), 
									null,
									inputsForGeneratorID.get(businessEntries.getKey()), 
									"BlockFor_" + toVarName(businessEntries.getKey()), 
									false);
		
							JavaScriptDocumentContribution validateGroupStateContribution = new JavaScriptDocumentContribution();
							validateGroupStateContribution.addJavaScriptSnippet(code);
							validateGroupStateContribution.setScope(ScriptletScope.ON_LOAD);
			
							getContributions().addContribution(validateGroupStateContribution);
			
							dynamicFieldHTMLContent.append("</div></div>");
						}
					}
				}
			}
		}
		else if("RadioGroup".equalsIgnoreCase(question.getType())) {
			if(!hasGeneratorsToProcess) {
				addRadioGroupQuestionToForm(question, null);
			}
			else if(StringUtils.isNotBlank(answer.getBusinessKey())) {
				addRadioGroupQuestionToForm(question, answer.getBusinessKey());
			} else {
				Map<String, String> childBusinessKeyValues = null;
				String extractedParentKeyFromChildKey = null;
				boolean validateParentBusinessKeyMatch = StringUtils.isNotBlank(parentBusinessKey);
				
				for(Map.Entry<String, String> businessEntries : getBusinessKeysFromInnerquestionAnswers(question).entrySet()) {
					if(validateParentBusinessKeyMatch) {
						childBusinessKeyValues = childGenerator.getSurveyInstanceBusinessKeyValuesFromBusinessKeyID(businessEntries.getKey());
						extractedParentKeyFromChildKey = parentGenerator.getClass().getSimpleName() + "-" + parentGenerator.getSurveyInstanceBusinessKey(childBusinessKeyValues);
					}
					if(!validateParentBusinessKeyMatch || (parentBusinessKey.equals(extractedParentKeyFromChildKey))) {
					
						String idVarName = toVarName(businessEntries.getKey());
						// Only top-level blocks, with no parent generator, get an anchor and an
						// index entry titled with the block title.
						if(parentGenerator == null) {
							dynamicFieldHTMLContent.append("<a id=\"" + idVarName + "Anchor\"></a>");
							addIndexEntry(idVarName + "Anchor", (parentGenerator == null ? "" : "&nbsp;&nbsp;&nbsp;\u00bb ") + businessEntries.getValue());
						}
						dynamicFieldHTMLContent.append("<div id=\"BlockFor_" + idVarName + "\" class=\"generatorBlock\">");
	
						if(inputsForGeneratorID.get(businessEntries.getKey()) == null)
							inputsForGeneratorID.put(businessEntries.getKey(), new ArrayList<AbstractInputDefinition>());
						
						// Each radio-group block gets a collapsible title and inner area, starting
						// expanded unless startCollapsed is set; its trigger script is added to
						// the page contributions.
						CollapseExpandGenerator collapse = CollapseExpandGenerator.generate(isCollapsibleGroups(), idVarName, !isStartCollapsed(), getLanguage());
						if(parentGenerator == null)
							collapseFunctions.add(collapse.getCollapseFunctionCall());
						expandFunctions.add(collapse.getExpandFunctionCall());
						String titleContent = collapse.getTitleToogleArea(("<h5 class='questionGeneratorTitle'>" + businessEntries.getValue() + "</h5>" + collapse.getTriggerHTML()));
						collapse.addTriggerJavaScript(getContributions());
	
						
						dynamicFieldHTMLContent.append(getWebUIHTMLGenerator().getFormText(this, getFormManager(), getLayout(), titleContent, null, true));
						
						
						dynamicFieldHTMLContent.append(collapse.getInnerBlockStartHTML());
						addRadioGroupQuestionToForm(question, businessEntries.getKey());
						
						if(sameGroupQuestions != null) {
							for(Question sameGroupQuestion : sameGroupQuestions) {
								if("RadioGroup".equals(sameGroupQuestion.getType()) || "Group".equals(sameGroupQuestion.getType())) {
									Answer sameGroupAnswer = new Answer();
									sameGroupAnswer.setQuestion(sameGroupQuestion);
									sameGroupAnswer.setBusinessKey(businessEntries.getKey());
									sameGroupAnswer.setBusinessTitle(businessEntries.getValue());
									
									innerAddQuestionToForm(profile, sameGroupQuestion, previousQuestion, sameGroupAnswer, hasGeneratorsToProcess, null, null, null, parentBusinessKey, parentGenerator, childGenerator);
								} else {
									for(Answer sameGroupAnswer : answersForSameGroupQuestions.get(sameGroupQuestion)) {
										String sameGroupAnswerBusinessKey = sameGroupAnswer.getBusinessKey();
										// Besides a key match, a top-level same-group answer with
										// a blank key under groupAsOne is accepted, and the first
										// accepted answer is the one rendered.
										if((groupAsOne && sameGroupQuestion.getQuestion() == null && StringUtils.isBlank(sameGroupAnswerBusinessKey)) || StringUtils.nvl(businessEntries.getKey(), "").equals(sameGroupAnswer.getBusinessKey())) {
											innerAddQuestionToForm(profile, sameGroupQuestion, previousQuestion, sameGroupAnswer, hasGeneratorsToProcess, null, null, null, parentBusinessKey, parentGenerator, childGenerator);
											break;
										}
									}
								}
							}
						}
						
						if(childGroupQuestions != null && !childGroupQuestions.isEmpty())
							addQuestionGeneratorChildRelatedQuestions(profile, question, childGroupQuestions, businessEntries.getKey());
	
						String code = AbstractInputDefinition.generateValidateStateJSFunction(this, 
								VALIDATOR_JS_GENERATOR_BLOCK + toVarName(businessEntries.getKey()), 
								null,
								inputsForGeneratorID.get(businessEntries.getKey()), 
								"BlockFor_" + toVarName(businessEntries.getKey()), 
								false);
						JavaScriptDocumentContribution validateGroupStateContribution = new JavaScriptDocumentContribution();
						validateGroupStateContribution.addJavaScriptSnippet(code);
						validateGroupStateContribution.setScope(ScriptletScope.ON_LOAD);
		
						getContributions().addContribution(validateGroupStateContribution);
						// Closes the collapse inner block, then the BlockFor div opened above.
						dynamicFieldHTMLContent.append(collapse.getInnerBlockEndHTML());
						dynamicFieldHTMLContent.append("</div>");
					}
				}
			}
		} else {
			addSimpleQuestionToForm(question, previousQuestion, answer, null);
		}
	}


	public boolean isCollapsibleGroups() {
		return collapsibleGroups;
	}


	public void setCollapsibleGroups(boolean collapsibleGroups) {
		this.collapsibleGroups = collapsibleGroups;
	}


	/**
	 * False when the group itself is not active "Y". Otherwise true as soon as any answer of any
	 * inner question is enabled, checking only the given key's answer when a key is passed. No
	 * inner questions give false.
	 */
	protected boolean isGroupQuestionEnabled(Question question,
			String businessKey) throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException, ParameterException {
		if(!"Y".equals(StringUtils.toStringOrNull(question.getIsActive())))
			return false;
		boolean isActive = false;
		for(Question innerQuestion : question.getQuestions()) {
			List<Answer> answers = null;
			if(businessKey == null)
				answers = getCustomFormInstance().getAnswers(innerQuestion);
			else {
				answers = new ArrayList<Answer>();
				answers.add(getCustomFormInstance().getAnswer(innerQuestion, businessKey, groupAsOne ? businessKey : null));
			}
			for(Answer answer : answers) {
				isActive = isActive || getIsEnabled(innerQuestion, answer);
			}
			if(isActive)
				break;
		}
		return isActive;
	}


	/**
	 * Empty when the page has no questions or none of them is active 'Y'; the search stops at the
	 * first active question.
	 */
	private boolean isPageEmpty(QuestionPage questionPage) {
		boolean isEmpty = questionPage.getQuestions().isEmpty();
		if(!isEmpty) {
			int totalEnabled = 0;
			for(Question question : questionPage.getQuestions()) {
				if(Character.valueOf('Y').equals(question.getIsActive())) {
					totalEnabled++;
					break;
				}
			}
			if(totalEnabled == 0)
				isEmpty = true;
			
			return isEmpty;
		}
		
		return isEmpty;
	}


	public boolean isShowAnswersHistory() {
		return showAnswersHistory;
	}


	public void setShowAnswersHistory(boolean showAnswersHistory) {
		this.showAnswersHistory = showAnswersHistory;
	}


	public boolean isShowGroupIndex() {
		return showGroupIndex;
	}


	public void setShowGroupIndex(boolean showGroupIndex) {
		this.showGroupIndex = showGroupIndex;
	}


	public boolean isStartCollapsed() {
		return startCollapsed;
	}


	public void setStartCollapsed(boolean startCollapsed) {
		this.startCollapsed = startCollapsed;
	}


	public boolean isiFrame() {
		return iFrame;
	}


	public void setiFrame(boolean iFrame) {
		this.iFrame = iFrame;
	}
	
	
	/**
	 * Only records IDs while a page is open in page mode; the list is shared with pageFieldNames
	 * once the page closes.
	 */
	private void processNewField(AbstractInputDefinition inputDefinition) {
		if(currentPageFieldNames != null)
			currentPageFieldNames.add(inputDefinition.getId());
	}
	
	
	/**
	 * After StringUtils.removeAccents, drops every character that is not an ASCII letter or digit,
	 * so "A-1 b" becomes "A1b". Keys that differ only in dropped characters map to the same name.
	 */
	private String toVarName(String value) {
		return StringUtils.removeAccents(value).replaceAll("[^\\dA-Za-z0-9]", "");
	}

}
