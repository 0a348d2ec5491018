package pt.bratevex.comquest.business.api.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.annotations.FilterDefinition;
import pt.bratevex.comquest.business.api.objects.FilterParameter;
import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.comquest.business.implementations.comquest.ProfileUser;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.common.validation.FilterOperation;

/**
 * Filters the users of the users profile by the groups they belong to. A condition "equals G"
 * keeps the members of group G, "not equals G" the users outside it.
 */
@FilterDefinition(id = "usersGroup", description = "Users group", profileID = "user")
public class ProfileFilterUsersGroup extends AbstractProfileFilterImpl<GenericBeanAttributes> {

	/**
	 * The groups are matched in the user's attribute that lists them between commas (",g1,g2,").
	 */
	@Override
	public void applyFilter(Query<GenericBeanAttributes> query, String parameterList) throws DataSetException {
		Map<Integer, List<FilterParameter>> parameterValues = getParameterValues(parameterList);

		for (List<FilterParameter> group : parameterValues.values()) {
			for (FilterParameter parameter : group) {
				if (parameter.getOperation() == FilterOperation.EQUALS || parameter.getOperation() == FilterOperation.NOT_EQUALS) {
					parameter.setOperation(parameter.getOperation() == FilterOperation.EQUALS ? FilterOperation.LIKE : FilterOperation.NOT_LIKE);
					parameter.setValue("%," + parameter.getValue() + ",%");
				}
			}
		}
		FilterParameter.applyFilterParametersToQuery(query, parameterValues);
	}

	@Override
	public Map<String, ParameterDefintion> getParameters() {
		Map<String, ParameterDefintion> parameters = new LinkedHashMap<String, ParameterDefintion>();
		parameters.put(ProfileUser.GROUP_IDS, new ParameterDefintion(ProfileUser.GROUP_IDS, "Group"));

		return parameters;
	}
}
