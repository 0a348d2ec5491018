package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.io.UnsupportedEncodingException;

import pt.bratevex.comquest.model.data.TableColumn;
import pt.bratevex.comquest.model.data.TableDefinition;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * The editable grid of a Table question or of a table template. The records being edited are a
 * TableDefinitionInstance kept in the user's session under the grid's RAM ID; the grid reads and
 * changes them through the stage's "tableDefinitionHandler" AJAX event (with the RAM ID encrypted
 * in "gridInRAMID"), and they are written to the database when the form is saved.
 */
public class TableDefinitionHandler {

	/** The AJAX event of every stage (see StageInstanceCGTemplateComQuestPart) that serves the grid. */
	public static final String	AJAX_EVENT			= "tableDefinitionHandler";

	private static final String	ACTIONS_SUFFIX		= ":actions";
	private static final String	SESSION_PREFIX		= "TableDefinitionInstance:";

	/**
	 * Gets the records being edited from the session (when they are those of the table instance)
	 * or loads them, and defines their grid. Without a table instance the records start from the
	 * definition's template. Columns marked read-only can only be changed in template mode, and
	 * the definition's "allow new / delete records" apply outside it.
	 * 
	 * @param tag
	 *            the tag that shows the grid
	 * @param gridRAMID
	 *            the RAM ID of the records in the session
	 * @param tableDefinition
	 *            the table's definition
	 * @param tableInstanceID
	 *            the stored table instance (null for a new one)
	 * @param readonly
	 *            T for a grid that cannot be changed
	 * @param templateMode
	 *            T when the table is the definition's template
	 * @return the grid's panel
	 */
	public static GridPanelDefinition<GridDefinition> getGridPanelDefinitionfor(AbstractDIFTag tag, String gridRAMID,
			TableDefinition tableDefinition, Long tableInstanceID, boolean readonly, boolean templateMode) throws DataSetException,
			UnsupportedEncodingException, CryptoException {
		IDIFSession session = tag.getDIFSession();
		TableDefinitionInstance instance = getRAMInstance(session, gridRAMID);

		if (instance == null || (tableInstanceID != null && !tableInstanceID.equals(instance.getTableInstance().getId()))) {
			instance = new TableDefinitionInstance(gridRAMID, tableDefinition, tableInstanceID);
			session.addAttribute(SESSION_PREFIX + gridRAMID, instance);
		}
		session.addAttribute(SESSION_PREFIX + gridRAMID + ACTIONS_SUFFIX, new boolean[] {
				!readonly && (templateMode || tableDefinition.isAllowNewRecords()), !readonly,
				!readonly && (templateMode || tableDefinition.isAllowDeleteRecords()) });

		GridDefinition grid = new GridDefinition();
		grid.setId(gridRAMID);
		grid.setAjaxEvent(AJAX_EVENT);
		grid.setAjaxEventParameters("gridInRAMID=" + DIFEncryptator.encode(gridRAMID));
		grid.setRecordsPerPage(tableDefinition.getRecordsPerPage());
		grid.setReadonly(readonly);

		for (TableColumn tableColumn : instance.getColumns().values())
			if (!tableColumn.isHidden()) {
				GridColumn column = new GridColumn();
				column.setAttribute(TableDefinitionInstance.COLUMN_ID_PREFIX + tableColumn.getId());
				column.setTitle(MessageUtils.getTranslation(tag.getLanguage(), tableColumn.getName(), tableColumn.getNameTranslation()));
				column.setWidth(tableColumn.getWidth());
				if (StringUtils.isNotBlank(tableColumn.getColumnType()))
					column.setType(tableColumn.getColumnType().toLowerCase());
				column.setReadonly(readonly || (!templateMode && tableColumn.isReadonly()));
				grid.getColumns().add(column);
			}

		GridPanelDefinition<GridDefinition> panel = new GridPanelDefinition<GridDefinition>();
		panel.setId(gridRAMID + "Panel");
		panel.setTitle(tableDefinition.getName());
		panel.setGridDefinition(grid);

		return panel;
	}

	/**
	 * @param gridRAMID
	 *            the RAM ID of the records in the session
	 * @return the records being edited, or null
	 */
	public static TableDefinitionInstance getRAMInstance(IDIFSession session, String gridRAMID) {
		return (TableDefinitionInstance) session.getAttribute(SESSION_PREFIX + gridRAMID);
	}

	/**
	 * Serves the grid: its records, and the changes the grid asks for (kept in the session until
	 * the form is saved).
	 * 
	 * @param stageInstance
	 *            the stage of the request
	 * @param gridInRAMID
	 *            the encrypted RAM ID of the records
	 * @return the grid's response, or null when the records are not in the session
	 */
	public static IJSONResponse getTableDefinitionHandler(IStageInstance stageInstance, String gridInRAMID)
			throws UnsupportedEncodingException, CryptoException {
		if (StringUtils.isBlank(gridInRAMID))
			return null;

		String gridRAMID = DIFEncryptator.decodeToString(gridInRAMID, false);
		IDIFSession session = stageInstance.getContext().getSession();
		TableDefinitionInstance instance = getRAMInstance(session, gridRAMID);
		if (instance == null)
			return null;

		boolean[] actions = (boolean[]) session.getAttribute(SESSION_PREFIX + gridRAMID + ACTIONS_SUFFIX);
		JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(instance.getRecordsDataSet());
		response.setHandleRESTActions(true, actions != null && actions[0], actions != null && actions[1], actions != null && actions[2]);

		return response;
	}
}
