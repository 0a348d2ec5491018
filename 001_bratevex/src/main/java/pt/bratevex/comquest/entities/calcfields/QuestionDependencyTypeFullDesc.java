/*
 * Describes a question dependency's type as an HTML paragraph. It shows the decoded type text and,
 * when the dependency has an answer value, a grey line naming the triggering answers. One map
 * gives the type descriptions; the other gives the localized "or" and "when" words.
 */
package pt.bratevex.comquest.entities.calcfields;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Decode;
import pt.bratevex.utils.common.StringUtils;

public class QuestionDependencyTypeFullDesc extends AbstractCalcField {

	private Map<String, String>	messages;
	private Map<String, String>	typeDescriptions	= null;

	public QuestionDependencyTypeFullDesc(Map<String, String> typeDescriptions, Map<String, String> messages) {

		this.typeDescriptions = typeDescriptions;
		this.messages = messages;

	}

	public String getOrderByField() {

		return null;

	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		// The record's type attribute is passed through Decode with the type descriptions map.
		String value = new Decode("type", this.typeDescriptions).getValue(record, null);

		QuestionDependency dependency = (QuestionDependency) record;

		if (StringUtils.isNotBlank(dependency.getAnswerValue())) {

			// The answer value is HTML-escaped because it is inserted into markup; the |||
			// separator contains no characters that escaping changes.
			String answerValues = StringEscapeUtils.escapeHtml(dependency.getAnswerValue());

			if (answerValues.contains("|||")) {

				// Several accepted answers are stored joined by |||. Each separator becomes the
				// localized "or", so "A|||B" reads "A or B".
				answerValues = answerValues.replace("|||", " " + this.messages.get("or") + " ");

			}

			// Placed after a <br/> so the condition shows on its own line below the type.
			value += "<br/><span class='gray'>" + this.messages.get("when") + ": " + answerValues + "</span>";

		}

		return "<p class='wrap'>" + value + "</p>";

	}

}
