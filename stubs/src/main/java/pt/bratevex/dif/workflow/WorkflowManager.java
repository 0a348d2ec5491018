// Stand-in for the absent DIF host framework: the workflow service (not rebuilt: no stage runs under a workflow).
package pt.bratevex.dif.workflow;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The workflow service. The stand-in has no workflows, so no stage is ever shown in a workflow's
 * read-only mode.
 */
public class WorkflowManager {

	/**
	 * @param context
	 *            the request context
	 * @return true when the stage is shown read-only by the workflow it runs in; always false
	 */
	public static boolean isWorkflowStageReadonlyMode(IDIFContext context)
			throws DataSetException, IdentityManagerException, WorkflowException, ConfigurationException {
		return false;
	}
}
