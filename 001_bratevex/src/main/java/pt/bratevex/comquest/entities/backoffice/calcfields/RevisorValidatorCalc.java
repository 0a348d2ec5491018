/*
 * Renders, as HTML, who reviews and who validates a grid row. getValue gathers a reviewer user
 * description and a profile description from the row's attributes and joins them with " | ". It
 * then adds a bold validator line after a line break. Each of the three attribute paths is
 * optional, and a null or blank path skips its part. getUserDesc formats a user from the shared
 * identity cache and is public static so it can be reused.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.ArrayList;
import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.utils.identity.IdentityManagerCache;
import pt.bratevex.dif.utils.identity.UserBean;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class RevisorValidatorCalc extends AbstractCalcField {

	/**
	 * Returns "prefix: name (id)" for a cached user with a name, "prefix: id" for one without, and
	 * "prefix: userID" when the user is not in the cache; a blank userID gives "". Example: name
	 * "N", id "u1" and prefix "User" give "User: N (u1)".
	 */
	public static String getUserDesc(String userID, String prefix) {
		StringBuilder b = new StringBuilder();
		UserBean user = null;
		
		if(StringUtils.isNotBlank(userID)) {
			try {
				// Passes false to getUsersCache; lookup errors are printed and treated as a user
				// not found.
				user = IdentityManagerCache.getUsersCache(false).get(userID);
			}
			catch (IdentityManagerException e) {
				e.printStackTrace();
			}
			catch (DataSetException exception) {
				exception.printStackTrace();
			}
		}
		
		if(user != null) {
			if(StringUtils.isNotBlank(prefix))
				b.append(prefix+": ");
			// nvl picks the ID when the name is null, and the parenthesised ID is then skipped, so
			// the ID appears once.
			b.append(StringUtils.nvl(user.getUser().getName(), user.getUser().getID()));
			if(StringUtils.isNotBlank(user.getUser().getName()))
				b.append(" ("+user.getUser().getID()+")");
		}
		else if(StringUtils.isNotBlank(userID)) {
			if(StringUtils.isNotBlank(prefix))
				b.append(prefix+": ");
			b.append(userID);
		}

		return b.toString();
	}
	
	private final Map<String, String> messages;
	private final String              profileClassIDFieldPath;
	private final String              userIDFieldPath;
	private final String              validatorUserIDFieldPath;

	public RevisorValidatorCalc(String userIDFieldPath, String profileClassIDFieldPath, String validatorUserIDFieldPath, Map<String, String> messages) {
		super();
		this.userIDFieldPath          = userIDFieldPath;
		this.profileClassIDFieldPath  = profileClassIDFieldPath;
		this.validatorUserIDFieldPath = validatorUserIDFieldPath;
		this.messages                 = messages;
	}

	public String getOrderByField() {
		// Sorting uses the user ID column, or the profile class column when no user path is set.
		return StringUtils.nvl(userIDFieldPath, profileClassIDFieldPath);
	}

	@Override
	public String getValue(Object beanObject, String calcFieldID) throws ConfigurationException {
		IBeanAttributes bean        = (IBeanAttributes) beanObject;
		StringBuilder   result      = new StringBuilder();
		ArrayList<String> revisorResults = new ArrayList<String>();
		
		if(StringUtils.isNotBlank(userIDFieldPath)) {
			String userID = bean.getAttributeAsString(userIDFieldPath);
			String userDesc = getUserDesc(userID, messages.get("user"));
			
			// The user text is HTML-escaped because the cell is emitted as HTML.
			if(StringUtils.isNotBlank(userDesc))
				revisorResults.add(escapeHtml(userDesc));
		}
		
		if(StringUtils.isNotBlank(profileClassIDFieldPath)) {
			String profileClassID = bean.getAttributeAsString(profileClassIDFieldPath);
			if(StringUtils.isNotBlank(profileClassID)) {
				StringBuilder b = new StringBuilder();
				// The "profile: " label is built even when no profile is found, but it reaches the
				// results only once a description is read.
				b.append(messages.get("profile")+": ");
				IProfile<? extends IBeanAttributes> profile = ComQuestAPI.getProfile(profileClassID);
				if(profile != null)
					try {
						b.append(profile.getDescription() );
						revisorResults.add(b.toString());
					}
					catch (DefinitionClassNotAnnotated definitionClassNotAnnotated) {
						definitionClassNotAnnotated.printStackTrace();
					}
			}
		}
		
		// Example: user and profile both present give "User: N (u1) | Profile: Desc"; with only
		// one of them there is no separator.
		result.append(CollectionUtils.listToSeparatedString(revisorResults, " | "));
		
		if(StringUtils.isNotBlank(validatorUserIDFieldPath)) {
			String validatorUserID = bean.getAttributeAsString(validatorUserIDFieldPath);
			
			if(StringUtils.isNotBlank(validatorUserID)) {
				// The line break is added only when something precedes the validator line.
				if(result.length() > 0)
					result.append("<br/>");
				result.append("<b>"+messages.get("validator")+"</b>: ");
				// The validator is shown without a prefix, since the bold label already names it.
				result.append(escapeHtml(getUserDesc(bean.getAttributeAsString(validatorUserIDFieldPath), null)));
			}
		}
		
		return result.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; null passes
	 * through.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder b = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

}
