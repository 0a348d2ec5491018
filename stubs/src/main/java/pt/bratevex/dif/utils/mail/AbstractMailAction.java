// Stand-in for the absent DIF host framework: a mail handed to the bulk mail pool, told how its sending ended.
package pt.bratevex.dif.utils.mail;

import java.util.List;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * A mail queued in the {@link BulkMailPersistentPool}: its recipients, subject, body and
 * attachments. Once the pool has dealt with it, it calls {@link #onSuccess()} or
 * {@link #onFailure(Exception)} from the pool's own thread, so an implementation that writes to a
 * database opens and commits its own transaction.
 */
public abstract class AbstractMailAction {

	private String							addressTo;
	private String							body;
	private List<DocumentRepositoryEntry>	documentRepositoryEntries;
	private String							subject;
	private MailType						type	= MailType.TEXT;

	/**
	 * @return the recipients, separated by commas or semicolons
	 */
	public String getAddressTo() {
		return addressTo;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @return the documents attached to the mail, or null
	 */
	public List<DocumentRepositoryEntry> getDocumentRepositoryEntries() {
		return documentRepositoryEntries;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @return the content type of the body
	 */
	public MailType getType() {
		return type;
	}

	/**
	 * Called by the pool when the mail could not be sent.
	 *
	 * @param cause
	 *            the reason of the failure
	 */
	public abstract void onFailure(Exception cause);

	/**
	 * Called by the pool once the mail is sent.
	 */
	public abstract void onSuccess();

	public void setAddressTo(String addressTo) {
		this.addressTo = addressTo;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDocumentRepositoryEntries(List<DocumentRepositoryEntry> documentRepositoryEntries) {
		this.documentRepositoryEntries = documentRepositoryEntries;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setType(MailType type) {
		this.type = type;
	}
}
