// Stand-in for the absent DIF host framework: a background job run once on its own thread.
package pt.bratevex.dif.utils.jobs;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * A job that runs {@link #executeEachTime()} once, on its own thread, when the thread is started.
 * An exception thrown by the job ends the thread and is logged.
 */
public abstract class SingleRunJob extends Thread {

	/** The session of the user who started the job, or null. */
	protected IDIFSession session;

	/**
	 * @param session
	 *            the session of the user who starts the job, or null
	 * @param daemon
	 *            true for a daemon thread (one that does not keep the program running)
	 */
	public SingleRunJob(IDIFSession session, boolean daemon) {
		super();
		this.session = session;
		setName(getClass().getSimpleName() + "-" + getId());
		setDaemon(daemon);
	}

	/**
	 * The work of the job.
	 *
	 * @return true when the job ended as intended
	 */
	protected abstract boolean executeEachTime() throws Exception;

	@Override
	public void run() {
		try {
			if (!executeEachTime())
				DIFLogger.getLogger().warn("Job " + getName() + " ended unsuccessfully");
		} catch (Exception e) {
			DIFLogger.getLogger().error("Job " + getName() + " failed", e);
		}
	}
}
