// Stand-in for the absent DIF host framework: a form that renders input definitions.
package pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;

/**
 * A form being rendered, that its input definitions are rendered in.
 */
public interface IFormComponent extends IFormDefinition {

	/**
	 * @return the layout of the form's fields (e.g. "poll")
	 */
	String getLayout();
}
