// Stand-in for the absent DIF host framework: a grid column with the name of a user.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * A column with the name of the user whose id an attribute holds (the id itself when the identity
 * manager does not know the user).
 */
public class UserNameCalcField extends AbstractCalcField {

	private final String userIDAttribute;

	/**
	 * @param userIDAttribute the attribute (path) holding the user id
	 */
	public UserNameCalcField(String userIDAttribute) {
		this.userIDAttribute = userIDAttribute;
	}

	@Override
	public String getOrderByField() {
		return userIDAttribute;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String userID = JSONResponseUtils.getValueAsString(record, userIDAttribute);
		if (StringUtils.isBlank(userID))
			return "";
		try {
			IDIFUser user = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(userID);
			return user == null ? userID : user.getName();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read user " + userID, e);
		}
	}
}
