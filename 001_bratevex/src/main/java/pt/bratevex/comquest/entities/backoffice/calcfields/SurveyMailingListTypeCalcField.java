/*
 * Describes when and how a survey mailing is sent, as localized parts joined by " | ". Exactly one
 * timing part is chosen: a scheduled date first, then a bound state-change event, else
 * "immediate". A "dynamic" part is added when the mailing is flagged Y.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;

public class SurveyMailingListTypeCalcField extends AbstractCalcField {

	private String language;

	public SurveyMailingListTypeCalcField(String language) {
		this.language = language;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object mailing, String calcFieldID) {
		SurveyMailing     surveyMailing = (SurveyMailing) mailing;
		List<String>      props         = new ArrayList<String>();
		// Messages are fetched on every call for the stored language.
		Map<String,String>messages      = ComQuestUtils.getComQuestApplicationMessages(language);
		
		if(surveyMailing.getScheduledDate() != null)
			props.add(messages.get("scheduledTo")+": "+DateUtils.simpleDateToString(surveyMailing.getScheduledDate()));
		else if(surveyMailing.getBindToEvent() != null)
			props.add(messages.get("bindedTo")+": "+ComQuestUtils.getTermTranslation("stateChange", surveyMailing.getBindToEvent(), language));
		else
			props.add(messages.get("immediate"));
		
		
		// Only the character Y counts, and null or any other value adds nothing. Example: a
		// scheduled, dynamic mailing gives "<scheduledTo>: <date> | <dynamic>".
		if(new Character('Y').equals(surveyMailing.getIsDynamic()))
			props.add(messages.get("dynamic"));

		return CollectionUtils.listToSeparatedString(props, " | ");
	}

}
