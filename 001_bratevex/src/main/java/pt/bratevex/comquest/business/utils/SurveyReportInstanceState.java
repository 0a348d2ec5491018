package pt.bratevex.comquest.business.utils;

/**
 * States of a generated survey report instance (SurveyReportInstance.state holds the id).
 */
public enum SurveyReportInstanceState {

	/** Generated, its notification mail still to be sent */
	PENDING(1L),
	/** Generated, with nothing left to send */
	GENERATED(2L),
	/** Its notification mail could not be sent */
	FAILED(3L);

	private final Long id;

	private SurveyReportInstanceState(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
