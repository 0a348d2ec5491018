// Stand-in for the absent DIF host framework: a dialog that lists the records of a bean class to pick one.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A dialog that lists the records of a bean class (its static getDataSetInstance()) to pick one:
 * the id column, the description column and the declared columns, for the records that pass the
 * filters, at most "records per page" of them. Each row carries its id and its description made
 * from the "selected description" template (${attribute} is the record's value, "\" escapes the
 * next character).
 */
public class ListPicker extends AbstractDIFTag {

	private static final Pattern		TEMPLATE_ATTRIBUTE	= Pattern.compile("\\$\\{(\\w+)\\}|\\\\(.)");
	private static final long			serialVersionUID	= 1L;

	private final List<GridColumn>		columns				= new ArrayList<GridColumn>();
	private Class<?>					dataSetBeanClass;
	private String						descriptionColumnAttribute;
	private String						descriptionColumnTitle;
	private final Map<String, String>	filters				= new LinkedHashMap<String, String>();
	private Integer						height;
	private String						idColumnAlign;
	private String						idColumnTitle;
	private boolean						idColumnVisible;
	private Long						recordsperpage;
	private String						selectedDescriptionTemplateToReturn;
	private String						title;
	private Integer						width;

	private static String escape(String text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml(text);
	}

	/**
	 * @param attribute
	 *            the attribute
	 * @param value
	 *            the value the records' attribute must equal
	 */
	public void addFilter(String attribute, String value) {
		filters.put(attribute, value);
	}

	/**
	 * @param column
	 *            a column of the list
	 */
	public void addInnerElement(GridColumn column) {
		columns.add(column);
	}

	@Override
	protected void cleanUp() {
		columns.clear();
		filters.clear();
		dataSetBeanClass = null;
		descriptionColumnAttribute = null;
		descriptionColumnTitle = null;
		height = null;
		idColumnAlign = null;
		idColumnTitle = null;
		idColumnVisible = false;
		recordsperpage = null;
		selectedDescriptionTemplateToReturn = null;
		title = null;
		width = null;
		super.cleanUp();
	}

	@Override
	public void customDoEndTag() throws JspException {
		StringBuilder html = new StringBuilder("<div" + (getId() == null ? "" : " id=\"" + escape(getId()) + "\"")
				+ " class=\"listPicker\" style=\"" + (width == null ? "" : "width:" + width + "px;")
				+ (height == null ? "" : "height:" + height + "px") + "\">");
		if (title != null)
			html.append("<h4>" + escape(title) + "</h4>");
		html.append("<table><tr>");
		if (idColumnVisible)
			html.append("<th>" + escape(idColumnTitle) + "</th>");
		html.append("<th>" + escape(descriptionColumnTitle) + "</th>");
		for (GridColumn column : columns)
			html.append("<th" + (column.getWidth() == null ? "" : " style=\"width:" + escape(column.getWidth()) + "\"") + ">"
					+ escape(column.getTitle()) + "</th>");
		html.append("</tr>\n");
		for (IBeanAttributes record : getRecords()) {
			html.append("<tr data-id=\"" + escape(record.getAttributeAsString("id")) + "\" data-description=\""
					+ escape(getSelectedDescription(record)) + "\">");
			if (idColumnVisible)
				html.append("<td" + (idColumnAlign == null ? "" : " style=\"text-align:" + escape(idColumnAlign) + "\"") + ">"
						+ escape(record.getAttributeAsString("id")) + "</td>");
			html.append("<td>" + escape(record.getAttributeAsString(descriptionColumnAttribute)) + "</td>");
			for (GridColumn column : columns)
				html.append("<td>" + getCellHTML(column, record.getAttributeAsString(column.getAttribute())) + "</td>");
			html.append("</tr>\n");
		}
		write(html.append("</table></div>\n").toString());
	}

	private String getCellHTML(GridColumn column, String value) {
		if (column.getOptionsCheckValues() == null)
			return escape(value);
		String checkedValue = column.getOptionsCheckValues().split(",")[0];
		return "<input type=\"checkbox\" disabled=\"disabled\"" + (checkedValue.equals(value) ? " checked=\"checked\"" : "") + "/>";
	}

	private List<IBeanAttributes> getRecords() throws JspException {
		try {
			IDataSet<?> dataSet = (IDataSet<?>) dataSetBeanClass.getMethod("getDataSetInstance").invoke(null);
			Query<?> query = dataSet.query();
			for (Map.Entry<String, String> filter : filters.entrySet())
				query.equals(filter.getKey(), filter.getValue());
			query.sortBy("id");
			List<IBeanAttributes> records = new ArrayList<IBeanAttributes>();
			for (Object record : query.asList()) {
				if (recordsperpage != null && records.size() >= recordsperpage)
					break;
				records.add((IBeanAttributes) record);
			}
			return records;
		} catch (ReflectiveOperationException | DataSetException e) {
			throw new JspException("Cannot list the records of " + dataSetBeanClass, e);
		}
	}

	private String getSelectedDescription(IBeanAttributes record) {
		if (selectedDescriptionTemplateToReturn == null)
			return record.getAttributeAsString(descriptionColumnAttribute);
		Matcher matcher = TEMPLATE_ATTRIBUTE.matcher(selectedDescriptionTemplateToReturn);
		StringBuffer description = new StringBuffer();
		while (matcher.find()) {
			String replacement = matcher.group(1) != null ? record.getAttributeAsString(matcher.group(1)) : matcher.group(2);
			matcher.appendReplacement(description, Matcher.quoteReplacement(replacement == null ? "" : replacement));
		}
		return matcher.appendTail(description).toString();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @param dataSetBeanClass
	 *            the bean class whose records are listed
	 */
	public void setDataSetBeanClass(Class<?> dataSetBeanClass) {
		this.dataSetBeanClass = dataSetBeanClass;
	}

	public void setDescriptionColumnAttribute(String descriptionColumnAttribute) {
		this.descriptionColumnAttribute = descriptionColumnAttribute;
	}

	public void setDescriptionColumnTitle(String descriptionColumnTitle) {
		this.descriptionColumnTitle = descriptionColumnTitle;
	}

	/**
	 * @param height
	 *            the height in pixels, when none is set
	 */
	public void setHeightIfNull(int height) {
		if (this.height == null)
			this.height = height;
	}

	/**
	 * @param idColumnAlign
	 *            the alignment of the id column ("left", "right"...)
	 */
	public void setIdColumnAlign(String idColumnAlign) {
		this.idColumnAlign = idColumnAlign;
	}

	public void setIdColumnTitle(String idColumnTitle) {
		this.idColumnTitle = idColumnTitle;
	}

	public void setIdColumnVisible(boolean idColumnVisible) {
		this.idColumnVisible = idColumnVisible;
	}

	/**
	 * @param recordsperpage
	 *            the most records listed
	 */
	public void setRecordsperpage(Long recordsperpage) {
		this.recordsperpage = recordsperpage;
	}

	/**
	 * @param selectedDescriptionTemplateToReturn
	 *            the template of the description of a picked record (e.g. "\[${id}\] ${title}")
	 */
	public void setSelectedDescriptionTemplateToReturn(String selectedDescriptionTemplateToReturn) {
		this.selectedDescriptionTemplateToReturn = selectedDescriptionTemplateToReturn;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param width
	 *            the width in pixels, when none is set
	 */
	public void setWidthIfNull(int width) {
		if (this.width == null)
			this.width = width;
	}
}
