// Stand-in for the absent DIF host framework: the definition of a grid whose records an AJAX event gives.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;

/**
 * The definition of a grid: its columns, the row actions, the AJAX event of the stage that gives
 * (and, unless read-only, stores) its records, and its paging.
 */
public class GridDefinition {

	private String id;
	private final List<GridColumn> columns = new ArrayList<GridColumn>();
	private final List<RowActionDefinition> rowActions = new ArrayList<RowActionDefinition>();
	private String ajaxEvent;
	private String ajaxEventParameters;
	private Long recordsPerPage;
	private boolean readonly;

	/** @return the id of the grid */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id of the grid
	 */
	public void setId(String id) {
		this.id = id;
	}

	/** @return the columns, in order (the live list) */
	public List<GridColumn> getColumns() {
		return columns;
	}

	/** @return the row actions, in order (the live list) */
	public List<RowActionDefinition> getRowActions() {
		return rowActions;
	}

	/** @return the AJAX event of the stage that answers the records */
	public String getAjaxEvent() {
		return ajaxEvent;
	}

	/**
	 * @param ajaxEvent the AJAX event of the stage that answers the records
	 */
	public void setAjaxEvent(String ajaxEvent) {
		this.ajaxEvent = ajaxEvent;
	}

	/** @return the parameters sent with the AJAX event ("a=1&amp;b=2"), or null */
	public String getAjaxEventParameters() {
		return ajaxEventParameters;
	}

	/**
	 * @param ajaxEventParameters the parameters sent with the AJAX event ("a=1&amp;b=2")
	 */
	public void setAjaxEventParameters(String ajaxEventParameters) {
		this.ajaxEventParameters = ajaxEventParameters;
	}

	/** @return the records shown per page, or null for all */
	public Long getRecordsPerPage() {
		return recordsPerPage;
	}

	/**
	 * @param recordsPerPage the records shown per page, or null for all
	 */
	public void setRecordsPerPage(Long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	/** @return T if the records cannot be added, changed or deleted */
	public boolean isReadonly() {
		return readonly;
	}

	/**
	 * @param readonly T if the records cannot be added, changed or deleted
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
}
