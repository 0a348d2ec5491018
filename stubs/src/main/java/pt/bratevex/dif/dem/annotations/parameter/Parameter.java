// Stand-in for the absent DIF host framework: marks a stage field as a request parameter.
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a stage field as a parameter, filled from the request (or session) and validated against its constraints.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {

	/** The parameter id; empty means the field name. */
	String id() default "";

	/** The id of the form whose submit carries the parameter. */
	String linkToForm() default "";

	/** Comma separated constraints (e.g. "required", "maxSize=50"). */
	String constraints() default "";

	/** The value taken when the request has none. */
	String defaultValue() default "";

	/** T if the value needs no sanitizing of markup. */
	boolean trusted() default false;
}
