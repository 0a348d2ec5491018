// Stand-in for the absent DIF host framework: an Excel document read as a table of texts.
package pt.bratevex.utils.documents.excel;

import java.util.List;

/**
 * An Excel document whose cells are read as the texts Excel shows.
 */
public interface IExcelDirectDocument {

	/**
	 * @param sheetIndex
	 *            the sheet, from 0
	 * @param firstRow
	 *            the first row read, from 0
	 * @param maxRows
	 *            the most rows read
	 * @param firstColumn
	 *            the first column read, from 0
	 * @param maxColumns
	 *            the most columns read
	 * @return one array of cell texts per row, up to the last row of the sheet (a row with no
	 *         cells gives an empty array)
	 */
	List<String[]> getData(int sheetIndex, int firstRow, int maxRows, int firstColumn, int maxColumns);
}
