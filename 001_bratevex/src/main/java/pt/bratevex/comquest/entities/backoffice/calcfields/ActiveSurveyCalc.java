/*
 * Renders a grid cell that shows whether a survey is active. The survey is the row bean itself or,
 * when a surveyAttributePath was given, the attribute at that path on the row. In plain-text mode
 * the cell is the localized yes or no message. Otherwise an active survey gets an icon chosen by
 * whether today falls within its start and end dates. An inactive or missing survey gets an empty
 * string.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.Date;
import java.util.Map;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class ActiveSurveyCalc extends AbstractCalcField implements ICalcField {

	/**
	 * Localized labels; getValue reads the keys yes, no, activeSurvey and
	 * activeButOutsideIntervalSurvey.
	 */
	private Map<String, String> messages        = null;
	private String              surveyAttributePath = null;
	
	public ActiveSurveyCalc(String surveyAttributePath, Map<String, String> messages) {
		this(messages);
		this.surveyAttributePath = surveyAttributePath; 
	}
	
	public ActiveSurveyCalc(Map<String, String> messages) {
		super();
		this.messages = messages;
	}

	public String getOrderByField() {
		return "isActive";
	}

	@Override
	public String getValue(Object bean, String calcFieldID) {
		// A blank path means the row bean is the survey; otherwise the bean must implement
		// IBeanAttributes, and a null attribute falls through to the empty result.
		Survey survey = (Survey) (StringUtils.isBlank(surveyAttributePath)?  bean : ((IBeanAttributes) bean).getAttribute(surveyAttributePath));

		if(survey != null) {
			if(isPlainTextMode())
				return new Character('Y').equals(survey.getIsActive()) ? messages.get("yes") : messages.get("no");
			else {
				if(new Character('Y').equals(survey.getIsActive())) {
					try {
						// Inside the start-to-end interval the OK icon is shown, outside it the
						// waiting icon; the same message text fills both alt and title.
						if(ComQuestRules.getInstance().isDateInIntervalIgnoreTime(new Date(), survey.getStartDate(), survey.getEndDate()))
							return "<img class=\"inlineOK InlineGridLeft\" alt=\""+messages.get("activeSurvey")+"\" title=\""+messages.get("activeSurvey")+"\" src=\"img/spacer.gif\">";
						else
							return "<img class=\"calendarwaitingIcon InlineGridLeft\" alt=\""+messages.get("activeButOutsideIntervalSurvey")+"\" title=\""+messages.get("activeButOutsideIntervalSurvey")+"\" src=\"img/spacer.gif\">";
					}
					catch (Exception e) {
						// Any failure of the date check is logged as a warning with the survey in
						// context, and the cell is left empty rather than failing the grid.
						new BusinessException("Error calculating active survey calc field info for a survey", e)
							.addToExceptionContext("Survey", survey)
							.log(LogLevel.WARN);
						return "";
					}
				}
			}
		}
		
		return "";
	}

}
