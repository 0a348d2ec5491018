// Stand-in for the absent DIF host framework: the JSON answer of a combo box's AJAX event.
package pt.bratevex.dif.presentation.views.jsp.interfaces;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;

/**
 * The JSON answer of a combo box's AJAX event: the options (id and description) the combo box
 * offers.
 */
public interface IJSONResponseComboBox extends IJSONResponse {

	/**
	 * @param context
	 *            the context of the request
	 * @param id
	 *            an option's id
	 * @return the option's description, or null when no option has the id
	 */
	String getDescValueForID(IDIFContext context, String id) throws DataSetException;
}
