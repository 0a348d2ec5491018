// Stand-in for the absent DIF host framework: writes files into a zip file.
package pt.bratevex.utils.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a new zip file, each as an entry named after the file.
 */
public class ZipPackagerUtil {

	private final File				zipFile;
	private final ZipOutputStream	zipStream;

	/**
	 * @param zipFileName
	 *            the path of the zip file to write (replaced if it exists)
	 */
	public ZipPackagerUtil(String zipFileName) throws IOException {
		zipFile = new File(zipFileName);
		zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
	}

	/**
	 * @param file
	 *            the file to add
	 */
	public void addFileToZip(File file) throws IOException {
		zipStream.putNextEntry(new ZipEntry(file.getName()));
		Files.copy(file.toPath(), zipStream);
		zipStream.closeEntry();
	}

	/**
	 * Ends the zip file; no file can be added after.
	 *
	 * @return the zip file
	 */
	public File getZipFile() throws IOException {
		zipStream.close();
		return zipFile;
	}
}
