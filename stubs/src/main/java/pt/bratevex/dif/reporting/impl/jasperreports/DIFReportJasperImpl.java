// Stand-in for the absent DIF host framework: a report over JasperReports (a .jrxml template).
package pt.bratevex.dif.reporting.impl.jasperreports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRQueryChunk;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.reporting.IDIFReport;
import pt.bratevex.utils.reporting.ReportExportFormat;

/**
 * A report made from a JasperReports template ({@code .jrxml}, read from a file, else from the
 * classpath), compiled on demand, filled over a JDBC connection of a Hibernate session factory and
 * exported to PDF, XLS or CSV.
 */
public class DIFReportJasperImpl implements IDIFReport {

	private ReportExportFormat	exportFormat	= ReportExportFormat.PDF;
	private JasperReport		jasperReport;
	private Map<String, Object>	parameters		= new HashMap<String, Object>();
	private String				templatePath;

	/**
	 * Compiles the template.
	 */
	public void compileReport() throws JRException, IOException {
		try (InputStream template = new File(templatePath).isFile() ? new FileInputStream(templatePath)
				: getClass().getClassLoader().getResourceAsStream(templatePath.startsWith("/") ? templatePath.substring(1) : templatePath)) {
			if (template == null)
				throw new FileNotFoundException("Report template not found: " + templatePath);
			jasperReport = JasperCompileManager.compileReport(template);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void generateReport(String sessionFactoryName, OutputStream output) throws Exception {
		if (jasperReport == null)
			compileReport();

		JasperPrint print;
		Session session = HibernateUtil.getSessionFactory(sessionFactoryName).openSession();
		try {
			print = JasperFillManager.fillReport(jasperReport, new HashMap<String, Object>(parameters), session.connection());
		} finally {
			session.close();
		}

		if (exportFormat == ReportExportFormat.CSV) {
			JRCsvExporter exporter = new JRCsvExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			exporter.setExporterOutput(new SimpleWriterExporterOutput(output, "UTF-8"));
			exporter.exportReport();
		} else if (exportFormat == ReportExportFormat.XLS) {
			JRXlsExporter exporter = new JRXlsExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(output));
			exporter.exportReport();
		} else {
			JRPdfExporter exporter = new JRPdfExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(output));
			exporter.exportReport();
		}
	}

	@Override
	public ReportExportFormat getExportFormat() {
		return exportFormat;
	}

	/**
	 * The SQL of the compiled template's query, with its parameters replaced by their values:
	 * {@code $P!{name}} by the value as is, {@code $P{name}} by the value as an SQL literal (a
	 * number as is, anything else quoted, null as NULL).
	 *
	 * @return the SQL, or null when the template has no query
	 */
	public String getQuerySQL() {
		if (jasperReport == null || jasperReport.getQuery() == null)
			return null;

		StringBuilder sql = new StringBuilder();
		for (JRQueryChunk chunk : jasperReport.getQuery().getChunks()) {
			Object value = parameters.get(chunk.getText());
			switch (chunk.getType()) {
			case JRQueryChunk.TYPE_TEXT:
				sql.append(chunk.getText());
				break;
			case JRQueryChunk.TYPE_PARAMETER_CLAUSE:
				sql.append(value == null ? "" : value);
				break;
			case JRQueryChunk.TYPE_PARAMETER:
				sql.append(value == null ? "NULL" : value instanceof Number ? value.toString() : "'" + value.toString().replace("'", "''") + "'");
				break;
			default:
				throw new UnsupportedOperationException("Query clause $X{" + chunk.getText() + "} is not supported");
			}
		}
		return sql.toString();
	}

	@Override
	public void setExportFormat(ReportExportFormat exportFormat) {
		this.exportFormat = exportFormat;
	}

	@Override
	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
	}

	@Override
	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
		this.jasperReport = null;
	}
}
