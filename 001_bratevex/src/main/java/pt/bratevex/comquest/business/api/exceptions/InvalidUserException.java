package pt.bratevex.comquest.business.api.exceptions;

/**
 * Thrown when the signed-in user is not a valid ComQuest user (no, or more than one, account user
 * record).
 */
public class InvalidUserException extends ComQuestException {

	private static final long serialVersionUID = 1L;

	public InvalidUserException(String message) {
		super(message == null ? "The current user is not a valid ComQuest user" : message);
	}
}
