/*
 * Form input tag for choosing or editing a ComQuest form. getForm works out which form is meant
 * from, in order, the formID attribute, the input's value or the stage parameter named by the tag
 * ID, and loads it through the ComQuest service. generateInputDefinition copies the tag's display
 * settings into a FormEditorFieldDefinition and attaches that form and its ID. customCleanUp and
 * customClone keep reused and cloned tags consistent with these attributes.
 */
package pt.bratevex.comquest.business.presentation.taglibs;

import pt.bratevex.comquest.business.presentation.taglibs.definition.FormEditorFieldDefinition;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput;
import pt.bratevex.utils.common.StringUtils;

public class FormEditorField extends AbstractFormInput<FormEditorFieldDefinition> {

    private static final long serialVersionUID = 2549529777224238434L;

    private String            cssClass;

    private boolean           enableDependencies = true;
    private boolean			  enableTranslations = true;

    /**
     * Holds the last form loaded by getForm; it is only overwritten when an ID is found, so
     * without one an earlier result is returned.
     */
    private Form              form;

    private Long              formID;

    private boolean           protectedEditMode  = false;
    private Boolean           showInput          = true;
    private String            width              = null;

    public FormEditorField() {
    	
    }
    
    /**
     * Returns every attribute to its declared default, including the held form, so a reused tag
     * does not show the previous form.
     */
    @Override
    protected void customCleanUp() {
        this.formID = null;
        this.enableDependencies = true;
        this.enableTranslations = true;
        this.protectedEditMode = false;
        this.showInput = true;
        this.cssClass = null;
        this.width = null;
        this.form = null;
    }

    @Override
    protected Object customClone(Object instance) {
        // Only formID, the two enable flags and width are copied; cssClass, protectedEditMode,
        // showInput and the held form keep whatever the clone already has.
        FormEditorField clone = (FormEditorField) instance;
        clone.setFormID(this.getFormID());
        clone.setEnableDependencies(this.enableDependencies);
        clone.setEnableTranslations(this.enableTranslations);
        clone.setWidth(this.width);

        return clone;
    }

    @Override
	protected FormEditorFieldDefinition generateInputDefinition() {
        FormEditorFieldDefinition definition = null;
        
    	try {
			// The form definition is requested only when a form resolves. Errors are printed and
			// rethrown unchecked.
			definition = new FormEditorFieldDefinition(getForm() == null ? null : this.getFormDefinition());
		} catch (DataSetException | ParameterException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
        // Reached only when the definition was built, since a failure above is rethrown.
        definition.setWidth(getWidth());
        definition.setProtectedEditMode(isProtectedEditMode());
        definition.setEnableDependencies(isEnableDependencies());
        // For tag ID "survey" the name becomes "survey,surveydesc", naming the main input and its
        // description input.
        definition.setFormHTMLInputName(getId() + "," + getId() + "desc");
        definition.setShowInput(getShowInput());
        definition.setCssClass(getCssClass());
        
        try {
			// Each getForm call here runs the query again; any failure is printed and the
			// definition is returned without a form or form ID.
			definition.setForm(getForm());
			
			// An explicit formID wins; otherwise the resolved form's own ID is used, and with
			// neither the definition's formID is null.
			if (this.getFormID() == null && this.getForm() != null) {
				definition.setFormID(this.getForm().getId());
			} else {
				definition.setFormID(this.getFormID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return definition;
    }

    public String getCssClass() {
        return this.cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    /**
     * The order matters: formID beats the input value, and the value beats the parameter named
     * like the tag, read in the stage instance context. A blank result skips the query entirely.
     */
    public Form getForm() throws DataSetException, ParameterException {

        String inferedFormID = null;
        if (this.formID != null) {
        	inferedFormID = this.formID.toString();
        
        } else if (StringUtils.isNotBlank(this.getValue()) ) {
        	inferedFormID = this.getValue();
        	
        } else {
        	IParameter<?> parameter = this.getParameter(this.getId());
        	if (parameter != null) {
        		inferedFormID = parameter.getValueAsString(this.getStageInstance().getContext());
        	}
        	
        }
        
        if (StringUtils.isNotBlank(inferedFormID)) {
        	IComQuestService comQuestService 	= DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
        	Query<Form> queryForm = (comQuestService.getFormDataSet().query());
        	// The ID is compared as a string, and singleValue loads the matching form into the
        	// held field.
        	queryForm.equals("id", inferedFormID);
        	form = queryForm.singleValue();
        }
        
        return form;
    }

    public Long getFormID() {
        return this.formID;
    }

    public void setFormID(Long formID) {
        this.formID = formID;
    }

    public Boolean getShowInput() {
        return this.showInput;
    }

    public void setShowInput(Boolean showInput) {
        this.showInput = showInput;
    }

    public String getWidth() {
        return this.width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean isEnableDependencies() {
        return this.enableDependencies;
    }

    public void setEnableDependencies(boolean enableDependencies) {
        this.enableDependencies = enableDependencies;
    }

    public boolean isEnableTranslations() {
		return enableTranslations;
	}

	public void setEnableTranslations(boolean enableTranslations) {
		this.enableTranslations = enableTranslations;
	}

	public boolean isProtectedEditMode() {
        return this.protectedEditMode;
    }

    public void setProtectedEditMode(boolean protectedEditMode) {
        this.protectedEditMode = protectedEditMode;
    }

}
