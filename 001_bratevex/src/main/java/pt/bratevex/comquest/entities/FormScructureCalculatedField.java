package pt.bratevex.comquest.entities;

import pt.bratevex.comquest.entities.calcfields.QuestionHierarchicalOrderCalc;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid columns that place a question in its form's structure. "orderByField" gives its
 * hierarchical order (page, parent question and own position); any other column gives its title
 * after its parent question's title (and its page's title, when asked).
 */
public class FormScructureCalculatedField extends AbstractCalcField {

	private static final String					SEPARATOR		= " \u00bb ";

	private final QuestionHierarchicalOrderCalc	orderCalc;
	private final String						questionPath;
	private final boolean						showPageTitle;

	/**
	 * For records that are questions.
	 */
	public FormScructureCalculatedField() {
		this(null, false);
	}

	/**
	 * @param questionPath
	 *            the path from the record to the question (null when the record is the question)
	 * @param showPageTitle
	 *            T to start the title with the question's page title
	 */
	public FormScructureCalculatedField(String questionPath, boolean showPageTitle) {
		this.questionPath = questionPath;
		this.showPageTitle = showPageTitle;
		this.orderCalc = new QuestionHierarchicalOrderCalc(questionPath);
	}

	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		if ("orderByField".equals(calcFieldID))
			return orderCalc.getValue(record, calcFieldID);

		Question question = StringUtils.isNotBlank(questionPath) ? (Question) ((IBeanAttributes) record).getAttribute(questionPath) : (Question) record;
		StringBuilder title = new StringBuilder();

		if (showPageTitle)
			title.append(question.getQuestionPage().getTitle()).append(SEPARATOR);
		if (question.getQuestion() != null)
			title.append(question.getQuestion().getTitle()).append(SEPARATOR);
		title.append(StringUtils.nvl(question.getTitle(), ""));

		return title.toString();
	}
}
