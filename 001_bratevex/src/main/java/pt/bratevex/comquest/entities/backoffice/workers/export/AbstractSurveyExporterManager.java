/*
 * Base for survey exporters. It keeps the output base name and the export definition given at
 * construction. It also gives subclasses a helper that packs a list of files into one zip in the
 * temporary directory.
 */
package pt.bratevex.comquest.entities.backoffice.workers.export;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pt.bratevex.comquest.entities.backoffice.beans.ExportSurveyDefinition;
import pt.bratevex.utils.common.SystemUtils;
import pt.bratevex.utils.common.ZipPackagerUtil;

public abstract class AbstractSurveyExporterManager implements ISurveyExporterFormatManager {
	
	private ExportSurveyDefinition exportDefinition;
	
	protected String fileName;
	
	

	public AbstractSurveyExporterManager(String fileName, ExportSurveyDefinition exportDefinition) {
		super();
		this.fileName = fileName;
		this.exportDefinition = exportDefinition;
	}
	
	/**
	 * The zip path is temp dir + fileName + ".zip", so name "s1" gives "<tmp>s1.zip". Files are
	 * added in list order.
	 */
	protected File getBundleZipFileForFileList(List<File> files) throws IOException {
		String outFilename = SystemUtils.getTempDir(null) + fileName + ".zip";
		ZipPackagerUtil zipPackagerUtil = new ZipPackagerUtil(outFilename);
		for (File file : files) {
			zipPackagerUtil.addFileToZip(file);
		}
		return zipPackagerUtil.getZipFile();
	}

	public ExportSurveyDefinition getExportDefinition() {
		return exportDefinition;
	}
	
	

}
