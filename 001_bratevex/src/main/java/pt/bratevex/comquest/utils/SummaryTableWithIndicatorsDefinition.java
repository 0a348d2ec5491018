/*
 * Holds the settings for a summary table with indicators and an optional chart: id, title, ordered
 * columns, per-value totals, legend colors and labels, and whether to show the legend. It only
 * stores what callers set, through getters and setters. It does no computing or checking of its
 * own.
 */
package pt.bratevex.comquest.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SummaryTableWithIndicatorsDefinition {


	/**
	 * Starts null, as do both legend maps, so readers must handle an unset value.
	 */
	private Map<String, Long> chartTotalsByValue = null;
	/**
	 * LinkedHashMap keeps columns in the order they were added, from field name to title.
	 */
	private Map<String, String> columns = new LinkedHashMap<String, String>();
	private String id;
	private LinkedHashMap<String, String> legendColors = null;
	private LinkedHashMap<String, String> legendLabels = null;
	private boolean showChartLegend = false;
	private String tableTitle;
	
	public SummaryTableWithIndicatorsDefinition() {
		super();
	}
	
	/**
	 * Writes into whatever map getColumns returns, including one passed to setColumns. A repeated
	 * field name replaces the title but keeps the column's first position.
	 */
	public void addColumn(String fieldName, String title) {
		this.getColumns().put(fieldName, title);
	}
	
	public Map<String, Long> getChartTotalsByValue() {
		return chartTotalsByValue;
	}
	
	public void setChartTotalsByValue(Map<String, Long> chartTotalsByValue) {
		this.chartTotalsByValue = chartTotalsByValue;
	}
	
	public Map<String, String> getColumns() {
		return columns;
	}
	public void setColumns(Map<String, String> columns) {
		this.columns = columns;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public LinkedHashMap<String, String> getLegendColors() {
		return legendColors;
	}
	
	public void setLegendColors(LinkedHashMap<String, String> legendColors) {
		this.legendColors = legendColors;
	}
	
	public LinkedHashMap<String, String> getLegendLabels() {
		return legendLabels;
	}
	
	public void setLegendLabels(LinkedHashMap<String, String> legendLabels) {
		this.legendLabels = legendLabels;
	}

	public String getTableTitle() {
		return tableTitle;
	}

	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}
	public boolean isShowChartLegend() {
		return showChartLegend;
	}
	public void setShowChartLegend(boolean showChartLegend) {
		this.showChartLegend = showChartLegend;
	}
	
	

}
