// Stand-in for the absent DIF host framework: the records of an AJAX answer, as objects.
package pt.bratevex.dif.presentation.ajax;

import java.util.List;

/**
 * The records an AJAX answer holds for a request, as the objects they were read as.
 */
public class JSONResponseRawData {

	private final List<?> results;

	/**
	 * @param results the records
	 */
	public JSONResponseRawData(List<?> results) {
		this.results = results;
	}

	/**
	 * @return the records
	 */
	public List<?> getResults() {
		return results;
	}
}
