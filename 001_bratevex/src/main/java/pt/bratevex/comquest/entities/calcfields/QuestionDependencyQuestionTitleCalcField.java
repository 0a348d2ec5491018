/*
 * Builds a dependency's question label as "page title | question title". For a child question, the
 * parent's title is prefixed to the child's and the page title comes from the parent.
 */
package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.StringUtils;

public class QuestionDependencyQuestionTitleCalcField extends AbstractCalcField {

    public String getOrderByField() {
	    return null;
    }

	@Override
    public String getValue(Object record, String calcFieldID) {
	    
		QuestionDependency questionDependency = (QuestionDependency)record;

		String questionPageTitle, questionTitle;

		// A question without a parent question is top-level and uses its own page and title.
		if (questionDependency.getQuestion().getQuestion() == null) {

	        questionPageTitle = questionDependency.getQuestion().getQuestionPage().getTitle();
			questionTitle = questionDependency.getQuestion().getTitle();

	    }
	    else {

	        questionPageTitle = questionDependency.getQuestion().getQuestion().getQuestionPage().getTitle();
			// Parent and child titles are joined by a guillemet, so parent "A" and child "B" give
			// "A » B".
			questionTitle = questionDependency.getQuestion().getQuestion().getTitle() + " \u00bb " + questionDependency.getQuestion().getTitle();

	    }

		StringBuffer buffer = new StringBuffer();

		// When the page title is blank, the page prefix and its separator are dropped, leaving
		// only the question title.
		if (StringUtils.isNotBlank(questionPageTitle)) {

			buffer.append(questionPageTitle);
			buffer.append(" | ");

		}

		buffer.append(questionTitle);

		return buffer.toString();

    }

}
