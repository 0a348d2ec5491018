package pt.bratevex.comquest.business.api.interfaces;

import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A filter of a profile's list of respondents, as used by a target (TargetFilter). Its
 * identification comes from its {@code FilterDefinition} annotation.
 *
 * @param <T>
 *            the profile's business object type
 * @param <P>
 *            the profile type
 * @param <B>
 *            the type of the filtered business objects
 */
public interface IProfileFilter<T extends IBeanAttributes, P, B extends IBeanAttributes> {

	String getDescription() throws DefinitionClassNotAnnotated;

	String getID() throws DefinitionClassNotAnnotated;

	/**
	 * @param profile
	 *            the profile (bound to an account) whose list is filtered
	 * @param parameters
	 *            the values the filter works with (none are required)
	 * @return this filter bound to the profile
	 */
	IProfileFilterAccount<T, P, B> getInstance(P profile, Map<String, Object> parameters);
}
