/*
 * Renders a question's grid cell: just its title when it has no child questions, otherwise HTML
 * with the bold title followed by the children's titles sorted by position, one per line. With
 * showLink set, the child list sits in a hidden div toggled by a show anchor and a hide anchor.
 * Their inline Ext scripts flip display styles on three elements whose ids are built from the
 * question id. The language picks the message bundle for the anchor texts.
 */
package pt.bratevex.comquest.entities.calcfields;

import java.util.ArrayList;

import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.log.LogLevel;

public class QuestionAndChildsDescriptionCalcField extends AbstractCalcField implements ICalcField {

	private String	language;
	private boolean	showLink;

	public QuestionAndChildsDescriptionCalcField() {

		// Default: no toggle links, and a null language passed to the message lookup.
		this(false, null);

	}

	public QuestionAndChildsDescriptionCalcField(boolean showLink, String language) {

		this.showLink = showLink;
		this.language = language;

	}

	public String getOrderByField() {

		return "description";

	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		Question question = (Question) record;

		// A null or empty child collection falls through to the plain title at the end.
		if (question.getQuestions() != null && !question.getQuestions().isEmpty()) {

			StringBuffer buffer = new StringBuffer();

			buffer.append("<b>" + question.getTitle() + "</b>");

			if (showLink) {

				// The show link reveals the details div, hides itself and reveals the hide link.
				// For question id 7 the ids are questionDetails7Show, questionDetails7 and
				// questionDetails7Hide.
				buffer.append(" (<a id=\"questionDetails" + question.getId()
						+ "Show\" class=\"pointerCursor\" onclick=\"Ext.get('questionDetails" + question.getId()
						+ "').dom.style.display = '';Ext.get('questionDetails" + question.getId()
						+ "Show').dom.style.display = 'none';Ext.get('questionDetails" + question.getId()
						+ "Hide').dom.style.display = '';\">" + ComQuestUtils.getComQuestApplicationMessages(this.language).get("seeDetails") + "</a>");

				// The hide link starts hidden and reverses the same three display changes. Its
				// closing parenthesis ends the one opened before the show link.
				buffer.append("<a id=\"questionDetails"
						+ question.getId()
						+ "Hide\" class=\"pointerCursor\" style=\"display: none;\" onclick=\"Ext.get('questionDetails"
						+ question.getId()
						+ "').dom.style.display = 'none';Ext.get('questionDetails"
						+ question.getId()
						+ "Show').dom.style.display = '';Ext.get('questionDetails"
						+ question.getId()
						+ "Hide').dom.style.display = 'none';\">" + ComQuestUtils.getComQuestApplicationMessages(this.language).get("hideDetails") + "</a>)");

				buffer.append("<div id=\"questionDetails" + question.getId() + "\" style=\"display: none\">");

			}

			// Children are copied into an in-memory data set keyed by id so they can be sorted by
			// position through its query.
			ListDataSet<Question> innerQuestionsDataSet = new ListDataSet<Question>(Question.class, "id",
					new ArrayList<Question>(question.getQuestions()));

			// Tracks the first child so that <br/> goes only between entries, never before the
			// first.
			boolean first = true;

			try {

				for (Question childQuestion : innerQuestionsDataSet.query().sortBy("position").asList()) {

					if (first) {

						first = false;

					}
					else {

						buffer.append("<br/>");

					}

					buffer.append("&nbsp;&nbsp;" + childQuestion.getTitle());

				}

			}
			catch (DataSetException e) {

				// On a data set failure the error is only logged, and the partly built HTML is
				// still returned, with the div closed if one was opened.
				new BusinessException("Error fetching child questions from the database", e)
						.addToExceptionContext("Question", question)
						.log(LogLevel.ERROR);

			}

			// Closes the details div, which is opened only when showLink is set.
			if (showLink) {

				buffer.append("</div>");

			}

			return buffer.toString();

		}
		else {

			return question.getTitle();

		}

	}

}
