/*
 * Reports whether a survey is still pending, overall and for one profile, from counts and flags
 * that the constructor receives. The constructor also makes sure the base URL ends in a slash.
 * getSurveysForTheGivenUser queries the survey's instances that match the profile parameter list
 * and every business key filter, builds fill links for each, and caches the list.
 * isPendingForTheGivenUser scans that cached list for a pending instance.
 */
package pt.bratevex.comquest.business.rules;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.business.utils.IPendingSurveyStatus;
import pt.bratevex.comquest.business.utils.PendingSurvey;
import pt.bratevex.comquest.business.utils.SurveyStates;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.ProfileInstance;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class PendingSurveyStatus implements IPendingSurveyStatus {

    /**
     * Only stored and returned by isEmbededURL; the fill links below always use the
     * FillSurveyEmbeded stage.
     */
    boolean										   embededURL								  = false;
    private String  								   comquestBaseURL;
    private ProfileInstance 						 givenUserProfile 							  = null;
    private boolean 								   hasSurveysOfTheGivenUser;
    /**
     * Value matched against the profile instance parameter list when querying instances.
     */
    private String									   profileFilterFilter;
    private Survey									   survey;
    /**
     * Filters written as "key=value" or "key:value"; each one narrows the instance query.
     */
    private List<String>							   surveyInstancesBusinessKeyFilters			 = null;
    /**
     * Result cached by getSurveysForTheGivenUser; null until it is first built.
     */
    private List<PendingSurvey> 					   surveyListOfTheGivenUser					     = null;
    private Long 									   totalInstances								 = null;
    private Long 									   totalPendingInstances						 = null;

	public PendingSurveyStatus(ProfileInstance givenUserProfile, Survey survey, Long totalInstances, Long totalPendingInstances, boolean hasSurveysOfTheGivenUser, String profileFilterFilter, List<String> surveyInstancesBusinessKeyFilters, String comquestBaseURL, boolean embeded) throws InternalFrameworkException {
    	this.givenUserProfile=givenUserProfile;
    	this.survey = survey;
    	this.totalInstances=totalInstances;
    	this.totalPendingInstances=totalPendingInstances;
    	this.hasSurveysOfTheGivenUser=hasSurveysOfTheGivenUser;
    	this.profileFilterFilter=profileFilterFilter;
    	this.surveyInstancesBusinessKeyFilters = surveyInstancesBusinessKeyFilters;
        this.embededURL=embeded;
        if (StringUtils.isNotBlank(comquestBaseURL)) {
            this.comquestBaseURL = comquestBaseURL;
        }
        else{
            this.comquestBaseURL = HttpUtils.getBaseURL();
        }    
        // The trailing slash lets the stage link be appended directly.
        if (!this.comquestBaseURL.endsWith("/"))
            this.comquestBaseURL = this.comquestBaseURL + "/";
    }

    public ProfileInstance getGivenUserProfile() {
		return givenUserProfile;
	}

	public Survey getSurvey() {
		return survey;
	}

    /**
     * Returns null when the user has no surveys. Otherwise it builds the list once and returns
     * that same list on later calls. The list is assigned only after every entry is built, so a
     * failure leaves the cache null and the next call retries.
     */
    public List<PendingSurvey> getSurveysForTheGivenUser() throws DataSetException, CryptoException, UnsupportedEncodingException {
        if (!hasSurveysOfTheGivenUser())
            return null;
        if (surveyListOfTheGivenUser == null) {
            ArrayList<PendingSurvey> tempSurveyListOfTheGivenUser = new ArrayList<PendingSurvey>();
            String templateURL = comquestBaseURL + TagLibUtils.getStageLink("FillSurveyEmbeded");
            Query<SurveyInstance> surveyInstancesQuery = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).getSurveyInstanceDataSet().query().equals(SurveyInstance.FK().survey().ID(), survey.getId().toString()).equals(SurveyInstance.FK().profileInstance().PARAMETERLIST(), profileFilterFilter);

            for (String surveyInstancesBusinessKeyFilter : surveyInstancesBusinessKeyFilters) {
                // Each filter needs '=' or ':' between key and value; for example, "dept=AB1"
                // splits into "dept" and "AB1".
                String[] surveyInstancesFilterParts = surveyInstancesBusinessKeyFilter.replace('=', ':').split(":");
                // Escaped for use inside SQL string literals
                String filterKey = surveyInstancesFilterParts[0].replace("'", "''");
                String filterValue = "'" + surveyInstancesFilterParts[1].replace("'", "''") + "'";
                // Matches the value either in business_key as key:value or in business_data as
                // key=value. The substr start is the key length plus 2, because SQL positions
                // start at 1 and the separator takes one place; for "dept", the value begins at 6
                // in "dept:AB1".
                surveyInstancesQuery.addFilter(new Filter(FilterType.SQL, "(substr(REGEXP_substr(this_.business_key, '" + filterKey + ":[0-9A-Z]+'), " + (surveyInstancesFilterParts[0].length() + 2) + ") = " + filterValue + " or substr(REGEXP_substr(this_.business_data, '" + filterKey + "=[0-9A-Z]+'), " + (surveyInstancesFilterParts[0].length() + 2) + ") = " + filterValue + ")"));
            }

            for (SurveyInstance surveyInstance : surveyInstancesQuery.asList()) {
                // Plain link carrying only the instance id.
                String fillURL = templateURL + "&id=" + surveyInstance.getId();
                Map<String, String> secParams = new HashMap<String, String>();
                // An encrypted check value ties each link to this instance id. The two links
                // differ only by the simple form mode suffix inside it, and the second put
                // overwrites the same key.
                secParams.put(ComQuestUtils.SECURITY_KEY_PARAMETER, ComQuestUtils.getEncrypter().encrypt(ComQuestUtils.ID_CHECK_KEYWORD + surveyInstance.getId().toString()));
                String fillURLNoAuthentication = fillURL + "&" + ComQuestUtils.encodeParams(secParams,false) + "&welcomeViewed=true";
                secParams.put(ComQuestUtils.SECURITY_KEY_PARAMETER, ComQuestUtils.getEncrypter().encrypt(ComQuestUtils.ID_CHECK_KEYWORD + surveyInstance.getId().toString() + ComQuestUtils.ID_SIMPLE_FORM_MODE));
                String fillURLNoAuthenticationSimpleFormMode = fillURL + "&" + ComQuestUtils.encodeParams(secParams,false) + "&welcomeViewed=true";
                PendingSurvey pendingSurvey = new PendingSurvey();
                pendingSurvey.setSurveyInstance(surveyInstance);
                pendingSurvey.setFillURL(fillURL);
                pendingSurvey.setFillURLNoAuthentication(fillURLNoAuthentication);
                pendingSurvey.setFillURLNoAuthenticationSimpleFormMode(fillURLNoAuthenticationSimpleFormMode);
                tempSurveyListOfTheGivenUser.add(pendingSurvey);
            }
            surveyListOfTheGivenUser=tempSurveyListOfTheGivenUser;
        }
        return surveyListOfTheGivenUser;
    } 
    
    public Long getTotalInstances() {
		return totalInstances;
	}

	public Long getTotalPendingInstances() {
		return totalPendingInstances;
	}

	public boolean hasSurveysOfTheGivenUser() {
		return hasSurveysOfTheGivenUser;
	}

    public boolean isEmbededURL() {
		return embededURL;
	}
    
    public boolean isPending() throws MissingContextException, RuleGroupException {
        // The pending count must be set, since it is compared directly with 0.
        return !ComQuestRules.getInstance().hasSurveyEnded(getSurvey()) && !getTotalPendingInstances().equals(0L);
    }

	/**
	 * Builds and caches the instance list on first use, then returns true at the first instance
	 * that SurveyStates reports as pending.
	 */
	public boolean isPendingForTheGivenUser() throws DataSetException, UnsupportedEncodingException, CryptoException {
		if (hasSurveysOfTheGivenUser()) {
			for (PendingSurvey pendingSurvey : getSurveysForTheGivenUser()) {
				if (SurveyStates.isPending(pendingSurvey.getSurveyInstance()))
					return true;
			}
		}
		return false;
    }
}
