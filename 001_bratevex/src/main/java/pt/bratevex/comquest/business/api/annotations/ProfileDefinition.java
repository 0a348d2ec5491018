package pt.bratevex.comquest.business.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a class as a ComQuest profile (a kind of respondent). The id is the key the profile is
 * bound and looked up with, and the one stored in AccountProfile.profileClassId.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProfileDefinition {

	/**
	 * @return the description shown when no message overrides it
	 */
	String description();

	/**
	 * @return the profile identifier
	 */
	String id();

	/**
	 * @return the id of the integrator this profile belongs to
	 */
	String integratorID();

	/**
	 * @return T for a profile whose respondents are the public (anyone that opens the survey)
	 */
	boolean isPublic() default false;
}
