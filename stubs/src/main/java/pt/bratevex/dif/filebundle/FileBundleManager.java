// Stand-in for the absent DIF host framework: the file bundle service (bundles of uploaded files).
package pt.bratevex.dif.filebundle;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

/**
 * The file bundle service. It keeps the copies of the file bundle instances being edited in the
 * user's session, under {@code FileBundleRAMInstance:<id>}.
 */
public class FileBundleManager {

	private static final FileBundleManager	instance			= new FileBundleManager();
	private static final String				SESSION_PREFIX		= "FileBundleRAMInstance:";

	/**
	 * @return the file bundle service
	 */
	public static FileBundleManager getInstance() {
		return instance;
	}

	/**
	 * @param session
	 *            the user's session
	 * @param ramID
	 *            the id of the copy in the session
	 * @param fileBundleId
	 *            the file bundle (definition)
	 * @param fileBundleInstanceId
	 *            the stored instance to edit, or null for a new one
	 * @param createInstanceWhenMissing
	 *            true to create the stored instance when there is none yet
	 * @return the copy kept in the session under that id, created when missing
	 */
	public synchronized FileBundleRAMInstance getOrCreateRAMInstance(IDIFSession session, String ramID, Long fileBundleId,
			Long fileBundleInstanceId, boolean createInstanceWhenMissing) {
		FileBundleRAMInstance ramInstance = (FileBundleRAMInstance) session.getAttribute(SESSION_PREFIX + ramID);
		if (ramInstance == null) {
			ramInstance = new FileBundleRAMInstance(ramID, fileBundleId, fileBundleInstanceId, createInstanceWhenMissing);
			session.addAttribute(SESSION_PREFIX + ramID, ramInstance);
		}
		return ramInstance;
	}
}
