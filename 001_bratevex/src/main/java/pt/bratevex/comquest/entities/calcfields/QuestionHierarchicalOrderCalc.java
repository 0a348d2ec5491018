/*
 * Builds a text sort key for a question from zero-padded positions: the page, then the parent
 * question if there is one, then the question itself, joined by |.
 */
package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class QuestionHierarchicalOrderCalc extends AbstractCalcField {

	private String	questionPath	= null;

	public QuestionHierarchicalOrderCalc(String questionPath) {

		this.questionPath = questionPath;

	}

	public String getOrderByField() {

		return null;

	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		IBeanAttributes bean = (IBeanAttributes) record;

		// With a non-blank path the question is read from that attribute of the record; otherwise
		// the record itself must be the Question.
		Question question = (StringUtils.isNotBlank(this.questionPath) ? (Question) bean.getAttribute(this.questionPath) : (Question) bean);

		StringBuffer buffer = new StringBuffer();
		// Padding to three digits makes text order follow numeric order up to 999: page 2, parent
		// 10, question 3 give 002|010|003.
		buffer.append(StringUtils.fillStringLeft(question.getQuestionPage().getPosition().toString(), 3, "0"));
		buffer.append("|");

		// A top-level question gets two segments, such as 002|004. That key is a prefix of its
		// children's keys, so it sorts just before them, as in 002|004 then 002|004|001.
		if (question.getQuestion() != null) {
			
			buffer.append(StringUtils.fillStringLeft(question.getQuestion().getPosition().toString(), 3, "0"));
			buffer.append("|");
		
		}

		buffer.append(StringUtils.fillStringLeft(question.getPosition().toString(), 3, "0"));

		return buffer.toString();

	}

}
