package pt.bratevex.comquest.business.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a class as a ComQuest integrator. The id is the key the integrator is bound and looked up
 * with, and the one stored in AccountIntegrator.integratorClassId.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IntegratorDefinition {

	/**
	 * @return the description shown when no message overrides it
	 */
	String description();

	/**
	 * @return the integrator identifier
	 */
	String id();
}
