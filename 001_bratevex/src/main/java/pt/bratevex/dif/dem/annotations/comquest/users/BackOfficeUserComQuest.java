/*
 * Resolves the AccountUser record for the logged-in back-office user and answers permission
 * questions about surveys, mailings, reports and responses. getAccountUser picks the record from
 * single-account mode, from a copy stored in the session, or from a query.
 * getSurveyUsersBySurveyID loads the user's per-survey rows once per instance, and the permission
 * checks combine these with 'Y' flags. Each check then hands its computed value to an optional
 * interceptor, loaded once for the class, whose answer replaces it. Results are cached per
 * instance, so one instance keeps the state it saw on first use.
 */
package pt.bratevex.dif.dem.annotations.comquest.users;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.comquest.model.data.SurveyUsers;
import pt.bratevex.dif.codegen.templates.IInjectUserCreator;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.config.ConfigurationException;

public class BackOfficeUserComQuest extends AbstractComQuestUser implements IInjectUserCreator {

	/**
	 * Session attribute key under which the resolved AccountUser is stored, so later instances in
	 * the same session skip the query.
	 */
	private static final String												USER_ACCOUNT	= "UserAccount";
	/**
	 * Flags are granted only when equal to 'Y'; any other value, including null, counts as denied.
	 */
	private static final Character											YES				= 'Y';
	
	/**
	 * Shared by every instance and looked up once at class initialisation; if the lookup throws,
	 * it stays null and each check returns its own computed value.
	 */
	private static IBackOfficeUserComQuestInterceptor	interceptor = null;
	
	static {
		try {
			interceptor = DIFIoCRegistry.get(IBackOfficeUserComQuestInterceptor.class);
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Survey id to (user id to SurveyUsers row); null until getSurveyUsersBySurveyID first runs.
	 */
	private Map<Long, Map<String, SurveyUsers>>	surveyUsersBySurveyID	= null;
	/**
	 * Also stays null when the session is not logged in, so resolution is retried on each call in
	 * that case.
	 */
	private AccountUser												user						= null;

	public BackOfficeUserComQuest() {
	}
	
	public BackOfficeUserComQuest(IDIFContext context) {
		super(context);
	}
	
	
	/**
	 * Returns null when no account user resolves; any failure, including a missing account,
	 * surfaces as ComQuestException.
	 */
	public Long getAccountId() throws ComQuestException {
		try {
			AccountUser accountUser = this.getAccountUser();
			if (accountUser == null)
				return null;

			return accountUser.getAccount().getId();
		} 
		catch (Exception e) {
			throw new ComQuestException(e);
		}
	}

	/**
	 * @return the user
	 * @throws DataSetException 
	 * @throws InternalFrameworkException 
	 * @throws IdentityManagerException 
	 * @throws InvalidUserException 
	 * @throws ConfigurationException 
	 */
	public AccountUser getAccountUser() throws DataSetException, InternalFrameworkException, IdentityManagerException, InvalidUserException, ConfigurationException {
		// A cached user skips resolution, but the interceptor below still runs on every call and
		// its result overwrites the cache.
		if (user == null) {
			if (!this.getContext().getSession().isLogged()) {
				user = null;
			}
			else {
				
				// In single-account mode an in-memory record is built with the four permissions
				// set here granted; it is not stored in the session.
				if (ComQuestUtils.isSingleAccountMode()) {
					user = new AccountUser();
					user.setAccount(ComQuestUtils.getSingleAccountModeAccount());
					user.setUserId(this.getContext().getSession().getUser().getID());
					user.setCanChangeInstStatus('Y');
					user.setCanCreateMailings('Y');
					user.setCanDelete('Y');
					user.setCanSeeUnrestSurveys('Y');
				} 
				else if (this.isBackOfficeUser()) {
					Query<AccountUser> query = this.getDBServiceInstance().getAccountUserDataSet().query();
					query.addJoin(AccountUser.FK().account(), JoinType.NORMAL);
					query.equals("userId", this.getContext().getSession().getUser().getID());
					
					boolean hasAccountInUserAttribs = this.getContext().getSession().getUser().getAttribute("accountID")!=null;
					
					// The session copy is reused only when the user also carries an accountID
					// attribute; otherwise the query runs.
					if ((hasAccountInUserAttribs) && (this.getContext().getSession().getAttribute(BackOfficeUserComQuest.USER_ACCOUNT)!=null) ) {
						user = (AccountUser) this.getContext().getSession().getAttribute(BackOfficeUserComQuest.USER_ACCOUNT);
					}
					else {
						// With an accountID attribute but no session copy, the query is narrowed
						// to that account.
						if (hasAccountInUserAttribs)
							query.equals(AccountUser.FK().account().ID(), this.getContext().getSession().getUser().getAttribute("accountID").toString());
					
						List<AccountUser> userAccounts = query.asList();
						// Exactly one row is required; for example a user linked to two accounts
						// with no accountID attribute gets two rows, is logged out and gets
						// InvalidUserException.
						if (userAccounts.size()!=1) {
							if (userAccounts.size()==0) {
								DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class).logOut(super.context.getSession().getSessionID());
								throw new InvalidUserException(null);
							}
							else {
								DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class).logOut(super.context.getSession().getSessionID());
								throw new InvalidUserException(null);
							}
						}
						else {
							user = userAccounts.get(0);
							// Caching in the session and setting accountID means later instances
							// take the session-copy path above.
							this.getContext().getSession().addAttribute(BackOfficeUserComQuest.USER_ACCOUNT, user);
	
							if ((user!=null) && (!hasAccountInUserAttribs))
								this.getContext().getSession().getUser().setAttribute("accountID", user.getAttributeAsString(AccountUser.FK().account().ID()));
						}
					}
				}
			}
		}
		
		// The interceptor may replace the user or return null.
		if ( interceptor != null ) 
			user = interceptor.getAccountUser(user, this.getContext());
		
		return user;
	}

	/**
	 * @return the SurveyUsersBySurveyID
	 * @throws InternalFrameworkException 
	 * @throws DataSetException 
	 * @throws InvalidUserException 
	 * @throws IdentityManagerException 
	 * @throws ConfigurationException 
	 */
	public Map<Long, Map<String, SurveyUsers>> getSurveyUsersBySurveyID() throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		// Requires getAccountUser to resolve a non-null user, since its user id drives the query;
		// the query is named with a cache name.
		if (surveyUsersBySurveyID == null) {
			surveyUsersBySurveyID = new HashMap<Long, Map<String, SurveyUsers>>();
	
			Query<SurveyUsers> query = this.getDBServiceInstance().getSurveyUsersDataSet().query().equals("userId", 
																									 this.getAccountUser().getUserId());
			query.setCacheName("getSurveyUsersBySurveyID");
			
			for (SurveyUsers record : query.asList()) {
				Map<String, SurveyUsers> surveyUsers = surveyUsersBySurveyID.get(record.getSurvey().getId());
				if (surveyUsers == null) {
					surveyUsers = new HashMap<String, SurveyUsers>();
					surveyUsersBySurveyID.put(record.getSurvey().getId(), surveyUsers);
				}
				
				// Rows for the same survey and user id overwrite each other, so the last row
				// returned wins.
				surveyUsers.put(record.getUserId(), record);
			}
		}
		
		return surveyUsersBySurveyID;
	}

	/**
	 * In single-account mode every logged-in user counts as an account admin.
	 */
	public boolean isAccountAdmin() throws IdentityManagerException {
		boolean value = this.context.getSession().isLogged() && 
				   ( 
				   this.context.getSession().getUser().getGroupIDs().contains("AccountAdministrators") ||
				   ComQuestUtils.isSingleAccountMode()
				   );
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isAccountAdmin(this.getContext(), value);
	}
	
	public boolean isCanChangeInstStatus() throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		boolean value = BackOfficeUserComQuest.YES.equals(this.getAccountUser().getCanChangeInstStatus());
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanChangeInstStatus(this.getContext(), value);
	}

	public boolean isCanCreateMailings() throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		boolean value = BackOfficeUserComQuest.YES.equals(this.getAccountUser().getCanCreateMailings());
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanCreateMailings(this.getContext(), value);
	}

	public boolean isCanDelete() throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		boolean value = BackOfficeUserComQuest.YES.equals(this.getAccountUser().getCanDelete());
	
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanDelete(this.getContext(), value);
	}


	/**
	 * A null mailing asks whether a new one may be created, which needs only create permission; an
	 * existing mailing also needs view permission on its survey.
	 */
	public boolean isCanEditMailing(SurveyMailing surveyMailing) throws IdentityManagerException, InternalFrameworkException, InvalidUserException, DataSetException, ConfigurationException {
		boolean value;
		
		if(surveyMailing == null) {
			if (this.isCanCreateMailings()) {
				value = true;
			}
			else {
				value = false;
			}
		}
		else {
			// Readonlyusers create mailings but cannot edit/delete others mailings
			if (this.isReadonlyUser()) {
				// Read-only users may edit only mailings whose createdBy equals their own user id.
				value = this.isCanCreateMailings() && this.isCanViewMailings(surveyMailing.getSurvey()) && this.getAccountUser().getUserId().equals(surveyMailing.getCreatedBy());
			}
			else {
				value = this.isCanCreateMailings() && this.isCanViewMailings(surveyMailing.getSurvey());
			}
		}

		if ( interceptor == null)
			return value;
		
		return interceptor.isCanEditMailing(this.getContext(), value);
	}
	
	public boolean isCanEditSurvey(Survey survey) throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		boolean value;
    	
		// Admin is checked first, so an admin is allowed even without the canEditSurvey flag.
		if ( this.isAccountAdmin() ) {
    		value = true;
    	}
    	else if ( this.isReadonlyUser() || !BackOfficeUserComQuest.YES.equals(this.getAccountUser().getCanEditSurvey()) ) {
    		value = false;
    	}
    	else {
    		// For example a restricted survey ('Y'), a non-admin with canEditSurvey 'Y' and no
    		// SurveyUsers row gives false; an unrestricted survey falls back to
    		// canSeeUnrestSurveys.
    		Map<String, SurveyUsers> surveyUsersForSurvey = this.getSurveyUsersBySurveyID().get(survey.getId());
    		SurveyUsers surveyUser = null;
    		
    		if (surveyUsersForSurvey != null) {
    			surveyUser = surveyUsersForSurvey.get(this.getAccountUser().getUserId());
    		}
    		
    		if ( BackOfficeUserComQuest.YES.equals(survey.getIsRestricted()) ) {
    			value = surveyUser != null;
    		}
    		else {
    			value = this.isCanSeeUnrestSurveys();
    		}
    	}
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanEditSurvey(this.getContext(), survey, value);
	}

	public boolean isCanSeeUnrestSurveys() throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		boolean value = BackOfficeUserComQuest.YES.equals(this.getAccountUser().getCanSeeUnrestSurveys());
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanSeeUnrestSurveys(this.getContext(), value);
	}

	public boolean isCanViewMailings(Survey survey) throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		Map<String, SurveyUsers> surveyUsersForSurvey = this.getSurveyUsersBySurveyID().get(survey.getId());
		SurveyUsers surveyUser = null;
		
		if (surveyUsersForSurvey != null) {
			surveyUser = surveyUsersForSurvey.get(this.getAccountUser().getUserId());
		}
		
		// Allowed for admins, for surveys whose isRestricted is not 'Y', or when the user's row
		// for the survey has canViewMailings 'Y'; a restricted survey with no row is denied.
		boolean value = this.isAccountAdmin() || 
				 		!BackOfficeUserComQuest.YES.equals(survey.getIsRestricted()) ||
				 		(surveyUser != null && BackOfficeUserComQuest.YES.equals(surveyUser.getCanViewMailings()));
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanViewMailings(this.getContext(), survey, value);
	}

	public boolean isCanViewReports(Survey survey) throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		Map<String, SurveyUsers> surveyUsersForSurvey = this.getSurveyUsersBySurveyID().get(survey.getId());
		SurveyUsers surveyUser = null;
		
		if (surveyUsersForSurvey != null) {
			surveyUser = surveyUsersForSurvey.get(this.getAccountUser().getUserId());
		}
		
		// Same rule as isCanViewMailings, using the row's canViewReports flag.
		boolean value = this.isAccountAdmin() ||
						!BackOfficeUserComQuest.YES.equals(survey.getIsRestricted()) || 
						(surveyUser != null && BackOfficeUserComQuest.YES.equals(surveyUser.getCanViewReports()));
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanViewReports(this.getContext(), survey, value);
	}

	public boolean isCanViewResponses(Survey survey) throws InternalFrameworkException, IdentityManagerException, InvalidUserException, DataSetException, ConfigurationException {
		Map<String, SurveyUsers> surveyUsersForSurvey = this.getSurveyUsersBySurveyID().get(survey.getId());
		SurveyUsers surveyUser = null;
		
		if (surveyUsersForSurvey != null) {
			surveyUser = surveyUsersForSurvey.get(this.getAccountUser().getUserId());
		}
		
		// Same rule as isCanViewMailings, using the row's canViewResponses flag.
		boolean value = this.isAccountAdmin() || 
						!BackOfficeUserComQuest.YES.equals(survey.getIsRestricted()) ||
						(surveyUser != null && BackOfficeUserComQuest.YES.equals(surveyUser.getCanViewResponses()));
		
		if ( interceptor == null)
			return value;
		
		return interceptor.isCanViewResponses(this.getContext(), survey, value);
	}

	public boolean isReadonlyUser() throws IdentityManagerException, InternalFrameworkException, DataSetException, ConfigurationException, InvalidUserException {
		// Short-circuits on a logged-out session before reading the user; for example a user in
		// BackOffice only, whose account record lacks canEditSurvey 'Y', is read-only.
		boolean value = !this.context.getSession().isLogged() || this.context.getSession().getUser().getGroupIDs().contains("BackOfficeReadonly") ||
					    (!this.context.getSession().getUser().getGroupIDs().contains("AccountAdministrators") && (!BackOfficeUserComQuest.YES.equals(this.getAccountUser().getCanEditSurvey())));
	
		if ( interceptor == null )
			return value;
		
		return interceptor.isReadonlyUser(this.getContext(), value);
	}

	@Override
	public Object newUser(IDIFContext context) {
		// Builds a fresh instance for the given context, so the per-instance caches start empty.
		return new BackOfficeUserComQuest(context);
	}
}
