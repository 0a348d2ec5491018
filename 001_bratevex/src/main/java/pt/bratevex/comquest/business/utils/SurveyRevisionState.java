/*
 * Maps the four revision states of a survey revisor instance to the string codes P, RV, RA and V.
 * It also builds translated display labels keyed by those codes.
 */
package pt.bratevex.comquest.business.utils;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.comquest.model.data.SurveyRevisorInstance;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;

public enum SurveyRevisionState {
	
	PENDING, REVIEWED, REOPENED, VALIDATED;

	public static Map<String, String> getStateTranslations(String language, boolean withIcon) {
		Map<String, String> translations = new HashMap<String, String>();
		
		translations.put("P", (withIcon ? TagLibUtils.getIconImage("inlineQuestion", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyRevisionState", "PENDING", language));
		translations.put("RV", (withIcon ? TagLibUtils.getIconImage("inlineInfoOK", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyRevisionState", "REVIEWED", language));
		// PENDING and REOPENED share the same question icon and differ only in their translated
		// text.
		translations.put("RA", (withIcon ? TagLibUtils.getIconImage("inlineQuestion", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyRevisionState", "REOPENED", language));
		translations.put("V", (withIcon ? TagLibUtils.getIconImage("inlineOK", 15, true) : "") + ComQuestUtils.getTermTranslation("SurveyRevisionState", "VALIDATED", language));

		return translations;
	}
	
	public String getId() {
		if (this == PENDING) {
			return "P";
		}
		else if (this == REOPENED) {
			// REOPENED uses the code "RA", which is not derived from its name.
			return "RA";
		}
		else if (this == REVIEWED) {
			return "RV";
		}
		else if (this == VALIDATED) {
			return "V";
		}
		
		return null;
	}
	
	public boolean is(SurveyRevisorInstance surveyRevisorInstance) {
		// The stored state is converted with toString and compared ignoring case, so a stored "rv"
		// also matches REVIEWED.
		return getId().equalsIgnoreCase(surveyRevisorInstance.getState().toString());
	}
	
}
