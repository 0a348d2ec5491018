/*
 * Renders the description of a profile referenced by a grid row, optionally preceded by "prefix:
 * ". By default the row attribute at profileIDFieldPath holds a profile class ID, which goes
 * straight to the API. After fromAccountProfileID() is called, that attribute holds a numeric
 * account profile ID, which is first resolved to its profile class ID.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class ProfileCalc extends AbstractCalcField {

	private boolean fromAccountProfileID = false;
	private String  profileIDFieldPath;
	private String  profilePrefix        = null;
	
	public ProfileCalc(String profilePrefix, String profileIDFieldPath) {
		super();
		this.profilePrefix = profilePrefix;
		this.profileIDFieldPath = profileIDFieldPath;
	}

	public ProfileCalc(String questionProfileIDFieldPath) {
		super();
		this.profileIDFieldPath = questionProfileIDFieldPath;
	}

	/**
	 * Builder-style switch that returns this, so it can be chained onto the constructor.
	 */
	public ProfileCalc fromAccountProfileID() {
		this.fromAccountProfileID = true;
		
		return this;
	}
	
	public String getOrderByField() {
		return Survey.FK().target().accountProfile().PROFILECLASSID();
	}

	@Override
	public String getValue(Object bean, String profileID) throws ConfigurationException {
		IBeanAttributes beanAttr = (IBeanAttributes) bean;
		
		try {
			
			IProfile<? extends IBeanAttributes> profile = null;
			StringBuilder b = new StringBuilder();
			
			if(StringUtils.isNotBlank(profilePrefix))
				b.append(profilePrefix+": ");
			
			if(fromAccountProfileID) {
				// The attribute must hold a numeric ID; Long.parseLong throws
				// NumberFormatException otherwise, and only DefinitionClassNotAnnotated is caught
				// below.
				AccountProfile accountProfile = AccountProfile.getInstance(Long.parseLong(beanAttr.getAttributeAsString(profileIDFieldPath)));
				if(accountProfile != null)
					profile = ComQuestAPI.getProfile(accountProfile.getProfileClassId());
			}
			else
				profile = ComQuestAPI.getProfile(beanAttr.getAttributeAsString(profileIDFieldPath));
				
			// Example: prefix "Profile" and no profile found gives "Profile: n/a".
			if(profile == null)
				b.append("n/a");
			else
				b.append(profile.getDescription());
			
			return b.toString();
		}
		catch (DefinitionClassNotAnnotated e) {
			// On an unannotated definition class the partly built text is dropped, and an empty
			// string is returned.
			e.printStackTrace();
		}

		return "";
	}

}
