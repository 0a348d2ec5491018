// Stand-in for the absent DIF host framework: the document repository.
package pt.bratevex.dif.utils.extensions.document;

import pt.bratevex.dif.dem.Entity;

/**
 * Stores documents and gives them back by id.
 */
public interface IDocumentRepositoryManager {

	/**
	 * Stores a new document.
	 *
	 * @param document
	 *            the document, with its content
	 * @param entityType
	 *            the kind of entity the document belongs to
	 * @param entityID
	 *            the id of that entity
	 * @param publicAccess
	 *            true when anyone holding the document's encrypted id may download it
	 * @return the stored document, with its new id
	 */
	DocumentRepositoryEntry addDocument(DocumentRepositoryEntry document, Entity entityType, String entityID, boolean publicAccess)
			throws DocumentRepositoryException;

	/**
	 * Deletes a document. Deleting a document that does not exist does nothing.
	 *
	 * @param id
	 *            the document id
	 */
	void deleteDocument(Long id) throws DocumentRepositoryException;

	/**
	 * @param id
	 *            the document id
	 * @return the document with its content, or null when there is none with that id
	 */
	DocumentRepositoryEntry getDocument(Long id) throws DocumentRepositoryException;
}
