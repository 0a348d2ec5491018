/*
 * Builds HTML, CSS and JavaScript fragments that render survey results with the Ext JS framework,
 * and packs each set into a SurveyContentContribution. Each of the two table builders fills one
 * contribution with markup, styles scoped by the definition's id, and script that creates stores
 * and a grid panel. Passing includeCommonContribs adds a second contribution with styles shared by
 * every table of that kind, so a page holding several tables can ask for it once. The generated
 * script renders into the div ids that the same contribution's HTML emits, so both parts must
 * reach the same page. The private escaping helpers prepare record values before they are placed
 * in HTML or in single-quoted JavaScript literals.
 */
package pt.bratevex.comquest.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pt.bratevex.comquest.business.api.addons.SurveyContentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Holds only static methods and no fields, so each call builds fresh contributions and calls do
 * not affect one another.
 */
public class ContentTablesGenerator {
	
	/**
	 * Returns a one-row grid for a single question, with an extra column that draws one stacked
	 * bar of answer counts, plus an HTML legend of the answer values. The returned list holds this
	 * table's contribution and, only when includeCommonContribs is true, the shared legend styles
	 * after it.
	 */
	public static List<SurveyContentContribution> getSummaryBoardforSingleQuestionAnswers(SummaryTableWithIndicatorsDefinition tableDefinition, boolean includeCommonContribs) {
		SurveyContentContribution contribution = new SurveyContentContribution();
		
		// A default palette of six colours keyed "1" to "6" is used when the definition supplies
		// none. Each key becomes the CSS class answerN that the legend spans use, so a legend
		// label key with no matching colour key gets no swatch background.
		LinkedHashMap<String, String> legendColors = tableDefinition.getLegendColors();
		if (legendColors == null) {
			legendColors = new LinkedHashMap<String, String>();
			legendColors.put("1", "#5C2127");
			legendColors.put("2", "#B8414D");
			legendColors.put("3", "#F89933");
			legendColors.put("4", "#7DB4B5");
			legendColors.put("5", "#CBD881");
			legendColors.put("6", "#A9BE3B");
		}
		
		StringBuffer htmlBuffer = new StringBuffer();
		// The empty div with id + "Grid" is the renderTo target of the grid panel created at the
		// end of the script. The legend div's id scopes the swatch CSS rules built below.
		htmlBuffer.append("<div id='" + tableDefinition.getId() + "Grid'></div>");
		htmlBuffer.append("<div class='legendSummaryBoard' id='" + tableDefinition.getId() + "Legend'>");
		// The first flag puts " | " between legend entries but not before the first. For labels
		// {1:"Mau", 2:"Bom"} the text reads "1 Mau | 2 Bom", each entry preceded by its swatch
		// span.
		boolean first = true;
		for (Entry<String, String> legendEntry : tableDefinition.getLegendLabels().entrySet()) {
			if (first) {
				first = false;
			} else {
				htmlBuffer.append(" | ");
			}
			htmlBuffer.append("<span class='answer" + legendEntry.getKey() + "'>&nbsp;</span> " + legendEntry.getKey() + " " + legendEntry.getValue());
		}
		htmlBuffer.append("</div>");
		htmlBuffer.append("<br/>");
		contribution.setHtmlContent(htmlBuffer.toString());
		
		StringBuffer cssContrib = new StringBuffer();
		// One rule is written per colour key, nested under this table's legend div, so boards with
		// different ids on one page keep their own swatch colours.
		for (Entry<String, String> color : legendColors.entrySet()) {
			cssContrib.append("div#" + tableDefinition.getId() + "Legend .answer" + color.getKey() + " {\n");
			cssContrib.append("   background-color: " + color.getValue() + ";\n");
			cssContrib.append("}\n");
		}
		contribution.setCssContent(cssContrib.toString());
		
		//count total answers
		long totalAnswers = 0;
		
		// The sum becomes the bar axis maximum and the divisor in the tooltip percentage. For
		// totals {1:3, 2:7} it is 10.
		for (Long value : tableDefinition.getChartTotalsByValue().values())
			totalAnswers += value;
		
		StringBuffer jsContrib = new StringBuffer();
		
		// Colours are emitted in the map's iteration order, which for a LinkedHashMap is insertion
		// order. They feed the chart theme defined next.
		jsContrib.append("        var " + tableDefinition.getId() + "splitPercentIndicadorColors = [");
		// index is post-incremented inside the test, so the old value is compared and a comma goes
		// before every colour except the first.
		int index = 1;
		for (String color : legendColors.values()) {
			jsContrib.append((index++ > 1 ? "," : "") + "'" + color + "'");
		}
		jsContrib.append("];\n"); 
		
		// Defines a chart theme named after the table id that extends Ext's base theme with this
		// table's colours. The chart below selects it by that name through its theme property.
		jsContrib.append("        Ext.chart.theme." + tableDefinition.getId() + "SplitPercentIndicador = Ext.extend(Ext.chart.theme.Base, {\n");
		jsContrib.append("            constructor: function(config) {\n");
		jsContrib.append("                Ext.chart.theme.Base.prototype.constructor.call(this, Ext.apply({\n");
		jsContrib.append("                    colors: " + tableDefinition.getId() + "splitPercentIndicadorColors\n");
		jsContrib.append("                }, config));\n");         
		jsContrib.append("            }\n");        
		jsContrib.append("        });\n");
		
		// Despite its name, the variable id + "Grid" holds a JSON store. The grid panel's store
		// property refers to this same name.
		jsContrib.append("var " + tableDefinition.getId() + "Grid = Ext.create('Ext.data.JsonStore', {\n");
		jsContrib.append("    id: '" + tableDefinition.getId() + "StoreCmp', \n");
		jsContrib.append("    fields: [");
		
		// Field names col1..colN are positional, and the data row and the column headers below
		// walk getColumns() again in the same order. Example: columns {"Pergunta":"Q1",
		// "Média":"3.4"} give fields col1 and col2, data {'col1':'Q1','col2':'3.4'}, and headers
		// "Pergunta" and "Média".
		for (int i = 1; i <= tableDefinition.getColumns().size(); i++) {
			jsContrib.append((i > 1 ? "," : "") + "'col" + i + "'");
		}
		jsContrib.append("],\n");
		jsContrib.append("    data: [{");
		index = 1;
		for (Entry<String, String> colDef : tableDefinition.getColumns().entrySet()) {
			jsContrib.append((index > 1 ? "," : "") + "'col" + (index++) + "': '" + colDef.getValue() + "'");
		}
		jsContrib.append("}]\n");
		jsContrib.append("});\n");
		
		// This second store holds one record whose field names are "key label" strings. Each value
		// is that key's count from getChartTotalsByValue, which gives one bar with one segment per
		// legend entry. Example: label 1 "Mau" with a total of 4 yields the field '1 Mau': 4.
		jsContrib.append("var " + tableDefinition.getId() + "Stacked = Ext.create('Ext.data.JsonStore', {\n");
		jsContrib.append("    fields: [");
		index = 1;
		for (Entry<String, String> label : tableDefinition.getLegendLabels().entrySet()) {
			jsContrib.append((index++ > 1 ? "," : "") + "'" + label.getKey() + " " + label.getValue() + "'");
		}
		jsContrib.append("], \n");
		jsContrib.append("    data: [{");
		index = 1;
		for (Entry<String, String> label : tableDefinition.getLegendLabels().entrySet()) {
			// A legend key absent from the totals map gets null from get(), and string
			// concatenation writes it as the text null.
			jsContrib.append((index++ > 1 ? "," : "") + "'" + label.getKey() + " " + StringUtils.nvl(label.getValue(), "0") + "': " +
					tableDefinition.getChartTotalsByValue().get(label.getKey()) + "");
		}
		jsContrib.append("}]\n");
		jsContrib.append("});\n");
		jsContrib.append(" Ext.create('Ext.grid.Panel', {\n");
		// The title property is written only for a non-blank title, so an untitled panel has no
		// header.
		if (StringUtils.isNotBlank(tableDefinition.getTableTitle())) {
			jsContrib.append("    title: '" + tableDefinition.getTableTitle() + "', \n");
		}
		jsContrib.append("    id: '" + tableDefinition.getId() + "GridCmp', \n");
		jsContrib.append("    width: 800, \n");
		jsContrib.append("    cls: 'resultsBoard',\n");
		jsContrib.append("    sortableColumns: false,\n");
	    jsContrib.append("    store: " + tableDefinition.getId() + "Grid,\n");
		jsContrib.append("    columns: {items:[\n");
		index = 1;
		for (Entry<String, String> colDef : tableDefinition.getColumns().entrySet()) {
			jsContrib.append("        {text: '" + colDef.getKey() + "', dataIndex: 'col" + (index++) + "', flex: 1},\n");
		}
		// The chart column's renderer returns a placeholder div with a fresh Ext id. It defers
		// chart creation by 50 ms so the div is in the DOM before the chart renders into it.
		jsContrib.append("        { text: 'Gráfico', width: 300, renderer: function(value,metadata,record) {\n");
		jsContrib.append("                        var id = Ext.id();\n");
		jsContrib.append("                        Ext.defer(function (id) {\n");
		jsContrib.append("                            Ext.create('Ext.chart.Chart',{\n");
		jsContrib.append("                                renderTo: id,\n");
		jsContrib.append("                                width: 250,\n");
		jsContrib.append("                                height: 40,\n");
		jsContrib.append("                                insetPadding: 0,\n");
		jsContrib.append("                                animate: true,\n");
		jsContrib.append("                                shadow: true,\n");
		jsContrib.append("                                theme: '" + tableDefinition.getId() + "SplitPercentIndicador',\n");
		jsContrib.append("                                legend: false,\n");
		jsContrib.append("                                store: " + tableDefinition.getId() + "Stacked,\n");
		jsContrib.append("                                axes: [{\n");
		jsContrib.append("                                    type: 'Numeric',\n");
		jsContrib.append("                                    position: 'bottom',\n");
		jsContrib.append("                                    fields: ['data'],\n");
		jsContrib.append("                                    dashSize: 0,\n");
		jsContrib.append("                                    label: {renderer: function(v){return '';}},\n");
		jsContrib.append("                                    grid: false,\n");
		// Setting the axis maximum to the answer total makes a bar holding every answer span the
		// full axis.
		jsContrib.append("                                    maximum: " + totalAnswers + ",\n");
		jsContrib.append("                                    fields: [");
		index = 1;
		for (Entry<String, String> label : tableDefinition.getLegendLabels().entrySet()) {
			jsContrib.append((index++ > 1 ? "," : "") + "'" + label.getKey() + " " + label.getValue() + "'");
		}
		jsContrib.append("], \n");
		jsContrib.append("                                }], series: [{\n");
		jsContrib.append("                                    type: 'bar',\n");
		jsContrib.append("                                    highlight: true,\n");
		jsContrib.append("                                    gutter: 10,\n");
		jsContrib.append("                                    yField: [");
		index = 1;
		for (Entry<String, String> label : tableDefinition.getLegendLabels().entrySet()) {
			jsContrib.append((index++ > 1 ? "," : "") + "'" + label.getKey() + " " + label.getValue() + "'");
		}
		jsContrib.append("], \n");
		jsContrib.append("                                    stacked: true,\n");
		jsContrib.append("                                    tips: {\n");
		jsContrib.append("                                        trackMouse: true,\n");
		jsContrib.append("                                        width: 130,\n");
		jsContrib.append("                                        height: 50,\n");
		jsContrib.append("                                        renderer: function(storeItem, item) {\n");
		// The browser computes the percentage by rounding value / total * 100 to an integer and
		// then formatting it with two decimals. For 7 of 10 answers the tip reads "70.00% (7)
		// resposta(s)" under the segment's yField name.
		jsContrib.append("                                            this.setTitle(item.yField + '<br/>' + parseFloat(Math.round((item.value[1]/" + totalAnswers + ") * 100)).toFixed(2) + '% (' + String(item.value[1]) + ') resposta(s)');\n");
		jsContrib.append("                        }\n");
		jsContrib.append("                                    }\n");
		jsContrib.append("                                }]\n");
		jsContrib.append("                            });\n");
		jsContrib.append("                        }, 50, undefined, [id])\n");
		jsContrib.append("                        return '<div id=\"' + id + '\" style=\"width: 200px;height:30px;\"></div>';\n");
		jsContrib.append("        }}\n");
		jsContrib.append("    ],defaults:{align:'center'}},\n");
		jsContrib.append("    renderTo: '" + tableDefinition.getId() + "Grid'\n");
		jsContrib.append("});\n");
		
		contribution.setJavaScriptContent(jsContrib.toString());
		
		List<SurveyContentContribution> contribs = new ArrayList<SurveyContentContribution>();
		contribs.add(contribution);
		
		// The shared contribution is appended after this table's own, so callers building several
		// boards can request it for just one of them.
		if (includeCommonContribs)
			contribs.add(getSummaryBoardforSingleQuestionAnswersCommon());
		
		return contribs;
	}
	
	/**
	 * Returns the legend styles common to every summary board, with rounded swatch spans and the
	 * legend block font. Its script content is set to an empty string.
	 */
	public static SurveyContentContribution getSummaryBoardforSingleQuestionAnswersCommon() {
		SurveyContentContribution contribution = new SurveyContentContribution();
		
		StringBuffer cssContrib = new StringBuffer();
		cssContrib.append(".legendSummaryBoard span {\n");
		cssContrib.append("   border-radius: 10px;\n");
		cssContrib.append("   width: 10px;\n");
		cssContrib.append("   padding: 0 10px;\n");
		cssContrib.append("}\n"); 
		cssContrib.append(".legendSummaryBoard {\n");
		cssContrib.append("   margin: 10px 0 20px 0;\n");
		cssContrib.append("   font-family: arial;\n");
		cssContrib.append("   font-size: 11px;\n");
		cssContrib.append("}\n");
		contribution.setCssContent(cssContrib.toString());
		
		StringBuffer jsContrib = new StringBuffer();
		contribution.setJavaScriptContent(jsContrib.toString());
		
		return contribution;
	}
	
	/**
	 * Returns a multi-row grid built from record beans. Features include a title column produced
	 * from a template, traffic-light balls on chosen numeric columns, row action buttons,
	 * highlighting of one row by id, and an optional legend for the colour ranges. The list holds
	 * this contribution and, only when includeCommonContribs is true, the shared styles.
	 */
	public static List<SurveyContentContribution> getTableListWithIndicators(TableListWithIndicatorsDefinition tableDefinition, boolean includeCommonContribs) {
		SurveyContentContribution contribution = new SurveyContentContribution();
		
		StringBuffer htmlBuffer = new StringBuffer();
		htmlBuffer.append("<div id=\"grid_" + tableDefinition.getId() + "\"></div>");
		// The legend text states the same ranges that the per-cell classification below applies.
		// Red is <= min, yellow is > min and <= highlight, green is > highlight and <= max, and
		// blue is > max.
		if (tableDefinition.isShowSemaphoreLegend()) {
			// inicio label legenda
			htmlBuffer.append("<div class='legendSummaryBoard' id='" + tableDefinition.getId() + "Legend'>");
			if (tableDefinition.isShowSemaphoreLegend()) {
				if (StringUtils.isNotBlank(tableDefinition.getLegendTextPrefix())) {
					htmlBuffer.append(tableDefinition.getLegendTextPrefix());
				}
				htmlBuffer.append("<span class='answerRed'>&nbsp;</span> Insuficiente (&lt;=" + tableDefinition.getSemaphoreMinValue() + ")");
				htmlBuffer.append(" | ");
				htmlBuffer.append("<span class='answerYellow'>&nbsp;</span> Regular (&gt;" + tableDefinition.getSemaphoreMinValue() + " e &lt;=" + tableDefinition.getSemaphoreHightLightValue() + ")");
				htmlBuffer.append(" | ");
				htmlBuffer.append("<span class='answerGreen'>&nbsp;</span> Relevante (&gt;" + tableDefinition.getSemaphoreHightLightValue() + " e &lt;=" + tableDefinition.getSemaphoreMaxValue() + ")");
				htmlBuffer.append(" | ");
				htmlBuffer.append("<span class='answerBlue'>&nbsp;</span> Excelente (&gt;" + tableDefinition.getSemaphoreMaxValue() + ") ");
			}
			if (StringUtils.isNotBlank(tableDefinition.getLegendTextSuffix())) {
				htmlBuffer.append(tableDefinition.getLegendTextSuffix());
			}
			htmlBuffer.append("</div>");
			// fim legenda
		} else {
			// Without the colour legend, a non-blank suffix still appears, inside a plain div with
			// the legend class.
			if (StringUtils.isNotBlank(tableDefinition.getLegendTextSuffix())) {
				htmlBuffer.append("<div class='legend'>" + tableDefinition.getLegendTextSuffix() + "</div>");
			}
		}
		contribution.setHtmlContent(htmlBuffer.toString());
		
		StringBuffer cssContrib = new StringBuffer();
		// Swatch colours are scoped under this table's legend div id, so they do not leak into
		// other tables' legends.
		if (tableDefinition.isShowSemaphoreLegend()) {
			cssContrib.append("div#" + tableDefinition.getId() + "Legend.legendSummaryBoard span {\n");
			cssContrib.append("   border-radius: 5px;\n");
			cssContrib.append("   width: 10px;\n");
			cssContrib.append("   padding: 0 5px;\n");
			cssContrib.append("}\n"); 
			cssContrib.append("div#" + tableDefinition.getId() + "Legend .answerRed {background-color: #b8414d;}\n");
			cssContrib.append("div#" + tableDefinition.getId() + "Legend .answerYellow {background-color: #ff9933;}\n");
			cssContrib.append("div#" + tableDefinition.getId() + "Legend .answerBlue {background-color: #3a78b1;}\n");
			cssContrib.append("div#" + tableDefinition.getId() + "Legend .answerGreen {background-color: #a9be3b;}\n");
		}
		cssContrib.append("#grid_" + tableDefinition.getId() + " .x-column-header-inner .x-column-header-text {white-space: normal;}\n");
		cssContrib.append("#grid_" + tableDefinition.getId() + " .x-grid-with-row-lines .x-grid-cell-inner {line-height: 18px;}\n");
		// Builds a single comma-separated selector list covering the header title element of every
		// column except "title", then closes it with one centring rule. The first-column flag
		// keeps a comma from preceding the first selector.
		boolean firstColumn = true;
		for (String columnName : tableDefinition.getColumnDefinition().keySet()) {
			if ("title".equals(columnName)) continue;
			if (!firstColumn) {
				cssContrib.append(",\n");
			}
			cssContrib.append("#grid_" + tableDefinition.getId() + " #" + columnName + "-titleEl");
			firstColumn = false;
		}
		cssContrib.append("\n{text-align: center !important;}\n");

		// Without a legend below the grid, bottom padding keeps space under it that the legend's
		// margin would otherwise provide.
		if (!tableDefinition.isShowSemaphoreLegend()) {
			cssContrib.append("div#grid_" + tableDefinition.getId() + " {\n");
			cssContrib.append("   padding-bottom: 20px;\n");
			cssContrib.append("}\n");
		}
		
		contribution.setCssContent(cssContrib.toString());
		
		StringBuffer jsContrib = new StringBuffer();
		
		jsContrib.append("Ext.create('Ext.data.Store', {\n");
		jsContrib.append("    id: 'grid_" + tableDefinition.getId() + "cmp',\n");
		jsContrib.append("    storeId: 'store_" + tableDefinition.getId() + "',\n");
		// Store fields are 'id', then 'title' unless the column map already has it, then every
		// column key, then every hidden field. Example: columns {a, b} with hidden [h] give
		// ['id','title','a','b','h'].
		jsContrib.append("    fields:['id'" + (tableDefinition.getColumnDefinition().containsKey("title") ? "" : ",'title'") +
				",'" + CollectionUtils.setToSeparatedString(tableDefinition.getColumnDefinition().keySet(), "','") + 
				(!tableDefinition.getHiddenFields().isEmpty() ? "','" + CollectionUtils.listToSeparatedString(tableDefinition.getHiddenFields(), "','") : "") + "'],\n");
		jsContrib.append("    data:{'items':[\n");

		firstColumn = true;
		
		for (IBeanAttributes record : tableDefinition.getRecordBeans()) {
			
			// Each record is wrapped in BeanWithCalFields together with the definition, so every
			// attribute read below goes through that wrapper.
			record = new BeanWithCalFields(record, tableDefinition);
			
			// firstColumn is reused here as a first-record flag so records are separated by
			// commas.
			if (firstColumn) {
				firstColumn = false;
			} else {
				jsContrib.append(",\n");
			}
			jsContrib.append("        { 'id': '" + escapeJsString(record.getAttributeAsString("id")) + "'\n");
			
			// The title template is filled from the record. A result that starts with
			// "javascript:" loses that 11-character prefix and is written unquoted as a script
			// expression. Any other result is escaped and quoted. Example: "javascript:fmt(3)"
			// becomes 'title': fmt(3).
			if (StringUtils.isNotBlank(tableDefinition.getTitleTemplate())) {
				String titleExpression = TemplateUtils.parseTemplateLine(tableDefinition.getTitleTemplate(), record); 
				if (titleExpression.startsWith("javascript:")) {
					jsContrib.append(",          'title': " + titleExpression.substring(11) + "");
				} else {
					jsContrib.append(",          'title': '" + escapeJsString(titleExpression) + "'");
				}
			}
			
			for (Entry<String, String> colDef : tableDefinition.getColumnDefinition().entrySet()) {
				if ("title".equals(colDef.getKey())) continue;
				jsContrib.append(",\n          '" + colDef.getKey() + "': '");
				// Colour starts as yellow, and the thresholds are checked in the order min, max,
				// highlight, each skipped when null. A blank value counts as 0, and a non-numeric
				// value makes parseDouble throw NumberFormatException. Example with min 2,
				// highlight 3.5 and max 4.5: 2 gives red, 3 gives yellow, 4 gives green and 5
				// gives blue.
				if (tableDefinition.getSemaphoreFields().contains(colDef.getKey())) {
					String rawValue = record.getAttributeAsString(colDef.getKey());
					Double value = StringUtils.isNotBlank(rawValue) ? Double.parseDouble(rawValue) : 0d;
					String ballColor = "yellow"; 
					
					if (tableDefinition.getSemaphoreMinValue() != null && value <= tableDefinition.getSemaphoreMinValue()) {
						ballColor = "red";
					} else if (tableDefinition.getSemaphoreMaxValue() != null && value > tableDefinition.getSemaphoreMaxValue()) {
						ballColor = "blue";
					} else if (tableDefinition.getSemaphoreHightLightValue() != null && value > tableDefinition.getSemaphoreHightLightValue()) {
						ballColor = "green";
					}
					
					jsContrib.append("<p class=\"" + ballColor + "ball aligncontent\">");
				}
				// The value is HTML-escaped first and then JS-escaped, because it sits inside a
				// single-quoted script literal whose content the grid displays as HTML. Semaphore
				// cells are wrapped in a p element whose classes are styled by the common CSS.
				jsContrib.append(escapeJsString(escapeHtml(record.getAttributeAsString(colDef.getKey()))));
				if (tableDefinition.getSemaphoreFields().contains(colDef.getKey())) {
					jsContrib.append("</p>");
				}
				jsContrib.append("'");
			}
			
			// Hidden fields only enter the store; no column is built for them. "title" is skipped
			// because the template already supplied it.
			for (String hiddenCol : tableDefinition.getHiddenFields()) {
				if ("title".equals(hiddenCol)) continue;
				jsContrib.append(",\n          '" + hiddenCol + "': '");
				jsContrib.append(escapeJsString(record.getAttributeAsString(hiddenCol)));
				jsContrib.append("'");
			}
				
			
			jsContrib.append("\n        }");
		}

		// A memory proxy with a JSON reader rooted at 'items' loads the inline data object above.
		jsContrib.append("    ]},\n");
		jsContrib.append("    proxy: {\n");
		jsContrib.append("        type: 'memory',\n");
		jsContrib.append("        reader: {\n");
		jsContrib.append("            type: 'json',\n");
		jsContrib.append("            root: 'items'\n");
		jsContrib.append("        }\n");
		jsContrib.append("    }\n");
		jsContrib.append(" });\n");

		// The panel is assigned to grid_<id>_comp without var, and the layout calls at the end of
		// the script reach it through that name.
		jsContrib.append(" grid_" + tableDefinition.getId() + "_comp = Ext.create('Ext.grid.Panel', {\n");
		jsContrib.append("     id: '"+tableDefinition.getId()+"gridComponentID',\n");
		// When the definition gives no width, the panel is 970 px wide.
		jsContrib.append("    width: " + (tableDefinition.getWidth() == null ? 970 : tableDefinition.getWidth()) + ", \n");
		if (StringUtils.isNotBlank(tableDefinition.getTableTitle())) {
			jsContrib.append("    title: '" + tableDefinition.getTableTitle() + "',\n");
		}
		jsContrib.append("    sortableColumns: " + Boolean.toString(tableDefinition.isSortableColumns()) + ",\n");
		jsContrib.append("    cls: 'resultsBoard',\n");
		// Rows whose id equals the selected line id get the backghl class, which the common CSS
		// gives a highlight background.
		if (StringUtils.isNotBlank(tableDefinition.getSelectedLineID())) {
			jsContrib.append("    viewConfig: {\n");
			jsContrib.append("        getRowClass: function(record) {\n");
			jsContrib.append("            return record.get('id') == '" + tableDefinition.getSelectedLineID() + "' ? 'backghl' : '';\n");
			jsContrib.append("        } \n");
			jsContrib.append("    }, \n");
		}
		jsContrib.append("    store: Ext.data.StoreManager.lookup('store_" + tableDefinition.getId() + "'),\n");
		jsContrib.append("    columns: [\n");
		firstColumn = true;
		
		// The action column is fixed at 23 px per action through equal min and max widths, so 3
		// actions give 69 px. Setting firstColumn false makes every later column start with a
		// comma.
		if (!tableDefinition.getRowActions().isEmpty()) {
			WebUIJavascriptExtImpl extImpl = new WebUIJavascriptExtImpl();
			boolean firstAction = true;
			
			firstColumn = false;
			jsContrib.append("        {\n");
			jsContrib.append("            xtype: 'actioncolumn',\n");
			jsContrib.append("            minWidth: " + (tableDefinition.getRowActions().size() * 23) + ",\n");
			jsContrib.append("            maxWidth: " + (tableDefinition.getRowActions().size() * 23) + ",\n");
			jsContrib.append("            isDisabled: function(){\nreturn true;},\n");
			jsContrib.append("            items: [\n");
			for (RowActionDefinition rowAction : tableDefinition.getRowActions()) {
				if (firstAction) {
					firstAction = false;
				} else {
					jsContrib.append(",\n");
				}
				jsContrib.append(extImpl.getRowActionButtonJS(rowAction, "            "));
			}
			jsContrib.append("            ]\n");
			jsContrib.append("        }");
		}

		// With column wrap on, the title column and every data column get the same renderer
		// suffix.
		String addOnsForAllColumns = "";
		if (tableDefinition.isColumnWrap()) {
			addOnsForAllColumns = ", renderer: dif.ComponentFunctions.columnWrap";
		}
		// The title column appears only when a template is set. Its header comes from the "title"
		// entry of the column map or defaults to "Title", and flex 3 against 1 gives it three
		// times a data column's share of the width.
		if (StringUtils.isNotBlank(tableDefinition.getTitleTemplate())) {
			if (!firstColumn) {
				jsContrib.append(",\n");
			}
			jsContrib.append("        { text: '" + StringUtils.nvl(tableDefinition.getColumnDefinition().get("title"), "Title") + "', " + 
					" dataIndex: 'title', align: 'left', flex: 3" + addOnsForAllColumns + " }");
			firstColumn = false;
		}
		for (Entry<String, String> colDef : tableDefinition.getColumnDefinition().entrySet()) {
			if ("title".equals(colDef.getKey())) continue;
			if (firstColumn) {
				firstColumn = false;
			} else {
				jsContrib.append(",\n");
			}
			// Alignment comes from the per-column map and defaults to right when a column has no
			// entry.
			jsContrib.append("        { text: '" + colDef.getValue() + "', dataIndex: '" + colDef.getKey() + 
					"', align: '" + StringUtils.nvl(tableDefinition.getColumnAlignment().get(colDef.getKey()), "right") + 
					"', flex: 1" + addOnsForAllColumns + " }");
		}
		jsContrib.append("    ],\n");
		jsContrib.append("    renderTo: 'grid_" + tableDefinition.getId() + "'\n");
		jsContrib.append("});\n");
		// The script registers the panel with the layout manager, lays it out at once, and lays it
		// out again 500 ms later.
		jsContrib.append("dif.LayoutManager.addPanelContainer(grid_"+tableDefinition.getId()+"_comp.getId());\n");
		jsContrib.append("grid_"+tableDefinition.getId()+"_comp.doComponentLayout();\n");
		jsContrib.append("new Ext.util.DelayedTask(function(){\n");
		jsContrib.append("    grid_"+tableDefinition.getId()+"_comp.doComponentLayout();\n");
		jsContrib.append("}).delay(500);\n");
		// This contribution names the ExtBaseScript library as a dependency, which the summary
		// board's contribution does not set.
		contribution.setJavaScriptLibs("ExtBaseScript");
		contribution.setJavaScriptContent(jsContrib.toString());
		
		List<SurveyContentContribution> contribs = new ArrayList<SurveyContentContribution>();
		contribs.add(contribution);

		if (includeCommonContribs)
			contribs.add(getTableListWithIndicatorsCommon());
		
		return contribs;
	}
	
	/**
	 * Returns the styles shared by these grids. They cover legend fonts, header wrapping, the
	 * backghl highlight, and the coloured ball classes whose 16 px images sit at the right edge.
	 * The aligncontent class adds 25 px of right padding so right-aligned numbers clear the ball
	 * image.
	 */
	public static SurveyContentContribution getTableListWithIndicatorsCommon() {
		SurveyContentContribution contribution = new SurveyContentContribution();
		
		StringBuffer cssContrib = new StringBuffer();
		
		cssContrib.append(".legendSummaryBoard {\n");
		cssContrib.append("   margin: 10px 0 20px 0;\n");
		cssContrib.append("   font-family: arial;\n");
		cssContrib.append("   font-size: 11px;\n");
		cssContrib.append("}\n"); 
		
		cssContrib.append(".legend {\n");
		cssContrib.append("   font-family: arial;\n");
		cssContrib.append("   font-size: 11px;\n");
		cssContrib.append("}\n");
		
		cssContrib.append(".resultsBoard .x-column-header-inner .x-column-header-text {white-space: normal;}\n");
		cssContrib.append(" .backghl .x-grid-cell{\n"); 
		cssContrib.append("       width: auto;\n");
		cssContrib.append("       margin: 0;\n");
		cssContrib.append("       padding: 0;\n");
		cssContrib.append("       background-color: #A9CDFA;}\n");
		cssContrib.append(" .x-column-header-inner{text-align:center;}\n");
		cssContrib.append(".greenball{\n");
		cssContrib.append("       background-image: url(img/green16.png);\n");
		cssContrib.append("       background-repeat: no-repeat;\n");
		cssContrib.append("       background-position: right;}\n");
		cssContrib.append(".yellowball{\n"); 
		cssContrib.append("       background-image: url(img/yellow16.png);\n");
		cssContrib.append("       background-repeat: no-repeat;\n");
		cssContrib.append("       background-position: right;}\n");
		cssContrib.append(".blueball{\n");
		cssContrib.append("       background-image: url(img/blue16.png);\n");
		cssContrib.append("       background-repeat: no-repeat;\n");
		cssContrib.append("       background-position: right;}\n");
		cssContrib.append(".redball{\n");    
		cssContrib.append("       background-image: url(img/red16.png);\n");
		cssContrib.append("       background-repeat: no-repeat;\n");
		cssContrib.append("       background-position: right;}\n");
		cssContrib.append(".aligncontent{\n");
		cssContrib.append("       text-align: right;\n");
		cssContrib.append("       padding-right: 25px;}\n");    
		cssContrib.append("td.cor1{width: 60px; height: 40px; text-align: center; color:#fff; font-size: 130%; font-weight: bold; background-color: #8BB053;}\n");
		cssContrib.append("td.cor2{width: 60px; height: 40px; text-align: center; color:#fff; font-size: 130%; font-weight: bold; background-color: #CCC;}\n");
		cssContrib.append("td.cor3{width: 60px; height: 40px; text-align: center; color:#fff; font-size: 130%; font-weight: bold; background-color: #900;}\n");
		
		contribution.setCssContent(cssContrib.toString());
		
		return contribution;
	}
	
	/**
	 * Builds a plain HTML table from the map that CollectionUtils.toMap makes of fieldPairs. The
	 * map's keys become header cells and its values name the attribute read from each bean for
	 * that column. Cell values are HTML-escaped; an empty list yields a table with only the header
	 * row.
	 */
	public static String getSimpleHTMLTable(List<? extends IBeanAttributes> list, String ... fieldPairs) {
		Map<String, String> columns = CollectionUtils.toMap(fieldPairs);
		StringBuilder b = new StringBuilder();
		
		b.append("<table class=\"grid\"><tr>\n");
		for (String title : columns.keySet()) {
			b.append("<th>" + title + "</th>");
		}
		b.append("</tr>\n");
		
		for (IBeanAttributes line : list) {
			b.append("<tr>");
			for (Entry<String, String> column : columns.entrySet()) {
				b.append("<td>" + escapeHtml(line.getAttributeAsString(column.getValue())) + "</td>");
			}
			b.append("</tr>\n");
		}
		
		b.append("</table>");
		
		return b.toString();
	}
	
	/**
	 * Replaces &, <, >, " and ' with entities and returns null for null input. Example: "a<b &
	 * 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String escapeJsString(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
