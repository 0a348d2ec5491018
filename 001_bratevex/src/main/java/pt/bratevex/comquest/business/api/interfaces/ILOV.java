package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.dif.utils.Option;

/**
 * A list of values given by code (not stored as a Lov). Its identification comes from its
 * {@code LOVDefinition} annotation.
 */
public interface ILOV {

	String getDescription() throws DefinitionClassNotAnnotated;

	String getID() throws DefinitionClassNotAnnotated;

	/**
	 * @param language
	 *            the language of the descriptions
	 * @return the values (key and description), in their order
	 */
	List<Option<String>> getOptions(String language);
}
