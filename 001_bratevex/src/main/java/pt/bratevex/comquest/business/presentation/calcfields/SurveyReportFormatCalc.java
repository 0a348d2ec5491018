/*
 * Grid calculated field that upper-cases a comma-separated attribute of the row's bean and hands
 * the pieces to a join with " | " as separator.
 */
package pt.bratevex.comquest.business.presentation.calcfields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class SurveyReportFormatCalc extends AbstractCalcField {

	private String fieldPath;
	

	public SurveyReportFormatCalc(String fieldPath) {
		super();
		this.fieldPath = fieldPath;
	}
	

	@Override
	public String getOrderByField() {
		// Sorting uses the raw attribute path given to the constructor, not the formatted text.
		return fieldPath;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		IBeanAttributes bean = (IBeanAttributes) record;
		List<String> formattedFormats = new ArrayList<>();

		// For "pdf,xls" this yields ["PDF", "XLS"]; a null attribute falls back to "" through nvl
		// and gives one empty piece, and spaces after commas are kept.
		String formats[] = StringUtils.nvl( bean.getAttributeAsString(fieldPath), "").toUpperCase().split(",");
		
		return CollectionUtils.listToSeparatedString(Arrays.asList( formats ), " | " );
		
	}
	
}
