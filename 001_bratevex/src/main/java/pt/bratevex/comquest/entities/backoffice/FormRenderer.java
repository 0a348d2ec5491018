/*
 * Decodes the formHash request parameter into a JSON object and publishes its readonly,
 * businessID, layout and formID entries as stage results for the renderer view, which also reuses
 * the messages of the formpreview stage.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.dem.annotations.IncludeMessagesFromStages;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

@StageDefinition(name = "Form renderer", service = "FormulariosDinamicosPublicService")
@View(target = "comquest/bo/FormRenderer.jsp")
@IncludeMessagesFromStages(value = { "formpreview" })
public class FormRenderer {

	@Context
	protected DIFContext		context;

	/**
	 * The form being rendered
	 */
	protected Form				form;

	@Parameter(id = "formHash", trusted = true)
	protected String			formHash;

	@Execute
	public void execute() throws UnsupportedEncodingException, CryptoException {

		// A blank or absent hash skips decoding, so none of the four stage results is set.
		if (StringUtils.isNotBlank(formHash)) {

			// Each entry is read with the org.json get method, which throws a JSONException for a
			// missing key, so the decoded hash must contain all four keys.
			JSONObject params = DIFEncryptator.decodeToJSON(formHash);
			context.addStageResult("readonly", params.get("readonly"));
			context.addStageResult("businessID", params.get("businessID"));
			context.addStageResult("layout", params.get("layout"));
			context.addStageResult("formID", params.get("formID"));
		}

	}

	/**
	 * Checks if we are in a popup mode
	 * 
	 * @return
	 */
	public boolean getIsPopupMode() {
		// Popup mode is read from the current request, not from the decoded hash.
		return context.getRequest().isPopupMode();

	}

}
