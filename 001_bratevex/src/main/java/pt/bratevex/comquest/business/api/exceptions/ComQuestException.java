package pt.bratevex.comquest.business.api.exceptions;

import java.util.Map;

import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Base of the ComQuest business exceptions.
 */
public class ComQuestException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Translates a message of the ComQuest application.
	 *
	 * @param language
	 *            the language of the message
	 * @param messageID
	 *            the message key
	 * @param defaultMessage
	 *            the text used when the application has no message for the key
	 * @return the message text
	 */
	protected static String getApplicationMessage(String language, String messageID, String defaultMessage) {
		Map<String, String> messages = ComQuestUtils.getComQuestApplicationMessages(language);

		return StringUtils.nvl(messages == null ? null : messages.get(messageID), defaultMessage);
	}

	public ComQuestException(String message) {
		super(message);
	}

	public ComQuestException(Throwable cause) {
		super(cause);
	}
}
