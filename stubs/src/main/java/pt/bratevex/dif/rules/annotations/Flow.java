// Stand-in for the absent DIF host framework: marks an abstract class as a business flow.
package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an abstract {@code AbstractFlow} class whose instances the flow manager creates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Flow {

	/** The name of the flow. */
	String name();
}
