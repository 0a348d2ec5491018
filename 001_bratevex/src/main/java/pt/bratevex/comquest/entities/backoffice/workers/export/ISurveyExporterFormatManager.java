/*
 * Contract for format-specific survey exporters: callers open a named data set, add cells or
 * key/value pairs line by line, close the set, and finally fetch the bundled output file.
 */
package pt.bratevex.comquest.entities.backoffice.workers.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import pt.bratevex.comquest.entities.backoffice.beans.ExportSurveyDefinition;

public interface ISurveyExporterFormatManager {

	public void addDataCell(String content);
	
	public void addKeyValue(String key, String value);
	
	public void closeDataSet();
	
	public File getBundleFile() throws IOException;
	
	public ExportSurveyDefinition getExportDefinition();
	
	public boolean isCurrentLineBufferEmpty();
	
	public void newLine();
	
	public void startNewDataSet(String name) throws FileNotFoundException, IOException;
}
