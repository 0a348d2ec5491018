// Stand-in for the absent DIF host framework: the IoC registry (bindings by type and id).
package pt.bratevex.dif.ioc;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * The registry of the implementations bound by the installed IoC modules. A lookup by type alone
 * gives the binding of that type made without an id, else the first one bound; a lookup by type
 * and id gives the binding with that id. A lookup that finds no binding gives null. The host's own
 * bindings ({@link DIFHostModule}) are installed when the registry is made.
 */
public class DIFIoCRegistry {

	/**
	 * A binding of an implementation class to a type.
	 */
	private static class Entry implements IoCBinder.Binding {

		private String			id;
		private final Class<?>	implementation;
		private Object			instance;
		private boolean			singleton;
		private final Class<?>	type;

		private Entry(Class<?> type, Class<?> implementation) {
			this.type = type;
			this.implementation = implementation;
		}

		@Override
		public void asSingleton() {
			singleton = true;
		}

		/**
		 * @return the singleton instance, or a new instance when the binding is not a singleton
		 */
		private Object getInstance() {
			if (singleton && instance != null) {
				return instance;
			}

			try {
				Object result = implementation.getDeclaredConstructor().newInstance();
				if (singleton) {
					instance = result;
				}
				return result;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + implementation.getName() + " bound to " + type.getName(), e);
			}
		}

		@Override
		public IoCBinder.Binding withId(String id) {
			this.id = id;
			return this;
		}
	}

	private static final DIFIoCRegistry registry = new DIFIoCRegistry();

	/**
	 * @param type
	 *            the bound type
	 * @return the implementation bound to the type (see {@link #getImplementation(Class)})
	 */
	public static <T> T get(Class<T> type) {
		return registry.getImplementation(type);
	}

	/**
	 * @return the registry
	 */
	public static DIFIoCRegistry getRegistry() {
		return registry;
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	private DIFIoCRegistry() {
		install(new DIFHostModule());
	}

	/**
	 * @param type
	 *            the bound type
	 * @return the implementation bound to the type without an id, else the first one bound, or null
	 */
	public synchronized <T> T getImplementation(Class<T> type) {
		Entry found = null;
		for (Entry entry : entries) {
			if (entry.type == type && (found == null || (found.id != null && entry.id == null))) {
				found = entry;
			}
		}
		return found == null ? null : type.cast(found.getInstance());
	}

	/**
	 * @param type
	 *            the bound type
	 * @param id
	 *            the id of the binding
	 * @return the implementation bound to the type with that id, or null
	 */
	public synchronized <T> T getImplementation(Class<T> type, String id) {
		for (Entry entry : entries) {
			if (entry.type == type && id != null && id.equals(entry.id)) {
				return type.cast(entry.getInstance());
			}
		}
		return null;
	}

	/**
	 * @param type
	 *            the bound type
	 * @return the implementations of every binding of the type, in the order they were bound (empty
	 *         when there is none)
	 */
	public synchronized <T> List<T> getImplementations(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Entry entry : entries) {
			if (entry.type == type) {
				result.add(type.cast(entry.getInstance()));
			}
		}
		return result;
	}

	/**
	 * Adds the bindings of a module to this registry.
	 *
	 * @param module
	 *            the module
	 */
	public synchronized void install(IIoCModule module) {
		module.configure(new IoCBinder() {

			@Override
			public <T> Binding bind(Class<T> type, Class<? extends T> implementation) {
				Entry entry = new Entry(type, implementation);
				entries.add(entry);
				return entry;
			}
		});
	}
}
