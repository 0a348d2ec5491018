/*
 * Classifies a dependency's answer value as "any" when blank, "set" when it contains the |||
 * separator between several values, and "specific" otherwise.
 */
package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.StringUtils;

public class QuestionDependencyValueType extends AbstractCalcField {

	public String getOrderByField() {

		return null;

	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		QuestionDependency dep = (QuestionDependency) record;

		String value = dep.getAnswerValue();

		if (StringUtils.isBlank(value)) {

			return "any";

		}
		else if (value.contains("|||")) {

			return "set";

		}
		else {

			return "specific";

		}

	}

}
