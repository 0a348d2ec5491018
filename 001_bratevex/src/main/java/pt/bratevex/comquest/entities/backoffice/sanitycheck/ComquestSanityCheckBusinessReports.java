package pt.bratevex.comquest.entities.backoffice.sanitycheck;

import pt.bratevex.dif.sanitycheck.ISanityCheckBusinessReports;

/**
 * The ComQuest business reports of the host's sanity-check service, bound by ComQuestAppModule
 * under this class's simple name. ComQuest adds no report of its own to the checks the service
 * runs.
 */
public class ComquestSanityCheckBusinessReports implements ISanityCheckBusinessReports {

}
