package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column describing a target generator: its description, its configuration (the conditions
 * of its parameter list, as for filters), or both, one per line.
 */
public class GeneratorConfigurationCalcField extends AbstractCalcField {

	private final ProfileGeneratorCalcField	descriptionCalcField;
	private final String					language;
	private final boolean					showConfiguration;
	private final boolean					showDescription;

	/**
	 * @param language
	 *            the language of the descriptions
	 * @param showDescription
	 *            T to show the generator's description
	 * @param showConfiguration
	 *            T to show the generator's configuration
	 */
	public GeneratorConfigurationCalcField(String language, boolean showDescription, boolean showConfiguration) {
		this.language = language;
		this.showDescription = showDescription;
		this.showConfiguration = showConfiguration;
		this.descriptionCalcField = new ProfileGeneratorCalcField(language);
	}

	/**
	 * @return the HTML description of the generator's parameter list
	 */
	public static String getGeneratorConfigurationDescription(TargetGenerator targetGenerator, String language) {
		return FilterConfigurationCalcField.getConfigurationDescription(targetGenerator.getParameterList(), language);
	}

	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String description = showDescription ? descriptionCalcField.getValue(record, null) : null;
		String configuration = showConfiguration ? getGeneratorConfigurationDescription((TargetGenerator) record, language) : null;

		if (StringUtils.isBlank(description))
			return StringUtils.nvl(configuration, "");
		if (StringUtils.isBlank(configuration))
			return description;

		return description + "<br/>" + configuration;
	}
}
