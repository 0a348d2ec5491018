// Stand-in for the absent DIF host framework: declares a class as a service of an application.
package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a service: its id (the class simple name when empty), its name and the id of its application.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceDefinition {

	/** The service id; empty means the class simple name. */
	String id() default "";

	/** The service name. */
	String name() default "";

	/** The id of the application the service belongs to. */
	String application() default "";
}
