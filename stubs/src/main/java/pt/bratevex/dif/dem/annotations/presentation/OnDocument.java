// Stand-in for the absent DIF host framework: marks the handler of a document download.
package pt.bratevex.dif.dem.annotations.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the handler of the document event of the given id (the method name when empty); it returns the document.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnDocument {

	/** The event id. */
	String value() default "";
}
