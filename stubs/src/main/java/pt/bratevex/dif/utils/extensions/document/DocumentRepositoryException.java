// Stand-in for the absent DIF host framework: an error of the document repository.
package pt.bratevex.dif.utils.extensions.document;

/**
 * Raised when a document cannot be stored, read or deleted.
 */
public class DocumentRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
