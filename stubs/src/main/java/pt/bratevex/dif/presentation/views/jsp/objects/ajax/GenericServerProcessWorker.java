// Stand-in for the absent DIF host framework: a server process run in its own thread, polled by the client.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

/**
 * Runs a job ({@link IServerProcessExecutor}) in its own thread, keeping its progress in a
 * {@link ServerProcessResult} the client polls. The worker is kept as an attribute of the session
 * (under its id) so that the polls of the session find it.
 */
public class GenericServerProcessWorker extends Thread {

	/** The session that started the worker */
	protected IDIFSession session;

	private final IServerProcessExecutor executor;
	private final String sessionID;
	private final Map<String, Object> params;
	private final String language;
	private final ServerProcessResult result = new ServerProcessResult();

	/**
	 * @param executor the job
	 * @param session the session that starts it
	 * @param sessionID the id of the worker in the session
	 * @param params the parameters of the job (null for none)
	 * @param start T to start the job now
	 * @param daemon T for a thread that does not keep the program running
	 */
	public GenericServerProcessWorker(IServerProcessExecutor executor, IDIFSession session, String sessionID,
			Map<String, Object> params, boolean start, boolean daemon) {
		super("ServerProcess:" + sessionID);
		this.executor = executor;
		this.session = session;
		this.sessionID = sessionID;
		this.params = params == null ? new HashMap<String, Object>() : params;
		this.language = session == null ? null : session.getLanguage();
		setDaemon(daemon);
		if (start)
			start();
	}

	/**
	 * Gives the worker the session keeps under the id, or starts a new one and keeps it there.
	 *
	 * @param executor the job
	 * @param session the session
	 * @param sessionID the id of the worker in the session
	 * @param params the parameters of the job
	 * @param daemon T for a thread that does not keep the program running
	 * @return the worker
	 */
	public static GenericServerProcessWorker getInstance(IServerProcessExecutor executor, IDIFSession session,
			String sessionID, Map<String, Object> params, boolean daemon) {
		GenericServerProcessWorker worker = (GenericServerProcessWorker) session.getAttribute(sessionID);
		if (worker == null) {
			worker = new GenericServerProcessWorker(executor, session, sessionID, params, false, daemon);
			session.addAttribute(sessionID, worker);
			worker.start();
		}
		return worker;
	}

	/**
	 * Runs the job; it has ended when it returns, and failed when it throws.
	 */
	@Override
	public void run() {
		try {
			executor.execute(this, params, language);
		} catch (RuntimeException | Error e) {
			result.setHasFailed(true);
			throw e;
		} finally {
			result.setHasEnded(true);
		}
	}

	/** @return the progress */
	public ServerProcessResult getResult() {
		return result;
	}

	/**
	 * @return the progress; once the job ended or failed, the worker leaves the session, so the
	 *         next call starts a new one
	 */
	public ServerProcessResult getResultAndCleanupAfterFinish() {
		if (result.isHasEnded() || result.isHasFailed())
			session.addAttribute(sessionID, null);
		return result;
	}

	/**
	 * @param actionDescription what the job is doing
	 * @param current how many items were processed
	 * @param total how many items there are
	 */
	public void notify(String actionDescription, int current, int total) {
		result.setActionDescription(actionDescription);
		notify(current, total);
	}

	/**
	 * @param current how many items were processed
	 * @param total how many items there are
	 */
	public void notify(int current, int total) {
		result.setCurrentCount(current);
		result.setTotalCount(total);
	}

	/**
	 * @param logLines the lines the job logged
	 */
	public void setLogLines(List<String> logLines) {
		result.setLogLines(logLines);
	}

	/**
	 * Marks the job as failed.
	 */
	public void setProcessFailed() {
		result.setHasFailed(true);
	}
}
