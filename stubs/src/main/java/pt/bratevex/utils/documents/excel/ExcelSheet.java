// Stand-in for the absent DIF host framework: a sheet of an Excel document.
package pt.bratevex.utils.documents.excel;

import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * A sheet of an Excel document, filled row after row from the top.
 */
public class ExcelSheet {

	private final HSSFSheet sheet;

	ExcelSheet(HSSFSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * @return a new row, after the last one
	 */
	public ExcelRow addRow() {
		return new ExcelRow(sheet.createRow(sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1));
	}
}
