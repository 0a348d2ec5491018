/*
 * Declares the account configuration service, open only to the AccountAdministrators group.
 */
package pt.bratevex.comquest.entities.backoffice;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Account configuration", application = "comquest")
@AccessControl(groups = "AccountAdministrators")
public class AccountConfigurationComquestService {

}
