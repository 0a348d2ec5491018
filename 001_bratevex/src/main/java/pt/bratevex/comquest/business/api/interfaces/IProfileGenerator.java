package pt.bratevex.comquest.business.api.interfaces;

import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A generator of a profile: for each respondent it gives a list of business objects (of type G),
 * each one getting its own survey instance, report or group of questions (TargetGenerator). Its
 * identification comes from its {@code GeneratorDefinition} annotation. A generated item is
 * identified by a business key: the generator's class simple name, "-" and its key values
 * ("key:value" pairs).
 *
 * @param <T>
 *            the profile's business object type
 * @param <P>
 *            the profile type
 * @param <G>
 *            the type of the generated business objects
 */
public interface IProfileGenerator<T extends IBeanAttributes, P, G extends IBeanAttributes> {

	/**
	 * @return the generators whose items are generated within each item of this one (e.g. the units
	 *         of a course), by id
	 */
	Map<String, IProfileGenerator<T, P, ? extends IBeanAttributes>> getChildProfileGenerators() throws DefinitionClassNotAnnotated, ConfigurationException;

	String getDescription() throws DefinitionClassNotAnnotated;

	String getID() throws DefinitionClassNotAnnotated;

	/**
	 * @param profile
	 *            the profile (bound to an account)
	 * @param parameters
	 *            the values the generator works with (none are required)
	 * @param businessObject
	 *            the respondent the items are generated for (null to only read definitions)
	 * @return this generator bound to the profile and respondent
	 */
	IProfileGeneratorAccount<T, P, G> getInstance(P profile, Map<String, Object> parameters, T businessObject);

	/**
	 * @param businessKeyValues
	 *            the key values of a generated item
	 * @return the key values as a business key's values text
	 */
	String getSurveyInstanceBusinessKey(Map<String, String> businessKeyValues);

	/**
	 * @param businessKeyID
	 *            a business key (class simple name, "-" and the key values)
	 * @return the key values in it
	 */
	Map<String, String> getSurveyInstanceBusinessKeyValuesFromBusinessKeyID(String businessKeyID);
}
