package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * The business task a target runs for each respondent of its list (and for each item a generator
 * gives for it), e.g. creating survey instances or generating reports.
 */
public interface ITargetBusinessExecutor<T extends IBeanAttributes> {

	/**
	 * Runs the task for one respondent (and generated item).
	 *
	 * @param businessInstance
	 *            the respondent's business object
	 * @param profileInstance
	 *            the respondent
	 * @param targetInstance
	 *            the target being processed
	 * @param profileGeneratorInstance
	 *            the generator of the item, or null
	 * @param profileGeneratorBeanInstance
	 *            the generated item, or null
	 * @param targetGenerator
	 *            the target's generator record, or null
	 * @param generatedInstances
	 *            the survey instances created so far for the respondent (the task adds the ones it
	 *            creates)
	 * @return T when the task succeeded
	 */
	boolean execute(T businessInstance, IProfileInstance<T> profileInstance, ITargetInstance<T, IProfile<T>, IProfileInstance<T>> targetInstance,
			IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGeneratorInstance,
			IBeanAttributes profileGeneratorBeanInstance, TargetGenerator targetGenerator, List<SurveyInstance> generatedInstances);

	/**
	 * Tells the task a respondent was fully processed (after all of its generated items).
	 *
	 * @param businessInstance
	 *            the respondent's business object
	 */
	void reportBusinessInstancePass(T businessInstance);
}
