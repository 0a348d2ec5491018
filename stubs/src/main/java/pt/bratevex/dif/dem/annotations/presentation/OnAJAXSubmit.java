// Stand-in for the absent DIF host framework: marks the handler of an AJAX form submit.
package pt.bratevex.dif.dem.annotations.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the handler of the AJAX submit of the form of the given id (the method name when empty).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnAJAXSubmit {

	/** The event id. */
	String value() default "";
}
