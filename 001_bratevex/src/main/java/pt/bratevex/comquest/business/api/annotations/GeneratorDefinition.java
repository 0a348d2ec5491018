package pt.bratevex.comquest.business.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a class as a ComQuest profile generator. The id is the key it is bound and looked up with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GeneratorDefinition {

	/**
	 * @return the description shown when no message overrides it
	 */
	String description() default "";

	/**
	 * @return the identifier
	 */
	String id();

	/**
	 * @return the id of the profile it belongs to (blank for none)
	 */
	String profileID() default "";
}
