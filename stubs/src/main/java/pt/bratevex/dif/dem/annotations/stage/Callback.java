// Stand-in for the absent DIF host framework: lets a stage be called back after another stage runs.
package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.CallbackType;

/**
 * Marks a stage that may be returned to (called back) after the user leaves it for another stage.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Callback {

	/** What is kept for the call back. */
	CallbackType value() default CallbackType.DEFAULT;
}
