package pt.bratevex.comquest.entities.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid columns of a target generator: "titleTemplateDefault" gives the title template of the
 * generated items (the generator's name when none is set); any other column gives the generator's
 * name: the "generator.<ID>" message of the ComQuestData stage, or else the description of the
 * generator of the target's profile.
 */
public class ProfileGeneratorCalcField extends AbstractCalcField {

	private static final String	TITLE_TEMPLATE_DEFAULT	= "titleTemplateDefault";

	private final Map<String, String>	messages;

	public ProfileGeneratorCalcField(String language) {
		this.messages = ProfileDescriptionCalcField.getComQuestDataMessages(language);
	}

	public String getOrderByField() {
		return "generatorClassId";
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		TargetGenerator targetGenerator = (TargetGenerator) record;

		if (TITLE_TEMPLATE_DEFAULT.equals(calcFieldID) && StringUtils.isNotBlank(targetGenerator.getTitleTemplate()))
			return targetGenerator.getTitleTemplate();
		if (StringUtils.isNotBlank(messages.get("generator." + targetGenerator.getGeneratorClassId())))
			return messages.get("generator." + targetGenerator.getGeneratorClassId());

		try {
			IProfile<?> profile = ComQuestAPI.getProfile(targetGenerator.getTarget().getAccountProfile().getProfileClassId());
			IProfileGenerator<?, ?, ?> generator = profile == null ? null : profile.getGenerators().get(targetGenerator.getGeneratorClassId());

			return generator == null ? targetGenerator.getGeneratorClassId() : generator.getDescription();
		} catch (Exception e) {
			new BusinessException("Error getting the description of a target generator", e).addToExceptionContext("TargetGenerator", record).log(LogLevel.ERROR);
			return targetGenerator.getGeneratorClassId();
		}
	}
}
