// Stand-in for the absent DIF host framework: base of the input tags of a form.
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base of the input tags of a form. At its end the tag makes its input definition
 * ({@link #generateInputDefinition()}), gives it the tag's id and its value (the tag's value
 * attribute, else the stage parameter with the tag's id), writes its field and adds it to the
 * enclosing form.
 *
 * @param <D>
 *            the input definition type
 */
public abstract class AbstractFormInput<D extends AbstractInputDefinition> extends AbstractInnerDIFTag implements Cloneable {

	private static final long	serialVersionUID	= 1L;

	/** The input definition of the last rendering. */
	protected D					inputDefinition;
	private String				value;

	@Override
	protected void cleanUp() {
		customCleanUp();
		inputDefinition = null;
		value = null;
		super.cleanUp();
	}

	/**
	 * @return a copy of the tag with the same id and value, and what {@link #customClone(Object)}
	 *         copies
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		@SuppressWarnings("unchecked")
		AbstractFormInput<D> clone = (AbstractFormInput<D>) super.clone();
		clone.setId(getId());
		clone.setValue(getValue());
		return customClone(clone);
	}

	/**
	 * Returns the tag's own attributes to their defaults.
	 */
	protected abstract void customCleanUp();

	/**
	 * @param instance
	 *            the copy of the tag
	 * @return the copy, with the tag's own attributes copied
	 */
	protected abstract Object customClone(Object instance);

	@Override
	protected void customDoEndTag() throws JspException {
		IFormComponent form = getFormComponent();
		inputDefinition = generateInputDefinition();
		inputDefinition.setId(getId());
		try {
			inputDefinition.setParameter(getParameter(getId()));
			if (getValue() != null)
				inputDefinition.setValue(getValue());
			else
				inputDefinition.initializeValueField(this, getStageInstance().getContext(), form);
			write(inputDefinition.generateFullHTML(this, form, false));
		} catch (ParameterException | InstantiationException | IllegalAccessException | ConfigurationException e) {
			throw new JspException(e);
		}
		if (form instanceof Form)
			((Form) form).addFieldToForm(inputDefinition);
	}

	/**
	 * @return the input definition of the tag
	 */
	protected abstract D generateInputDefinition();

	/**
	 * @return the enclosing form, or null
	 */
	public IFormComponent getFormComponent() {
		return (IFormComponent) findAncestorWithClass(this, IFormComponent.class);
	}

	/**
	 * @return the enclosing form's definition, or null
	 */
	public IFormDefinition getFormDefinition() {
		return getFormComponent();
	}

	public D getInputDefinition() {
		return inputDefinition;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
