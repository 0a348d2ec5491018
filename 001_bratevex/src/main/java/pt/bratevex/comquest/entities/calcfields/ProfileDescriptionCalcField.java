package pt.bratevex.comquest.entities.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.entities.ComQuestData;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column with the description of a profile: the "profile.<ID>" message of the ComQuestData
 * stage, or else the profile's own description. The record is a bean holding the profile ID, or
 * the profile itself.
 */
public class ProfileDescriptionCalcField extends AbstractCalcField {

	private final Map<String, String>	messages;
	private final String				profileIDPath;

	/**
	 * @param profileIDPath
	 *            the attribute of the record that holds the profile ID
	 * @param language
	 *            the language of the descriptions
	 */
	public ProfileDescriptionCalcField(String profileIDPath, String language) {
		this.profileIDPath = profileIDPath;
		this.messages = getComQuestDataMessages(language);
	}

	/**
	 * @return the messages of the ComQuestData stage, where profiles and integrators are described
	 */
	static Map<String, String> getComQuestDataMessages(String language) {
		return DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(ComQuestData.class.getSimpleName())
				.getMessagesForLanguage(language);
	}

	public String getOrderByField() {
		return profileIDPath;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		try {
			String profileID = record instanceof IBeanAttributes ? ((IBeanAttributes) record).getAttributeAsString(profileIDPath)
					: ((IProfile<?>) record).getID();
			String description = messages.get("profile." + profileID);

			if (StringUtils.isBlank(description) && StringUtils.isNotBlank(profileID)) {
				IProfile<?> profile = ComQuestAPI.getProfile(profileID);
				description = profile == null ? profileID : profile.getDescription();
			}

			return description;
		} catch (Exception e) {
			new BusinessException("Error getting the description of a profile", e).addToExceptionContext("Record", record).log(LogLevel.ERROR);
			return null;
		}
	}
}
