// Stand-in for the absent DIF host framework: adds other stages' messages to a stage.
package pt.bratevex.dif.dem.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds the messages of the named stages to those of the annotated stage.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IncludeMessagesFromStages {

	/** The ids of the stages whose messages are included. */
	String[] value();
}
