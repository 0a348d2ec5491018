package pt.bratevex.comquest.entities;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

/**
 * The service of the ComQuestData stage, the data proxy of the back office editors (forms,
 * targets, lists of values) and of the account administration.
 */
@ServiceDefinition(name = "ComQuest data service", application = "comquest")
@AccessControl(groups = "Administrators,AccountAdministrators,BackOffice,BackOfficeReadonly")
public class ComQuestDataService {

}
