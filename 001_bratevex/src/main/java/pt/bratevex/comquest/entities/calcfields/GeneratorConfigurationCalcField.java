package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.StringUtils;

/**
 * Grid column of a target generator: its id (the value of a combo box), or its configuration (the
 * conditions of its parameter list, as for filters), after its description when asked, one per line.
 */
public class GeneratorConfigurationCalcField extends AbstractCalcField {

	private final ProfileGeneratorCalcField	descriptionCalcField;
	private final String					language;
	private final boolean					showDescription;
	private final boolean					showID;

	/**
	 * @param language
	 *            the language of the descriptions
	 * @param showID
	 *            T to give the generator's id
	 * @param showDescription
	 *            T to show the generator's description before its configuration
	 */
	public GeneratorConfigurationCalcField(String language, boolean showID, boolean showDescription) {
		this.language = language;
		this.showID = showID;
		this.showDescription = showDescription;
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
		if (showID)
			return ((TargetGenerator) record).getId().toString();

		String description = showDescription ? descriptionCalcField.getValue(record, null) : null;
		String configuration = getGeneratorConfigurationDescription((TargetGenerator) record, language);

		if (StringUtils.isBlank(description))
			return StringUtils.nvl(configuration, "");
		if (StringUtils.isBlank(configuration))
			return description;

		return description + "<br/>" + configuration;
	}
}
