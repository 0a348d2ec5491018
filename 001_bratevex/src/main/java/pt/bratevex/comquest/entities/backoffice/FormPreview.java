package pt.bratevex.comquest.entities.backoffice;

import java.util.Map;

import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormInstance;
import pt.bratevex.comquest.business.presentation.taglibs.objects.ICustomFormInstance;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.comquest.CustomFormParameters;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * This stage is used to preview forms in the BO.
 */
@StageDefinition(name = "Preview form", service = "FormulariosDinamicosService")
@View(target = "comquest/bo/FormPreview.jsp")
public class FormPreview {

	@Context
	protected IDIFContext										context;

	/**
	 * This parameter is a custom form instance that will hold all the dynamic fields defined for this form
	 */
	@CustomFormParameters(linkedToForm = "form")
	protected ICustomFormInstance								customForm;

	/**
	 * The form being previewed
	 */
	protected Form												form;

	/**
	 * The selected form ID
	 * 
	 */
	@Parameter(id = "id", constraints = "required, numeric")
	protected String											formID;

	/**
	 * Injected messages map with the stage messages.
	 */
	@InjectMessages
	protected Map<String, String>								stageMessages;

	/**
	 * Injected parameter errors.
	 */
	@InjectParameterErrors
	ParameterErrors												error;

	/**
	 * Defines the custom fields the user can fill in for each form
	 * 
	 * @param parameters
	 * @throws ParameterException
	 * @throws MissingContextException
	 * @throws RuleGroupException
	 * @throws DataSetException
	 * @throws ConfigurationException
	 */
	@SuppressWarnings("unused")
	@CustomParameters
	protected void customizeParameters(IParameters parameters) throws ParameterException, MissingContextException, RuleGroupException, DataSetException,
			ConfigurationException {

		IStageInstance stage = (IStageInstance) this;

		if (formID == null && stage.getContext().getRequest().getParameter("id") != null) {
			formID = stage.getContext().getRequest().getParameter("id").toString();

		}

		if (formID != null && getForm() != null) {
			CustomFormInstance tmpFormInstance = CustomFormInstance.newInstance(getForm().getId());
			tmpFormInstance.setStageInstance(stage);
			tmpFormInstance.setFormName("form");
			tmpFormInstance.refreshParameters();

			tmpFormInstance.addToContext();

			customForm = tmpFormInstance;
		}

	}

	@Execute
	public void execute() throws DataSetException {
		if (getForm() == null) {
			context.addResultMessage("warn", stageMessages.get("invalidFormTitle"), stageMessages.get("invalidForm"), true);
			context.redirectTo(Formularios.class.getSimpleName());
		}

		if (getIsPopupMode()) {
			stageMessages.put("title", "");
		}

	}

	public Form getForm() throws DataSetException {

		if (form == null && formID != null) {
			form = Form.getInstance(Long.parseLong(formID));

		}

		return form;
	}

	/**
	 * @return true if the selected form has pages defined
	 * @throws DataSetException
	 * @throws MissingContextException
	 * @throws RuleGroupException
	 */
	public boolean getHasPages() throws RuleGroupException, MissingContextException, DataSetException {
		return Character.valueOf('P').equals(getForm().getPageMode());
	}

	/**
	 * Checks if we are in a popup mode
	 * 
	 * @return
	 */
	public boolean getIsPopupMode() {
		return context.getRequest().isPopupMode();

	}

	@OnSubmit("form")
	public void submit() throws ParameterException, DataSetException, MissingContextException, RuleGroupException, FlowException {
		// Send a message notifying that this record is just a preview
		context.addResultMessage("warn", stageMessages.get("saveDoesNothingTitle"), stageMessages.get("saveDoesNothingBody"));
	};

}
