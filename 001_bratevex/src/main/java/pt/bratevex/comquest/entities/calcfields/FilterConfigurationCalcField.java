package pt.bratevex.comquest.entities.calcfields;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.objects.FilterParameter;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column with the configuration of a target filter, as HTML: the conditions of each group one
 * per line, and an "or" block between groups (e.g. "a<br/>b<br/><div>or</div>c").
 */
public class FilterConfigurationCalcField extends AbstractCalcField {

	private final String	language;

	public FilterConfigurationCalcField(String language) {
		this.language = language;
	}

	/**
	 * @param parameterList
	 *            a parameter list (JSON array of filter parameters), as targets store it
	 * @return the HTML description of the conditions ("" for none)
	 */
	static String getConfigurationDescription(String parameterList, String language) {
		if (StringUtils.isBlank(parameterList))
			return "";

		Map<Integer, List<FilterParameter>> groups = FilterParameter.parameterListToList(parameterList, null);
		List<String> groupDescriptions = new ArrayList<String>();

		for (List<FilterParameter> group : groups.values()) {
			List<String> conditions = new ArrayList<String>();
			for (FilterParameter parameter : group)
				conditions.add(parameter.getTextualDescription(language));
			groupDescriptions.add(CollectionUtils.listToSeparatedString(conditions, "<br/>"));
		}

		String or = StringUtils.nvl(ComQuestUtils.getComQuestApplicationMessages(language).get("or"), "or");

		return CollectionUtils.listToSeparatedString(groupDescriptions, "<br/><div>" + or + "</div>");
	}

	/**
	 * @return the HTML description of the filter's conditions
	 */
	public static String getFilterConfigurationDescription(TargetFilter targetFilter, String language) {
		return getConfigurationDescription(targetFilter.getParameterList(), language);
	}

	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		return getFilterConfigurationDescription((TargetFilter) record, language);
	}
}
