// Stand-in for the absent DIF host framework: a row of a sheet of an Excel document.
package pt.bratevex.utils.documents.excel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
 * A row of a sheet, filled cell after cell from the left.
 */
public class ExcelRow {

	private final HSSFRow row;

	ExcelRow(HSSFRow row) {
		this.row = row;
	}

	/**
	 * Adds a cell after the last one: a number is written as a number, anything else as text, null
	 * as an empty cell.
	 *
	 * @param value
	 *            the value of the cell
	 */
	public void addCell(Object value) {
		HSSFCell cell = row.createCell(Math.max(row.getLastCellNum(), 0));
		if (value instanceof Number)
			cell.setCellValue(((Number) value).doubleValue());
		else if (value != null)
			cell.setCellValue(value.toString());
	}
}
