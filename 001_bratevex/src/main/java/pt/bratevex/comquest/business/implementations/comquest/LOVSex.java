/*
 * Offers the codes "M" and "F" with labels in Portuguese or English.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import java.util.List;

import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.impl.AbstractLOVImpl;
import pt.bratevex.dif.utils.Option;

/**
 * Sex: male or female.
 */
@LOVDefinition(id = "sex", description = "Sex")
public class LOVSex extends AbstractLOVImpl {

	@Override
	public List<Option<String>> getOptions(String language) {
		// Only an exact "pt" picks Portuguese, and any other language gives English. The codes
		// stay the same in both.
		if ("pt".equals(language))
			return toOptions("M", "Masculino", "F", "Feminino");
		else
			return toOptions("M", "Male", "F", "Female");
	}
}
