package pt.bratevex.comquest.entities.frontoffice;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * The page an embedded survey goes to when it is saved or cannot be filled: it shows the messages
 * the fill stage left and closes the embedding.
 */
@StageDefinition(name = "Fill Survey Embeded Feedback And Exit", service = "FillSurveyService")
@View(target = "comquest/fo/FillSurveyEmbededFeedbackAndExit.jsp")
public class FillSurveyEmbededFeedbackAndExit extends AbstractFrontofficeStage {

}
