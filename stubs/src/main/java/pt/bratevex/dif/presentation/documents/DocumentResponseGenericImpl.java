// Stand-in for the absent DIF host framework: a document answer made of any content.
package pt.bratevex.dif.presentation.documents;

import java.io.InputStream;

/**
 * A document answer with a file name, a content type and the content, given as a stream.
 */
public class DocumentResponseGenericImpl implements IDocumentResponse {

	private final String fileName;
	private final String mimeType;
	private InputStream data;

	/**
	 * @param fileName the name of the file
	 * @param mimeType the type of the content (a MIME type, or a short type such as "json")
	 */
	public DocumentResponseGenericImpl(String fileName, String mimeType) {
		this.fileName = fileName;
		this.mimeType = mimeType;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public InputStream getData() {
		return data;
	}

	/**
	 * @param data the content
	 */
	public void setData(InputStream data) {
		this.data = data;
	}
}
