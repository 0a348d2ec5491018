// Stand-in for the absent DIF host framework: a grid column with the actions of each record.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * A column with the actions (links) of each record: the first ones shown, the others in a block
 * shown on demand.
 */
public abstract class AbstractActionCalcField extends AbstractCalcField {

	/**
	 * @param record the record
	 * @return the actions of the record, as HTML links
	 * @throws ConfigurationException when a configuration the actions need cannot be read
	 */
	protected abstract List<String> getActions(Object record) throws ConfigurationException;

	/**
	 * @param record the record
	 * @return how many of the first actions are shown
	 */
	public abstract int getTotalVisibleActions(Object record);

	/**
	 * @return null: the column cannot be sorted
	 */
	@Override
	public String getOrderByField() {
		return null;
	}

	/**
	 * @return the visible actions separated by " | ", then the others in a "moreRowActions" span
	 */
	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		List<String> actions = getActions(record);
		int visible = Math.min(getTotalVisibleActions(record), actions.size());
		StringBuilder html = new StringBuilder("<span class=\"rowActions\">");
		for (int i = 0; i < actions.size(); i++) {
			if (i == visible)
				html.append("<span class=\"moreRowActions\">");
			html.append(i == 0 || i == visible ? "" : " | ").append(actions.get(i));
		}
		if (actions.size() > visible)
			html.append("</span>");
		return html.append("</span>").toString();
	}
}
