// Stand-in for the absent DIF host framework: a presentation rule between parameters.
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;

/**
 * A rule that ties parameters to the value of the annotated one (e.g. "dependent": the listed parameters are
 * acted upon when the annotated parameter has the given value).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.ANNOTATION_TYPE })
public @interface Rule {

	/** The rule id (e.g. "dependent"). */
	String ruleId();

	/** The comma separated ids of the parameters the rule acts on. */
	String parameters() default "";

	/** The value of the annotated parameter that triggers the rule. */
	String value() default "";

	/** What the rule does to the parameters. */
	ParameterRuleAction action();
}
