// Stand-in for the absent DIF host framework: the document repository kept as files in a data folder.
package pt.bratevex.dif.utils.extensions.document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import pt.bratevex.dif.dem.Entity;

/**
 * Keeps each document as two files of the folder named by the system property
 * {@code dif.documents.folder} ({@code data/documents} under the working directory by default):
 * {@code <id>.bin} holds the content and {@code <id>.properties} the description (name, fileName,
 * description, mimeType, creatorID, creationDate in milliseconds, entityType, entityID,
 * publicAccess). A new document gets the highest id in the folder plus one.
 */
public class DocumentRepositoryFolderImpl extends AbstractDocumentRepository {

	private static void put(Properties properties, String key, Object value) {
		if (value != null)
			properties.setProperty(key, value.toString());
	}

	@Override
	public synchronized DocumentRepositoryEntry addDocument(DocumentRepositoryEntry document, Entity entityType, String entityID,
			boolean publicAccess) throws DocumentRepositoryException {
		File folder = getFolder();
		long id = 0;
		try {
			Files.createDirectories(folder.toPath());
			for (String file : folder.list())
				if (file.endsWith(".properties") && file.matches("\\d+\\.properties"))
					id = Math.max(id, Long.parseLong(file.substring(0, file.indexOf('.'))));
			id++;

			Properties description = new Properties();
			put(description, "name", document.getName());
			put(description, "fileName", document.getFileName());
			put(description, "description", document.getDescription());
			put(description, "mimeType", document.getMimeType());
			put(description, "creatorID", document.getCreatorID());
			put(description, "creationDate", document.getCreationDate() == null ? null : document.getCreationDate().getTime());
			put(description, "entityType", entityType);
			put(description, "entityID", entityID);
			put(description, "publicAccess", publicAccess);

			byte[] bytes = document.getBytes();
			Files.write(new File(folder, id + ".bin").toPath(), bytes == null ? new byte[0] : bytes);
			try (OutputStream output = new FileOutputStream(new File(folder, id + ".properties"))) {
				description.store(output, null);
			}
		} catch (IOException e) {
			throw new DocumentRepositoryException("Cannot store the document " + document.getFileName(), e);
		}

		document.setId(id);
		return document;
	}

	@Override
	public synchronized void deleteDocument(Long id) throws DocumentRepositoryException {
		try {
			Files.deleteIfExists(new File(getFolder(), id + ".properties").toPath());
			Files.deleteIfExists(new File(getFolder(), id + ".bin").toPath());
		} catch (IOException e) {
			throw new DocumentRepositoryException("Cannot delete the document " + id, e);
		}
	}

	@Override
	public synchronized DocumentRepositoryEntry getDocument(Long id) throws DocumentRepositoryException {
		File file = new File(getFolder(), id + ".properties");
		if (id == null || !file.isFile())
			return null;

		Properties description = new Properties();
		DocumentRepositoryEntry document = new DocumentRepositoryEntry();
		try (InputStream input = new FileInputStream(file)) {
			description.load(input);
			document.setBytes(Files.readAllBytes(new File(getFolder(), id + ".bin").toPath()));
		} catch (IOException e) {
			throw new DocumentRepositoryException("Cannot read the document " + id, e);
		}

		document.setId(id);
		document.setName(description.getProperty("name"));
		document.setFileName(description.getProperty("fileName"));
		document.setDescription(description.getProperty("description"));
		document.setMimeType(description.getProperty("mimeType"));
		document.setCreatorID(description.getProperty("creatorID"));
		if (description.getProperty("creationDate") != null)
			document.setCreationDate(new Date(Long.parseLong(description.getProperty("creationDate"))));
		return document;
	}

	/**
	 * @return the folder of the documents
	 */
	private File getFolder() {
		return new File(System.getProperty("dif.documents.folder", "data/documents"));
	}
}
