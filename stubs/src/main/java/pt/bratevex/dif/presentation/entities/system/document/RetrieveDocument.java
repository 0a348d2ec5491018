// Stand-in for the absent DIF host framework: the stage that serves a document of the repository.
package pt.bratevex.dif.presentation.entities.system.document;

import java.io.ByteArrayInputStream;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.documents.DocumentResponseGenericImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;

/**
 * Serves a document of the repository, named by its encrypted id (see
 * AbstractDocumentRepository.getEncrypteDocumentId): "page?stage=RetrieveDocument&amp;event=document&amp;docHASH=...".
 */
@StageDefinition(name = "Retrieve document")
public class RetrieveDocument {

	/** The encrypted id of the document */
	@Parameter
	protected String docHASH;

	/**
	 * @return the document, or null when the repository does not hold it
	 * @throws Exception when the id cannot be decrypted or the document read
	 */
	@OnDocument("document")
	public IDocumentResponse getDocument() throws Exception {
		DocumentRepositoryEntry document = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class)
				.getDocument(DIFEncryptator.decodeToLong(docHASH));
		if (document == null)
			return null;
		DocumentResponseGenericImpl response = new DocumentResponseGenericImpl(document.getFileName(), document.getMimeType());
		response.setData(new ByteArrayInputStream(document.getBytes()));
		return response;
	}
}
