/*
 * Holds the logged-in user's ComQuest profile instances and answers questions about them: whether
 * the user holds a profile class, owns a profile instance, or revises or validates a survey.
 * getProfileInstances loads the instances lazily and caches them in the object and in the session
 * under a per-user key, so later objects in the same session skip the database. The first load in
 * a session also lets each auto-bind-capable profile try to bind the user, and reloads if any bind
 * succeeded. refreshProfiles drops both caches and loads again.
 */
package pt.bratevex.dif.dem.annotations.comquest.users;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.business.api.CQProfilesManager;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.SurveyRevisorInstance;
import pt.bratevex.dif.codegen.templates.IInjectUserCreator;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class UserComQuest extends AbstractComQuestUser implements IInjectUserCreator {

	/**
	 * Session attribute whose value is set to "<userId>:Yes" after auto-binding; binding is
	 * skipped while it holds that value for the current user.
	 */
	private static final String		USER_AUTO_BIND_HAS_RUN	= "CQUserAutoBindHasRun";
	/**
	 * Prefix of the session key for the cached profile list; the user ID is appended after a
	 * colon, e.g. "CQUserProfiles:42".
	 */
	private static final String	USER_PROFILES	= "CQUserProfiles";
	/**
	 * Distinct profile class IDs of the loaded instances, rebuilt each time the profiles are
	 * loaded.
	 */
	private List<String>						profileIDs		= null;
	/**
	 * Per-object cache; null means not loaded yet or not logged in, so getProfileInstances tries
	 * again on each call in that state.
	 */
	private List<ProfileInstance>						profiles		= null;

	public UserComQuest() {
		super();
	}

	public UserComQuest(IDIFContext context) throws ConfigurationException {
		super(context);
		// Session flag so that only the first construction in a session preloads; later objects
		// load lazily on first use.
		Boolean init = (Boolean) context.getSession().getAttribute("ComQuestUserInitialized");
		if (init == null || !init) {
			try {
				// Preload the profile instances for the user
				getProfileInstances();
				context.getSession().addAttribute("ComQuestUserInitialized", true);
			} catch (DefinitionClassNotAnnotated e) {
				e.printStackTrace();
			} catch (DataSetException e) {
				e.printStackTrace();
			}
		}
	}

	public List<ProfileInstance> getProfileInstances() throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
		// While the user is not logged in, profiles stays null and the method returns null.
		if (profiles == null)
		{
			if (!getContext().getSession().isLogged()) {
				profiles = null;
				profileIDs = null;
			} else {
				// The query is built up front so the auto-bind branch can reuse it for a reload.
				Query<ProfileInstance> query = this.getDBServiceInstance().getProfileInstanceDataSet().query();
				query.addJoin(ProfileInstance.FK().accountProfile(), JoinType.NORMAL);
				query.addJoin(ProfileInstance.FK().accountProfile().account(), JoinType.NORMAL);

				query.addFilter(new Filter("userId", FilterType.EQUALS, getContext().getSession().getUser().getID()));

				// test the session for the user's profiles, to avoid unnecessary data hits for each instantiation of this
				// class
				List<ProfileInstance> sessionProfiles =
						(List<ProfileInstance>) getContext().getSession().getAttribute(
								USER_PROFILES + ":" + getContext().getSession().getUser().getID());
				profiles = sessionProfiles;
				// Session cache miss: query the database and store the list for later objects in
				// this session.
				if (profiles == null)
				{
					profiles = query.asList();
					getContext().getSession().addAttribute(
							USER_PROFILES + ":" + getContext().getSession().getUser().getID(), profiles);
				}

				// Duplicates are dropped, so two instances of the same profile class add one ID.
				this.profileIDs = new ArrayList<String>();

				for (ProfileInstance instance : profiles)
				{
					if (!profileIDs.contains(instance.getAccountProfile().getProfileClassId()))
					{
						this.profileIDs.add(instance.getAccountProfile().getProfileClassId());
					}
				}

				String sessionKeyValue = getContext().getSession().getUser().getID() + ":Yes";

				// Binding runs only when the session marker does not match this user's ID, e.g. on
				// the first load in the session.
				if (!sessionKeyValue.equalsIgnoreCase(StringUtils.toStringOrNull(getContext().getSession().getAttribute(USER_AUTO_BIND_HAS_RUN)))) {
					boolean newBinds = false;
					for (IProfile<?> profile : CQProfilesManager.getInstance().getProfiles()) {
						// profiles with auto bind capability may create new binds for the user
						if (profile.hasAutoBindToUserCapability()) {
							try {
								// attemptUserBind runs before the OR, so every capable profile
								// gets a try even after an earlier bind succeeded; a profile that
								// throws is logged and skipped.
								boolean binded = profile.attemptUserBind(this
										.getContext().getSession().getUser());
								newBinds = newBinds || binded;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// New binds make the loaded list stale, so the query runs again and the ID
					// list and the session cache are both replaced.
					if (newBinds) {
						// we have new binds, so full reload of profiles is mandatory
						profiles = query.asList();

						profileIDs = new ArrayList<String>();
						for (ProfileInstance instance : profiles) {
							if (!profileIDs.contains(instance.getAccountProfile().getProfileClassId()))
								profileIDs.add(instance.getAccountProfile().getProfileClassId());
						}

						getContext().getSession().addAttribute(USER_PROFILES + ":" + getContext().getSession().getUser().getID(), profiles);
					}
					// The marker is set whether or not any bind happened.
					getContext().getSession().addAttribute(USER_AUTO_BIND_HAS_RUN, sessionKeyValue);
				}

			}
		}
		return profiles;

	}

	/**
	 * Checks if the user has a profile instance of the given profile class
	 * 
	 * @param profileID
	 * @throws ConfigurationException 
	 * @throws DataSetException
	 * @throws DefinitionClassNotAnnotated
	 */
	public boolean hasProfile(String profileID) throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
		// A null list means not logged in; the second call below reuses the cached list.
		if (getProfileInstances() == null) {
			return false;
		}
		for (ProfileInstance profileInstance : getProfileInstances()) {
			if (profileInstance.getAccountProfile().getProfileClassId().equals(profileID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if this user is a validator, either a Profile Validator or the
	 * User Validator
	 * 
	 * @param surveyRevisorInstanceID
	 * @throws ConfigurationException
	 */
	public boolean isSurveyRevisionValidator(Long surveyID, Long surveyRevisorInstanceID) throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
		String userID = getContext().getSession().getUser().getID();
		// Comma-separated IDs of the user's profile instances, used by the IN condition below.
		String profileIDList = CollectionUtils.listToSeparatedString(getProfileInstances(), "id", ",");

		Query<SurveyRevisorInstance> query = SurveyRevisorInstance.getDataSetInstance().query();
		// surveyID must be non-null, since toString is called on it.
		query.equals(SurveyRevisorInstance.FK().surveyRevisor().survey().ID(), surveyID.toString());
		query.addJoin(SurveyRevisorInstance.FK().profileInstanceByValidatorProfileInstanceId(), JoinType.LEFT_OUTER_JOIN);
		if (surveyRevisorInstanceID != null) {
			query.equals("id", surveyRevisorInstanceID.toString());
		}

		// Keeps rows whose validator is this user directly or one of the user's profile instances,
		// ANDed with the survey and the optional revisor-instance conditions above.
		query.filterSet(ConditionOperator.OR).equals(SurveyRevisorInstance.FK().surveyRevisor().VALIDATORUSERID(), userID)
				.in(SurveyRevisorInstance.FK().profileInstanceByValidatorProfileInstanceId().ID(), profileIDList);

		return query.count() > 0;
	}

	/**
	 * Checks if this user is a revisor, either a Profile Revisor or the User
	 * Revisor
	 * 
	 * @param surveyRevisorInstanceID
	 * @throws ConfigurationException 
	 */
	public boolean isSurveyRevisor(Long surveyID, Long surveyRevisorInstanceID) throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {
		String userID = getContext().getSession().getUser().getID();
		String profileIDList = CollectionUtils.listToSeparatedString(getProfileInstances(), "id", ",");

		Query<SurveyRevisorInstance> query = SurveyRevisorInstance.getDataSetInstance().query();
		query.equals(SurveyRevisorInstance.FK().surveyRevisor().survey().ID(), surveyID.toString());
		query.addJoin(SurveyRevisorInstance.FK().profileInstanceByRevisorProfileInstanceId(), JoinType.LEFT_OUTER_JOIN);
		if (surveyRevisorInstanceID != null) {
			query.equals("id", surveyRevisorInstanceID.toString());
		}

		// Same shape as the validator check, but matches the revisor user column and the revisor
		// profile instance.
		query.filterSet(ConditionOperator.OR).equals(SurveyRevisorInstance.FK().surveyRevisor().USERID(), userID)
				.in(SurveyRevisorInstance.FK().profileInstanceByRevisorProfileInstanceId().ID(), profileIDList);

		return query.count() > 0;
	}

	/**
	 * Check if a profile instance is associated to this user
	 * 
	 * @param profileInstanceID
	 * @throws ConfigurationException 
	 */
	public boolean isThisProfileInstance(Long profileInstanceID) throws DefinitionClassNotAnnotated, DataSetException, ConfigurationException {
		if (getProfileInstances() == null) {
			return false;
		}
		for (ProfileInstance profileInstance : getProfileInstances()) {
			// Compares profile instance IDs, whereas hasProfile compares profile class IDs.
			if (profileInstance.getId().equals(profileInstanceID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public UserComQuest newUser(IDIFContext context) throws ConfigurationException {
		return new UserComQuest(context);
	}

	public List<ProfileInstance> refreshProfiles(IDIFContext context) throws DataSetException, DefinitionClassNotAnnotated, ConfigurationException {
		// Clearing the object cache makes getProfileInstances query again; the session entry is
		// nulled so it can't refill from there. The auto-bind marker is kept, so binding is not
		// retried.
		profiles = null; // just to be sure
		if (context.getSession().isLogged()) {
			context.getSession().addAttribute(USER_PROFILES + ":" + context.getSession().getUser().getID(), null);
		}

		return getProfileInstances();
	}

}
