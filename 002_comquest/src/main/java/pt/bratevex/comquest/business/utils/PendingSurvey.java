/*
 * Plain holder that pairs one survey instance with the URLs for filling it out: the normal one,
 * one without authentication, and one without authentication in simple form mode. The setters
 * store values as given with no checks, so any field left unset reads back as null.
 */
package pt.bratevex.comquest.business.utils;

import pt.bratevex.comquest.model.data.SurveyInstance;

public class PendingSurvey {

	private String fillURL;

	private String fillURLNoAuthentication;

	private String fillURLNoAuthenticationSimpleFormMode;

	private SurveyInstance surveyInstance;

	public String getFillURL() {
		return fillURL;
	}

	public void setFillURL(String fillURL) {
		this.fillURL = fillURL;
	}

	public String getFillURLNoAuthentication() {
		return fillURLNoAuthentication;
	}

	public void setFillURLNoAuthentication(String fillURLNoAuthentication) {
		this.fillURLNoAuthentication = fillURLNoAuthentication;
	}

	public String getFillURLNoAuthenticationSimpleFormMode() {
		return fillURLNoAuthenticationSimpleFormMode;
	}

	public void setFillURLNoAuthenticationSimpleFormMode(
			String fillURLNoAuthenticationSimpleFormMode) {
		this.fillURLNoAuthenticationSimpleFormMode = fillURLNoAuthenticationSimpleFormMode;
	}

	public SurveyInstance getSurveyInstance() {
		return surveyInstance;
	}

	public void setSurveyInstance(SurveyInstance surveyInstance) {
		this.surveyInstance = surveyInstance;
	}
}
