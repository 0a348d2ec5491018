// Stand-in for the absent DIF host framework: system helpers.
package pt.bratevex.utils.common;

import java.io.File;

/**
 * System helpers.
 */
public class SystemUtils {

	/**
	 * @param subFolder
	 *            a folder under the temporary folder, made if missing, or null for the temporary
	 *            folder itself
	 * @return the path of the folder, ending with the file separator
	 */
	public static String getTempDir(String subFolder) {
		File folder = new File(System.getProperty("java.io.tmpdir"));
		if (subFolder != null) {
			folder = new File(folder, subFolder);
			folder.mkdirs();
		}
		return folder.getPath() + File.separator;
	}
}
