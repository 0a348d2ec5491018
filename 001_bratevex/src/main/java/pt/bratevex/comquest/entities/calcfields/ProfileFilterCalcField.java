package pt.bratevex.comquest.entities.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column with the name of a target filter's filter: the "filter.<ID>" message of the
 * ComQuestData stage, or else the description of the filter of the target's profile.
 */
public class ProfileFilterCalcField extends AbstractCalcField {

	private final Map<String, String>	messages;

	public ProfileFilterCalcField(String language) {
		this.messages = ProfileDescriptionCalcField.getComQuestDataMessages(language);
	}

	/**
	 * @return the name the application messages give the filter, or null
	 */
	public String getCustomFilterNameForId(String filterID) {
		String name = messages.get("filter." + filterID);
		return StringUtils.isBlank(name) ? null : name;
	}

	public String getOrderByField() {
		return "filterClassId";
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		TargetFilter targetFilter = (TargetFilter) record;
		String name = getCustomFilterNameForId(targetFilter.getFilterClassId());

		if (name == null)
			try {
				IProfile<?> profile = ComQuestAPI.getProfile(targetFilter.getTarget().getAccountProfile().getProfileClassId());
				IProfileFilter<?, ?, ?> filter = profile == null ? null : profile.getFilters().get(targetFilter.getFilterClassId());
				name = filter == null ? targetFilter.getFilterClassId() : filter.getDescription();
			} catch (Exception e) {
				new BusinessException("Error getting the description of a target filter", e).addToExceptionContext("TargetFilter", record).log(LogLevel.ERROR);
			}

		return name;
	}
}
