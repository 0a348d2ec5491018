package pt.bratevex.comquest.business.api.impl;

import pt.bratevex.comquest.business.api.annotations.FilterDefinition;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;

/**
 * Filters the users of the users profile by their attributes (the identity's ones and those the
 * account's profile configuration adds).
 */
@FilterDefinition(id = "userAttributes", description = "User attributes", profileID = "user")
public class ProfileFilterUserAttributes extends AbstractProfileFilterImpl<GenericBeanAttributes> {}
