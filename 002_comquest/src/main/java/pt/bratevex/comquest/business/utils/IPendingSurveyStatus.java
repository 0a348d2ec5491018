/*
 * Declares what callers can ask about a survey's pending state: totals of instances and of pending
 * ones, whether it is pending overall or for one given user profile, and that user's pending
 * surveys as PendingSurvey entries.
 */
package pt.bratevex.comquest.business.utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public interface IPendingSurveyStatus {

	public ProfileInstance getGivenUserProfile();

	public Survey getSurvey();

	public List<PendingSurvey> getSurveysForTheGivenUser() throws DataSetException, CryptoException, UnsupportedEncodingException;

	public Long getTotalInstances();

	public Long getTotalPendingInstances();

	public boolean hasSurveysOfTheGivenUser();

	public boolean isEmbededURL();

	/**
	 * Unlike the per-user checks, this one may throw any Exception.
	 */
	public boolean isPending() throws Exception;

	public boolean isPendingForTheGivenUser() throws DataSetException, UnsupportedEncodingException, CryptoException;
}
