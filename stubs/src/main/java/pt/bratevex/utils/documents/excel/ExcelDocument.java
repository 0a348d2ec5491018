// Stand-in for the absent DIF host framework: an Excel (.xls) document written over POI HSSF.
package pt.bratevex.utils.documents.excel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * An Excel 97-2003 workbook being written; its sheets are in the order they were added.
 */
public class ExcelDocument {

	private final String			name;
	private final List<ExcelSheet>	sheets		= new ArrayList<ExcelSheet>();
	private final HSSFWorkbook		workbook	= new HSSFWorkbook();

	/**
	 * @param name
	 *            the name of the document, also the name of the sheet {@link #addData(List, Map)}
	 *            adds
	 */
	public ExcelDocument(String name) {
		this.name = name;
	}

	/**
	 * Adds a sheet with a row of column titles and one row per bean.
	 *
	 * @param beans
	 *            the beans
	 * @param columnTitles
	 *            the column titles by attribute name, in the order of the columns
	 */
	public void addData(List<? extends IBeanAttributes> beans, Map<String, String> columnTitles) {
		ExcelSheet sheet = addSheet(name);
		ExcelRow titles = sheet.addRow();
		for (String title : columnTitles.values())
			titles.addCell(title);
		for (IBeanAttributes bean : beans) {
			ExcelRow row = sheet.addRow();
			for (String attribute : columnTitles.keySet()) {
				Object value = bean.getAttribute(attribute);
				row.addCell(value instanceof Number ? value : bean.getAttributeAsString(attribute));
			}
		}
	}

	/**
	 * @param sheetName
	 *            the name of the sheet (at most 31 characters, unique in the document)
	 * @return the new sheet, after the last one
	 */
	public ExcelSheet addSheet(String sheetName) {
		ExcelSheet sheet = new ExcelSheet(workbook.createSheet(sheetName));
		sheets.add(sheet);
		return sheet;
	}

	/**
	 * @return the document as .xls bytes
	 */
	public ByteArrayOutputStream exportAsOutputStream() throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		workbook.write(output);
		return output;
	}

	/**
	 * @return the sheets, in the order they were added
	 */
	public List<ExcelSheet> getSheets() {
		return sheets;
	}

	/**
	 * @return the POI workbook written to
	 */
	public HSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * Writes the document as an .xls file.
	 *
	 * @param fileName
	 *            the path of the file
	 */
	public void saveToFile(String fileName) throws IOException {
		try (OutputStream output = new FileOutputStream(fileName)) {
			workbook.write(output);
		}
	}
}
