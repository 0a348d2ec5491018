/*
 * Builds a survey export as one Excel workbook with one sheet per data set, saved as an .xls file
 * in the temporary directory. startNewDataSet adds a sheet with an empty first row, cells fill the
 * current row, and newLine appends the next row. getBundleFile sizes each sheet's columns to its
 * first row's cell count and then writes the workbook.
 */
package pt.bratevex.comquest.entities.backoffice.workers.export;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;

import pt.bratevex.comquest.entities.backoffice.beans.ExportSurveyDefinition;
import pt.bratevex.utils.common.SystemUtils;
import pt.bratevex.utils.documents.excel.ExcelDocument;
import pt.bratevex.utils.documents.excel.ExcelRow;
import pt.bratevex.utils.documents.excel.ExcelSheet;

public class EXCELSurveyExporterManager extends AbstractSurveyExporterManager {
	
	private ExcelRow currentRow;

	private ExcelSheet currentSheet;

	private ExcelDocument excelDoc;

	/**
	 * Counts how often each truncated sheet-name prefix has been used, so shortened names stay
	 * apart.
	 */
	Map<String, Integer> nameCounters = new HashMap<>();

	/**
	 * True once the current row gets a cell; isCurrentLineBufferEmpty reads it.
	 */
	boolean rowHasData = false;

	public EXCELSurveyExporterManager(String fileName, ExportSurveyDefinition exportDefinition) {
		super(fileName, exportDefinition);
		excelDoc = new ExcelDocument(fileName);
	}

	@Override
	public void addDataCell(String content) {
		currentRow.addCell(content);
		rowHasData = true;
	}

	@Override
	public void addKeyValue(String key, String value) {
		currentRow.addCell(key);
		currentRow.addCell(value);
		rowHasData = true;
	}

	@Override
	public void closeDataSet() {
		currentSheet = null;
		currentRow = null;
		rowHasData = false;
	}
	


	@Override
	public File getBundleFile() throws IOException {
		HSSFWorkbook workBook = excelDoc.getWorkbook();
		for (int sheetNum = 0; sheetNum < excelDoc.getSheets().size(); sheetNum++) {
			HSSFSheet sheet = workBook.getSheetAt(sheetNum);

			/*============================================= 
		    auto size columns
		    ===========================================*/

			int numberOfCells = 0;

			// The first row of each sheet sets how many columns are auto-sized; an empty sheet
			// gets none.
			Iterator<Row> rowIterator2 = workBook.getSheetAt(sheetNum).rowIterator();
			if (rowIterator2.hasNext()) {
				Row headerRow = rowIterator2.next();
				numberOfCells = headerRow.getPhysicalNumberOfCells();
			}

			// Resize all columns to fit the content size
			for (int colNum = 0; colNum < numberOfCells; colNum++) {
				sheet.autoSizeColumn(colNum, false);
			}
		}

		
		String excelFileName = SystemUtils.getTempDir(null) + fileName + ".xls";
		excelDoc.saveToFile(excelFileName);
		return new File(excelFileName);
	}

	@Override
	public boolean isCurrentLineBufferEmpty() {
		return currentRow == null || !rowHasData;
	}

	@Override
	public void newLine() {
		// Unlike the CSV writer, the previous row is already in the sheet, so this only starts a
		// new one.
		currentRow = currentSheet.addRow();
		rowHasData = false;
	}

	@Override
	public void startNewDataSet(String name) {
		closeDataSet();
		// Names over 31 characters are cut to 29 and given a per-prefix counter, so two long names
		// sharing prefix P become P1 and P2.
		if (name.length() > 31) {
			name = name.substring(0, 29);
			Integer count = nameCounters.get(name);
			if (count == null) {
				count = 1;
			} else {
				count++;
			}
			nameCounters.put(name, count);
			name += count;
		}
		
		currentSheet = excelDoc.addSheet(name);
		currentRow = currentSheet.addRow();
		rowHasData = false;		
	}

}
