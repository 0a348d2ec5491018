// Stand-in for the absent DIF host framework: creates the registered @RuleGroup / @Flow classes as run-time subclasses.
package pt.bratevex.dif.rules.impl;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javassist.util.proxy.ProxyFactory;
import pt.bratevex.dif.rules.registration.ClassesRegistry;

/**
 * The common part of the rules and flow managers. The abstract classes that the registrators bound
 * in the IoC registry add to a {@link ClassesRegistry} are made concrete by a run-time subclass
 * (javassist {@link ProxyFactory}); a method left abstract throws
 * {@link UnsupportedOperationException} when called. Each class gets one instance, created on its
 * first request (no-argument constructor) and handed out from then on.
 */
abstract class RegisteredClassesInstantiator {

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	/**
	 * @param clazz
	 *            the registered class
	 * @param annotation
	 *            the annotation the class must carry
	 * @return the one instance of the class
	 * @throws IllegalArgumentException
	 *             when the class is not registered or lacks the annotation
	 * @throws ReflectiveOperationException
	 *             when the subclass cannot be made or created
	 */
	protected synchronized Object getInstance(Class<?> clazz, Class<? extends Annotation> annotation) throws ReflectiveOperationException {
		Object instance = instances.get(clazz);
		if (instance == null) {
			if (!clazz.isAnnotationPresent(annotation)) {
				throw new IllegalArgumentException(clazz.getName() + " is not annotated with @" + annotation.getSimpleName());
			}

			// The registrators are read now, so classes bound after a first request are found too.
			ClassesRegistry registry = new ClassesRegistry();
			register(registry);
			if (!registry.getClasses().contains(clazz)) {
				throw new IllegalArgumentException(clazz.getName() + " is not registered by any bound registrator");
			}

			ProxyFactory factory = new ProxyFactory();
			factory.setSuperclass(clazz);
			factory.setFilter(method -> Modifier.isAbstract(method.getModifiers()));
			instance = factory.create(new Class<?>[0], new Object[0], (self, method, proceed, args) -> {
				throw new UnsupportedOperationException(clazz.getName() + "." + method.getName() + " has no implementation");
			});
			instances.put(clazz, instance);
		}

		return instance;
	}

	/**
	 * Adds to the registry the classes of every registrator bound in the IoC registry.
	 *
	 * @param registry
	 *            the registry to fill
	 */
	protected abstract void register(ClassesRegistry registry);
}
