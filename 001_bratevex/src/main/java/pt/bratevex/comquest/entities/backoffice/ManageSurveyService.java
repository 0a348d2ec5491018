/*
 * Empty service definition that groups back-office survey stages and limits access to three
 * administrator and back-office groups.
 */
package pt.bratevex.comquest.entities.backoffice;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Manage Survey", application = "comquest")
@AccessControl(groups = "AccountAdministrators,BackOffice,BackOfficeReadonly")
public class ManageSurveyService {

}
