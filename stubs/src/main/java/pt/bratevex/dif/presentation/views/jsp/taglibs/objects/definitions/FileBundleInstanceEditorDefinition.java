// Stand-in for the absent DIF host framework: the settings of an editor of a file bundle instance.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * The settings of an editor of a file bundle instance (the files kept for one use of a file
 * bundle): which instance, and what the user may do with its files. The plain HTML editor offers
 * the upload of files only; the other permissions are kept but not offered.
 */
public class FileBundleInstanceEditorDefinition {

	private boolean	allowClose;
	private boolean	allowInvalidate;
	private boolean	allowUpload;
	private boolean	allowValidate;
	private String	fileBundleInstanceID;
	private boolean	readonly;
	private String	refreshFunction;
	private boolean	showFiles;

	public String getFileBundleInstanceID() {
		return fileBundleInstanceID;
	}

	/**
	 * @return the script function called after the files change, or null
	 */
	public String getRefreshFunction() {
		return refreshFunction;
	}

	public boolean isAllowUpload() {
		return allowUpload;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setAllowClose(boolean allowClose) {
		this.allowClose = allowClose;
	}

	public void setAllowInvalidate(boolean allowInvalidate) {
		this.allowInvalidate = allowInvalidate;
	}

	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}

	public void setAllowValidate(boolean allowValidate) {
		this.allowValidate = allowValidate;
	}

	/**
	 * @param fileBundleInstanceID
	 *            the id of the file bundle instance
	 */
	public void setFileBundleInstanceID(String fileBundleInstanceID) {
		this.fileBundleInstanceID = fileBundleInstanceID;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setRefreshFunction(String refreshFunction) {
		this.refreshFunction = refreshFunction;
	}

	public void setShowFiles(boolean showFiles) {
		this.showFiles = showFiles;
	}
}
