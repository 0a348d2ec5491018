// Stand-in for the absent DIF host framework: the kinds of form inputs.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * The kinds of form inputs. CUSTOM inputs render their own HTML.
 */
public enum InputType {
	CHECK,
	CHECK_LIST,
	COMBO,
	CUSTOM,
	DATE,
	FIELD_GROUP,
	FILE,
	HIDDEN,
	HTML_EDITOR,
	MEMO,
	RADIO,
	RADIO_GROUP,
	TEXT
}
