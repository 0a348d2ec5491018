// Stand-in for the absent DIF host framework: the base of the document repositories.
package pt.bratevex.dif.utils.extensions.document;

import java.io.UnsupportedEncodingException;

import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * The base of the document repositories, with the encrypted form of a document id used in
 * download links ({@code docHASH}); {@link DIFEncryptator#decodeToLong(String)} gives the id back.
 */
public abstract class AbstractDocumentRepository implements IDocumentRepositoryManager {

	/**
	 * @param documentID
	 *            the document id
	 * @return the encrypted document id, safe in a URL
	 */
	public static String getEncrypteDocumentId(Long documentID) throws CryptoException, UnsupportedEncodingException {
		return DIFEncryptator.encode(documentID.toString());
	}
}
