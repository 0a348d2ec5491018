/*
 * Writes a survey export as semicolon-separated text, with one temporary .txt file per data set,
 * and then zips those files. Callers start a data set, add cells or key=value pairs to an
 * in-memory line, and call newLine to write that line to the set's stream. closeDataSet then
 * closes the stream, and getBundleFile packs every file created so far.
 */
package pt.bratevex.comquest.entities.backoffice.workers.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.entities.backoffice.beans.ExportSurveyDefinition;
import pt.bratevex.utils.common.SystemUtils;

public class CSVSurveyExporterManager extends AbstractSurveyExporterManager {
	
	
	/**
	 * Every data-set file created, in creation order; getBundleFile zips exactly these.
	 */
	List<File> bundleFiles = new ArrayList<>();
	
	private StringBuffer currenLineBuffer = null;
	
	/**
	 * Tells whether a separator is needed before the next cell; it is reset on each new line and
	 * each new data set.
	 */
	private boolean currentLineHasCell = false;
	
	private PrintStream currentSetPrintStream = null;
	
	
	
	public CSVSurveyExporterManager(String fileName, ExportSurveyDefinition exportDefinition) {
		super(fileName, exportDefinition);
	}

	@Override
	public void addDataCell(String content) {
		// A cell after an earlier one gets ";" first, so cells "a" and "b" give "a;b".
		if (currentLineHasCell) {
			currenLineBuffer.append(";");
		}		
		currenLineBuffer.append(content);
		currentLineHasCell = true;
	}

	@Override
	public void addKeyValue(String key, String value) {
		if (currentLineHasCell) {
			currenLineBuffer.append(";");
		}
		currenLineBuffer.append(key);
		currenLineBuffer.append("=");
		currenLineBuffer.append(value);
		currentLineHasCell = true;
	}

	@Override
	public void closeDataSet() {
		if (currentSetPrintStream != null) {
			currentSetPrintStream.flush();
			currentSetPrintStream.close();
			currentSetPrintStream = null;
		}		
	}
	
	protected File createTextFileInDisk(String fileName, String content) throws FileNotFoundException {
		File txtFile = new File(fileName);
		if (txtFile.exists()) {
			txtFile.delete();
		}
		
		PrintStream textFileInDiskPrintStream = new PrintStream(new FileOutputStream(txtFile), true);
		textFileInDiskPrintStream.append(content);
		textFileInDiskPrintStream.flush();
		textFileInDiskPrintStream.close();
		
		return txtFile;
	}

	@Override
	public File getBundleFile() throws IOException {
		return getBundleZipFileForFileList(bundleFiles);
	}

	@Override
	public boolean isCurrentLineBufferEmpty() {
		return currenLineBuffer == null || currenLineBuffer.length() == 0;
	}

	@Override
	public void newLine() {
		// The buffer is written out only here, so cells added after the last newLine are not
		// written by closeDataSet.
		currenLineBuffer.append("\n");
		currentSetPrintStream.append(currenLineBuffer.toString());
		currentLineHasCell = false;
		currenLineBuffer = new StringBuffer(); 
	}

	@Override
	public void startNewDataSet(String name) throws FileNotFoundException, IOException {
		closeDataSet();
		// The name joins temp dir, exporter name and set name, so set "A" of export "s" becomes
		// "<tmp>sA.txt". The file is created empty and then reopened for writing.
		File dataFile = createTextFileInDisk(SystemUtils.getTempDir(null) + fileName + name + ".txt", "");
		bundleFiles.add(dataFile);
		currentSetPrintStream = new PrintStream(dataFile);
		currentLineHasCell = false;
		currenLineBuffer = new StringBuffer();		
	}
}
