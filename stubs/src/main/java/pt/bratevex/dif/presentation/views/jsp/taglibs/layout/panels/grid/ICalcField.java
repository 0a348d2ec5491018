// Stand-in for the absent DIF host framework: a grid column worked out from each record.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * A calculated column of a grid: its value is worked out from each record.
 */
public interface ICalcField {

	/**
	 * @return the attribute the grid sorts by when sorted by this column, or null when it cannot
	 *         be sorted
	 */
	String getOrderByField();

	/**
	 * @param record the record
	 * @param calcFieldID the name of the column in the grid
	 * @return the value (HTML, or plain text in plain text mode)
	 * @throws ConfigurationException when a configuration the value needs cannot be read
	 */
	String getValue(Object record, String calcFieldID) throws ConfigurationException;
}
