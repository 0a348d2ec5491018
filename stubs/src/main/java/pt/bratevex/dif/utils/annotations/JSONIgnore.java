// Stand-in for the absent DIF host framework: marks a getter left out of JSON serialization.
package pt.bratevex.dif.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated getter is not written when a bean is serialized to JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface JSONIgnore {}
