package pt.bratevex.dif.dem.annotations.comquest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a stage that holds a custom form instance: the dynamic fields of a ComQuest
 * form, submitted as parameters of the named form.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomFormParameters {

	/** The id of the HTML form whose submit carries the custom form's fields */
	String linkedToForm();
}
