// Stand-in for the absent DIF host framework: where a script snippet of a page runs.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * Where a script snippet runs: in the page head, or once the page has loaded.
 */
public enum ScriptletScope {
	HEAD,
	ON_LOAD
}
