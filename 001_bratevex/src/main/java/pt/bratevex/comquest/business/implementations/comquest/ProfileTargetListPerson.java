/*
 * Describes the profile of target list persons, whose business object is a TargetListPerson record
 * read by its ID. The "id" parameter is the only key, and it rebuilds the record through the
 * ComQuest service's dataset. A target builds one query of the persons of its account, narrowed to
 * a single target list when its internal key carries the prefix. It applies the target filters to
 * that query both to count and to list. Business data and name come from the record's e-mail and
 * name.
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
import pt.bratevex.comquest.business.api.impl.AbstractTargetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AbstractServerProcessWorker;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The persons of the accounts' target lists (TargetListPerson records). A respondent is identified
 * by the person's ID. The targets list the persons of the target's account; a target whose internal
 * key is "TARGET_LIST:ID=&lt;id&gt;" lists only the persons of that target list. The target's
 * filters restrict them by their attributes.
 */
@ProfileDefinition(id = "person", description = "Target list persons", integratorID = IntegratorComQuest.ID)
public class ProfileTargetListPerson extends AbstractProfileInstanceImpl<TargetListPerson> {

	/** The internal key prefix of a target bound to one target list */
	public static final String TARGET_LIST_KEY_PREFIX = "TARGET_LIST:ID=";

	@Override
	public boolean allowAutoMapToAccount() {
		return true;
	}

	@Override
	public List<AttributeDefinition> getAttributeDefinitions() {
		List<AttributeDefinition> definitions = new ArrayList<AttributeDefinition>();
		// The ID and the two foreign IDs are given as dataset paths, so filters on them follow the
		// joins that getPersonsQuery adds.
		definitions.add(new AttributeDefinition(TargetListPerson.FK().ID(), "ID", Long.class));
		definitions.add(new AttributeDefinition(TargetListPerson.FK().targetList().ID(), "Target list", Long.class));
		definitions.add(new AttributeDefinition(TargetListPerson.FK().personType().ID(), "Person type", Long.class));
		// These plain names must match the record's properties. "email" is also the e-mail
		// attribute and the business data key.
		definitions.add(new AttributeDefinition("name", "Name", String.class));
		definitions.add(new AttributeDefinition("email", "Email", String.class));
		definitions.add(new AttributeDefinition("contacts", "Contacts", String.class));
		definitions.add(new AttributeDefinition("notes", "Notes", String.class));

		return definitions;
	}

	@Override
	public TargetListPerson getBusinessObjectForParameters(Map<String, String> parameterValues) throws DataSetException {
		// The "id" value must match getParameterKeys. An absent key passes null to the dataset's
		// get.
		return getComQuestService().getTargetListPersonDataSet().get(parameterValues.get("id"));
	}

	@Override
	public List<String> getEmailAttributes() {
		List<String> attributes = new ArrayList<String>();
		attributes.add("email");

		return attributes;
	}

	@Override
	public String getInstanceUserBusinessData() throws DefinitionClassNotAnnotated, DataSetException, SQLException,
			PropertyVetoException, ConfigurationException {
		TargetListPerson person = getBusinessObject();

		// Gives "email=" followed by the address, or null when there is no record or its e-mail is
		// blank.
		return person == null || StringUtils.isBlank(person.getEmail()) ? null : "email=" + person.getEmail();
	}

	@Override
	public String getInstanceUserBusinessName() throws DefinitionClassNotAnnotated, DataSetException, SQLException,
			PropertyVetoException, ConfigurationException {
		TargetListPerson person = getBusinessObject();

		// Unlike the public profile, there is no fallback, so a person without a name gives null.
		return person == null ? null : person.getName();
	}

	@Override
	public List<String> getParameterKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add("id");

		return keys;
	}

	@Override
	public ITargetInstance<TargetListPerson, IProfile<TargetListPerson>, IProfileInstance<TargetListPerson>> getTargetInstance(Long targetID)
			throws DefinitionClassNotAnnotated, DataSetException {
		return new AbstractTargetImpl<TargetListPerson, IProfile<TargetListPerson>, IProfileInstance<TargetListPerson>>(this, targetID) {

			@Override
			public Long countGeneratedList(AbstractServerProcessWorker worker) throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
				// Counting builds the same filtered query as generateList, so the count matches
				// the list's size. Only the sort differs.
				return applyTargetFilters(getPersonsQuery()).count();
			}

			@Override
			public List<TargetListPerson> generateList() throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
				// Persons are listed in ascending order of name.
				return applyTargetFilters(getPersonsQuery()).sortBy("name").asList();
			}

			/**
			 * @return the query of the persons of the target's account (or target list)
			 */
			private Query<TargetListPerson> getPersonsQuery() {
				// The target list join is a normal one because the account condition goes through
				// it. The person type join is a left outer join, so persons with no person type
				// stay in the result. The account ID is compared as text.
				Query<TargetListPerson> query = getComQuestService().getTargetListPersonDataSet().query()
						.addJoin(TargetListPerson.FK().targetList(), JoinType.NORMAL).addJoin(TargetListPerson.FK().personType(), JoinType.LEFT_OUTER_JOIN)
						.equals(TargetListPerson.FK().targetList().account().ID(), getAccountID().toString());
				String internalKey = getTarget().getInternalKey();

				// For the key "TARGET_LIST:ID=42", the 15-character prefix is cut off, leaving
				// "42" as the list condition. A null key, or one with another prefix, keeps every
				// person of the account.
				if (internalKey != null && internalKey.startsWith(TARGET_LIST_KEY_PREFIX))
					query.equals(TargetListPerson.FK().targetList().ID(), internalKey.substring(TARGET_LIST_KEY_PREFIX.length()));

				return query;
			}
		};
	}

	@Override
	protected ProcessedEmails internalGetEmailsAccordingToOptionsForInstance(TargetListPerson instance, String chosenMailOptionID) throws RGPDException,
			DataSetException {
		return getEmailsFromAttribute(instance, chosenMailOptionID);
	}
}
