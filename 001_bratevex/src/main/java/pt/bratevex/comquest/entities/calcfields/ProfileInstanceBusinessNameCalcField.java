/*
 * Computes a profile instance's business name for a grid cell, reading every attribute through a
 * path given to the constructor. The stored businessName attribute is used first. When it is
 * blank, the value is fetched through ComQuestAPI from the profile class and account ID found
 * under the same path. getOrderByField points at the stored attribute.
 */
package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class ProfileInstanceBusinessNameCalcField extends AbstractCalcField {

	private String profileInstancePath;

	public ProfileInstanceBusinessNameCalcField(String profileInstancePath) {
	
		this.profileInstancePath = profileInstancePath;
		
	}

	public String getOrderByField() {
		// Sorting goes by the stored businessName attribute under the path, not by any value
		// filled in by the fallback lookup below.
		return profileInstancePath + "." + "businessName";
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		IBeanAttributes beanRecord = (IBeanAttributes) record;

		String businessNameValue = beanRecord.getAttributeAsString(profileInstancePath + "." + "businessName");
		
		// Only a blank stored name triggers the lookup; a non-blank one is returned as is.
		if (StringUtils.isBlank(businessNameValue)) {
			
			String profileClassID = beanRecord.getAttributeAsString(profileInstancePath + "." + ProfileInstance.FK().accountProfile().PROFILECLASSID());
			String accountID = beanRecord.getAttributeAsString(profileInstancePath + "." + ProfileInstance.FK().accountProfile().account().ID());
			
			try {
				
				// The instance is found by the account ID parsed as a long plus the parameterList
				// attribute. Long.parseLong throws on a null or non-numeric account ID, which ends
				// in the catch below like any lookup failure.
				businessNameValue = ComQuestAPI.getProfile(profileClassID).getInstance(Long.parseLong(accountID), beanRecord.getAttributeAsString(profileInstancePath + "." + "parameterList")).getInstanceUserBusinessName();
				
			} catch (Exception e) {

				// The exception is built and logged with the record as context, not thrown, so the
				// blank stored value is returned.
				new BusinessException("Error getting the the business name (where the user came from) of the current user (profile instance)", e)
					.addToExceptionContext("Record", record)
					.log(LogLevel.ERROR);

			}
			
		}
		
		return businessNameValue;

	}

}
