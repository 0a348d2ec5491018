// Stand-in for the absent DIF host framework: reads an Excel document over POI.
package pt.bratevex.utils.documents.excel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * An Excel document read from a stream: an .xls document with POI HSSF, an .xlsx one with POI XSSF.
 */
public class ExcelDirectDocumentImpl implements IExcelDirectDocument {

	private final Workbook workbook;

	/**
	 * @param input
	 *            the document
	 * @param xls
	 *            true for an .xls document, false for an .xlsx one
	 * @throws UncheckedIOException
	 *             when the document cannot be read
	 */
	public ExcelDirectDocumentImpl(InputStream input, boolean xls) {
		try {
			workbook = xls ? new HSSFWorkbook(input) : new XSSFWorkbook(input);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the Excel document", e);
		}
	}

	@Override
	public List<String[]> getData(int sheetIndex, int firstRow, int maxRows, int firstColumn, int maxColumns) {
		Sheet sheet = workbook.getSheetAt(sheetIndex);
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		List<String[]> data = new ArrayList<String[]>();

		for (int r = Math.max(firstRow, 0); r <= sheet.getLastRowNum() && data.size() < maxRows; r++) {
			Row row = sheet.getRow(r);
			int columns = row == null ? 0 : Math.max(0, Math.min(row.getLastCellNum() - firstColumn, maxColumns));
			String[] values = new String[columns];
			for (int c = 0; c < columns; c++)
				values[c] = formatter.formatCellValue(row.getCell(firstColumn + c), evaluator);
			data.add(values);
		}
		return data;
	}
}
