package pt.bratevex.comquest.business.api.interfaces;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A target (a Target record) of a profile: the profile's respondents that its filters let through,
 * and the generators that multiply them.
 *
 * @param <T>
 *            the profile's business object type
 * @param <P>
 *            the profile type
 * @param <PI>
 *            the profile instance type
 */
public interface ITargetInstance<T extends IBeanAttributes, P extends IProfile<T>, PI extends IProfileInstance<T>> {

	/**
	 * @param worker
	 *            the process that asks (to report to), or null
	 * @return the number of respondents in the target's list
	 */
	Long countGeneratedList(AbstractServerProcessWorker worker) throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated,
			IdentityManagerException, MissingContextException, RuleGroupException, ConfigurationException;

	/**
	 * @return the business objects of the target's respondents
	 */
	List<T> generateList() throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException,
			MissingContextException, RuleGroupException, ConfigurationException;

	/**
	 * @return the target's respondents, as profile instances
	 */
	List<PI> generateProfileInstanceList() throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated,
			IdentityManagerException, MissingContextException, RuleGroupException, ConfigurationException;

	/**
	 * Runs the business task for each respondent, in the caller's transaction.
	 *
	 * @param businessExecutor
	 *            the business task
	 * @param stopOnError
	 *            T to stop at the first failed respondent
	 * @param processGenerators
	 *            T to run the task for each item of the target's generators
	 */
	void processList(ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators) throws DataSetException,
			PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, RuleGroupException,
			ConfigurationException;

	/**
	 * Runs the business task for each respondent.
	 *
	 * @param businessExecutor
	 *            the business task
	 * @param stopOnError
	 *            T to stop at the first failed respondent
	 * @param processGenerators
	 *            T to run the task for each item of the target's generators
	 * @param singleTransaction
	 *            T to run all in the caller's transaction, F to commit each respondent in its own
	 *            transaction
	 */
	void processList(ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators, boolean singleTransaction)
			throws DataSetException, PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException,
			RuleGroupException, ConfigurationException;

	/**
	 * Like {@link #processList(ITargetBusinessExecutor, boolean, boolean)}, with each respondent's
	 * ProfileInstance record written before the task runs.
	 */
	void processProfileInstanceList(ITargetBusinessExecutor<T> businessExecutor, boolean stopOnError, boolean processGenerators) throws DataSetException,
			PropertyVetoException, SQLException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, RuleGroupException,
			ConfigurationException;

	/**
	 * @param surveyID
	 *            the survey whose generators are used, or null
	 */
	void setFilterSurveyID(Long surveyID);

	/**
	 * @param surveyReportID
	 *            the survey report whose generators are used, or null
	 */
	void setFilterSurveyReportID(Long surveyReportID);

	/**
	 * @param surveyInstancesByParameterListCache
	 *            the existing survey instances by their respondent's parameter list, shared with
	 *            the business task (the respondent's ProfileInstance record is taken from them)
	 */
	void setSurveyInstancesByParameterListCache(Map<String, SurveyInstance> surveyInstancesByParameterListCache);
}
