/*
 * Runs the survey-filling stage in embedded mode. Execute decodes the callOnSave request parameter
 * and stores the result in the stage results. It then hands over to the shared AbstractFillSurvey
 * logic. Every error hook it overrides, and setReturnDestination too, sends the user to the
 * FillSurveyEmbededFeedbackAndExit stage, so each of those outcomes ends on that single stage.
 */
package pt.bratevex.comquest.entities.frontoffice;

import java.beans.PropertyVetoException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

@StageDefinition(name = "Fill Survey Embeded", service = "FillSurveyService")
@View(target = "comquest/fo/FillSurvey.jsp")
public class FillSurveyEmbeded extends AbstractFillSurvey {

    /**
     * Arrives encoded and is only read in its decoded form, by execute.
     */
    @Parameter
    protected String callOnSave;

    protected void commonHandler() {
        // The target stage is named by its simple class name, so renaming that class changes the
        // redirect target.
        context.redirectTo(FillSurveyEmbededFeedbackAndExit.class.getSimpleName());
    }

    @Execute
    @Override
    public ViewObject execute() throws IdentityManagerException, DefinitionClassNotAnnotated, MissingContextException,
            DataSetException, RuleGroupException, ConfigurationException, FlowException, UnsupportedEncodingException,
            ParseException, DocumentRepositoryException, CryptoException, SQLException, PropertyVetoException,
            InternalFrameworkException, RGPDException, ParameterException {

        // Decoded and stored before super.execute runs, so the value is already in the stage
        // results while the shared logic and the view run.
        String callOnSaveDecrypted = DIFEncryptator.decodeToString(callOnSave, false);
        context.getStageResults().put("callOnSave", callOnSaveDecrypted);

        return super.execute();
    }

    @Override
    public boolean getIsEmbeded() {
        // Always true, which marks this stage as the embedded variant for any code that checks
        // getIsEmbeded.
        return true;
    }

    /**
     * This hook and the ones below all call the same handler, so the cause of the problem never
     * changes where the user lands.
     */
    @Override
    protected void handleGenericError() {
        commonHandler();
    }

    @Override
    protected void handleNotMySurvey() {
        commonHandler();
    }

    @Override
    protected void handleNotMySurveyAndIsBackOfficeUser() {
        commonHandler();
    }

    @Override
    protected void handleSurveyEnded() {
        commonHandler();
    }

    @Override
    protected void handleUnauthenticatedUserWithNoDirectAccess() {
        commonHandler();
    }

    @Override
    protected void handleUnexistentSurveyInstance() {
        commonHandler();
    }

    @Override
    protected void setReturnDestination() {
        // A normal finish goes to the same feedback-and-exit stage as the error cases.
        commonHandler();
    }
}
