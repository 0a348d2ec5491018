// Stand-in for the absent DIF host framework: marks a rule group method that carries out an action.
package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@code @RuleGroup} class that carries out an action (creates, copies,
 * changes or reads data). The method returns its answer as is or in a {@code RuleResult}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RuleExecution {

	/** The description of the rule. */
	String description();

	/** The name of the rule. */
	String name();
}
