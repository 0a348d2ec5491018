package pt.bratevex.comquest.business.api.objects;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * The e-mail addresses found for a respondent, with the errors met while finding them (kept to be
 * shown as the mail's feedback).
 */
public class ProcessedEmails {

	private List<String> emails = new ArrayList<String>();
	private List<String> errorLog = new ArrayList<String>();

	/**
	 * Adds an address. A blank one, or one without "@", is reported as an error instead.
	 *
	 * @param email
	 *            the address
	 * @return this object
	 */
	public ProcessedEmails addEmail(String email) {
		if (StringUtils.isBlank(email) || !email.contains("@"))
			reportErrorToLog("Invalid email address (" + StringUtils.nvl(email, "«null»") + ")");
		else if (!emails.contains(email.trim()))
			emails.add(email.trim());

		return this;
	}

	public List<String> getEmails() {
		return emails;
	}

	/**
	 * @return the addresses separated by commas (empty when none)
	 */
	public String getEmailsAsString() {
		return StringUtils.nvl(CollectionUtils.listToSeparatedString(emails, ","), "");
	}

	public List<String> getErrorLog() {
		return errorLog;
	}

	/**
	 * @param separator
	 *            the text between errors
	 * @return the errors joined by the separator (empty when none)
	 */
	public String getErrorLogAsString(String separator) {
		return StringUtils.nvl(CollectionUtils.listToSeparatedString(errorLog, separator), "");
	}

	/**
	 * @return T when there is at least one address to send to
	 */
	public boolean hasMailsToSend() {
		return !emails.isEmpty();
	}

	/**
	 * Records an error, also writing it to the log.
	 *
	 * @param error
	 *            the error
	 * @return this object
	 */
	public ProcessedEmails reportErrorToLog(String error) {
		errorLog.add(error);
		DIFLogger.getLogger().debug(error);

		return this;
	}
}
