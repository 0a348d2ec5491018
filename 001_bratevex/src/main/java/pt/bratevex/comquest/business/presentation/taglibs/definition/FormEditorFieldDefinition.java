/*
 * Renders a form picker field for the survey editor: a hidden input with the field value, a
 * readonly title input or a plain block holding action links, and, when editable, Ext JS functions
 * that open the form edit, numbering and dependency windows. All the work happens in
 * generateSpecificHTMLAfterContent. It first resolves formID from the survey when unset, then
 * validates the form rules to choose the dependency link icon and warning text. The generated
 * script runs in one of two modes, chosen by whether a Form object was set. With a Form, it uses
 * the fixed formID. Without one, it reads a per-field screen variable that the <id>Init function
 * sets at run time.
 */
package pt.bratevex.comquest.business.presentation.taglibs.definition;

import java.util.Map;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

public class FormEditorFieldDefinition extends AbstractFormFieldDefinition {

	private String												cssClass;
	/**
	 * When false, rule validation, the dependencies link and the dependency window script are all
	 * skipped, and <id>Init is emitted together with the numbering script.
	 */
	private boolean												enableDependencies		= true;
	private final boolean										enableTranslations		= true;
	/**
	 * Only its presence (see hasForm) and its title are read; the id written into the scripts
	 * comes from formID, never from this object.
	 */
	private Form												form;
	private Long												formID;
	/**
	 * When true, each of the three generated window configs gets protectedEditMode: true.
	 */
	private boolean												protectedEditMode		= false;
    /**
     * Chooses between a readonly title input that carries the links and a bare div that holds only
     * the links.
     */
    private Boolean                                              showInput         = true;
	private String												width					= null;

	public FormEditorFieldDefinition(IFormDefinition formDefinition) {

		super(formDefinition);
	}

	/**
	 * Builds the returned HTML and, as a side effect, registers the libraries and window scripts
	 * on parentTag's contributions. Callers therefore get working links only if those
	 * contributions are rendered too.
	 */
	@SuppressWarnings("unchecked")
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

	    StringBuilder buffer = new StringBuilder();
		Map<QuestionDependency, String> validationResult;
		String rulesInvalidMessage = null;
		AbstractWebUIJavascriptExtImpl javascript;
		StringBuilder	linkBuffer;
		StringBuffer jsFunc;
		boolean rulesValid;

		// The survey lookup runs only when no formID is set and a survey id exists, and its result
		// is kept in the field. On failure a warning is logged and formID stays null, which also
		// skips rule validation below.
		if (this.getFormID() == null && this.getSurveyID() != null) {

		    try {

		        this.formID = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).
                      getSurveyDataSet().get(this.getSurveyID().toString()).getForm().getId();
		    } catch (Exception e) {
		        new BusinessException("Error retriving the form from the database for the given survey", e).
                     addToExceptionContext("SurveyID", this.getSurveyID()).log(LogLevel.WARN);
		    }
		}

		javascript = (AbstractWebUIJavascriptExtImpl) parentTag.getWebUIJavascriptAPI().getAPIImpl();
		// A readonly field gets only the preview link, with no edit, numbering or dependency
		// links, scripts or library contributions.
		boolean hasEditLink = !isReadonly();

        linkBuffer = new StringBuilder();
		rulesValid = true;

		// Any entry in the returned map marks the rules invalid. For example, one
		// QuestionDependency entry gives a warnIcon link plus the invalidRulesToCheck message. An
		// exception also marks them invalid, but with the errorValidationRules message instead.
		if (this.enableDependencies && this.getFormID() != null) {

		    try {
		        validationResult = ComQuestRules.getInstance().validateFormRules(getFormID(), parentTag
						.getLanguage());
				rulesValid = validationResult.isEmpty();
				if (!rulesValid) {
					rulesInvalidMessage = parentTag.getTagMessage("invalidRulesToCheck");
				}
			} catch (Exception e) {
			    new BusinessException("Error validating form rules for the given survey", e).
                                           addToExceptionContext("SurveyID", this.getSurveyID()).log(LogLevel.WARN);
				rulesValid = false;
				rulesInvalidMessage = parentTag.getTagMessage("errorValidationRules");
			}
		}

		// The links are collected in linkBuffer first, because where they end up depends on
		// showInput.
		if (hasEditLink) {

			linkBuffer.append("&nbsp;<a id='" + getId() + "EditLink' class='smallbuttons questionIcon' " + "href='#'>"
					+ parentTag.getTagMessage("define") + "</a>");

			if (this.isEnableDependencies())
				linkBuffer.append("<a id='" + getId() + "DependenciesLink' class='smallbuttons "
						+ (rulesValid ? "yesIcon" : "warnIcon") + "' " + "href='#'>"
						+ parentTag.getTagMessage("dependenciesTitle") + "</a>");

			linkBuffer.append("&nbsp;<a id='" + getId() + "NumberingLink' class='smallbuttons numbersIcon' "
					+ "href='#'>" + parentTag.getTagMessage("numberQuestions") + "</a>");
		}

		// The preview link is added in every case, readonly or not. Its URL embeds getFormID(), so
		// with no id the query carries the text null.
		linkBuffer.append("<a id='" + getId() + "PreviewLink' class='smallbuttons previewIcon' target='_blank' "
				+ "href='page?stage=FormPreview&id=" + getFormID() + "'>" + parentTag.getTagMessage("preview")
				+ "</a>");

		// rulesInvalidMessage is always set whenever rulesValid is false, so this block never
		// prints null.
		if (this.isEnableDependencies() && !rulesValid) {
			linkBuffer.append("<br/><div class=\"paddingtop5\"><div class=\"iconImage inlineWarn\" "
					+ "style=\"line-height:16px;\"><span class=\"bold error-underline valign leftPad5\">"
					+ rulesInvalidMessage + "</span></div></div>");
		}

		// The hidden field is named by the plain id and carries the value, while the visible title
		// input uses the id plus "desc", so the two never collide.
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(getId(), getValue()));

		if (getShowInput()) {

		    InputTextDefinition textDefinition = new InputTextDefinition(getFormDefinition());

    		textDefinition.setId(getId() + "desc");
    		textDefinition.setReadonly(true);
    		textDefinition.setCssClass(getCssClass());
    		textDefinition.setPlaceHolder(parentTag.getTagMessage("emptyText"));
    		textDefinition.setWidth(getWidth());
    		textDefinition.setFormContainerLayout(getFormContainerLayout());

    		// The displayed title needs the Form object; with only formID set, the input shows the
    		// placeholder.
    		if (getForm() != null) {
    			textDefinition.setValue(getForm().getTitle());
    		} else {
    			textDefinition.setValue("");
    		}

    		textDefinition.setLabel(getLabel());
    		textDefinition.setInnerComponentContent(linkBuffer.toString());

    		buffer.append(
    		    AbstractDIFTag.getWebUIHTMLGenerator()
    		      .getInputText(parentTag, form, textDefinition));
		} else {

		    // Without the input, the links are wrapped in a div that gets the css class when one
		    // is set, and are emitted as form text.
		    buffer.append(
		        AbstractDIFTag.getWebUIHTMLGenerator()
		          .getFormText(parentTag,
		                       form,
		                       getFormContainerLayout(),
		                       (StringUtils.isNotBlank(getCssClass()) ? "<div " + "class=\"" + getCssClass() + "\">" : "<div>")
		                         + linkBuffer + "</div>",
		                       null,
		                       false));
		}

		// The Ext base, DIF components, multiselect combo and tips libraries, the ComQuest files
		// and the check column plugin are added only here. Only editable fields open windows that
		// use them.
		if (hasEditLink) {

			parentTag.getContributions().addContributions(
					javascript.getExtLib(ExtDependencyLibs.ExtBaseScript, parentTag.getWebUIModeDescriptor()));
			parentTag.getContributions()
					.addContributions(
							javascript.getExtLib(ExtDependencyLibs.DiFComponents, parentTag.getWebUIModeDescriptor()));
			parentTag.getContributions().addContributions(
					javascript.getExtLib(ExtDependencyLibs.ExtComboBoxMultiSelect, parentTag.getWebUIModeDescriptor()));
			parentTag.getContributions().addContributions(
					parentTag.getWebUIJavascriptAPI().getAPIImpl().getTipsInitializer());

			ComQuestCommonContributions.addCommonContributions(parentTag);

			parentTag.getContributions().addContribution(
					new JavaScriptDocumentContribution("checkColumn", "js/extjs_4.x/extjs/examples/ux/CheckColumn.js"));
			parentTag.getContributions().addContribution(
					new CSSDocumentContribution("checkColumnCSS", "js/extjs_4.x/extjs/examples/ux/css/CheckHeader.css"));

			jsFunc = new StringBuffer();

			// Without a Form object, a screen variable named formIDFor<id> starts as null. Every
			// click handler passes it as the formID argument of its show function.
			if (!hasForm()) {
				jsFunc.append("formIDFor" + getId() + " = null;\n");
			}

			// Example with id f1. With no Form, this defines showEditWindowf1 = function(formID),
			// and the click handler becomes function(){showEditWindowf1(screen.formIDForf1)}. With
			// a Form and formID 7, the function takes no argument and builds the window with
			// formID: 7.
			jsFunc.append("showEditWindow" + getId() + " = function(" + (hasForm() ? "" : "formID") + ") {\n");
			jsFunc.append("  dif.ui.effects.Page.enableMask('" + parentTag.getTagMessage("loading") + "');\n");
			// The mask is enabled first, and the window lookup or creation runs 50 ms later. The
			// mask is removed before show().
			jsFunc.append("  Ext.defer(function() {\n");
			// Windows are looked up by a component id derived from the field id, so repeated
			// clicks reuse one window per field instead of creating a new one.
			jsFunc.append("    var windowEdit" + getId() + " = Ext.getCmp('" + getId() + "Editcomp');\n");
			jsFunc.append("    if (windowEdit" + getId() + " == null)\n");
			jsFunc.append("      windowEdit" + getId() + " = Ext.create('comquest.FormEditWindow', {\n");
			jsFunc.append("          id: '" + getId() + "Editcomp',\n");

			if (isProtectedEditMode())
				jsFunc.append("          protectedEditMode: true,\n");

			// With a Form the window animates from the edit link; without one it is created with
			// alwaysClose: true.
			if (hasForm())
				jsFunc.append("          animateTarget: '" + getId() + "EditLink',\n");
			else
				jsFunc.append("          alwaysClose: true,\n");

			jsFunc.append("          formID: " + (hasForm() ? this.getFormID() : "formID") + "});\n");
			jsFunc.append("      else\n");
			jsFunc.append("        windowEdit" + getId() + ".reloadForm();\n");
			jsFunc.append("      dif.ui.effects.Page.disableMask();\n");
			jsFunc.append("      windowEdit" + getId() + ".show();\n");
			jsFunc.append("    }, 50);\n");
			jsFunc.append("}");

			parentTag.getContributions().addContribution(
					new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsFunc.toString()));
			parentTag.getContributions().addContributions(
					javascript.getAttachToEvent(parentTag.getWebUIModeDescriptor(), getId() + "EditLink", "click",
							(hasForm() ? "showEditWindow" + getId() : "function(){showEditWindow" + getId()
									+ "(screen.formIDFor" + getId() + ")}")));

			jsFunc = new StringBuffer();
			// In fixed mode a local formID is declared from the preset id. This lets the reuse
			// branch below, which reads formID, work unchanged in both modes.
			jsFunc.append("showNumberingWindow" + getId() + " = function(" + (hasForm() ? ") {\n  var formID = " + this.getFormID() + ";\n" : "formID) {\n"));
			jsFunc.append("  dif.ui.effects.Page.enableMask('" + parentTag.getTagMessage("loading") + "');\n");
			jsFunc.append("  Ext.defer(function() {\n");
			jsFunc.append("    var windowNumbering" + getId() + " = Ext.getCmp('" + getId() + "Numberingcomp');\n");
			jsFunc.append("    if (windowNumbering" + getId() + " == null) {\n");
			jsFunc.append("      windowNumbering" + getId() + " = Ext.create('comquest.FormNumberingWindow', {\n");
			jsFunc.append("          id: '" + getId() + "Numberingcomp',\n");

			if (isProtectedEditMode())
				jsFunc.append("          protectedEditMode: true,\n");
			if (hasForm())
				jsFunc.append("          animateTarget: '" + getId() + "NumberingLink',\n");
			jsFunc.append("          formID: " + (hasForm() ? this.getFormID() : "formID") + "});\n");
			jsFunc.append("    } else {\n");
			// A reused numbering window gets the new formID. Both its question and page numbering
			// grids get formId in their proxy params and are reloaded, so a form picked through
			// <id>Init shows fresh data.
			jsFunc.append("        windowNumbering" + getId() + ".formID = formID;\n");
			jsFunc.append("        windowNumbering" + getId() + ".reloadForm();\n");
			jsFunc.append("        var store = Ext.getCmp('" + getId() + "NumberingcompQuestionNumberingGrid').getStore();\n");
			jsFunc.append("        store.getProxy().extraParams.formId = formID;\n");
			jsFunc.append("        store.load();\n");
			jsFunc.append("        store = Ext.getCmp('" + getId() + "NumberingcompPageNumberingGrid').getStore();\n");
			jsFunc.append("        store.getProxy().extraParams.formId = formID;\n");
			jsFunc.append("        store.load();\n");
			jsFunc.append("    }\n");
			jsFunc.append("    dif.ui.effects.Page.disableMask();\n");
			jsFunc.append("    windowNumbering" + getId() + ".show();\n");
			jsFunc.append("  }, 50);\n");
			jsFunc.append("}");
			// Init is emitted whether or not a Form is set. In fixed mode the click handlers never
			// read the screen variable, though.
			if (!this.isEnableDependencies())
				jsFunc.append("\n" + getId() + "Init = function(newFormID) {\n    screen.formIDFor" + getId() + " = newFormID;\n}\n");

			parentTag.getContributions().addContribution(
					new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsFunc.toString()));
			parentTag.getContributions().addContributions(
					javascript.getAttachToEvent(parentTag.getWebUIModeDescriptor(), getId() + "NumberingLink", "click",
							(hasForm() ? "showNumberingWindow" + getId() : "function(){showNumberingWindow" + getId()
									+ "(screen.formIDFor" + getId() + ")}")));

			if (this.isEnableDependencies()) {

				jsFunc = new StringBuffer();
				// Follows the same fixed or argument formID pattern as the numbering function
				// above.
				jsFunc.append("showDependencyWindow" + getId() + " = function(" + (hasForm() ? ") {\n  var formID = " + this.getFormID() + ";\n" : "formID) {\n"));
				jsFunc.append("  dif.ui.effects.Page.enableMask('" + parentTag.getTagMessage("loading") + "');\n");
				jsFunc.append("  Ext.defer(function() {\n");
				jsFunc.append("    var windowDependency" + getId() + " = Ext.getCmp('" + getId() + "Dependenciescomp');\n");
				jsFunc.append("    if (windowDependency" + getId() + " == null) {\n");
				jsFunc.append("        windowDependency" + getId() + " = Ext.create('comquest.FormDependenciesWindow', {\n");
				jsFunc.append("          id: '" + getId() + "Dependenciescomp',\n");

				if (isProtectedEditMode())
					jsFunc.append("          protectedEditMode: true,\n");
				if (hasForm())
					jsFunc.append("          animateTarget: '" + getId() + "DependenciesLink',\n");
				jsFunc.append("          formID: " + (hasForm() ? this.getFormID() : "formID") + "});\n");
				jsFunc.append("    } else {\n");
				// The grid found inside the window takes the param as formID, while the
				// DependenciesGrid store takes it as formId. Both are reloaded before the window
				// is shown.
				jsFunc.append("        windowDependency" + getId() + ".formID = formID;\n");
				jsFunc.append("        var store = windowDependency" + getId() + ".down('grid').getStore();\n");
				jsFunc.append("        store.getProxy().extraParams.formID = formID;\n");
				jsFunc.append("        store.load();\n");
				jsFunc.append("        var store =  Ext.getCmp(windowDependency" + getId() +
							".id + 'DependenciesGrid').getStore();\n");
				jsFunc.append("        store.getProxy().extraParams.formId = formID;\n");
				jsFunc.append("        store.load();\n");
				jsFunc.append("    }\n");
				jsFunc.append("    dif.ui.effects.Page.disableMask();\n");
				jsFunc.append("    windowDependency" + getId() + ".show();\n");
				jsFunc.append("  }, 50);\n");
				jsFunc.append("}\n");
				// <id>Init sets the form id read by all three click handlers. It is defined here
				// when dependencies are enabled, otherwise with the numbering function.
				jsFunc.append(getId() + "Init = function(newFormID) {\n");
				jsFunc.append("    screen.formIDFor" + getId() + " = newFormID;\n");
				jsFunc.append("}\n");

				parentTag.getContributions().addContribution(
						new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsFunc.toString()));
				// This click handler is attached only when dependencies are enabled, matching the
				// DependenciesLink that is rendered only in that case.
				parentTag.getContributions().addContributions(
						javascript.getAttachToEvent(parentTag.getWebUIModeDescriptor(), getId() + "DependenciesLink",
								"click", (hasForm() ? "showDependencyWindow" + getId() : "function(){showDependencyWindow"
										+ getId() + "(screen.formIDFor" + getId() + ")}")));

			}
		}

		// The returned HTML holds only the markup; every script and library is delivered through
		// parentTag's contributions.
		return buffer.toString();
	}

	/**
	 * All of this definition's markup is emitted after the content, so nothing is generated before
	 * it.
	 */
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
			boolean insideFormText) {

		return "";
	}

	/**
	 * @return the cssclass
	 */
	public String getCssClass() {

		return cssClass;
	}

	public Form getForm() {

		return form;
	}

	/**
	 * Besides this setter, generateSpecificHTMLAfterContent also fills the field when it resolves
	 * the form from the survey.
	 */
	@Override
	public Long getFormID() {

	    return formID;
    }
	
	public Boolean getShowInput() {
	
	    return showInput;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {

		return width;
	}

	/**
	 * Chooses the script mode. It tests the Form object, not formID, so a formID with no Form
	 * still produces scripts that read the screen variable.
	 */
	public boolean hasForm() {

		return this.getForm() != null;
	}

	/**
	 * @return the enableDependencies
	 */
	public boolean isEnableDependencies() {

		return enableDependencies;
	}

	/**
	 * @return the protectedEditMode
	 */
	public boolean isProtectedEditMode() {

		return protectedEditMode;
	}

	/**
	 * @param cssClass
	 *            the cssclass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}

	/**
	 * @param enableDependencies
	 *            the enableDependencies to set
	 */
	public void setEnableDependencies(boolean enableDependencies) {

		this.enableDependencies = enableDependencies;
	}

	/**
	 * Supplies the displayed title and switches the scripts to fixed-id mode. The fixed id is
	 * still taken from formID, which is set separately.
	 */
	public void setForm(Form form) {

		this.form = form;
	}

	/**
	 * A non-null value here makes generateSpecificHTMLAfterContent skip the survey lookup.
	 */
	@Override
	public void setFormID(Long formID) {

	    this.formID = formID;
    }

	/**
	 * @param protectedEditMode
	 *            the protectedEditMode to set
	 */
	public void setProtectedEditMode(boolean protectedEditMode) {

		this.protectedEditMode = protectedEditMode;
	}

	
	/**
	 * Null is not defaulted here. The render step unboxes this value, so pass true or false.
	 */
	public void setShowInput(Boolean showInput) {
	
	    this.showInput = showInput;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {

		this.width = width;
	}

}
