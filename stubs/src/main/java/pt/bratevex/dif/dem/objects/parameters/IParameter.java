// Stand-in for the absent DIF host framework: a stage parameter.
package pt.bratevex.dif.dem.objects.parameters;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * A stage parameter: a named value of the request (a form field, a query string value or an uploaded document),
 * converted to its type and validated against its constraints.
 *
 * @param <T>
 *            the type of the value
 */
public interface IParameter<T> {

	/**
	 * @return the constraints of the parameter, by constraint id (the live map)
	 */
	Map<String, IParameterConstraint> getConstraints();

	/**
	 * @return the parameter id
	 */
	String getId();

	/**
	 * @return the presentation rules this parameter controls (the live list)
	 */
	List<IParameterRule> getRules();

	/**
	 * @return the value, or null
	 */
	T getValue(IDIFContext context) throws ParameterException;

	/**
	 * @return T if the value is a true value ("true", "on", "Y", "S" or "1")
	 */
	boolean getValueAsBoolean(IDIFContext context) throws ParameterException;

	/**
	 * @return the value when it is a document, or null
	 */
	DocumentRepositoryEntry getValueAsDocument(IDIFContext context) throws ParameterException;

	/**
	 * @return the value as text, or null
	 */
	String getValueAsString(IDIFContext context) throws ParameterException;

	/**
	 * @return T if the request is the submit of the form the parameter is linked to
	 */
	boolean isFromForm(IDIFContext context);

	/**
	 * @return T if a value is required
	 */
	boolean isRequired();

	/**
	 * Links the parameter to the form whose submit carries it.
	 */
	void setFormLinked(String formID);

	/**
	 * Marks the parameter as one that a rule of another parameter acts on (the host keeps no use of the mark).
	 */
	void setReferencedInARuleFromAnotherParameter(boolean referenced);

	/**
	 * Sets the value of the parameter in the request of the stage.
	 *
	 * @throws ParameterException
	 *             when the text is not a value of the parameter's type
	 */
	void setValueFromString(String value, IStageInstance stageInstance) throws ParameterException;

	/**
	 * Validates the value: a value is required, converts to the type and meets each constraint.
	 *
	 * @return the errors found (empty when none)
	 */
	List<ParameterError> validate(IDIFContext context);
}
