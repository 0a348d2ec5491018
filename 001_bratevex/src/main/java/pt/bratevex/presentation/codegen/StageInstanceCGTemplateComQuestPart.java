package pt.bratevex.presentation.codegen;

import java.io.UnsupportedEncodingException;

import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * The casts of this to IStageInstance succeed only when this code runs inside a class that
 * implements IStageInstance.
 */
public class StageInstanceCGTemplateComQuestPart {


	/**
	 * The ids bind these fields to the submitted custom form's business ID and form ID.
	 */
	@Parameter(id="_formCustomFormBusinessID")			public String __customFormBusinessID;
	@Parameter(id="_formCustomFormID")					public String __customFormID;

	@Parameter			protected String gridInRAMID;
	
	private TemplateResourcesComQuest templateResourcesComQuest = null;

	/**
	 * Handles the AJAX submit of a custom form
	 *    
	 * @throws Exception
	 */
	@OnAJAXSubmit("_formCustomHandler")
	public void __CG_ajaxSubmitCustomForm() throws Exception {
		// AJAX and plain submits use the same handler id and go through the same save path.
		getTemplateResourcesComQuest().handleSubmitCustomForm((IStageInstance) this, __customFormID, __customFormBusinessID);
	}
	
	
	/**
	 * Handles the submit of a custom form
	 *    
	 * @throws Exception
	 */
	@OnSubmit("_formCustomHandler")
	public void __CG_submitCustomForm() throws Exception {
		getTemplateResourcesComQuest().handleSubmitCustomForm((IStageInstance) this, __customFormID, __customFormBusinessID);
	}
	
	/**
	 * Handles the AJAX request for a table definition
	 *    
	 * @throws UnsupportedEncodingException 
	 * @throws CryptoException 
	 */
	@OnAJAX("tableDefinitionHandler")
	public IJSONResponse getTableDefinitionHandler() throws UnsupportedEncodingException, CryptoException {
		return getTemplateResourcesComQuest().getTableDefinitionHandler((IStageInstance) this, gridInRAMID);
	}
	

	/*-----------------------------------*/
	/*       P R O T E C T E D           */
	/*-----------------------------------*/

	protected TemplateResourcesComQuest getTemplateResourcesComQuest() {
		// Caches the shared singleton on first use.
		if (templateResourcesComQuest == null) {
			templateResourcesComQuest = TemplateResourcesComQuest.getInstance();
		}
		return templateResourcesComQuest;
	}

}
