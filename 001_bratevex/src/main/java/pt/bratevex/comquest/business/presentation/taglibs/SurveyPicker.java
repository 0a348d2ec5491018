/*
 * Configures a list-picker dialog for choosing a Survey before the base tag renders. It fills in
 * the dialog title when none is given, the size, paging, the ID and title columns, the '[id]
 * title' text returned on selection, and columns for activity, dates, anonymity and archiving, and
 * it hides archived surveys through a filter.
 */
package pt.bratevex.comquest.business.presentation.taglibs;

import javax.servlet.jsp.JspException;

import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Column;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;

public class SurveyPicker extends ListPicker {

	@Override
	public void customDoEndTag() throws JspException {

		GridColumn	column = null;

		if (StringUtils.isBlank(getTitle())) {
			this.setTitle(getTagMessage("tituloDialog"));
		}
		
		// The 900 by 625 size is a default for when none was set, while 17 records per page is set
		// every time.
		setWidthIfNull(900);
		setHeightIfNull(625);
		setRecordsperpage(17L);
		setDataSetBeanClass(Survey.class);		
		setIdColumnVisible(true);
		setIdColumnTitle(getTagMessage("id"));
		setIdColumnAlign("right");
		
		setDescriptionColumnAttribute("title");
		setDescriptionColumnTitle(getTagMessage("title"));
		// A selected survey returns its id in square brackets followed by its title; the brackets
		// are backslash-escaped in the template.
		setSelectedDescriptionTemplateToReturn("\\[${id}\\] ${title}");

		column = new GridColumn();
		column.setAttribute("isActive");
		column.setTitle(getTagMessage("ativo"));
		column.setWidth("70px");
		column.setType(Column.TYPE_CHECK);
		column.setOptionsCheckValues("Y,N");
		this.addInnerElement(column);

		column = new GridColumn();
		column.setAttribute("businessUid");
		column.setTitle(getTagMessage("businessUID"));
		column.setWidth("30");
		this.addInnerElement(column);
		
		column = new GridColumn();
		column.setAttribute("startDate");
		column.setTitle(getTagMessage("startDate"));
		column.setWidth("75px");
		this.addInnerElement(column);

		column = new GridColumn();
		column.setAttribute("endDate");
		column.setTitle(getTagMessage("endDate"));
		column.setWidth("75px");
		this.addInnerElement(column);

		column = new GridColumn();
		column.setAttribute("isAnonymous");
		column.setTitle(getTagMessage("anonimo"));
		column.setWidth("70px");
		column.setType(Column.TYPE_CHECK);
		column.setOptionsCheckValues("Y,N");
		this.addInnerElement(column);

		column = new GridColumn();
		column.setAttribute("isArchived");
		column.setTitle(getTagMessage("arquivado"));
		column.setWidth("70px");
		column.setType(Column.TYPE_CHECK);
		column.setOptionsCheckValues("Y,N");
		this.addInnerElement(column);

		// Only surveys whose isArchived is N are listed.
		addFilter("isArchived", "N");

		// Called last, so the base picker sees every setting and column added above.
		super.customDoEndTag();
		
	}

}
