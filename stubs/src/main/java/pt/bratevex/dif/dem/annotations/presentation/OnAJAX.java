// Stand-in for the absent DIF host framework: marks the handler of an AJAX event.
package pt.bratevex.dif.dem.annotations.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the handler of the AJAX event of the given id (the method name when empty); its result is the answer.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnAJAX {

	/** The event id. */
	String value() default "";
}
