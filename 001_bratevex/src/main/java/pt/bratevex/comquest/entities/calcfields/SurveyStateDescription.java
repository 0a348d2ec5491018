/*
 * Turns a numeric survey state, stored in an attribute named at construction, into a translated
 * description in the given language.
 */
package pt.bratevex.comquest.entities.calcfields;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;

public class SurveyStateDescription extends AbstractCalcField {

	private String	language;

	private String	surveyStateField;

	public SurveyStateDescription(String language, String surveyStateField) {

		this.language = language;
		this.surveyStateField = surveyStateField;

	}

	public String getOrderByField() {

		return null;

	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		IBeanAttributes bean = (IBeanAttributes) record;

		try {
			// The attribute is parsed as a long and resolved to a SurveyStates entry. That entry's
			// keyword, with spaces removed, is used as the translation key, so a keyword "A B"
			// becomes key "AB".
			return ComQuestUtils.getSurveyStateTranslation(StringUtils.remove(SurveyStates.getSurveyState(Long.parseLong(bean.getAttributeAsString(this.surveyStateField))).getKeyword(),
					' '), this.language);
		}
		catch (Exception e) {
			// Any failure, including a blank or non-numeric attribute, prints the trace and yields
			// an empty string.
			e.printStackTrace();
		}

		return "";
	}
}
