package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A list of values of a profile, whose values come from the profile's data.
 */
public interface ILOVProfile<T extends IBeanAttributes, P> extends ILOV {

	/**
	 * @param profile
	 *            the profile (bound to an account)
	 * @param language
	 *            the language of the descriptions
	 * @return the values (key and description), in their order
	 * @throws DataSetException
	 *             when the values cannot be read
	 */
	List<Option<String>> getOptions(P profile, String language) throws DataSetException;
}
