package pt.bratevex.comquest.entities.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IIntegrator;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column with the description of an integrator: the "profile.<ID>" message of the
 * ComQuestData stage (the key ComQuestData.getIntegrators reads), or else the integrator's own
 * description. The record is a bean holding the integrator ID, or the integrator itself.
 */
public class IntegratorDescriptionCalcField extends AbstractCalcField {

	private final String				integratorIDPath;
	private final Map<String, String>	messages;

	/**
	 * @param integratorIDPath
	 *            the attribute of the record that holds the integrator ID
	 * @param language
	 *            the language of the descriptions
	 */
	public IntegratorDescriptionCalcField(String integratorIDPath, String language) {
		this.integratorIDPath = integratorIDPath;
		this.messages = ProfileDescriptionCalcField.getComQuestDataMessages(language);
	}

	public String getOrderByField() {
		return integratorIDPath;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		try {
			String integratorID = record instanceof IBeanAttributes ? ((IBeanAttributes) record).getAttributeAsString(integratorIDPath)
					: ((IIntegrator) record).getID();
			String description = messages.get("profile." + integratorID);

			if (StringUtils.isBlank(description) && StringUtils.isNotBlank(integratorID)) {
				IIntegrator integrator = ComQuestAPI.getIntegrator(integratorID);
				description = integrator == null ? integratorID : integrator.getDescription();
			}

			return description;
		} catch (Exception e) {
			new BusinessException("Error getting the description of an integrator", e).addToExceptionContext("Record", record).log(LogLevel.ERROR);
			return null;
		}
	}
}
