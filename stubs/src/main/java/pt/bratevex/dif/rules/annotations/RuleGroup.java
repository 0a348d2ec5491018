// Stand-in for the absent DIF host framework: marks an abstract class as a group of business rules.
package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an abstract {@code AbstractRuleGroup} class whose instances the rules manager creates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RuleGroup {

	/** The name of the rule group. */
	String name();
}
