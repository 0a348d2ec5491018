/*
 * Builds the five action links shown in each form row of a grid: define, dependencies, numbering,
 * preview and export. The first three call JavaScript functions whose names end with the editor
 * id, so several editors can share one page. Link labels come from the FormEditorField tag
 * messages in the chosen language.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.presentation.taglibs.FormEditorField;
import pt.bratevex.comquest.entities.ComQuestData;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractActionCalcField;
import pt.bratevex.utils.config.ConfigurationException;

public class ComQuestFormActionsCalc extends AbstractActionCalcField {

	/**
	 * Suffix appended to the JavaScript function names; it must match the functions the editor's
	 * page defines.
	 */
	private final String		editorID;
	private final Map<String, String>	messages;
	private String				language;

	public ComQuestFormActionsCalc(String editorID, String language) {
		this.editorID = editorID;
		this.language = language;
		// Labels are loaded once from the FormEditorField messages.
		this.messages = AbstractDIFTag.getTagMessages(FormEditorField.class, language);
	}

	@Override
	protected List<String> getActions(Object record) throws ConfigurationException {

		// Each grid record must be a Form; any other type throws ClassCastException.
		Form form = (Form) record;
		List<String> actions = new ArrayList<>();

		// With editor id E1 and form id 42, the link runs showEditWindowE1(42);.
		actions.add(TagLibUtils.getLink("showEditWindow" + editorID + "(" + form.getId().toString() + ");", null, messages.get("define"), messages.get("define"), null, null, true));
		actions.add(TagLibUtils.getLink("showDependencyWindow" + editorID + "(" + form.getId().toString() + ");", null, messages.get("dependenciesTitle"), messages.get("dependenciesTitle"), null, null, true));
		actions.add(TagLibUtils.getLink("showNumberingWindow" + editorID + "(" + form.getId().toString() + ");", null, messages.get("numberQuestions"), messages.get("numberQuestions"), null, null, true));
		// Opens FormPreview for this form as a popup in simple form mode.
		actions.add(TagLibUtils.getLink("openformPreviewDialog('page?stage=" + FormPreview.class.getSimpleName() + "&id=" + form.getId().toString() + "&popup_mode=true&SimpleFormMode=true');", null, messages.get("preview"), messages.get("preview"), null,
			null, true));
		// The export link is a document link to ComQuestData's exportForm with the form id.
		actions.add(TagLibUtils.getLink(TagLibUtils.getDocLink(ComQuestData.class.getSimpleName(), "exportForm", "&id=" + form.getId()), null, messages.get("export"), messages.get("export"), null, null));

		return actions;
	}

	@Override
	public int getTotalVisibleActions(Object record) {
		// Fixed at 5, matching the five links that getActions always adds.
		return 5;
	}

}
