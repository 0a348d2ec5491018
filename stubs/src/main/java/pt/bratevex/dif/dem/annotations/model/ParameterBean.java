// Stand-in for the absent DIF host framework: marks a stage field whose bean attributes are parameters.
package pt.bratevex.dif.dem.annotations.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a stage field holding a bean whose attributes each become a parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParameterBean {

	/** The id of the form whose submit carries the attributes. */
	String linkToForm() default "";

	/** The presentation rules between the bean attributes. */
	RuleForAttribute[] rules() default {};
}
