// Stand-in for the absent DIF host framework: the AJAX event that lists the values of a setting.
package pt.bratevex.utils.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The AJAX event ("stage:event") that lists the values a setting can take.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConfigLOVAjaxEvent {

	String value();
}
