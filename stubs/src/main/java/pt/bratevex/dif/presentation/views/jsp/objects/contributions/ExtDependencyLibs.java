// Stand-in for the absent DIF host framework: the script libraries a page may depend on.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * The script libraries a page may depend on. Each one is the script file "js/&lt;name&gt;.js".
 */
public enum ExtDependencyLibs {
	DiFComponents,
	ExtBaseScript,
	ExtComboBoxMultiSelect;

	/**
	 * @return the URL of the library's script file
	 */
	public String getURL() {
		return "js/" + name() + ".js";
	}
}
