package pt.bratevex.comquest.business.presentation.taglibs.objects;

import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column with the description of a question's type, from the "questionType.<type>" message
 * of the application (lower case type), or the type itself split into words.
 */
public class QuestionTypeCalcField extends AbstractCalcField {

	private final String	language;
	private final String	typeAttribute;

	/**
	 * @param questionPath
	 *            the path from the record to the question (null when the record is the question)
	 * @param language
	 *            the language of the descriptions
	 */
	public QuestionTypeCalcField(String questionPath, String language) {
		this.typeAttribute = StringUtils.isBlank(questionPath) ? "type" : questionPath + ".type";
		this.language = language;
	}

	public String getOrderByField() {
		return typeAttribute;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String type = ((IBeanAttributes) record).getAttributeAsString(typeAttribute);

		if (StringUtils.isBlank(type))
			return "";

		return StringUtils.nvl(ComQuestUtils.getTermTranslation("questionType", type, language), StringUtils.camelCaseToString(type));
	}
}
