/*
 * Offers the codes "Y" and "N" with Portuguese or English labels.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import java.util.List;

import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.impl.AbstractLOVImpl;
import pt.bratevex.dif.utils.Option;

/**
 * Yes or no.
 */
@LOVDefinition(id = "yesNo", description = "Yes / No")
public class LOVYesNo extends AbstractLOVImpl {

	@Override
	public List<Option<String>> getOptions(String language) {
		// Only an exact "pt" picks Portuguese, and null or any other code gives English. The
		// stored codes are the same either way.
		if ("pt".equals(language))
			return toOptions("Y", "Sim", "N", "Não");
		else
			return toOptions("Y", "Yes", "N", "No");
	}
}
