// Stand-in for the absent DIF host framework: measures elapsed time.
package pt.bratevex.utils.common;

/**
 * Measures the time passed from its start (its creation, or the last {@link #start()}) to its
 * {@link #end()}, or to now while it runs.
 */
public class Chronometer {

	private long	endTime		= -1;
	private long	startTime	= System.currentTimeMillis();

	/**
	 * Stops the measure.
	 */
	public void end() {
		endTime = System.currentTimeMillis();
	}

	/**
	 * @return the time passed, as hours, minutes, seconds and milliseconds: "00:01:02.345"
	 */
	public String getTimePassedAsFormattedString() {
		long millis = (endTime < 0 ? System.currentTimeMillis() : endTime) - startTime;
		return String.format("%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
	}

	/**
	 * Starts a new measure.
	 */
	public void start() {
		startTime = System.currentTimeMillis();
		endTime = -1;
	}
}
