// Stand-in for the absent DIF host framework: a business error that carries a context and can log itself.
package pt.bratevex.dif.exception;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;

/**
 * A business error with named context values, logged with its context through {@link #log(LogLevel)}.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> exceptionContext = new LinkedHashMap<String, Object>();

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Adds the request parameters and the signed-in user of a request context to the context of this exception.
	 *
	 * @return this exception, for chaining
	 */
	public BusinessException addToExceptionContext(IDIFContext context) {
		if (context != null) {
			addToExceptionContext("Request parameters", context.getRequest().getParameters());
			addToExceptionContext("User", context.getSession().getUser());
		}
		return this;
	}

	/**
	 * Adds all the named values of a map to the context of this exception.
	 *
	 * @return this exception, for chaining
	 */
	public BusinessException addToExceptionContext(Map<String, ?> values) {
		if (values != null) {
			exceptionContext.putAll(values);
		}
		return this;
	}

	/**
	 * Adds a named value to the context of this exception.
	 *
	 * @return this exception, for chaining
	 */
	public BusinessException addToExceptionContext(String key, Object value) {
		exceptionContext.put(key, value);
		return this;
	}

	/**
	 * Logs the message and the context at the given level.
	 */
	public void log(LogLevel level) {
		String text = getMessage() + (exceptionContext.isEmpty() ? "" : " " + exceptionContext);

		switch (level) {
			case ERROR:
				DIFLogger.getLogger().error(text, getCause());
				break;
			case WARN:
				DIFLogger.getLogger().warn(text, getCause());
				break;
			case DEBUG:
				DIFLogger.getLogger().debug(text, getCause());
				break;
		}
	}
}
