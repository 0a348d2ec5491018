/*
 * Declares the administration service that requires the Administrators group.
 */
package pt.bratevex.comquest.entities.admin;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(id = "SystemConfigurationService", name = "ComQuest Administration", application = "comquest")
@AccessControl(groups = "Administrators")
public class SystemConfigurationService {

}
