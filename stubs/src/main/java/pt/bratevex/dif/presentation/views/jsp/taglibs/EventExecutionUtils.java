// Stand-in for the absent DIF host framework: runs an event handler of a stage from code.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.InternalFrameworkException;

/**
 * Runs an event handler of a stage from code, against the stage's current request.
 */
public class EventExecutionUtils {

	/**
	 * @param stageInstance
	 *            the stage instance
	 * @param eventID
	 *            the AJAX event
	 * @return the answer of the stage's {@link OnAJAX} handler of the event
	 */
	public static Object getAJAXResponse(IStageInstance stageInstance, String eventID) throws InternalFrameworkException {
		for (Class<?> type = stageInstance.getClass(); type != null; type = type.getSuperclass())
			for (Method method : type.getDeclaredMethods()) {
				OnAJAX onAJAX = method.getAnnotation(OnAJAX.class);
				if (onAJAX != null && eventID.equals(onAJAX.value()) && method.getParameterCount() == 0) {
					try {
						method.setAccessible(true);
						return method.invoke(stageInstance);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new InternalFrameworkException("The AJAX event " + eventID + " of the stage failed", e);
					}
				}
			}
		throw new InternalFrameworkException("The stage has no AJAX event " + eventID, null);
	}
}
