// Stand-in for the absent DIF host framework: a document of the document repository.
package pt.bratevex.dif.utils.extensions.document;

import java.io.Serializable;
import java.util.Date;

/**
 * A document: its id in the repository (null until stored), its description and its content.
 */
public class DocumentRepositoryEntry implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private byte[]				bytes;
	private Date				creationDate;
	private String				creatorID;
	private String				description;
	private String				fileName;
	private Long				id;
	private String				mimeType;
	private String				name;

	/**
	 * @return the content of the document
	 * @throws DocumentRepositoryException
	 *             when the content cannot be read
	 */
	public byte[] getBytes() throws DocumentRepositoryException {
		return bytes;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getCreatorID() {
		return creatorID;
	}

	public String getDescription() {
		return description;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getId() {
		return id;
	}

	/**
	 * @return the type of the content, e.g. "pdf" or "xlsx"
	 */
	public String getMimeType() {
		return mimeType;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return true when the user asked for the stored document to be deleted: never here, the plain
	 *         inputs have no delete control
	 */
	public boolean isDeleteRequested() {
		return false;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Document [" + id + "] " + fileName;
	}
}
