// Stand-in for the absent DIF host framework: declares a class as a stage of a service.
package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a stage: its id (the class simple name when empty), its name and the id of its service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StageDefinition {

	/** The stage id; empty means the class simple name. */
	String id() default "";

	/** The stage name. */
	String name() default "";

	/** The id of the service the stage belongs to. */
	String service() default "";
}
