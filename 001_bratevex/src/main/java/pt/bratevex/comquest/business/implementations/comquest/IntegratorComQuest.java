package pt.bratevex.comquest.business.implementations.comquest;

import pt.bratevex.comquest.business.api.annotations.IntegratorDefinition;
import pt.bratevex.comquest.business.api.impl.AbstractIntegratorAccountImpl;

/**
 * The integrator of ComQuest's own respondents: the public, the users of the identity manager and
 * the persons of the accounts' target lists.
 */
@IntegratorDefinition(id = IntegratorComQuest.ID, description = "ComQuest")
public class IntegratorComQuest extends AbstractIntegratorAccountImpl {

	public static final String ID = "comquest";
}
