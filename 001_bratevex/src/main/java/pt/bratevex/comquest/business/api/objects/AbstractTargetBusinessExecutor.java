/*
 * Base for a task that runs once for each business instance during target generation. execute
 * wraps the subclass's internalExecute, so any exception becomes a logged warning and a false
 * result rather than being thrown to the caller. Failures are kept in a map keyed by business
 * instance. When a limit is set, no more entries are stored once that limit is reached, and a flag
 * is raised instead. After a run, callers can read getErrors and isMoreErrorsOccurred.
 */
package pt.bratevex.comquest.business.api.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;

public abstract class AbstractTargetBusinessExecutor<T extends IBeanAttributes> implements ITargetBusinessExecutor<T> {

	/**
	 * Incremented by reportBusinessInstancePass; nothing in this class reads it.
	 */
	private Long                            businessInstancesProcessed = 0L;
	/**
	 * Because this is a HashMap keyed by the business instance, a second failure for an equal
	 * instance replaces the first entry.
	 */
	private Map<T, Exception>               errors                     = new HashMap<T, Exception>();
	/**
	 * A value of -1 means no limit on stored errors, and the no-argument constructor leaves it at
	 * -1.
	 */
	private long                            maxErrors                  = -1;
	private boolean                         moreErrorsOccurred         = false;

	public AbstractTargetBusinessExecutor() {
		
	}
	
	public AbstractTargetBusinessExecutor(long maxErrors) {
		this.maxErrors = maxErrors;
	}
	
	@Override
	public boolean execute(
			T businessInstance, 
			IProfileInstance<T> profileInstance,
			ITargetInstance<T, IProfile<T>, IProfileInstance<T>> targetInstance,
			IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGeneratorInstance,
			IBeanAttributes profileGeneratorBeanInstance,
			TargetGenerator targetGenerator,
			List<SurveyInstance> generatedInstances
		) {

		boolean result = false;

		try {
			result = internalExecute(businessInstance, profileInstance, targetInstance, profileGeneratorInstance, profileGeneratorBeanInstance, targetGenerator, generatedInstances);
		} catch (Exception e) {
			// Prints to standard error in addition to the logged warning below.
			e.printStackTrace();
			// The BusinessException is created only so it can be logged with the profile and
			// target instances as context; it is never thrown.
			new BusinessException("Exception executing the business task for the current target instance", e).addToExceptionContext("BusinessInstance", profileInstance).addToExceptionContext("TargetInstance", targetInstance).log(LogLevel.WARN);
			
			// For example, with maxErrors set to 2 the first two failures are stored; the third
			// finds a size of 2, which is at least 2, so it only sets moreErrorsOccurred.
			if (maxErrors != -1 && errors.size() >= maxErrors) {
				moreErrorsOccurred = true;
			} else {
				errors.put(businessInstance, e);
			}
			result = false;
		}

		return result;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<T, Exception> getErrors() {
		return errors;
	}

	/**
	 * Subclasses do the actual work here and may throw anything; execute catches and records the
	 * exception.
	 */
	protected abstract boolean internalExecute(
			T businessInstance, 
			IProfileInstance<T> profileInstance,
			ITargetInstance<T, IProfile<T>, IProfileInstance<T>> targetInstance,
			IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGeneratorInstance,
			IBeanAttributes profileGeneratorBeanInstance,
			TargetGenerator targetGenerator,
			List<SurveyInstance> generatedInstances
		) throws Exception;

	public boolean isMoreErrorsOccurred() {
		return moreErrorsOccurred;
	}

	@Override
	public void reportBusinessInstancePass(T businessInstance) {
		businessInstancesProcessed++;
	}

	/**
	 * Only later failures see the new limit; errors already stored are kept.
	 */
	public void setMaxErrors(long maxErrors) {
		this.maxErrors = maxErrors;
	}
}
