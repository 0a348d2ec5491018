/*
 * Lets an implementation found in the IoC registry adjust the answers given by
 * BackOfficeUserComQuest. Each check method receives the context and the value that class already
 * computed, and returns the value to use instead; survey-level checks also receive the survey.
 * getAccountUser receives the resolved record, possibly null, and what it returns becomes the
 * cached user. Methods are called only when the registry lookup at class initialisation found an
 * implementation.
 */
package pt.bratevex.dif.dem.annotations.comquest.users;

import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.model.data.AccountUser;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IBackOfficeUserComQuestInterceptor {

	/**
	 * Called on every getAccountUser call, including cached ones; the return value replaces the
	 * cached user, so returning the argument keeps current behaviour.
	 */
	public abstract AccountUser getAccountUser(AccountUser user,
			IDIFContext context);

	/**
	 * The incoming value already counts single-account mode as admin.
	 */
	public abstract boolean isAccountAdmin(IDIFContext context, boolean value)
			throws IdentityManagerException;

	public abstract boolean isCanChangeInstStatus(IDIFContext context,
			boolean value) throws InternalFrameworkException,
			IdentityManagerException, InvalidUserException, DataSetException,
			ConfigurationException;

	public abstract boolean isCanCreateMailings(IDIFContext context,
			boolean value);

	public abstract boolean isCanDelete(IDIFContext context, boolean value)
			throws InternalFrameworkException, IdentityManagerException,
			InvalidUserException, DataSetException, ConfigurationException;

	/**
	 * Receives no mailing, so an implementation cannot tell a creation check from an edit check by
	 * its arguments.
	 */
	public abstract boolean isCanEditMailing(IDIFContext context, boolean value)
			throws IdentityManagerException, InternalFrameworkException,
			InvalidUserException, DataSetException, ConfigurationException;

	/**
	 * The incoming value already reflects admin status, read-only status and survey restriction.
	 */
	public abstract boolean isCanEditSurvey(IDIFContext context, Survey survey,
			boolean value) throws InternalFrameworkException,
			IdentityManagerException, InvalidUserException, DataSetException,
			ConfigurationException;

	public abstract boolean isCanSeeUnrestSurveys(IDIFContext context,
			boolean value) throws InternalFrameworkException,
			IdentityManagerException, InvalidUserException, DataSetException,
			ConfigurationException;

	public abstract boolean isCanViewMailings(IDIFContext context,
			Survey survey, boolean value) throws InternalFrameworkException,
			IdentityManagerException, InvalidUserException, DataSetException,
			ConfigurationException;

	public abstract boolean isCanViewReports(IDIFContext context,
			Survey survey, boolean value) throws InternalFrameworkException,
			IdentityManagerException, InvalidUserException, DataSetException,
			ConfigurationException;

	public abstract boolean isCanViewResponses(IDIFContext context,
			Survey survey, boolean value) throws InternalFrameworkException,
			IdentityManagerException, InvalidUserException, DataSetException,
			ConfigurationException;

	/**
	 * The incoming value is true for logged-out sessions as well.
	 */
	public abstract boolean isReadonlyUser(IDIFContext context, boolean value)
			throws IdentityManagerException, InternalFrameworkException,
			DataSetException, ConfigurationException, InvalidUserException;

}
