package pt.bratevex.comquest.business.api.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * The e-mail addresses found for a respondent, with the errors met while finding them (kept to be
 * shown as the mail's feedback).
 */
public class ProcessedEmails {

	/** An address: a local part, "@" and a domain with at least one dot, no blanks */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private List<String> emails = new ArrayList<String>();
	private List<String> errorLog = new ArrayList<String>();

	/**
	 * Adds the addresses of a value (several may be separated by commas). An address that is not a
	 * valid one is reported as an error instead.
	 *
	 * @param source
	 *            where the value comes from (e.g. the attribute), for the error messages
	 * @param emails
	 *            the value
	 * @return this object
	 */
	public ProcessedEmails addMail(String source, String emails) {
		if (StringUtils.isBlank(emails))
			reportErrorToLog("No email address in " + source);
		else {
			for (String email : emails.split(",")) {
				if (EMAIL_PATTERN.matcher(email.trim()).matches())
					this.emails.add(email.trim());
				else
					reportErrorToLog("Invalid email address in " + source + " (" + email.trim() + ")");
			}
		}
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
