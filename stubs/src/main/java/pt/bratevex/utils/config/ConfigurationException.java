// Stand-in for the absent DIF host framework: a configuration cannot be read.
package pt.bratevex.utils.config;

/**
 * Raised when a configuration cannot be read.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
