// Stand-in for the absent DIF host framework: the answer of an AJAX event, as JSON.
package pt.bratevex.dif.presentation.ajax;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * The answer of an AJAX event, worked out from the request when it is asked for. The host writes
 * the map of {@link #getResponse(IDIFContext)} with {@link JSONResponseUtils#toJSONString(Object)}.
 */
public interface IJSONResponse {

	/**
	 * Runs the REST action the request asks for, if the answer handles it, and reads the records.
	 *
	 * @param context the context of the request
	 * @return "success" (Boolean), "result" (the records, or the record of a REST action), "total"
	 *         for lists and "message" when an action fails; values are maps, lists, texts, numbers,
	 *         booleans, nulls or json-lib objects
	 * @throws DataSetException when the records cannot be read
	 */
	Map<String, Object> getResponse(IDIFContext context) throws DataSetException;

	/**
	 * @param context the context of the request
	 * @return the records of the answer as objects, with the request's filters and sorts but not its
	 *         paging
	 * @throws DataSetException when the records cannot be read
	 */
	JSONResponseRawData getRawData(IDIFContext context) throws DataSetException;
}
