package pt.bratevex.comquest.entities.frontoffice;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

/**
 * The service of the front office stages (filling survey instances, the reports list). It has no
 * access control of its own: a survey instance may be filled through a link with its security key,
 * without signing in, and each stage checks its own access.
 */
@ServiceDefinition(name = "Fill Survey Service", application = "comquest")
public class FillSurveyService {

}
