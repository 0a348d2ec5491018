package pt.bratevex.comquest.business.utils;

/**
 * States of a survey mailing (SurveyMailing.state holds the id).
 */
public enum SurveyMailingState {

	/** Not yet processed */
	PENDING(1L),
	/** Processed and bound to an event, so later events keep adding recipients */
	ACTIVE(2L),
	/** Processed, all its mails handed to the mail pool */
	SENT(3L),
	/** Processing failed */
	FAILED(4L);

	private final Long id;

	private SurveyMailingState(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
