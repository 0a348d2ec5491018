// Stand-in for the absent DIF host framework: the progress of a server process, as the client polls it.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of a server process: what it is doing, how far it went (current of total), whether
 * it ended or failed, and the lines it logged.
 */
public class ServerProcessResult {

	private String actionDescription;
	private int currentCount = 0;
	private int totalCount = 0;
	private boolean hasEnded = false;
	private boolean hasFailed = false;
	private List<String> logLines = new ArrayList<String>();

	/** @return what the process is doing */
	public String getActionDescription() {
		return actionDescription;
	}

	/**
	 * @param actionDescription what the process is doing
	 */
	public void setActionDescription(String actionDescription) {
		this.actionDescription = actionDescription;
	}

	/** @return how many items were processed */
	public int getCurrentCount() {
		return currentCount;
	}

	/**
	 * @param currentCount how many items were processed
	 */
	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	/** @return how many items there are */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount how many items there are
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/** @return T when the process ended */
	public boolean isHasEnded() {
		return hasEnded;
	}

	/**
	 * @param hasEnded T when the process ended
	 */
	public void setHasEnded(boolean hasEnded) {
		this.hasEnded = hasEnded;
	}

	/** @return T when the process failed */
	public boolean isHasFailed() {
		return hasFailed;
	}

	/**
	 * @param hasFailed T when the process failed
	 */
	public void setHasFailed(boolean hasFailed) {
		this.hasFailed = hasFailed;
	}

	/** @return the lines the process logged */
	public List<String> getLogLines() {
		return logLines;
	}

	/**
	 * @param logLines the lines the process logged
	 */
	public void setLogLines(List<String> logLines) {
		this.logLines = logLines;
	}
}
