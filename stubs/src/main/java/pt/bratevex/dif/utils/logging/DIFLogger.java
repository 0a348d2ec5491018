// Stand-in for the absent DIF host framework: the framework's logger, handed over to SLF4J.
package pt.bratevex.dif.utils.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access point to the framework logger.
 */
public class DIFLogger {

	private static final Logger logger = LoggerFactory.getLogger("DIF");

	/**
	 * @return the framework logger
	 */
	public static Logger getLogger() {
		return logger;
	}
}
