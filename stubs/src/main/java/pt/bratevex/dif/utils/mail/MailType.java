// Stand-in for the absent DIF host framework: the content type of a mail body.
package pt.bratevex.dif.utils.mail;

/**
 * The content type of a mail body.
 */
public enum MailType {

	/** An HTML body. */
	HTML("text/html"),

	/** A plain text body. */
	TEXT("text/plain");

	private final String contentType;

	private MailType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the MIME content type of the body
	 */
	public String getContentType() {
		return contentType;
	}
}
