// Stand-in for the absent DIF host framework: a raw SQL condition naming attributes by placeholders.
package pt.bratevex.dif.model.dataset;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SQL condition where each {name} placeholder is replaced by the column of an attribute (or
 * dotted relation path), e.g. "nvl({end_date},sysdate) >= trunc(sysdate)" with
 * {"end_date", "survey.endDate"}.
 */
public class FilterExtendedSQL extends Filter {

	private final Map<String, String> placeholders = new LinkedHashMap<String, String>();

	/**
	 * @param sql the SQL condition with {name} placeholders
	 * @param placeholderAttributes pairs of placeholder name and attribute path
	 */
	public FilterExtendedSQL(String sql, String[] placeholderAttributes) {
		super(FilterType.SQL, sql);
		for (int i = 0; i + 1 < placeholderAttributes.length; i += 2)
			placeholders.put(placeholderAttributes[i], placeholderAttributes[i + 1]);
	}

	/**
	 * @return the attribute path of each placeholder name
	 */
	public Map<String, String> getPlaceholders() {
		return placeholders;
	}
}
