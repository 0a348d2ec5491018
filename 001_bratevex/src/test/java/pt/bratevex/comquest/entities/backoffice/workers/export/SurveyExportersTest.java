/*
 * Feeds the CSV and Excel answer exporters the same calls and reads back the bundle file each one
 * writes. The CSV bundle is read as a zip with one UTF-8 entry per data set, named from the
 * exporter name plus the set name and ".txt". Cells are joined by ';' and each line ends with
 * '\n'. The Excel bundle is read as a workbook with one sheet per data set, in the order the sets
 * were opened.
 */
package pt.bratevex.comquest.entities.backoffice.workers.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.entities.backoffice.beans.ExportSurveyDefinition;

/**
 * The answers export formats, each given the same two data sets.
 */
class SurveyExportersTest {

	/**
	 * Writes two data sets, each a header row and one data row whose second cell is a key/value
	 * pair carrying the set's name, so the two outputs differ. Each set is started, filled row by
	 * row, ended with newLine and closed before the next one begins. The exporter is returned so
	 * the caller can open its bundle once both sets are closed.
	 */
	private static ISurveyExporterFormatManager write(ISurveyExporterFormatManager exporter) throws Exception {
		for (String set : new String[] { "Answers", "Instances" }) {
			exporter.startNewDataSet(set);
			exporter.addDataCell("id");
			exporter.addDataCell("value");
			exporter.newLine();
			exporter.addDataCell("1");
			exporter.addKeyValue("colour", set);
			exporter.newLine();
			exporter.closeDataSet();
		}
		return exporter;
	}

	@Test
	void csvIsAZipOfOneSemicolonFilePerDataSetAndExcelAWorkbookOfOneSheetPerDataSet() throws Exception {
		// The nanoTime suffix keeps this run's bundle and entry names apart from earlier runs.
		String name = "reportexport" + System.nanoTime();
		Map<String, String> files = new LinkedHashMap<String, String>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(write(new CSVSurveyExporterManager(name, new ExportSurveyDefinition(1L))).getBundleFile()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
				files.put(entry.getName(), new String(zip.readAllBytes(), "UTF-8"));
		}
		// A key/value cell comes out as key=value in CSV: key colour with value Answers gives
		// "colour=Answers".
		assertEquals(Map.of(name + "Answers.txt", "id;value\n1;colour=Answers\n", name + "Instances.txt", "id;value\n1;colour=Instances\n"), files);

		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(write(new EXCELSurveyExporterManager(name, new ExportSurveyDefinition(1L))).getBundleFile()))) {
			assertEquals(2, workbook.getNumberOfSheets());
			assertEquals("Instances", workbook.getSheetName(1));
			// Unlike the single joined CSV cell, this expects the set name at column index 2 of
			// the data row.
			assertEquals("Instances", workbook.getSheetAt(1).getRow(1).getCell(2).getStringCellValue());
		}
	}

	@Test
	void csvKeepsAnEmptyFirstCellInItsColumn() throws Exception {
		CSVSurveyExporterManager exporter = new CSVSurveyExporterManager("reportempty" + System.nanoTime(), new ExportSurveyDefinition(1L));
		exporter.startNewDataSet("Answers");
		exporter.addDataCell("");
		exporter.addDataCell("blue");
		exporter.newLine();
		exporter.closeDataSet();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(exporter.getBundleFile()))) {
			zip.getNextEntry();
			// The empty first cell still writes its ';', so "blue" stays in the second column.
			assertEquals(";blue\n", new String(zip.readAllBytes(), "UTF-8"));
		}
	}
}
