/*
 * Maps the four revision states of a survey instance revisor to the single-character codes A, E, P
 * and R, in both directions. It also builds translated display labels keyed by those codes.
 */
package pt.bratevex.comquest.business.utils;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.comquest.model.data.SurveyInstanceRevisor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;

public enum SurveyInstanceRevisionState {
	
	ACCEPTED, EXCLUDED, PENDING, REEVALUATE;

	public static Map<String, String> getStateTranslations(String language, boolean withIcon) {
		Map<String, String> translations = new HashMap<String, String>();
		
		// Keys are the codes as strings. With withIcon, each translated term is prefixed with icon
		// markup from TagLibUtils.
		translations.put("A", (withIcon ? TagLibUtils.getIconImage("inlineOK", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyInstanceRevisionState", "ACCEPTED", language));
		translations.put("E", (withIcon ? TagLibUtils.getIconImage("inlineError", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyInstanceRevisionState", "EXCLUDED", language));
		translations.put("P", (withIcon ? TagLibUtils.getIconImage("inlineQuestion", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyInstanceRevisionState", "PENDING", language));
		translations.put("R", (withIcon ? TagLibUtils.getIconImage("inlineInfoNotOK", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyInstanceRevisionState", "REEVALUATE", language));

		return translations;
	}
	
	public static SurveyInstanceRevisionState fromId(Character id) {
		// Any character other than the four codes yields null rather than an exception.
		switch (id) {
			case 'A':
				return ACCEPTED;
			case 'E':
				return EXCLUDED;
			case 'P':
				return PENDING;
			case 'R':
				return REEVALUATE;
			default:
				return null;
		}
	}
	
	public Character getId() {
		if (this == ACCEPTED) {
			return 'A';
		}
		else if (this == EXCLUDED) {
			return 'E';
		}
		else if (this == PENDING) {
			return 'P';
		}
		else if (this == REEVALUATE) {
			return 'R';
		}
		
		return null;
	}
	
	public boolean is(SurveyInstanceRevisor surveyInstanceRevisor) {
		// Compares this state's code with the revisor's stored state; for example, PENDING matches
		// a revisor whose state is 'P'.
		return getId().equals(surveyInstanceRevisor.getState());
	}
	
}
