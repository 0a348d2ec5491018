// Stand-in for the absent DIF host framework: the in-memory (session) copy of a file bundle instance being edited.
package pt.bratevex.dif.filebundle;

import java.io.Serializable;

/**
 * The copy, kept in the user's session while it is edited, of an instance of a file bundle (the
 * set of files uploaded for a bundle definition).
 */
public class FileBundleRAMInstance implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private final boolean		createInstanceWhenMissing;
	private final Long			fileBundleId;
	private final Long			fileBundleInstanceId;
	private final String		id;

	FileBundleRAMInstance(String id, Long fileBundleId, Long fileBundleInstanceId, boolean createInstanceWhenMissing) {
		this.id = id;
		this.fileBundleId = fileBundleId;
		this.fileBundleInstanceId = fileBundleInstanceId;
		this.createInstanceWhenMissing = createInstanceWhenMissing;
	}

	/**
	 * @return the stored instance this copy edits, or null when there is none yet
	 */
	public Long getFileBundleInstanceId() {
		return fileBundleInstanceId;
	}

	/**
	 * @return the id of this copy in the session
	 */
	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "FileBundleRAMInstance [" + id + "] bundle " + fileBundleId + ", instance " + fileBundleInstanceId
				+ (createInstanceWhenMissing ? " (created when missing)" : "");
	}
}
