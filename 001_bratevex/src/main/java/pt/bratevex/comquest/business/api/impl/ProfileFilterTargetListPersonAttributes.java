package pt.bratevex.comquest.business.api.impl;

import pt.bratevex.comquest.business.api.annotations.FilterDefinition;
import pt.bratevex.comquest.model.data.TargetListPerson;

/**
 * Filters the persons of the target lists profile by their attributes (target list, person type,
 * name, e-mail, contacts, notes).
 */
@FilterDefinition(id = "personAttributes", description = "Person attributes", profileID = "person")
public class ProfileFilterTargetListPersonAttributes extends AbstractProfileFilterImpl<TargetListPerson> {}
