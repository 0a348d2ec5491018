// Stand-in for the absent DIF host framework: marks the method that adds parameters at run time.
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a stage method, taking the stage {@code IParameters}, that adds or changes parameters at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CustomParameters {
}
