// Stand-in for the absent DIF host framework: the job a server process worker runs.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.Map;

/**
 * The job a {@link GenericServerProcessWorker} runs in its own thread.
 */
public interface IServerProcessExecutor {

	/**
	 * Runs the job, reporting its progress through the worker.
	 *
	 * @param worker the worker running it
	 * @param params the parameters given to the worker
	 * @param language the language of the session that started it
	 */
	void execute(GenericServerProcessWorker worker, Map<String, Object> params, String language);
}
