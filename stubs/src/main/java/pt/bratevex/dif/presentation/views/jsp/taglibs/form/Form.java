// Stand-in for the absent DIF host framework: the form tag, rendered as a plain HTML form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The form tag. At its end it writes a plain HTML form posted to the stage: the index of its
 * sections, the content to inject on start, its own content (the hidden field
 * "_formsubmitstage" and the body) and the help of its fields.
 */
public class Form extends AbstractDIFTag implements IFormComponent {

	private static final long					serialVersionUID	= 1L;

	private String								cssClass;
	private final List<AbstractInputDefinition>	fields				= new ArrayList<AbstractInputDefinition>();
	private final Map<String, String>			indexEntries		= new LinkedHashMap<String, String>();
	private String								layout;
	private boolean								liveFilter;
	private String								name;
	private boolean								readonly;

	/**
	 * @param inputDefinition
	 *            a field of the form
	 */
	public void addFieldToForm(AbstractInputDefinition inputDefinition) {
		addFieldToForm(inputDefinition, true);
	}

	/**
	 * @param inputDefinition
	 *            a field of the form
	 * @param rootField
	 *            false for a field inside another field (a group)
	 */
	public void addFieldToForm(AbstractInputDefinition inputDefinition, boolean rootField) {
		fields.add(inputDefinition);
	}

	/**
	 * @param anchor
	 *            the id of the anchor of a section
	 * @param title
	 *            the section's title in the index (HTML)
	 */
	public void addIndexEntry(String anchor, String title) {
		indexEntries.put(anchor, title);
	}

	@Override
	protected void cleanUp() {
		cssClass = null;
		fields.clear();
		indexEntries.clear();
		layout = null;
		liveFilter = false;
		name = null;
		readonly = false;
		super.cleanUp();
	}

	/**
	 * Empties the index of the form's sections.
	 */
	public void clearIndex() {
		indexEntries.clear();
	}

	@Override
	protected void customDoEndTag() throws JspException {
		StringBuilder html = new StringBuilder();
		html.append("<form id=\"" + escape(getName()) + "\" name=\"" + escape(getName()) + "\" method=\"post\" action=\"page?stage="
				+ escape(getStageID()) + "\" enctype=\"multipart/form-data\"" + (cssClass == null ? "" : " class=\"" + escape(cssClass) + "\"")
				+ (readonly ? " data-readonly=\"true\"" : "") + (liveFilter ? " data-livefilter=\"true\"" : "") + ">\n");
		html.append(getContentToInjectOnStart());
		html.append(getFormContent());
		for (HelpItem help : getDocumentTag().getHelpItems())
			if (isFieldOfForm(help.getId()))
				html.append("<div id=\"" + escape(help.getId()) + "Help\" class=\"helpItem\" data-category=\"" + escape(help.getCategory())
						+ "\" title=\"" + escape(help.getTitle()) + "\">"
						+ (help.getHelp() == null ? "" : help.getHelp()) + "</div>\n");
		html.append("</form>\n");
		write(html.toString());
	}

	private static String escape(String text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml(text);
	}

	/**
	 * @return the HTML written first inside the form: the index of its sections
	 */
	protected String getContentToInjectOnStart() throws JspException {
		if (!hasIndex())
			return "";
		StringBuilder html = new StringBuilder("<ul class=\"formIndex\">");
		for (Map.Entry<String, String> entry : indexEntries.entrySet())
			html.append("<li><a href=\"#" + escape(entry.getKey()) + "\">" + entry.getValue() + "</a></li>");
		return html.append("</ul>\n").toString();
	}

	/**
	 * @return the form's content: the hidden field naming the stage the form is submitted to, and
	 *         the tag's body
	 */
	protected String getFormContent() {
		return getWebUIHTMLGenerator().getFormHiddenField("_formsubmitstage", getStageID()) + "\n"
				+ (getBodyContent() == null ? "" : getBodyContent().getString());
	}

	/**
	 * @return the form itself, that its fields are rendered in
	 */
	public IFormComponent getFormManager() {
		return this;
	}

	@Override
	public String getLayout() {
		return layout;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the id of the stage whose page holds the form
	 */
	public String getStageID() {
		return getStageInstance() == null ? null : getStageInstance().getID();
	}

	/**
	 * @return true when the form has an index of its sections
	 */
	public boolean hasIndex() {
		return !indexEntries.isEmpty();
	}

	private boolean isFieldOfForm(String id) {
		for (AbstractInputDefinition field : fields)
			if (id != null && id.equals(field.getId()))
				return true;
		return false;
	}

	public boolean isReadonly() {
		return readonly;
	}

	/**
	 * The stand-in has no access rights per stage: a user who reaches a stage may change its data,
	 * so access is never read-only (forms are read-only by their own setting).
	 *
	 * @return false
	 */
	public boolean isStageAccessReadonly() throws IdentityManagerException, DataSetException, ConfigurationException {
		return false;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	/**
	 * @param liveFilter
	 *            true for a form that filters as its fields change
	 */
	public void setLiveFilter(boolean liveFilter) {
		this.liveFilter = liveFilter;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
}
