package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.objects.ParameterDefintion;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * A profile generator bound to a profile of an account and to one respondent.
 */
public interface IProfileGeneratorAccount<T extends IBeanAttributes, P, G extends IBeanAttributes> extends IProfileGenerator<T, P, G> {

	/**
	 * @param parameterList
	 *            the generator's configuration in a target (TargetGenerator.parameterList)
	 * @return the items generated for the respondent
	 * @throws DataSetException
	 *             when the items cannot be read
	 */
	List<G> generateList(String parameterList) throws DataSetException;

	/**
	 * @return the parameters the generator can be configured with, by key
	 */
	Map<String, ParameterDefintion> getParameters();

	/**
	 * @param generatedBean
	 *            a generated item
	 * @return the business data of the item ("key=value" pairs)
	 */
	String getSurveyInstanceBusinessData(IBeanAttributes generatedBean);

	/**
	 * @param generatedBean
	 *            a generated item
	 * @return the key values of the item ("key:value" pairs)
	 */
	String getSurveyInstanceBusinessKey(IBeanAttributes generatedBean);

	/**
	 * @param generatedBean
	 *            a generated item
	 * @param titleTemplate
	 *            the template of the title (TargetGenerator.titleTemplate), or null for the
	 *            default
	 * @return the title that identifies the item
	 */
	String getSurveyInstanceIdentifier(IBeanAttributes generatedBean, String titleTemplate);
}
