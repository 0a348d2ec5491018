// Stand-in for the absent DIF host framework: the script library implementation the tags write for.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;

/**
 * The script library implementation the tags write their contributions for.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

	/**
	 * @param rowAction
	 *            the row action
	 * @param indent
	 *            the indentation of the lines
	 * @return the item of a grid's action column that runs the row action
	 */
	public String getRowActionButtonJS(RowActionDefinition rowAction, String indent) {
		return indent + "{\n" + indent + "    itemId: '" + StringEscapeUtils.escapeJavaScript(rowAction.getId()) + "',\n" + indent
				+ "    iconCls: '" + StringEscapeUtils.escapeJavaScript(rowAction.getIconCSSClass()) + "',\n" + indent
				+ "    tooltip: '" + StringEscapeUtils.escapeJavaScript(rowAction.getTitle()) + "',\n" + indent + "    handler: "
				+ rowAction.getJsAction() + "\n" + indent + "}";
	}
}
