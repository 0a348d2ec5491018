// Stand-in for the absent DIF host framework: the base of the stage parameter types.
package pt.bratevex.dif.dem.objects.parameters.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IEditableParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * The base of the stage parameter types. The value is the request parameter of the same id (or the default value when
 * the request has none), converted by the type.
 *
 * @param <T>
 *            the type of the value
 */
public abstract class AbstractParameter<T> implements IEditableParameter<T> {

	/** The request parameter naming the form submitted. */
	private static final String						FORM_SUBMIT_NAME	= "_formsubmitname";

	private final Map<String, IParameterConstraint>	constraints			= new LinkedHashMap<String, IParameterConstraint>();
	private String									defaultValue;
	private String									formLinked;
	private String									id;
	private boolean									required;
	private final List<IParameterRule>				rules				= new ArrayList<IParameterRule>();

	/**
	 * Adds a rule this parameter controls.
	 */
	public void addRule(IParameterRule rule) {
		rules.add(rule);
	}

	/**
	 * @param value
	 *            the value as found in the request: a text, or an object (e.g. an uploaded document)
	 * @return the value in the parameter's type
	 * @throws ParameterException
	 *             when the value is not one of the type
	 */
	protected abstract T convert(Object value) throws ParameterException;

	@Override
	public Map<String, IParameterConstraint> getConstraints() {
		return constraints;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * @return the value as found in the request, else the default value, or null
	 */
	private Object getRawValue(IDIFContext context) {
		Object value = context.getRequest().getParameter(id);
		return value == null ? defaultValue : value;
	}

	@Override
	public List<IParameterRule> getRules() {
		return rules;
	}

	@Override
	public T getValue(IDIFContext context) throws ParameterException {
		Object value = getRawValue(context);
		return value == null ? null : convert(value);
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		return BooleanParameter.isTrue(getValueAsString(context));
	}

	@Override
	public DocumentRepositoryEntry getValueAsDocument(IDIFContext context) {
		Object value = getRawValue(context);
		return value instanceof DocumentRepositoryEntry ? (DocumentRepositoryEntry) value : null;
	}

	/**
	 * A text value is given as found in the request; another value as its text.
	 */
	@Override
	public String getValueAsString(IDIFContext context) throws ParameterException {
		Object value = getRawValue(context);
		if (value == null || value instanceof String) {
			return (String) value;
		}
		T converted = convert(value);
		return converted == null ? null : converted.toString();
	}

	/**
	 * Sets up a new parameter (scope REQUEST is the only one).
	 */
	public void initialize(String id, ParameterScope scope, String defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	/**
	 * A parameter linked to no form comes from the submit of any form.
	 */
	@Override
	public boolean isFromForm(IDIFContext context) {
		Object submitted = context.getRequest().getParameter(FORM_SUBMIT_NAME);
		return submitted != null && (formLinked == null || formLinked.equals(submitted.toString()));
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setFormLinked(String formID) {
		this.formLinked = formID;
	}

	@Override
	public void setReferencedInARuleFromAnotherParameter(boolean referenced) {
	}

	@Override
	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public void setValueFromString(String value, IStageInstance stageInstance) throws ParameterException {
		if (value != null) {
			convert(value);
		}
		stageInstance.getContext().getRequest().addParameter(id, value);
	}

	@Override
	public List<ParameterError> validate(IDIFContext context) {
		List<ParameterError> errors = new ArrayList<ParameterError>();
		Object value = getRawValue(context);

		if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
			if (required) {
				errors.add(new ParameterError("A value is required", ParameterErrorType.MISSING));
			}
			return errors;
		}
		try {
			T converted = convert(value);
			for (IParameterConstraint constraint : constraints.values()) {
				if (!constraint.validate(converted)) {
					errors.add(new ParameterError(constraint.getErrorMessage(), ParameterErrorType.OTHER));
				}
			}
		} catch (ParameterException e) {
			errors.add(new ParameterError(e.getMessage(), ParameterErrorType.OTHER));
		}
		return errors;
	}
}
