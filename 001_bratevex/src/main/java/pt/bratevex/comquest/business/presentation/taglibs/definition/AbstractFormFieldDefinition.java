package pt.bratevex.comquest.business.presentation.taglibs.definition;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;

/**
 * Base of the input definitions whose value is a ComQuest form, given by its ID or by the survey
 * that uses it.
 */
public abstract class AbstractFormFieldDefinition extends AbstractInputDefinition {

	private Long	formID;
	private Long	surveyID;

	public AbstractFormFieldDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	public Long getFormID() {
		return formID;
	}

	/**
	 * @return the survey whose form is edited, when the form ID is not given
	 */
	public Long getSurveyID() {
		return surveyID;
	}

	public void setFormID(Long formID) {
		this.formID = formID;
	}

	public void setSurveyID(Long surveyID) {
		this.surveyID = surveyID;
	}
}
