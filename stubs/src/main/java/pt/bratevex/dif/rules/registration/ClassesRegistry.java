// Stand-in for the absent DIF host framework: the list of rule group or flow classes a registrator adds.
package pt.bratevex.dif.rules.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the {@code @RuleGroup} or {@code @Flow} classes the registrators add.
 */
public class ClassesRegistry {

	private final List<Class<?>> classes = new ArrayList<Class<?>>();

	/**
	 * @param clazz
	 *            the class to register
	 */
	public void addClass(Class<?> clazz) {
		classes.add(clazz);
	}

	/**
	 * @return the registered classes, in the order they were added
	 */
	public List<Class<?>> getClasses() {
		return Collections.unmodifiableList(classes);
	}
}
