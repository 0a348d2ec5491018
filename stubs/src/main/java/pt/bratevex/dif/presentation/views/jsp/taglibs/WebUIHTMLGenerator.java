// Stand-in for the absent DIF host framework: writes the HTML of the page elements the tags render, as plain minimal HTML.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.FileBundleInstanceEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputCheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;
import pt.bratevex.dif.utils.extensions.document.AbstractDocumentRepository;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Writes the HTML of the page elements the tags render. The JSP renderer of the host is not
 * rebuilt: the HTML is plain and minimal, and the scripts use the plain DOM API.
 */
public class WebUIHTMLGenerator {

	private static String escape(String text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml(text);
	}

	/**
	 * @return a script that keeps the list's unchecked boxes disabled while its most number of
	 *         checked boxes is reached (empty when the list has no most number)
	 */
	public String getCheckList(IDIF2TagExecutionContext tag, IFormComponent form, InputCheckListDefinition checkList) {
		if (checkList.getMaximumSelections() == null)
			return "";
		return "<script type=\"text/javascript\">(function() {\n" + "  var boxes = document.getElementsByClassName('"
				+ checkList.getId() + "Check'), max = " + checkList.getMaximumSelections().longValue() + ";\n"
				+ "  var update = function() {\n" + "    var n = 0, i;\n"
				+ "    for (i = 0; i < boxes.length; i++) if (boxes[i].checked) n++;\n"
				+ "    for (i = 0; i < boxes.length; i++) if (!boxes[i].checked) boxes[i].disabled = n >= max;\n" + "  };\n"
				+ "  for (var i = 0; i < boxes.length; i++) boxes[i].addEventListener('change', update);\n" + "  update();\n"
				+ "})();</script>\n";
	}

	/**
	 * @param document
	 *            the document
	 * @param layout
	 *            the CSS class of the link's element (e.g. "oneLineLayout")
	 * @param showIcon
	 *            true to put a download icon before the name
	 * @param newWindow
	 *            true to open the document in a new window
	 * @return a link that downloads the document
	 */
	public StringBuffer getDownload(DocumentRepositoryEntry document, String layout, boolean showIcon, boolean newWindow)
			throws CryptoException, UnsupportedEncodingException {
		String link = TagLibUtils.getDocLink("RetrieveDocument", "document",
				"docHASH=" + AbstractDocumentRepository.getEncrypteDocumentId(document.getId()));
		StringBuffer html = new StringBuffer("<span class=\"" + escape(layout) + "\">");
		if (showIcon)
			html.append(TagLibUtils.getIconImage("downloadIcon", 16, true));
		html.append(TagLibUtils.getLink(link, null, escape(document.getFileName() != null ? document.getFileName() : document.getName()),
				document.getDescription(), newWindow ? "_blank" : null, null));
		return html.append("</span>");
	}

	/**
	 * @return the editor of a file bundle instance: an element that names the instance, and a file
	 *         input when files may be uploaded
	 */
	public StringBuffer getFileBundleInstanceEditor(PageContext pageContext, IDIF2TagExecutionContext tag,
			FileBundleInstanceEditorDefinition definition) {
		String id = "fileBundle" + definition.getFileBundleInstanceID();
		StringBuffer html = new StringBuffer("<div id=\"" + escape(id) + "\" class=\"fileBundleEditor\" data-instance=\""
				+ escape(definition.getFileBundleInstanceID()) + "\">");
		if (definition.isAllowUpload() && !definition.isReadonly())
			html.append("<input type=\"file\" name=\"" + escape(id) + "\" multiple=\"multiple\""
					+ (definition.getRefreshFunction() == null ? "" : " onchange=\"" + escape(definition.getRefreshFunction()) + "()\"")
					+ "/>");
		return html.append("</div>");
	}

	/**
	 * @return a hidden input
	 */
	public String getFormHiddenField(String id, String value) {
		return "<input type=\"hidden\" id=\"" + escape(id) + "\" name=\"" + escape(id) + "\" value=\"" + escape(value) + "\"/>";
	}

	/**
	 * @param tag
	 *            the tag being rendered
	 * @param form
	 *            the form
	 * @param layout
	 *            the form's layout
	 * @param text
	 *            the text (HTML)
	 * @param description
	 *            a description written under the text (HTML), or null
	 * @param fullWidth
	 *            true for a text that takes the form's full width
	 * @return a text of the form, between its fields
	 */
	public String getFormText(IDIF2TagExecutionContext tag, IFormComponent form, String layout, String text, String description,
			boolean fullWidth) {
		return "<div class=\"formText" + (fullWidth ? " fullWidth" : "") + "\">" + (text == null ? "" : text)
				+ (description == null ? "" : "<div class=\"description\">" + description + "</div>") + "</div>\n";
	}

	/**
	 * @param tag
	 *            the tag being rendered
	 * @param gridPanel
	 *            the grid's panel
	 * @param collapsible
	 *            true to let the panel be collapsed
	 * @param collapsed
	 *            true to start collapsed
	 * @return the grid's panel: a table with the columns' header, whose rows are the answer of the
	 *         stage's AJAX event named in its data-source
	 */
	public StringBuffer getGrid(IDIF2TagExecutionContext tag, GridPanelDefinition<GridDefinition> gridPanel, boolean collapsible,
			boolean collapsed) throws IllegalAccessException, InstantiationException, CryptoException {
		StringBuffer html = new StringBuffer(collapsible ? "<details" + (collapsed ? "" : " open=\"open\"") + ">" : "");
		if (gridPanel.getTitle() != null)
			html.append(collapsible ? "<summary>" + gridPanel.getTitle() + "</summary>" : "<h4>" + gridPanel.getTitle() + "</h4>");
		html.append("<div id=\"" + escape(gridPanel.getId()) + "\" class=\"gridPanel\">");
		GridDefinition grid = gridPanel.getGridDefinition();
		if (grid != null) {
			html.append("<table id=\"" + escape(grid.getId()) + "\" data-source=\""
					+ escape(TagLibUtils.getStageLinkWithParameters(tag.getStageInstance().getID(), "event=" + grid.getAjaxEvent()
							+ (grid.getAjaxEventParameters() == null ? "" : "&" + grid.getAjaxEventParameters())))
					+ "\"" + (grid.isReadonly() ? " data-readonly=\"true\"" : "") + "><tr>");
			for (GridColumn column : grid.getColumns())
				html.append("<th" + (column.getWidth() == null ? "" : " style=\"width:" + escape(column.getWidth()) + "\"") + " data-attribute=\""
						+ escape(column.getAttribute()) + "\"" + (column.getType() == null ? "" : " data-type=\"" + escape(column.getType()) + "\"")
						+ (column.isReadonly() ? " data-readonly=\"true\"" : "") + ">" + escape(column.getTitle()) + "</th>");
			html.append("</tr></table>");
		}
		return html.append("</div>").append(collapsible ? "</details>" : "");
	}

	/**
	 * @return a text input's field
	 */
	public String getInputText(IDIF2TagExecutionContext tag, IFormComponent form, InputTextDefinition definition) {
		return definition.generateFieldHTML("", "");
	}

	/**
	 * @param text
	 *            the tip (HTML)
	 * @param title
	 *            the tip's title, or null
	 * @param id
	 *            the id of the element the tip is for (the tip's id is "&lt;id&gt;Tip")
	 * @return a tip
	 */
	public String getTip(String text, String title, String id) {
		return "<div id=\"" + escape(id) + "Tip\" class=\"tip\">" + (title == null ? "" : "<b>" + title + "</b> ") + text + "</div>\n";
	}

	/**
	 * Writes the wizard's steps (the first one shown) under a bread crumb of their titles, and adds
	 * the script object "&lt;id&gt;comp" with prev(), next(), goTo(index) and getCurrentStep().
	 *
	 * @return the wizard
	 */
	public String getWizardStepsHTML(IDIF2TagExecutionContext tag, WizardStepsDefinition wizard) {
		String id = wizard.getId();
		StringBuilder html = new StringBuilder("<div id=\"" + escape(id) + "\" class=\"wizard\"><ol class=\"breadcrumb\">");
		for (int index = 0; index < wizard.getSteps().size(); index++) {
			String title = escape(wizard.getSteps().get(index).getTitle());
			html.append("<li>" + (wizard.isBreadcrumbWithLink() ? "<a href=\"#\" onclick=\"" + id + "comp.goTo(" + index
					+ "); return false;\">" + title + "</a>" : title) + "</li>");
		}
		html.append("</ol>\n");
		int index = 0;
		for (WizardStepDefinition step : wizard.getSteps())
			html.append("<div id=\"" + escape(id) + "Step" + index + "\" class=\"wizardStep\" data-step=\"" + escape(step.getId())
					+ "\"" + (index++ == 0 ? "" : " style=\"display:none\"") + ">" + step.getContent() + "</div>\n");
		if (wizard.isShowNavigationButtons())
			html.append("<button type=\"button\" onclick=\"" + id + "comp.prev()\">&lt;</button><button type=\"button\" onclick=\""
					+ id + "comp.next()\">&gt;</button>");
		html.append("</div>\n");
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD,
				"var " + id + "comp = {\n" + "  index: 0, size: " + wizard.getSteps().size() + ",\n"
						+ "  getCurrentStep: function() { return { index: this.index }; },\n"
						+ "  goTo: function(newIndex) {\n" + "    if (newIndex < 0 || newIndex >= this.size) return;\n"
						+ "    var old = this.index;\n"
						+ "    document.getElementById('" + id + "Step' + old).style.display = 'none';\n"
						+ "    document.getElementById('" + id + "Step' + newIndex).style.display = '';\n"
						+ "    this.index = newIndex;\n"
						+ (wizard.getOnStepChangeJSFunction() == null ? ""
								: "    " + wizard.getOnStepChangeJSFunction()
										+ "({ index: newIndex }, { index: old }, newIndex > old ? 'next' : 'prev');\n")
						+ "  },\n" + "  next: function() { this.goTo(this.index + 1); },\n"
						+ "  prev: function() { this.goTo(this.index - 1); }\n" + "};"));
		return html.toString();
	}
}
