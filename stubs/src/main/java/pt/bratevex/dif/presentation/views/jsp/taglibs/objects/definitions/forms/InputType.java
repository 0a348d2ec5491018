// Stand-in for the absent DIF host framework: the kinds of form inputs.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * The kinds of form inputs: the project names CUSTOM, an input that renders its own HTML.
 */
public enum InputType {
	CUSTOM
}
