// Stand-in for the absent DIF host framework: the registry of model triggers.
package pt.bratevex.dif.model.hibernate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;
import org.hibernate.event.EventListeners;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PostUpdateEventListener;

/**
 * Model triggers: each runs after Hibernate inserts, updates or deletes an entity of its class
 * (or of a subclass), through the event listeners added to every session factory that
 * {@link HibernateUtil} builds.
 */
public class DIFModel {

	/** A trigger and what it was registered for */
	private static class Registration {
		private final Class<?> entityClass;
		private final DMLOperation operation;
		private final IDIFModelTrigger<Object> trigger;

		private Registration(Class<?> entityClass, DMLOperation operation, IDIFModelTrigger<Object> trigger) {
			this.entityClass = entityClass;
			this.operation = operation;
			this.trigger = trigger;
		}
	}

	private static final List<Registration> triggers = new CopyOnWriteArrayList<Registration>();

	/**
	 * @param entityClass the entity class
	 * @param operation the change to react to (ALL for any)
	 * @param trigger the trigger
	 */
	@SuppressWarnings("unchecked")
	public static <T> void registerTrigger(Class<T> entityClass, DMLOperation operation, IDIFModelTrigger<T> trigger) {
		triggers.add(new Registration(entityClass, operation, (IDIFModelTrigger<Object>) trigger));
	}

	/** Runs the triggers of the entity for the change; a refusal fails the change */
	private static void fire(Object entity, DMLOperation operation) {
		for (Registration registration : triggers)
			if (registration.entityClass.isInstance(entity)
					&& (registration.operation == DMLOperation.ALL || registration.operation == operation)
					&& !registration.trigger.execute(entity, operation))
				throw new HibernateException("Model trigger refused the " + operation + " of " + entity);
	}

	/** Listener that hands the Hibernate events to the triggers */
	private static class TriggerListener implements PostInsertEventListener, PostUpdateEventListener, PostDeleteEventListener {

		private static final long serialVersionUID = 1L;

		@Override
		public void onPostInsert(PostInsertEvent event) {
			fire(event.getEntity(), DMLOperation.INSERT);
		}

		@Override
		public void onPostUpdate(PostUpdateEvent event) {
			fire(event.getEntity(), DMLOperation.UPDATE);
		}

		@Override
		public void onPostDelete(PostDeleteEvent event) {
			fire(event.getEntity(), DMLOperation.DELETE);
		}
	}

	/**
	 * Adds the trigger listener to a configuration, after its own listeners.
	 *
	 * @param configuration the configuration of a session factory not yet built
	 */
	static void addListeners(Configuration configuration) {
		TriggerListener listener = new TriggerListener();
		EventListeners listeners = configuration.getEventListeners();
		listeners.setPostInsertEventListeners(append(listeners.getPostInsertEventListeners(), listener));
		listeners.setPostUpdateEventListeners(append(listeners.getPostUpdateEventListeners(), listener));
		listeners.setPostDeleteEventListeners(append(listeners.getPostDeleteEventListeners(), listener));
	}

	private static <L> L[] append(L[] array, L item) {
		L[] result = java.util.Arrays.copyOf(array, array.length + 1);
		result[array.length] = item;
		return result;
	}
}
