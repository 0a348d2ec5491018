// Stand-in for the absent DIF host framework: the formats a report is exported to.
package pt.bratevex.utils.reporting;

/**
 * The formats a report is exported to.
 */
public enum ReportExportFormat {

	/** Comma separated values. */
	CSV(".csv"),

	/** PDF. */
	PDF(".pdf"),

	/** Excel 97-2003 workbook. */
	XLS(".xls");

	/**
	 * @param format
	 *            the name of a format, in any case, e.g. "pdf"
	 * @return the format, or null when there is none with that name
	 */
	public static ReportExportFormat getReportExportFormatFromString(String format) {
		for (ReportExportFormat value : values())
			if (value.name().equalsIgnoreCase(format == null ? null : format.trim()))
				return value;
		return null;
	}

	private final String fileExtension;

	private ReportExportFormat(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	/**
	 * @return the extension of a file in this format, with its leading dot, e.g. ".pdf"
	 */
	public String getFileExtension() {
		return fileExtension;
	}
}
