package pt.bratevex.dif.dem.annotations.comquest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a stage that receives the back-office user of the current request (a
 * {@code BackOfficeUserComQuest}, created by the user creator bound under that class's simple
 * name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBackOfficeUser {
}
