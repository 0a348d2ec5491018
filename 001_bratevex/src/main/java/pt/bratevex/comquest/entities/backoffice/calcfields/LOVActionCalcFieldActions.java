package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.entities.backoffice.LOVItems;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.dif.dem.annotations.comquest.users.BackOfficeUserComQuest;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractActionCalcField;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Grid column with the actions of a list of values: open its items (the LOVItems stage) and, for
 * users who may edit, copy it (the page's makeLOVCopy function, which calls Formularios' "makeCopy"
 * event).
 */
public class LOVActionCalcFieldActions extends AbstractActionCalcField {

	private final Map<String, String>	messages;
	private final boolean				readonly;

	/**
	 * @param messages
	 *            the messages of the stage (labels "lovItems" and "makeCopy")
	 * @param user
	 *            the back office user (a read-only user gets no copy action)
	 */
	public LOVActionCalcFieldActions(Map<String, String> messages, BackOfficeUserComQuest user) throws IdentityManagerException,
			InternalFrameworkException, DataSetException, ConfigurationException, InvalidUserException {
		this.messages = messages;
		this.readonly = user.isReadonlyUser();
	}

	@Override
	protected List<String> getActions(Object record) throws ConfigurationException {
		Lov lov = (Lov) record;
		List<String> actions = new ArrayList<String>();

		actions.add(TagLibUtils.getLink(TagLibUtils.getStageLinkWithParameters(LOVItems.class.getSimpleName(), "lovId=" + lov.getId()), null,
				messages.get("lovItems"), messages.get("lovItems"), null, null));
		if (!readonly)
			actions.add(TagLibUtils.getLink("javascript:makeLOVCopy(" + lov.getId() + ");", null, messages.get("makeCopy"), messages.get("makeCopy"),
					null, null));

		return actions;
	}

	@Override
	public int getTotalVisibleActions(Object record) {
		return readonly ? 1 : 2;
	}
}
