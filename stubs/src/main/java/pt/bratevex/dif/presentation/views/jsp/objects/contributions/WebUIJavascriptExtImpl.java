// Stand-in for the absent DIF host framework: the script library implementation the tags write for.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * The script library implementation the tags write their contributions for.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {}
