// Stand-in for the absent DIF host framework: names a method parameter.
package pt.bratevex.utils.inspection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a method parameter the name it is known by when read at run time (e.g. the parameters of
 * the rules of a {@code @RuleGroup} class).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Named {

	/** The name of the parameter. */
	String value();
}
