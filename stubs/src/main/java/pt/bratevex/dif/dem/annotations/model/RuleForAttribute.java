// Stand-in for the absent DIF host framework: a presentation rule between bean attributes.
package pt.bratevex.dif.dem.annotations.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A dependency rule (as {@code Rule}) set on the attribute {@link #attributeID()} of a {@link ParameterBean}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface RuleForAttribute {

	/** The attribute the rule is set on. */
	String attributeID();

	/** The rule id (e.g. "dependent"). */
	String ruleId();

	/** The comma separated ids of the attributes the rule acts on. */
	String parameters() default "";

	/** The value of the attribute that triggers the rule. */
	String value() default "";
}
