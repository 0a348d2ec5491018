package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.util.Map;

import pt.bratevex.comquest.business.presentation.taglibs.CustomForm;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.utils.common.StringUtils;

/**
 * The HTML and script that let a block of a form be collapsed and expanded by clicking its title.
 * For a block with ID "x" the title area is "xToggle", its trigger icon "xTrigger", the content
 * "xContent", and the functions collapsex() and expandx() collapse and expand it. A block that
 * is not collapsible gets plain HTML and no functions.
 */
public class CollapseExpandGenerator {

	private final boolean	collapsible;
	private final boolean	expanded;
	private final String	id;
	private final String	triggerTitle;

	private CollapseExpandGenerator(boolean collapsible, String id, boolean expanded, String triggerTitle) {
		this.collapsible = collapsible;
		this.id = id;
		this.expanded = expanded;
		this.triggerTitle = triggerTitle;
	}

	/**
	 * @param collapsible
	 *            F for a block that is always shown
	 * @param id
	 *            the block's ID (a valid JavaScript name)
	 * @param expanded
	 *            T for a block that starts expanded
	 * @param language
	 *            the language of the trigger's tip
	 * @return the generator of the block
	 */
	public static CollapseExpandGenerator generate(boolean collapsible, String id, boolean expanded, String language) {
		Map<String, String> messages = AbstractDIFTag.getTagMessages(CustomForm.class, language);

		return new CollapseExpandGenerator(collapsible, id, expanded || !collapsible, messages == null ? null : messages.get("collapseExpand"));
	}

	/**
	 * Adds the collapse and expand functions and the click on the title area (once the page has
	 * loaded).
	 */
	public void addTriggerJavaScript(DocumentContributions contributions) {
		if (!collapsible)
			return;

		StringBuilder js = new StringBuilder();
		js.append("collapse" + id + " = function() {\n");
		js.append("    var content = document.getElementById('" + id + "Content'); if (content) content.style.display = 'none';\n");
		js.append("    var trigger = document.getElementById('" + id + "Trigger'); if (trigger) trigger.className = 'collapseExpandTrigger collapsed';\n");
		js.append("};\n");
		js.append("expand" + id + " = function() {\n");
		js.append("    var content = document.getElementById('" + id + "Content'); if (content) content.style.display = '';\n");
		js.append("    var trigger = document.getElementById('" + id + "Trigger'); if (trigger) trigger.className = 'collapseExpandTrigger expanded';\n");
		js.append("};\n");
		js.append("var toggle" + id + " = document.getElementById('" + id + "Toggle');\n");
		js.append("if (toggle" + id + ") toggle" + id + ".onclick = function() {\n");
		js.append("    var content = document.getElementById('" + id + "Content');\n");
		js.append("    if (content && content.style.display == 'none') expand" + id + "(); else collapse" + id + "();\n");
		js.append("};\n");

		contributions.addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));
	}

	/**
	 * @return the call that collapses the block ("" when it is not collapsible)
	 */
	public String getCollapseFunctionCall() {
		return collapsible ? "collapse" + id + "();" : "";
	}

	/**
	 * @return the call that expands the block ("" when it is not collapsible)
	 */
	public String getExpandFunctionCall() {
		return collapsible ? "expand" + id + "();" : "";
	}

	public String getInnerBlockEndHTML() {
		return "</div>";
	}

	public String getInnerBlockStartHTML() {
		return "<div id=\"" + id + "Content\"" + (expanded ? "" : " style=\"display:none\"") + ">";
	}

	/**
	 * @return the title content inside the clickable area
	 */
	public String getTitleToogleArea(String titleContent) {
		if (!collapsible)
			return titleContent;

		return "<div id=\"" + id + "Toggle\" class=\"collapseExpandTitle\" style=\"cursor:pointer\">" + titleContent + "</div>";
	}

	/**
	 * @return the icon that shows whether the block is expanded ("" when it is not collapsible)
	 */
	public String getTriggerHTML() {
		if (!collapsible)
			return "";

		return "<span id=\"" + id + "Trigger\" class=\"collapseExpandTrigger " + (expanded ? "expanded" : "collapsed") + "\""
				+ (StringUtils.isBlank(triggerTitle) ? "" : " title=\"" + triggerTitle + "\"") + "></span>";
	}
}
