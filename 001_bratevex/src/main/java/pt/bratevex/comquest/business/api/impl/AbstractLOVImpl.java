package pt.bratevex.comquest.business.api.impl;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.business.api.annotations.LOVDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.ILOV;
import pt.bratevex.dif.utils.Option;

/**
 * Common logic of the lists of values given by code. The identification comes from the class's
 * {@link LOVDefinition} annotation.
 */
public abstract class AbstractLOVImpl implements ILOV {

	/**
	 * @param keysAndDescriptions
	 *            the values: key, description, key, description...
	 * @return the options
	 */
	protected static List<Option<String>> toOptions(String... keysAndDescriptions) {
		List<Option<String>> options = new ArrayList<Option<String>>();

		for (int i = 0; i + 1 < keysAndDescriptions.length; i += 2) {
			options.add(new Option<String>(keysAndDescriptions[i], keysAndDescriptions[i + 1]));
		}
		return options;
	}

	/**
	 * @return the list's definition annotation
	 */
	protected LOVDefinition getDefinition() throws DefinitionClassNotAnnotated {
		LOVDefinition definition = getClass().getAnnotation(LOVDefinition.class);

		if (definition == null)
			throw new DefinitionClassNotAnnotated("The list of values " + getClass().getName() + " must be annotated with " + LOVDefinition.class.getSimpleName());

		return definition;
	}

	@Override
	public String getDescription() throws DefinitionClassNotAnnotated {
		return getDefinition().description();
	}

	@Override
	public String getID() throws DefinitionClassNotAnnotated {
		return getDefinition().id();
	}
}
