// Stand-in for the absent DIF host framework: a report made from a template, filled and exported.
package pt.bratevex.dif.reporting;

import java.io.OutputStream;
import java.util.Map;

import pt.bratevex.utils.reporting.ReportExportFormat;

/**
 * A report: a template filled with parameters and with the data of a database, then exported to a
 * format.
 */
public interface IDIFReport {

	/**
	 * Fills the report over a connection of the session factory and writes it in the export
	 * format.
	 *
	 * @param sessionFactoryName
	 *            the name of the session factory whose database the report reads
	 * @param output
	 *            where the exported report is written
	 */
	void generateReport(String sessionFactoryName, OutputStream output) throws Exception;

	/**
	 * @return the format the report is exported to
	 */
	ReportExportFormat getExportFormat();

	/**
	 * @param exportFormat
	 *            the format the report is exported to
	 */
	void setExportFormat(ReportExportFormat exportFormat);

	/**
	 * @param parameters
	 *            the values of the report's parameters, by name
	 */
	void setParameters(Map<String, Object> parameters);

	/**
	 * @param templatePath
	 *            the template: a file path, else a classpath resource
	 */
	void setTemplatePath(String templatePath);
}
