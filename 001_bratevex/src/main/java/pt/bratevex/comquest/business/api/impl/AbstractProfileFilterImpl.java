package pt.bratevex.comquest.business.api.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.annotations.FilterDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilterAccount;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.FilterParameter;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Common logic of the profile filters: a filter on the attributes of the profile's business
 * objects. Its configuration is a list of conditions ({@link FilterParameter}: attribute,
 * operation, value and group), applied to the query of the profile's list. The identification comes
 * from the class's {@link FilterDefinition} annotation; the object bound in the IoC registry is the
 * definition, and {@link #getInstance(IProfile, Map)} gives a new object of the same class bound to
 * a profile.
 *
 * @param <T>
 *            the profile's business object type
 */
public abstract class AbstractProfileFilterImpl<T extends IBeanAttributes> implements IProfileFilterAccount<T, IProfile<T>, T> {

	private IProfile<T> profile;

	@Override
	public void applyFilter(Query<T> query, String parameterList) throws DataSetException {
		FilterParameter.applyFilterParametersToQuery(query, getParameterValues(parameterList));
	}

	/**
	 * @return the filter's definition annotation
	 */
	protected FilterDefinition getDefinition() throws DefinitionClassNotAnnotated {
		FilterDefinition definition = getClass().getAnnotation(FilterDefinition.class);

		if (definition == null)
			throw new DefinitionClassNotAnnotated("The filter " + getClass().getName() + " must be annotated with " + FilterDefinition.class.getSimpleName());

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

	@SuppressWarnings("unchecked")
	@Override
	public IProfileFilterAccount<T, IProfile<T>, T> getInstance(IProfile<T> profile, Map<String, Object> parameters) {
		try {
			AbstractProfileFilterImpl<T> instance = getClass().getDeclaredConstructor().newInstance();
			instance.profile = profile;

			return instance;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create an instance of the filter " + getClass().getName(), e);
		}
	}

	/**
	 * The profile's attributes.
	 */
	@Override
	public Map<String, ParameterDefintion> getParameters() {
		Map<String, ParameterDefintion> parameters = new LinkedHashMap<String, ParameterDefintion>();

		for (AttributeDefinition attribute : getProfile().getAttributeDefinitions()) {
			parameters.put(attribute.getId(), new ParameterDefintion(attribute.getId(), attribute.getDescription()));
		}
		return parameters;
	}

	/**
	 * @param parameterList
	 *            the filter's configuration in a target
	 * @return the conditions, by group
	 */
	protected Map<Integer, List<FilterParameter>> getParameterValues(String parameterList) {
		return FilterParameter.parameterListToList(parameterList, getParameters());
	}

	@Override
	public IProfile<T> getProfile() {
		return profile;
	}
}
