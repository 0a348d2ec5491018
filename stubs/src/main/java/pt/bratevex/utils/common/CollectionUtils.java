// Stand-in for the absent DIF host framework: collection helpers.
package pt.bratevex.utils.common;

import java.util.List;

/**
 * Collection helpers.
 */
public class CollectionUtils {

	/**
	 * @return the items' strings separated by commas ("a,b,c"), or null when the list is null
	 */
	public static String listToCommaSeparatedString(List<?> list) {
		return org.apache.commons.lang.StringUtils.join(list, ",");
	}
}
