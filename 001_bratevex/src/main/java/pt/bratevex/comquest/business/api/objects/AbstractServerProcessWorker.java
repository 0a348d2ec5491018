package pt.bratevex.comquest.business.api.objects;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.dif.utils.jobs.SingleRunJob;

/**
 * A job of a user's session, run once on its own thread ({@link #executeEachTime()}), whose progress
 * (current and total counts, action description, ended or failed) the client polls through
 * {@link #getResult()}.
 */
public abstract class AbstractServerProcessWorker extends SingleRunJob {

	private final ServerProcessResult result = new ServerProcessResult();

	/**
	 * @param session
	 *            the session of the user who starts the job
	 * @param daemon
	 *            T for a daemon thread
	 */
	public AbstractServerProcessWorker(IDIFSession session, boolean daemon) {
		super(session, daemon);
	}

	@Override
	protected abstract boolean executeEachTime();

	public int getCurrent() {
		return result.getCurrentCount();
	}

	public ServerProcessResult getResult() {
		return result;
	}

	/**
	 * Counts one more processed item.
	 *
	 * @param businessInstance
	 *            the item processed
	 */
	public synchronized void incrementCurrent(Object businessInstance) {
		result.setCurrentCount(result.getCurrentCount() + 1);
	}

	public void setActionDescription(String actionDescription) {
		result.setActionDescription(actionDescription);
	}

	public void setCurrent(int current) {
		result.setCurrentCount(current);
	}

	/**
	 * Marks the job as ended successfully.
	 */
	public void setProcessEnded() {
		result.setHasEnded(true);
	}

	/**
	 * Marks the job as ended in failure.
	 */
	public void setProcessFailed() {
		result.setHasFailed(true);
		result.setHasEnded(true);
	}

	public void setTotal(int total) {
		result.setTotalCount(total);
	}
}
