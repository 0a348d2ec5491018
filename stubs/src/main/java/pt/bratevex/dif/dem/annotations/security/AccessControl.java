// Stand-in for the absent DIF host framework: restricts a service or stage to user groups.
package pt.bratevex.dif.dem.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Restricts access to a service or stage to the signed-in users of the given groups (each value may list several
 * groups separated by commas). No groups means any signed-in user.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AccessControl {

	/** The groups allowed. */
	String[] groups() default {};
}
