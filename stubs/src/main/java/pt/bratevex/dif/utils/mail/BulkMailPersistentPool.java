// Stand-in for the absent DIF host framework: the bulk mail pool, writing each mail to an outbox folder.
package pt.bratevex.dif.utils.mail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * The pool of mails waiting to be sent. No mail server is used: a pool thread wakes every few
 * seconds (system property {@code dif.mail.poolInterval}, in milliseconds, 5000 by default) and
 * "sends" each queued mail by writing it to the outbox folder (system property
 * {@code dif.mail.outbox}, {@code data/outbox} under the working directory by default) as
 * {@code mail-<time>-<n>.eml}: the headers {@code To}, {@code Subject}, {@code Content-Type} and
 * one {@code X-Attachment} per attached document, an empty line and the body. The attached
 * documents are written beside it, in the folder {@code mail-<time>-<n>.attachments}. The action
 * is then told of the success or of the failure. The queue is kept in memory only.
 */
public class BulkMailPersistentPool {

	private static final BulkMailPersistentPool	pool	= new BulkMailPersistentPool();

	/**
	 * @return the pool
	 */
	public static BulkMailPersistentPool getPool() {
		return pool;
	}

	private final LinkedList<AbstractMailAction>	actions		= new LinkedList<AbstractMailAction>();
	private long									sequence	= 0;
	private final Object							sending		= new Object();
	private Thread									worker;

	/**
	 * Queues a mail. It is written to the outbox by the pool thread, after the current one has had
	 * time to commit what it records about the mail.
	 *
	 * @param action
	 *            the mail
	 */
	public synchronized void addAction(AbstractMailAction action) {
		actions.add(action);
		if (worker == null) {
			worker = new Thread("BulkMailPersistentPool") {

				@Override
				public void run() {
					long interval = Long.getLong("dif.mail.poolInterval", 5000L);
					while (true) {
						try {
							Thread.sleep(interval);
						} catch (InterruptedException e) {
							return;
						}
						processPendingActions();
					}
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Writes every queued mail to the outbox now and tells each action how it ended. A batch that
	 * the pool thread is sending is finished first, so every mail queued before the call has been
	 * dealt with when it returns.
	 *
	 * @return the number of mails dealt with
	 */
	public int processPendingActions() {
		synchronized (sending) {
			return sendPendingActions();
		}
	}

	private int sendPendingActions() {
		List<AbstractMailAction> pending;
		synchronized (this) {
			pending = new ArrayList<AbstractMailAction>(actions);
			actions.clear();
		}

		for (AbstractMailAction action : pending) {
			try {
				write(action);
			} catch (Exception e) {
				DIFLogger.getLogger().warn("Cannot send the mail \"" + action.getSubject() + "\" to " + action.getAddressTo(), e);
				action.onFailure(e);
				continue;
			}
			action.onSuccess();
		}
		return pending.size();
	}

	/**
	 * Writes one mail to the outbox folder.
	 */
	private void write(AbstractMailAction action) throws Exception {
		if (action.getAddressTo() == null || action.getAddressTo().trim().isEmpty())
			throw new IllegalArgumentException("The mail has no recipients");

		File outbox = new File(System.getProperty("dif.mail.outbox", "data/outbox"));
		String name;
		synchronized (this) {
			name = "mail-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + (++sequence);
		}
		Files.createDirectories(outbox.toPath());

		StringBuilder mail = new StringBuilder();
		mail.append("To: ").append(action.getAddressTo()).append("\r\n");
		mail.append("Subject: ").append(action.getSubject() == null ? "" : action.getSubject()).append("\r\n");
		mail.append("Content-Type: ").append(action.getType().getContentType()).append("; charset=UTF-8\r\n");

		if (action.getDocumentRepositoryEntries() != null) {
			File folder = new File(outbox, name + ".attachments");
			Files.createDirectories(folder.toPath());
			for (DocumentRepositoryEntry document : action.getDocumentRepositoryEntries()) {
				String fileName = new File(document.getFileName() != null ? document.getFileName() : "document-" + document.getId()).getName();
				Files.write(new File(folder, fileName).toPath(), document.getBytes());
				mail.append("X-Attachment: ").append(fileName).append("\r\n");
			}
		}

		mail.append("\r\n").append(action.getBody() == null ? "" : action.getBody()).append("\r\n");
		Files.write(new File(outbox, name + ".eml").toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
	}
}
