/*
 * Offers a list of values for grades, one option for each whole number from 0 to 20, and ignores
 * the language.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.impl.AbstractLOVImpl;
import pt.bratevex.dif.utils.Option;

/**
 * A grade, from 0 to 20.
 */
@LOVDefinition(id = "grade", description = "Grade (0-20)")
public class LOVGrade extends AbstractLOVImpl {

	@Override
	public List<Option<String>> getOptions(String language) {
		List<Option<String>> options = new ArrayList<Option<String>>();

		// The bound is inclusive, so the list has 21 options, from "0" to "20", and each value
		// doubles as its label.
		for (int grade = 0; grade <= 20; grade++) {
			options.add(new Option<String>(String.valueOf(grade), String.valueOf(grade)));
		}
		return options;
	}
}
