package pt.bratevex.comquest.business.utils;

import java.util.Arrays;
import java.util.List;

import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.SurveyState;

/**
 * The states of a survey instance (SURVEY_INSTANCE.STATE_ID). Ids and keywords are those of the
 * SURVEY_STATE rows of ComQuest.data.sql, so keep both in step.
 */
public class SurveyStates {

	public static final SurveyState		PENDING				= new SurveyState("Pending").setId(1L);
	public static final SurveyState		REOPENED			= new SurveyState("Reopened").setId(2L);
	public static final SurveyState		IN_PROGRESS			= new SurveyState("In Progress").setId(3L);
	public static final SurveyState		FILLED				= new SurveyState("Filled").setId(4L);
	public static final SurveyState		CLOSED				= new SurveyState("Closed").setId(5L);

	/**
	 * The states still waiting for an answer, as a comma separated list of ids (for Query.in).
	 */
	public static final String			PENDING_STATES		= PENDING.getId() + "," + IN_PROGRESS.getId();

	/**
	 * The ids of PENDING_STATES, as strings.
	 */
	public static final List<String>	pendingStatesList	= Arrays.asList(PENDING_STATES.split(","));

	private static final SurveyState[]	ALL_STATES			= {PENDING, REOPENED, IN_PROGRESS, FILLED, CLOSED};

	/**
	 * @return the state with the given id, or null for an unknown id
	 */
	public static SurveyState getSurveyState(Long id) {
		for (SurveyState state : ALL_STATES) {
			if (state.getId().equals(id))
				return state;
		}
		return null;
	}

	/**
	 * @return T if the survey instance is in one of the PENDING_STATES
	 */
	public static boolean isPending(SurveyInstance surveyInstance) {
		return surveyInstance.getSurveyState() != null && pendingStatesList.contains(String.valueOf(surveyInstance.getSurveyState().getId()));
	}
}
