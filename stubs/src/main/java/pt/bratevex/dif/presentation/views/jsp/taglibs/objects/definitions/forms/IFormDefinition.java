// Stand-in for the absent DIF host framework: the form that input definitions belong to.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * The form that input definitions belong to.
 */
public interface IFormDefinition {

	/**
	 * @return the form's name (the id of its HTML form)
	 */
	String getName();
}
