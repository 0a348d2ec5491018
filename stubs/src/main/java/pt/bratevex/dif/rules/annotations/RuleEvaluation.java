// Stand-in for the absent DIF host framework: marks a rule group method that evaluates a condition.
package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@code @RuleGroup} class that evaluates a condition or reads data without
 * changing it. The method returns its answer as is (e.g. a {@code Boolean}) or in a
 * {@code RuleResult}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RuleEvaluation {

	/** The description of the rule. */
	String description();

	/** The name of the rule. */
	String name();
}
