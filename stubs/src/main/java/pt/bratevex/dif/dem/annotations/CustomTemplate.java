// Stand-in for the absent DIF host framework: marks a setting whose value is an editable template.
package pt.bratevex.dif.dem.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a configuration getter whose value is a template, under the given title.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CustomTemplate {

	/** The template title. */
	String value();
}
