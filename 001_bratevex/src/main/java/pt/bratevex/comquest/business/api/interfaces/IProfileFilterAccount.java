package pt.bratevex.comquest.business.api.interfaces;

import java.util.Map;

import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A profile filter bound to a profile of an account.
 */
public interface IProfileFilterAccount<T extends IBeanAttributes, P, B extends IBeanAttributes> extends IProfileFilter<T, P, B> {

	/**
	 * Restricts the query of the profile's list to the business objects the filter lets through.
	 *
	 * @param query
	 *            the query of the profile's list
	 * @param parameterList
	 *            the filter's configuration in a target (TargetFilter.parameterList: a JSON list of
	 *            FilterParameter)
	 * @throws DataSetException
	 *             when the query cannot be changed
	 */
	void applyFilter(Query<T> query, String parameterList) throws DataSetException;

	/**
	 * @return the parameters the filter can be configured with, by key
	 */
	Map<String, ParameterDefintion> getParameters();

	/**
	 * @return the profile the filter is bound to
	 */
	P getProfile();
}
