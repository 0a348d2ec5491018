/*
 * Describes the profile of public survey respondents, whose business object is a
 * PublicResponderBean. The respondent's parameters hold only the e-mail, so a bean rebuilt from
 * them never has a name. A signed-in user is turned into a bean from the user's e-mail and name,
 * passed to the inherited instance lookup and then bound to the user. The business data and name
 * shown for an instance come from that bean. Its targets are built by TargetPublicRespondeImpl.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.annotations.ProfileDefinition;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.impl.AbstractProfileInstanceImpl;
import pt.bratevex.comquest.business.api.impl.TargetPublicRespondeImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The public: whoever opens a public survey, anonymous or identified by an e-mail (and name), or a
 * signed-in user. A respondent is identified by its e-mail; one without an e-mail gets a new
 * instance each time. Its targets have no list of respondents.
 */
@ProfileDefinition(id = "public", description = "Public", integratorID = IntegratorComQuest.ID, isPublic = true)
public class ProfilePublic extends AbstractProfileInstanceImpl<PublicResponderBean> {

	@Override
	public boolean allowAutoMapToAccount() {
		return true;
	}

	@Override
	public List<AttributeDefinition> getAttributeDefinitions() {
		List<AttributeDefinition> definitions = new ArrayList<AttributeDefinition>();
		// The attribute names are the bean's own keys, so attribute lookups on the bean resolve
		// them case-insensitively.
		definitions.add(new AttributeDefinition(PublicResponderBean.EMAIL, "Email", String.class));
		definitions.add(new AttributeDefinition(PublicResponderBean.NAME, "Name", String.class));

		return definitions;
	}

	/**
	 * Only the e-mail identifies a public respondent; the name is not kept in the parameters.
	 */
	@Override
	public PublicResponderBean getBusinessObjectForParameters(Map<String, String> parameterValues) {
		// A missing "email" key gives a bean whose e-mail is null rather than failing.
		return new PublicResponderBean(parameterValues.get(PublicResponderBean.EMAIL), null);
	}

	@Override
	public List<String> getEmailAttributes() {
		List<String> attributes = new ArrayList<String>();
		attributes.add(PublicResponderBean.EMAIL);

		return attributes;
	}

	/**
	 * The user as a public respondent (its e-mail and name), bound to the user.
	 */
	@Override
	public IProfileInstance<PublicResponderBean> getInstance(Long accountID, IDIFUser user) throws DefinitionClassNotAnnotated, IdentityManagerException,
			DataSetException, SQLException, PropertyVetoException, ConfigurationException {
		// The bean built here, unlike one rebuilt from parameters, keeps the user's name. The
		// instance comes from the inherited overload that takes a business object.
		return bindInstanceToUser(getInstance(accountID, new PublicResponderBean(user.getEmail(), user.getName())), user);
	}

	@Override
	public String getInstanceUserBusinessData() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException,
			ConfigurationException {
		PublicResponderBean responder = getBusinessObject();

		// Gives "email=" followed by the address, in the same key=value form as the parameters. It
		// gives null when there is no bean or the e-mail is blank.
		return responder == null || StringUtils.isBlank(responder.getEmail()) ? null : PublicResponderBean.EMAIL + "=" + responder.getEmail();
	}

	@Override
	public String getInstanceUserBusinessName() throws DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException,
			ConfigurationException {
		PublicResponderBean responder = getBusinessObject();

		// Falls back to the e-mail when the name is null, which is always so for beans rebuilt
		// from parameters.
		return responder == null ? null : StringUtils.nvl(responder.getName(), responder.getEmail());
	}

	@Override
	public List<String> getParameterKeys() {
		List<String> keys = new ArrayList<String>();
		// This must match the key that getBusinessObjectForParameters reads, or instances could
		// not be rebuilt.
		keys.add(PublicResponderBean.EMAIL);

		return keys;
	}

	@Override
	public ITargetInstance<PublicResponderBean, IProfile<PublicResponderBean>, IProfileInstance<PublicResponderBean>> getTargetInstance(Long targetID)
			throws DefinitionClassNotAnnotated, DataSetException {
		return new TargetPublicRespondeImpl<IProfile<PublicResponderBean>, IProfileInstance<PublicResponderBean>>(this, targetID);
	}

	@Override
	protected ProcessedEmails internalGetEmailsAccordingToOptionsForInstance(PublicResponderBean instance, String chosenMailOptionID) throws RGPDException,
			DataSetException {
		// Takes the addresses from the bean through the inherited attribute reader, for the
		// attribute that getEmailAttributes names.
		return getEmailsFromAttribute(instance, chosenMailOptionID);
	}
}
