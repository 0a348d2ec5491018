// Stand-in for the absent DIF host framework: names the view (page) of a stage.
package pt.bratevex.dif.dem.annotations.stage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a stage class, names the view rendered for the stage; on a {@code ViewObject} field, names an alternative view
 * the stage may answer with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface View {

	/** The view path. */
	String target() default "";
}
