// Stand-in for the absent DIF host framework: the answer of a document event, a file to download.
package pt.bratevex.dif.presentation.documents;

import java.io.InputStream;

/**
 * The answer of a document event (@OnDocument): a file the host sends as the response's bytes.
 */
public interface IDocumentResponse {

	/** @return the name of the file */
	String getFileName();

	/** @return the type of the content (a MIME type, or a short type such as "json") */
	String getMimeType();

	/** @return the content */
	InputStream getData();
}
