/*
 * Registers the ComQuest stylesheet and script with a tag's contributions; the script gets order
 * -2, and editable form editor fields call this before adding their own window scripts.
 */
package pt.bratevex.comquest.business.presentation.taglibs.definition;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;

public class ComQuestCommonContributions {

	public static void addCommonContributions(ITagExecutionContext tagExecutionContext) {

	    tagExecutionContext.getContributions().addContribution(new CSSDocumentContribution("comquestAPICSS", "css/css_comquest.less"));
	    tagExecutionContext.getContributions().addContribution(new JavaScriptDocumentContribution("comQuest", "js/comquest.js").setOrder(-2));
	}
}
