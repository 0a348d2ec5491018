// Stand-in for the absent DIF host framework: the definition of one input of a form, rendered as plain HTML.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The definition of one input of a form. {@link #generateFullHTML} writes the field as plain HTML:
 * a div "&lt;id&gt;Field" with the label, {@link #generateSpecificHTMLBeforeContent}, the input
 * element of the kind ({@link #getInputHTML()}), the inner content,
 * {@link #generateSpecificHTMLAfterContent}, and the description and tip.
 */
public abstract class AbstractInputDefinition {

	private boolean					autoSubmit;
	private final StringBuilder		codeToTriggerOnHide	= new StringBuilder();
	private String					cssClass;
	private String					description;
	private InputFieldGroupDefinition	fieldGroupDefinition;
	private String					formContainerLayout;
	private String					formHTMLInputName;
	private final IFormDefinition	formDefinition;
	private String					helpItemId;
	private final List<String>		htmlElementIds		= new ArrayList<String>();
	private String					id;
	private String					innerComponentContent;
	private String					label;
	private String					labelCSSClass;
	private boolean					mandatoryField;
	private IParameter<?>			parameter;
	private String					placeHolder;
	private boolean					readonly;
	private int						tabIndex;
	private String					tip;
	private String					value;
	private String					width;

	/**
	 * @param formDefinition
	 *            the form the input belongs to
	 */
	public AbstractInputDefinition(IFormDefinition formDefinition) {
		this.formDefinition = formDefinition;
	}

	/**
	 * @return the text escaped for HTML (null gives "")
	 */
	protected static String escape(String text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml(text);
	}

	/**
	 * Writes the script of a function that shows the element containerID while one of the inputs
	 * (or one of their elements) is shown, and hides it when all are hidden. Inputs call it when
	 * they are hidden (see {@link #addCodeToTriggerOnHide(String)}).
	 *
	 * @param parentTag
	 *            the tag being rendered
	 * @param functionName
	 *            the function's name
	 * @param onChangeFunction
	 *            a function to call after each check, or null
	 * @param inputs
	 *            the inputs
	 * @param containerID
	 *            the id of the element that holds the inputs
	 * @param checkOnLoad
	 *            true to run the check also once the page has loaded
	 * @return the script
	 */
	public static String generateValidateStateJSFunction(IDIF2TagExecutionContext parentTag, String functionName,
			String onChangeFunction, List<AbstractInputDefinition> inputs, String containerID, boolean checkOnLoad) {
		StringBuilder ids = new StringBuilder();
		if (inputs != null)
			for (AbstractInputDefinition input : inputs) {
				ids.append(ids.length() == 0 ? "" : ",").append("'").append(input.getId()).append("Field'");
				for (String elementId : input.getHtmlElementIds())
					ids.append(",'").append(elementId).append("'");
			}
		StringBuilder js = new StringBuilder();
		js.append("window." + functionName + " = function() {\n");
		js.append("    var ids = [" + ids + "], shown = false;\n");
		js.append("    for (var i = 0; i < ids.length && !shown; i++) {\n");
		js.append("        var el = document.getElementById(ids[i]);\n");
		js.append("        shown = el != null && el.style.display != 'none';\n");
		js.append("    }\n");
		js.append("    var container = document.getElementById('" + containerID + "');\n");
		js.append("    if (container) container.style.display = shown ? '' : 'none';\n");
		if (onChangeFunction != null)
			js.append("    " + onChangeFunction + "();\n");
		js.append("};\n");
		if (checkOnLoad)
			js.append(functionName + "();\n");
		return js.toString();
	}

	/**
	 * @param code
	 *            script to run when the input is hidden (e.g. by a dependency rule)
	 */
	public void addCodeToTriggerOnHide(String code) {
		codeToTriggerOnHide.append(code).append('\n');
	}

	/**
	 * @param elementId
	 *            the id of a page element that belongs to the input (shown and hidden with it)
	 */
	public void addHtmlElementId(String elementId) {
		htmlElementIds.add(elementId);
	}

	/**
	 * @return the field's HTML
	 */
	public String generateFullHTML(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText)
			throws ParameterException, InstantiationException, IllegalAccessException, ConfigurationException {
		if (codeToTriggerOnHide.length() > 0)
			parentTag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,
					"var field = document.getElementById('" + getId() + "Field');\nif (field) field.onDIFHide = function() {\n"
							+ codeToTriggerOnHide + "};"));
		return generateFieldHTML(generateSpecificHTMLBeforeContent(parentTag, form, insideFormText),
				generateSpecificHTMLAfterContent(parentTag, form, insideFormText));
	}

	/**
	 * @param before
	 *            HTML written before the input element
	 * @param after
	 *            HTML written after the input element
	 * @return the field's HTML around the given parts
	 */
	public String generateFieldHTML(String before, String after) {
		StringBuilder html = new StringBuilder();
		html.append("<div id=\"" + escape(getId()) + "Field\" class=\"field"
				+ (cssClass == null ? "" : " " + escape(cssClass)) + "\""
				+ (formHTMLInputName == null ? "" : " data-inputs=\"" + escape(formHTMLInputName) + "\"")
				+ (fieldGroupDefinition == null ? "" : " data-group=\"" + escape(fieldGroupDefinition.getId()) + "\"") + ">");
		if (label != null)
			html.append("<label for=\"" + escape(getId()) + "\"" + (labelCSSClass == null ? "" : " class=\"" + escape(labelCSSClass) + "\"")
					+ ">" + label + (mandatoryField ? " *" : "") + "</label>");
		if (helpItemId != null)
			html.append("<a class=\"help\" href=\"#" + escape(helpItemId) + "Help\">?</a>");
		html.append(before).append(getInputHTML());
		if (innerComponentContent != null)
			html.append(innerComponentContent);
		html.append(after);
		if (description != null)
			html.append("<div class=\"description\">" + description + "</div>");
		if (tip != null)
			html.append("<div class=\"tip\">" + tip + "</div>");
		return html.append("</div>").toString();
	}

	/**
	 * @return HTML written after the input element
	 */
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
			boolean insideFormText) throws ConfigurationException {
		return "";
	}

	/**
	 * @return HTML written before the input element
	 */
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
			boolean insideFormText) throws ConfigurationException {
		return "";
	}

	/**
	 * @return the common attributes of the input element: id, name, tab index, read-only, width
	 */
	protected String getCommonAttributes() {
		return "id=\"" + escape(getId()) + "\" name=\"" + escape(getId()) + "\""
				+ (tabIndex > 0 ? " tabindex=\"" + tabIndex + "\"" : "") + (readonly ? " readonly=\"readonly\"" : "")
				+ (width == null ? "" : " style=\"width:" + escape(width) + (width.matches("\\d+") ? "px" : "") + "\"")
				+ (autoSubmit ? " onchange=\"this.form.submit()\"" : "");
	}

	public String getFormContainerLayout() {
		return formContainerLayout;
	}

	public IFormDefinition getFormDefinition() {
		return formDefinition;
	}

	public List<String> getHtmlElementIds() {
		return htmlElementIds;
	}

	public String getId() {
		return id;
	}

	public String getInnerComponentContent() {
		return innerComponentContent;
	}

	/**
	 * @return the input element of the kind (none for CUSTOM inputs)
	 */
	protected String getInputHTML() {
		return "";
	}


	public String getLabel() {
		return label;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Takes the input's value from its parameter, when it has one.
	 *
	 * @param parentTag
	 *            the tag being rendered
	 * @param context
	 *            the context of the stage
	 * @param form
	 *            the form
	 */
	public void initializeValueField(IDIF2TagExecutionContext parentTag, IDIFContext context, IFormComponent form)
			throws ParameterException {
		if (parameter != null)
			value = parameter.getValueAsString(context);
	}

	public boolean isMandatoryField() {
		return mandatoryField;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setAutoSubmit(boolean autoSubmit) {
		this.autoSubmit = autoSubmit;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param fieldGroupDefinition
	 *            the group the input is shown in, or null
	 * @return this definition
	 */
	public AbstractInputDefinition setFieldGroupDefinition(InputFieldGroupDefinition fieldGroupDefinition) {
		this.fieldGroupDefinition = fieldGroupDefinition;
		return this;
	}

	public void setFormContainerLayout(String formContainerLayout) {
		this.formContainerLayout = formContainerLayout;
	}

	/**
	 * @param formHTMLInputName
	 *            the names of the HTML inputs the field submits, comma separated (e.g. "f,fdesc")
	 */
	public void setFormHTMLInputName(String formHTMLInputName) {
		this.formHTMLInputName = formHTMLInputName;
	}

	public void setHelpItemId(String helpItemId) {
		this.helpItemId = helpItemId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInnerComponentContent(String innerComponentContent) {
		this.innerComponentContent = innerComponentContent;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelCSSClass(String labelCSSClass) {
		this.labelCSSClass = labelCSSClass;
	}

	public void setMandatoryField(boolean mandatoryField) {
		this.mandatoryField = mandatoryField;
	}

	public void setParameter(IParameter<?> parameter) {
		this.parameter = parameter;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
