/*
 * Shared helper behind the generated stage handlers: it returns table definitions for in-RAM grids
 * and saves submitted custom forms. A form submit parses the form ID, builds a form instance bound
 * to the stage, and saves its answers in one ComQuest transaction. It then passes the saved
 * instance to every registered after-submit handler.
 */
package pt.bratevex.presentation.codegen;

import java.io.UnsupportedEncodingException;
import java.util.List;

import pt.bratevex.comquest.business.api.interfaces.IDynamicFormSubmitHandler;
import pt.bratevex.comquest.business.presentation.taglibs.objects.CustomFormInstance;
import pt.bratevex.comquest.business.presentation.taglibs.objects.FormAnswers;
import pt.bratevex.comquest.business.presentation.taglibs.objects.TableDefinitionHandler;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Class used by Presentation Templates generated to handle CQ forms etc.
 */
public class TemplateResourcesComQuest {
	
	private static TemplateResourcesComQuest instance = null;
	

	private TemplateResourcesComQuest() {}

	/**
	 * Created on the first call and reused after that.
	 */
	public static TemplateResourcesComQuest getInstance() {
		if (instance == null) {
			instance = new TemplateResourcesComQuest();
		}
		return instance;
	}

	public IJSONResponse getTableDefinitionHandler(IStageInstance iStageInstance, String gridInRAMID) throws UnsupportedEncodingException, CryptoException {
		return TableDefinitionHandler.getTableDefinitionHandler(iStageInstance, gridInRAMID);
	}

	public void handleSubmitCustomForm(IStageInstance stageInstance, String customFormID, 	String customFormBusinessID) throws Exception{
		Chronometer crono = new Chronometer();
		DIFLogger.getLogger().debug("Submit handler default for Custom forms");
		DIFLogger.getLogger().debug(" - Form ID: " + customFormID);
		DIFLogger.getLogger().debug(" - Form BusinessID: " + customFormBusinessID);

		CustomFormInstance formInstance = null;
		ComQuestFactory.getSession().beginTransaction();
		try {
			// Long.parseLong throws on a null or non-numeric form ID; since this is inside the
			// try, the transaction is rolled back and the exception rethrown.
			FormAnswers surveyAnswers = new FormAnswers(Long.parseLong(customFormID), customFormBusinessID);

			formInstance = CustomFormInstance.newInstance(Long.parseLong(customFormID));

			formInstance.setBusinessID(customFormBusinessID);
			formInstance.setStageInstance(stageInstance);
			formInstance.setFormName("_formCustomHandler" + customFormID);
			formInstance.refreshParameters();
			formInstance.addToContext();

			surveyAnswers.saveAnswers(formInstance);

			ComQuestFactory.getSession().getTransaction().commit();
		} catch (Exception e) {
			// Rollback is attempted only while the transaction is still active.
			if (ComQuestFactory.getSession().getTransaction().isActive())
				ComQuestFactory.getSession().getTransaction().rollback();
			// Rethrown, so the after-submit handlers don't run for a failed save.
			throw e;
		}

		//CUSTOM FORM AFTER SUBMIT HANDLER IF ANY
		List<IDynamicFormSubmitHandler> handlerImplementations = DIFIoCRegistry.getRegistry().getImplementations(IDynamicFormSubmitHandler.class);
		// Null means no implementations are registered, so nothing runs.
		if (handlerImplementations != null) {
			for (IDynamicFormSubmitHandler handlerImplementation : handlerImplementations) {
				handlerImplementation.afterSubmit(formInstance);
			}
		}
		//END CUSTOM FORM HANDLER
		
		DIFLogger.getLogger().debug("Custom Form data saved in " + crono.getTimePassedAsFormattedString() + "!");
	}

}
