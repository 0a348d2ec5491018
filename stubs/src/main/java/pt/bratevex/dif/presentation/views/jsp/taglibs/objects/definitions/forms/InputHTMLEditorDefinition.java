// Stand-in for the absent DIF host framework: an HTML text input of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * An HTML text input: a text area holding HTML, marked for an HTML editor.
 */
public class InputHTMLEditorDefinition extends AbstractInputDefinition {

	private boolean	basicToolbar;
	private int		height;

	public InputHTMLEditorDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	protected String getInputHTML() {
		return "<div" + (height > 0 ? " style=\"height:" + height + "px\"" : "") + "><textarea " + getCommonAttributes()
				+ " class=\"htmlEditor" + (basicToolbar ? " basicToolbar" : "") + "\">" + escape(getValue()) + "</textarea></div>";
	}

	/**
	 * @param basicToolbar
	 *            true for the editor's basic tool bar
	 */
	public void setBasicToolbar(boolean basicToolbar) {
		this.basicToolbar = basicToolbar;
	}

	/**
	 * @param height
	 *            the height in pixels
	 */
	public void setHeight(int height) {
		this.height = height;
	}
}
