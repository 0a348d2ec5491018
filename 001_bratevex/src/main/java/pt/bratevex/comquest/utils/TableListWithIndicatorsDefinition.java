/*
 * Holds the settings for rendering a table of record beans with "semaphore" indicator columns:
 * column titles and alignments kept in insertion order, calculated fields, hidden fields, row
 * actions, semaphore threshold values and legend text. A caller constructs it with an id and the
 * bean list, then calls the addColumn overloads, which all funnel into the four-argument form.
 * Most other members are plain accessors. The collection getters return the live objects held
 * here, so anything a caller adds to them becomes part of the definition.
 */
package pt.bratevex.comquest.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.utils.common.IBeanAttributes;

public class TableListWithIndicatorsDefinition {

	/**
	 * Package-private and without a setter; actions are added by mutating the list returned from
	 * getRowActions.
	 */
	List<RowActionDefinition>							rowActions				= new ArrayList<RowActionDefinition>();

	/**
	 * Keyed by the id given to addCalculatedField; a HashMap keeps no order, and adding the same
	 * id twice keeps only the later field.
	 */
	private Map<String, ICalcField>						calculatedFields		= new HashMap<String, ICalcField>();
	/**
	 * Holds entries only for columns that were given a non-blank alignment, so a lookup for any
	 * other column returns null.
	 */
	private Map<String, String>							columnAlignment			= new LinkedHashMap<String, String>();
	/**
	 * Field name to column title, in the order the fields were first added; re-adding a field
	 * replaces its title but keeps its original position.
	 */
	private Map<String, String>							columnDefinition		= new LinkedHashMap<String, String>();
	private boolean										columnWrap				= false;
	private List<String>								hiddenFields			= new ArrayList<String>();
	private String										id;
	private String										legendTextPrefix		= null;
	private String										legendTextSuffix		= null;
	private List<? extends IBeanAttributes>				recordBeans				= null;
	private String										selectedLineID;
	/**
	 * Field names in addColumn order; the same field added twice with hasSemaphore true appears
	 * twice.
	 */
	private List<String>								semaphoreFields			= new ArrayList<String>();
	private Double										semaphoreHightLightValue= null;
	private Double										semaphoreMaxValue		= null;
	private Double										semaphoreMinValue		= null;
	private boolean										showSemaphoreLegend		= false;
	private boolean										sortableColumns			= false;
	private String										tableTitle;
	private String										titleTemplate;
	private Integer										width					= null;

	
	/**
	 * Stores the given list reference as is, so later changes to that list show in the table
	 * definition.
	 */
	public TableListWithIndicatorsDefinition(String id, List<? extends IBeanAttributes> recordBeans) {
		this.id = id;
		this.recordBeans = recordBeans;
	}

	/**
	 * Adds a new calculated field to the table row.
	 */
	public void addCalculatedField(String id, ICalcField calcField) {
		calculatedFields.put(id, calcField);
	}
	
	/**
	 * Plain column with no semaphore and no explicit alignment.
	 */
	public void addColumn(String fieldName, String title) {
		addColumn(fieldName, title, false);
	}
	
	public void addColumn(String fieldName, String title, boolean hasSemaphore) {
		addColumn(fieldName, title, hasSemaphore, null);
	}
	
	/**
	 * Writes through the getters, so maps swapped in with setColumnDefinition or
	 * setColumnAlignment receive the entries; an align of null, "" or "  " adds no alignment
	 * entry.
	 */
	public void addColumn(String fieldName, String title, boolean hasSemaphore, String align) {
		getColumnDefinition().put(fieldName, title);
		if (StringUtils.isNotBlank(align)) {
			this.getColumnAlignment().put(fieldName, align);
		}
		if (hasSemaphore) {
			semaphoreFields.add(fieldName);
		}
	}

	public Map<String, ICalcField> getCalculatedFields() {
		return calculatedFields;
	}
	
	public Map<String, String> getColumnAlignment() {
		return this.columnAlignment ;
	}
	
	/**
	 * Replaces the map that addColumn writes to; passing null makes later addColumn calls with a
	 * non-blank align throw NullPointerException.
	 */
	public void setColumnAlignment(Map<String, String> columnAlignment) {
		this.columnAlignment = columnAlignment;
	}

	public Map<String, String> getColumnDefinition() {
		return this.columnDefinition;
	}

	/**
	 * Replaces the map that addColumn writes to; passing null makes every later addColumn call
	 * throw NullPointerException.
	 */
	public void setColumnDefinition(Map<String, String> columnDefinition) {
		this.columnDefinition = columnDefinition;
	}

	public List<String> getHiddenFields() {
		return hiddenFields;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLegendTextPrefix() {
		return legendTextPrefix;
	}

	public void setLegendTextPrefix(String legendTextPrefix) {
		this.legendTextPrefix = legendTextPrefix;
	}

	public String getLegendTextSuffix() {
		return legendTextSuffix;
	}

	public void setLegendTextSuffix(String legendTextSuffix) {
		this.legendTextSuffix = legendTextSuffix;
	}

	public List<? extends IBeanAttributes> getRecordBeans() {
		return recordBeans;
	}

	public void setRecordBeans(List<? extends IBeanAttributes> recordBeans) {
		this.recordBeans = recordBeans;
	}

	public List<RowActionDefinition> getRowActions() {
		return rowActions;
	}

	public String getSelectedLineID() {
		return selectedLineID;
	}

	public void setSelectedLineID(String selectedLineID) {
		this.selectedLineID = selectedLineID;
	}

	public List<String> getSemaphoreFields() {
		return semaphoreFields;
	}

	/**
	 * Later addColumn calls with hasSemaphore true append to the list passed here.
	 */
	public void setSemaphoreFields(List<String> semaphoreFields) {
		this.semaphoreFields = semaphoreFields;
	}
	
	public Double getSemaphoreHightLightValue() {
		return semaphoreHightLightValue;
	}

	public void setSemaphoreHightLightValue(Double semaphoreHightLightValue) {
		this.semaphoreHightLightValue = semaphoreHightLightValue;
	}

	public Double getSemaphoreMaxValue() {
		return semaphoreMaxValue;
	}
	
	public void setSemaphoreMaxValue(Double semaphoreMaxValue) {
		this.semaphoreMaxValue = semaphoreMaxValue;
	}

	public Double getSemaphoreMinValue() {
		return semaphoreMinValue;
	}

	public void setSemaphoreMinValue(Double semaphoreMinValue) {
		this.semaphoreMinValue = semaphoreMinValue;
	}
	
	public String getTableTitle() {
		return tableTitle;
	}

	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}

	public String getTitleTemplate() {
		return titleTemplate;
	}

	public void setTitleTemplate(String titleTemplate) {
		this.titleTemplate = titleTemplate;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width =  width;
	}
	
	public boolean isColumnWrap() {
		return columnWrap;
	}
	
	public void setColumnWrap(boolean b) {
		this.columnWrap = b;
	}
	
	public boolean isShowSemaphoreLegend() {
		return showSemaphoreLegend;
	}

	public void setShowSemaphoreLegend(boolean showSemaphoreLegend) {
		this.showSemaphoreLegend = showSemaphoreLegend;
	}

	public boolean isSortableColumns() {
		return sortableColumns;
	}

	public void setSortableColumns(boolean sortableColumns) {
		this.sortableColumns = sortableColumns;
	}
	
	public void setSortableColuns(boolean sortableColumns) {
		this.sortableColumns = sortableColumns;
	}
	
}
