/*
 * When the stage starts, it decodes the encoded tableTemplateID parameter into a string and
 * exposes it to the view as the decodedTemplateID stage result, using the context inherited from
 * AbstractBackofficeStage.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.io.UnsupportedEncodingException;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

@StageDefinition(name = "Table template editor", service = "FormulariosDinamicosService")
@View(target = "comquest/bo/FormTableTemplateEditor.jsp")
@Callback
public class FormTableTemplateEditor extends AbstractBackofficeStage {

	@Parameter
	protected String	tableTemplateID;

	@Init
	public void init() throws UnsupportedEncodingException, CryptoException {

		// A blank or absent parameter adds no decodedTemplateID result.
		if (StringUtils.isNotBlank(tableTemplateID)) {
			context.addStageResult("decodedTemplateID", DIFEncryptator.decodeToString(tableTemplateID, true));
		}

	}

}
