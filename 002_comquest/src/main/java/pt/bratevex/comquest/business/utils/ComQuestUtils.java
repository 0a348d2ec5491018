package pt.bratevex.comquest.business.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormAnswer;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.IEncryptor;
import pt.bratevex.utils.crypto.exeption.CryptoException;
import pt.bratevex.utils.crypto.impl.EncryptorBase64Impl;

/**
 * ComQuest aux methods
 */
public class ComQuestUtils {

	/**
	 * Identifier of the comQuest JavaScript file.
	 */
	public static final String COM_QUEST_JS_FILE_ID = "comQuest";

	/**
	 * Value for the 'surveyEndDateExpression' column when the end date is fixed by current date + fixed number of days
	 */
	public static final String END_DATE_EXP_CURRENT_DATE = "currentDate";
	/**
	 * Value for the 'surveyEndDateExpression' column when the survey end date is the end date defined in the survey record
	 */
	public static final String END_DATE_EXP_SURVEY_END_DATE = "surveyEndDate";
	/**
	 * Value for the 'surveyEndDateExpression' column when the end date is fixed by survey start property date + fixed number of days
	 */
	public static final String END_DATE_EXP_SURVEY_FIXED_NUMBER = "fixedNumber";
	/**
	 * Value for the 'surveyEndDateExpression' column when the survey has no end date (null or not defined)
	 */
	public static final String END_DATE_EXP_SURVEY_NULL = "nullValue";
	/**
	 * Value for the 'surveyEndDateExpression' column when the end date is fixed by survey start date
	 */
	public static final String END_DATE_EXP_SURVEY_START_DATE = "surveyStartDate";
	/**
	 * Key to store on session the list of surveys to be filled out.
	 */
	public static final String FILL_SURVEY_LIST = "listOfSurveysWithFillSurveyURL";
	/**
	 * Key to store on session the list of surveys to be filled out without authentication. It
	 * pairs with FILL_SURVEY_LIST.
	 */
	public static final String FILL_SURVEY_NO_AUTHENTICATION_LIST = "listOfSurveysWithFillSurveyNoAuthenticationURL";
	/**
	 * Key to store on session the fillSurveyNoAuthenticationURL parameter to fill out the survey.
	 */
	public static final String FILL_SURVEY_NO_AUTHENTICATION_URL_ID = "fillSurveyNoAuthenticationURL";
	/**
	 * Key to store on session the fillSurveyURL parameter to fill out the survey.
	 */
	public static final String FILL_SURVEY_URL_ID = "fillSurveyURL";
	/**
	 * Used at the email templates, after the links to fill out the surveys
	 */
	public static final String MY_REPORT_FILE = "linkToMyReportFile";
	/**
	 * Used at the email templates, after the links to fill out the surveys
	 */
	public static final String MY_REPORT_LINK = "linkToMyReportStage";
	/**
	 * Char representing false ('N')
	 */
	public static final Character NO = new Character('N');

	public static final String NONE = "none";
	/**
	 * Char representing true ('Y')
	 */
	public static final Character YES = new Character('Y');

	/**
	 * Prefix to retrieve the message id related with survey states
	 */
	private static final String MESSAGE_SURVEY_STATE_PREFIX = "surveyState";
	/**
	 * The IntegratorParameter key used to retrieve the value to be matched by the IDIntegrator
	 * that will be used to 'check' against the ID passed into the embed portlet
	 */
	public static String ID_CHECK_KEYWORD = "IDCheck";

	/**
	 * The IntegratorParameter key used to retrieve the value to check on the IDIntegrator
	 * that will show the ReportEmbedForm portlet or the SurveySimpleReportEmbed
	 */
	public static String ID_SIMPLE_FORM_MODE = "SimpleFormMode";

	/**
	 * The SecurityKeyParameter
	 */
	public static String SECURITY_KEY_PARAMETER = "securityKey";

	/**
	 * Looked up on the first call to getApplication and reused afterwards.
	 */
	private static IApplication application;

	/**
	 * Form ids found by getFormIDFromBusinessUID, by "formUID:businessID". Cleared by
	 * clearFormIDFromBusinessUIDCache whenever a form changes.
	 */
	private static Map<String, Long> formIDFromBusinessUIDCache = new HashMap<String, Long>();

	/**
	 * Created on the first call to getEncrypter and shared by all later callers.
	 */
	private static IEncryptor encrypter = null;

	/**
	 * Resolved when the class loads, so the IoC registry must already hold an IMessageManager by
	 * then.
	 */
	private static IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);


	/**
	 * Forgets every form id found by getFormIDFromBusinessUID.
	 */
	public static void clearFormIDFromBusinessUIDCache() {
		synchronized (formIDFromBusinessUIDCache) {
			formIDFromBusinessUIDCache.clear();
		}
	}

	/**
	 * Creates an account. A blank country code gives the configured default account country.
	 *
	 * @param countryCode
	 *            the id of the account's country
	 * @return the inserted account
	 */
	public static Account createAccount(String name, String description, String address, String email, String countryCode) throws DataSetException {
		Account account = new Account().setName(name).setDescription(description).setAddress(address).setEmail(email);

		try {
			account.setCountryProxyFromId(StringUtils.isNotBlank(countryCode) ? Long.valueOf(countryCode.trim()) : ComQuestConfiguration.getInstance().getDefaultAccountCountry());
		}
		catch (ConfigurationException e) {
			throw new DataSetException(e);
		}

		return Account.getDataSetInstance().insert(account);
	}

	/**
	 * Decodes a comma separated list of key=value pairs with URL encoded values
	 */
	public static Map<String, String> decodeParams(String encodedValues) throws UnsupportedEncodingException {

		// Blank input gives an empty map, never null.
		Map<String, String> values = new HashMap<String, String>();

		if (StringUtils.isNotBlank(encodedValues)) {

			// Values are split on ',' and '=' before decoding. encodeParams URL-encodes values, so
			// a ',' or '=' inside a value arrives as %2C or %3D. For example, "a=x%2Cy" gives a ->
			// "x,y". Every pair must contain '='. A repeated key keeps its last value.
			for (String value : encodedValues.split(",")) {

				String[] items = value.split("=", -1);
				values.put(items[0], URLDecoder.decode(items[1], "UTF-8"));
			}
		}

		return values;
	}


	/**
	 * Encodes the values as a comma separated list of key=value pairs with URL encoded values
	 */
	public static String encodeParams(Map<String, String> values, boolean includeNullValues) throws UnsupportedEncodingException, CryptoException {

		// Stays null when the map is null or no entry qualifies. For example, {a="x y"} gives
		// "a=x+y". Pair order follows the map's iteration order.
		String encodedValues = null;

		if (values != null) {

			for (Map.Entry<String, String> entry : values.entrySet()) {

				// Blank values are written only when includeNullValues is true.
				if (StringUtils.isNotBlank(entry.getValue()) || includeNullValues) {

					String encodedValue = entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8");

					// No comma goes before the first pair.
					if (encodedValues == null) {

						encodedValues = "";
					}
					else {

						encodedValues += ",";
					}

					encodedValues += entry.getKey() + "=" + encodedValue;
				}
			}
		}
		return encodedValues;
	}

	public static IApplication getApplication() {

		if (application == null) {

			// The lookup runs once, and later calls return the cached application.
			application = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getApplication("comquest");
		}
		return application;
	}

	/**
	 * Finds the id of the form with the given business UID. Of several forms with that UID, the one
	 * already answered for the business ID wins, else the newest one.
	 *
	 * @param formUID
	 *            the form's business UID
	 * @param businessID
	 *            the business ID of the answers
	 * @return the form id, or null when no form has that UID
	 */
	public static Long getFormIDFromBusinessUID(String formUID, String businessID) throws DataSetException {
		String key = formUID + ":" + businessID;

		synchronized (formIDFromBusinessUIDCache) {
			if (formIDFromBusinessUIDCache.containsKey(key))
				return formIDFromBusinessUIDCache.get(key);
		}

		Long formID = null;
		FormAnswer answer = FormAnswer.getDataSetInstance().query().equals(FormAnswer.FK().form().BUSINESSUID(), formUID)
				.equals("businessId", businessID).sortBy("id", SortMode.DESCENDING).singleValue();

		if (answer != null) {
			formID = answer.getForm().getId();
		}
		else {
			Form form = Form.getDataSetInstance().query().equals("businessUid", formUID).sortBy("id", SortMode.DESCENDING).singleValue();
			if (form != null)
				formID = form.getId();
		}

		if (formID != null) {
			synchronized (formIDFromBusinessUIDCache) {
				formIDFromBusinessUIDCache.put(key, formID);
			}
		}

		return formID;
	}

	public static Map<String, String> getComQuestApplicationMessages(String language) {

		// Both managers are resolved on every call, not taken from the static fields.
		IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);

		return messageManager.getMessages(demManager.getApplication("comquest"), language);
	}

	/**
	 * Synchronized so that concurrent first calls build and seed only one encryptor.
	 */
	public static synchronized IEncryptor getEncrypter() {

		if (encrypter == null) {

			encrypter = new EncryptorBase64Impl();
			// The seed is set before the instance is stored and handed out.
			encrypter.setSeed("ENCRYPTOR_SEED_PLACEHOLDER");
		}
		return encrypter;
	}
	/**
	 * Single-account mode: every back-office user works in the account configured as
	 * ComQuestConfiguration.singleAccountModeAccountID.
	 *
	 * @return the configured account, or null when none is configured
	 */
	public static Account getSingleAccountModeAccount() {
		try {
			Long accountID = ComQuestConfiguration.getInstance().getSingleAccountModeAccountID();
			return accountID == null ? null : Account.getDataSetInstance().get(accountID.toString());
		}
		catch (ConfigurationException | DataSetException e) {
			throw new IllegalStateException("Cannot read the single-account mode account", e);
		}
	}

	/**
	 * Returns the survey state translated with a matching result for the {keyword, language}
	 *
	 * @param keyword
	 * @param language
	 * @return
	 */
	public static String getSurveyStateTranslation(String keyword, String language) {

		// The message key becomes "surveyState." followed by the lowercased keyword.
		return getTermTranslation(MESSAGE_SURVEY_STATE_PREFIX, keyword, language);
	}

	/**
	 * Get the term translation based on the message
	 *
	 * @param prefix
	 * 	the prefix that identifies the key message
	 * @param id
	 * @param language
	 * @return
	 */
	public static String getTermTranslation(String prefix, String id, String language) {

		// id must not be null. It is lowercased, so "X" and "x" find the same message. Returns
		// null when no message has that key.
		return messageManager.getMessages(getApplication(), language).get(prefix + "." + id.toLowerCase());
	}

	/**
	 * @return T when an account is configured for single-account mode (see getSingleAccountModeAccount)
	 */
	public static boolean isSingleAccountMode() {
		return getSingleAccountModeAccount() != null;
	}

	/**
	 *
	 * @param stringToEncrypt
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws CryptoException
	 */
	public static synchronized String getURLEncodedEncryptedString(String stringToEncrypt) throws UnsupportedEncodingException, CryptoException {

		// URL-encodes the encrypted text so it can travel as a URL parameter value.
		return URLEncoder.encode(getEncrypter().encrypt(stringToEncrypt), "UTF-8");
	}


	/**
	 * Returns the parameter names of a comma separated list, without their integrator prefix (before '$')
	 */
	public static List<String> getUserRestrictParamsForFilter(String customParams) {

		// Blank input returns null, not an empty list.
		if (StringUtils.isNotBlank(customParams)) {

			List<String> params = new ArrayList<>();

			for (String keyPair : customParams.split(",")) {
				// Every entry must contain '$'. Only the text between the first and the second '$'
				// is kept, so "X$name" gives "name".
				String withoutIntegratorPrefix = keyPair.split("\\$")[1];
				params.add(withoutIntegratorPrefix);
			}
			return params;
		}
		return null;
	}
}
