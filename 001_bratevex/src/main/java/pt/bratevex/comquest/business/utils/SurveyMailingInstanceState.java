package pt.bratevex.comquest.business.utils;

/**
 * States of one recipient of a survey mailing (SurveyMailingInstance.state holds the id).
 */
public enum SurveyMailingInstanceState {

	/** Waiting to be sent */
	PENDING(1L),
	/** Handed to the mail pool, waiting for the result */
	IN_PROGRESS(2L),
	/** Sent */
	SENT(3L),
	/** No mail could be sent */
	FAILED(4L);

	private final Long id;

	private SurveyMailingInstanceState(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
