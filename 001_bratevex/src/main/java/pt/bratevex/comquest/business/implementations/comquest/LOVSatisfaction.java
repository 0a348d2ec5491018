/*
 * Offers a five-point satisfaction scale with codes "1" to "5" and labels in Portuguese or
 * English.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import java.util.List;

import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.impl.AbstractLOVImpl;
import pt.bratevex.dif.utils.Option;

/**
 * A satisfaction scale, from 1 (very unsatisfied) to 5 (very satisfied).
 */
@LOVDefinition(id = "satisfaction", description = "Satisfaction")
public class LOVSatisfaction extends AbstractLOVImpl {

	@Override
	public List<Option<String>> getOptions(String language) {
		// Only the exact code "pt" gets Portuguese labels. A null, "PT" or "pt-PT" falls to
		// English, because the constant's equals handles null and is case-sensitive. Codes and
		// labels go to toOptions alternately.
		if ("pt".equals(language))
			return toOptions("1", "Muito insatisfeito", "2", "Insatisfeito", "3", "Nem satisfeito nem insatisfeito", "4", "Satisfeito", "5", "Muito satisfeito");
		else
			return toOptions("1", "Very unsatisfied", "2", "Unsatisfied", "3", "Neither satisfied nor unsatisfied", "4", "Satisfied", "5", "Very satisfied");
	}
}
