/*
 * Builds and holds, for about a minute, the open-survey data behind a public progress monitor: the
 * list of open surveys, their IDs, and JSON grid responses backed by Oracle SQL. getInstance hands
 * out one shared instance and replaces it when it gets too old or developer mode is on, which also
 * drops every response built on the old instance. The surveys-by-date and institution-totals
 * responses build their SQL on first request and stay on the instance, while the per-course totals
 * are rebuilt on each call. The PEA and PED survey ID lists used by the totals queries are worked
 * out on demand from survey titles by determineUALGSurveyIDs.
 */
package pt.bratevex.comquest.business.presentation.taglibs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.config.ComQuestConfiguration;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class OpenSurveysProgressCache {
	
	/**
	 * Age limit in whole seconds; getInstance compares it with elapsed time that has already been
	 * integer-divided to seconds.
	 */
	private static Long						EXPIRATION_TIME_SECONDS = 60l;
	private static OpenSurveysProgressCache	instance = null;
	/**
	 * Both grids are built on first request and kept for the life of this instance; a replacement
	 * instance starts with both null, so they are rebuilt from fresh data.
	 */
	JSONResponseDataSetGrid<GenericBeanAttributes>	responseSurveysByDateData = null;
	JSONResponseDataSetGrid<GenericBeanAttributes>	responseUALGSurveyTotalsData = null;
	

	/**
	 * Set when the instance is constructed; getInstance measures the cache age from this moment.
	 */
	private Date				generatedTime = new Date();
	private List<Long>			openSurveyIDs = null;
	private List<GenericBeanAttributes>	openSurveys = null;
	/**
	 * Comma-separated survey IDs, or null when no title matched; filled lazily by
	 * determineUALGSurveyIDs.
	 */
	private String									peaIDs;
	private String									pedIDs;
	
	private OpenSurveysProgressCache() throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		
		ComQuestConfiguration config = ComQuestConfiguration.getInstance();
		
		openSurveys = ComQuestRules.getInstance().getOpenSurveys(true, 
															    config.getShowPublicOpenSurveyProgressMonitorAccountList(), 
															    config.getShowPublicOpenSurveyProgressMonitorSurveyList())
															 	.getResult();

		openSurveyIDs = new ArrayList<Long>();
		for (GenericBeanAttributes surveyData : openSurveys) {
			// new Long parses the id attribute text, so a non-numeric id throws
			// NumberFormatException and the instance is not built.
			openSurveyIDs.add(new Long(surveyData.getAttributeAsString("id")));
		}
		
	}
	
	/**
	 * Synchronized so concurrent callers check the age and replace the instance one at a time.
	 * Because elapsed time is truncated to whole seconds, an instance built 60.9 s ago gives 60,
	 * which is not over 60, so it is reused; at 61 s it is rebuilt.
	 */
	public static synchronized OpenSurveysProgressCache getInstance() throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		
		Long	timeElapsed = 0l;
		
		if (instance != null) {
			timeElapsed = (new Date().getTime() - instance.generatedTime.getTime()) / 1000;
		}
		
		if (DIFStartupConfiguration.getDeveloperMode() || (instance == null) || (timeElapsed > EXPIRATION_TIME_SECONDS)) {
			instance = new OpenSurveysProgressCache();
		}
		
		return instance;
		
	}

	/**
	 * Runs its query only while both ID strings are null and the UALG module is on. A title with
	 * whole-word, any-case 'pea-a' or 'pea-e' puts the survey in PEA; otherwise 'pea-d' puts it in
	 * PED, so a title holding both lands only in PEA. A list that stays empty leaves its field
	 * null, so if nothing matches, the query runs again on the next call.
	 */
	private void determineUALGSurveyIDs() throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		
		ComQuestConfiguration config = ComQuestConfiguration.getInstance();
		
		if (peaIDs == null && pedIDs == null && config.getActivateModuleUALG()) {
			
			// Fetches the open surveys again rather than reading the field of the same name, which
			// this local variable shadows.
			List<GenericBeanAttributes> openSurveys = ComQuestRules.getInstance().getOpenSurveys(true, 
																			                        		config.getShowPublicOpenSurveyProgressMonitorAccountList(), 
																			                        		config.getShowPublicOpenSurveyProgressMonitorSurveyList())
																			                     	 .getResult();
			ArrayList<String> peaIDsList = new ArrayList<String>();
			ArrayList<String> pedIDsList = new ArrayList<String>();
			
			if (!openSurveys.isEmpty()) {
				
				Pattern patternPEAE = Pattern.compile("\\bpea-a\\b", Pattern.CASE_INSENSITIVE);
				Pattern patternPEAA = Pattern.compile("\\bpea-e\\b", Pattern.CASE_INSENSITIVE);
				Pattern patternPED = Pattern.compile("\\bpea-d\\b", Pattern.CASE_INSENSITIVE);
				
				for (GenericBeanAttributes surveyData : openSurveys) {
					
					if (patternPEAE.matcher(surveyData.getAttributeAsString("title")).find() || 
							patternPEAA.matcher(surveyData.getAttributeAsString("title")).find()) {
						peaIDsList.add(surveyData.getAttributeAsString("id"));
					}
					else if (patternPED.matcher(surveyData.getAttributeAsString("title")).find()) {
						pedIDsList.add(surveyData.getAttributeAsString("id"));
					}
					
				}
				
			}
			
			// Null rather than an empty string lets callers write an 'is null' filter instead of
			// an empty in-list, which Oracle rejects.
			if (peaIDsList.isEmpty()) {
				peaIDs = null;
			}
			else {
				peaIDs = CollectionUtils.listToCommaSeparatedString(peaIDsList);
			}
			
			if (pedIDsList.isEmpty()) {
				pedIDs = null;
			}
			else {
				pedIDs = CollectionUtils.listToCommaSeparatedString(pedIDsList);
			}
			
		}
		
	}

	public List<Long> getOpenSurveyIDs() {
		return openSurveyIDs;
	}

	public List<GenericBeanAttributes> getOpenSurveys() {
		return openSurveys;
	}
	
	public String getPeaIDs() throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		determineUALGSurveyIDs();
		return peaIDs;
	}

	public String getPedIDs() throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		determineUALGSurveyIDs();
		return pedIDs;
	}

	/**
	 * Chart data for at most eight open surveys: one row per day over their combined date span,
	 * with one percentage column per survey that has both a start and an end date.
	 */
	public IJSONResponse getSurveyMonitorSurveysByDateData() throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException {
		
		if (responseSurveysByDateData == null) {
			
			ComQuestConfiguration config = ComQuestConfiguration.getInstance();
			
			List<Long>		openedSurveyIDs = new ArrayList<Long>();	
			List<GenericBeanAttributes>	openedSurveys = null;
			
			openedSurveys = ComQuestRules.getInstance().getOpenSurveys(true, 
															    config.getShowPublicOpenSurveyProgressMonitorAccountList(), 
															    config.getShowPublicOpenSurveyProgressMonitorSurveyList()).getResult();
			// subList keeps only the first eight surveys, in the order getOpenSurveys returned
			// them.
			openedSurveys = openedSurveys.subList(0, Math.min(8, openedSurveys.size()));
			
			StringBuffer sqlBuffer = new StringBuffer();
			
			sqlBuffer.append("select day_instance id, day_instance,\n");
			sqlBuffer.append("       day_instance \"key\", to_char(day_instance,'DD Month YYYY') \"desc\"");
			
			for (int i = 0; i < openedSurveys.size(); i++) {
				
				openedSurveyIDs.add(Long.parseLong(openedSurveys.get(i).getAttributeAsString("id")));
				
				// A survey lacking either date gets no column, yet i still advances, so column
				// names keep list positions: if survey 1 has no dates, the columns are value0 and
				// value2.
				if (StringUtils.isNotBlank(openedSurveys.get(i).getAttributeAsString("start_date")) && StringUtils.isNotBlank(openedSurveys.get(i).getAttributeAsString("end_date"))) {
					
					sqlBuffer.append(",\n       ");
					
					// substring(0, 10) keeps the leading yyyy-mm-dd part of the date text, so a
					// shorter value throws StringIndexOutOfBoundsException.
					sqlBuffer.append("case when day_instance between to_date('" + openedSurveys.get(i).getAttributeAsString("start_date").substring(0, 10) + "','yyyy-mm-dd')" + 
														 " and to_date('" + openedSurveys.get(i).getAttributeAsString("end_date").substring(0, 10) + "','yyyy-mm-dd')" +
											   " then ");
					// Gives the percentage of this survey's instances filled on or before the day,
					// so 30 filled of 120 gives 30/120*100 = 25; days outside the survey's range
					// get null.
					sqlBuffer.append("(select count(*) from comquest.survey_instance where survey_id in (" + openedSurveyIDs.get(i) + ") and fill_date is not null and trunc(fill_date) <= day_instance)" +
											 "/(select count(*) from comquest.survey_instance where survey_id in (" + openedSurveyIDs.get(i) + "))*100");
					sqlBuffer.append(" else null end ");
					sqlBuffer.append("\"value" + i + "\"");	
					
				}
				
			}
			
			// The inner select takes the earliest start or fill date and the latest fill date, or
			// end date capped at today, over the chosen surveys. CONNECT BY LEVEL then emits one
			// row per day, so a 3-day span gives LEVEL 1 to 3 and the days start, start+1 and
			// start+2.
			sqlBuffer.append("\n  from (SELECT start_date + LEVEL - 1 day_instance\n");
			sqlBuffer.append("          FROM dual,\n");
			sqlBuffer.append("               (select min(least(nvl(fill_date, start_date),\n");
			sqlBuffer.append("                                 nvl(start_date, fill_date))) start_date,\n");
			sqlBuffer.append("                       max(greatest(nvl(fill_date, start_date),\n");
			sqlBuffer.append("                                    nvl(least(s.end_date, trunc(sysdate)), fill_date))) end_date\n");
			sqlBuffer.append("                  from comquest.survey s, comquest.survey_instance si\n");
			sqlBuffer.append("                 where s.id = si.survey_id\n");
			// With no surveys, the filter becomes 'is null' instead of an empty in-list.
			sqlBuffer.append("                   and s.id" + (openedSurveyIDs.isEmpty() ? " is null" : " in (" + CollectionUtils.listToCommaSeparatedString(openedSurveyIDs) + ")") + ")\n");
			sqlBuffer.append("        CONNECT BY LEVEL <= (end_date - start_date) + 1) date_span\n");
			sqlBuffer.append(" where day_instance is not null\n");
			sqlBuffer.append(" order by day_instance\n");
			
			SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), sqlBuffer.toString(), SQLDialect.ORACLE);
			
			responseSurveysByDateData = new JSONResponseDataSetGrid<GenericBeanAttributes>((IDataSet) ds);
			responseSurveysByDateData.addMandatorySort(new Sort(SortMode.ASCENDING, "day_instance"));
			
		}
		
		return responseSurveysByDateData;
		
	}

	/**
	 * Per-course PEA and PED participation percentages for the courses of one institution. Returns
	 * null for a blank code and builds a fresh, uncached grid on each call.
	 */
	public IJSONResponse getSurveyMonitorUALGSurveyTotalsCourseData(String instituic) throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		
		if (StringUtils.isBlank(instituic)) {
			return null;
		}
		
		determineUALGSurveyIDs();
		
		// getPeaIDs and getPedIDs each call determineUALGSurveyIDs again; once the IDs are set,
		// those calls only check the fields.
		String peaFilter = (getPeaIDs() == null ? " is null" : " in (" + getPeaIDs() + ")");
		String pedFilter = (getPedIDs() == null ? " is null" : " in (" + getPedIDs() + ")");
		
		StringBuffer sqlBuffer = new StringBuffer();
		
		sqlBuffer.append("select c.cd_curso id, c.cd_curso, c.nm_curso \"desc\", c.cd_curso \"key\", \n");
		sqlBuffer.append("       sum(percent_pea) \"percent_pea\", sum(percent_ped) \"percent_ped\" \n");
		// Each union branch fills one percentage column and leaves the other null, and the outer
		// sum ignores nulls, so each course ends up in one row carrying both values.
		sqlBuffer.append("  from (select cd_curso, sum(participou) / count(*) * 100 percent_pea, null percent_ped \n");
		sqlBuffer.append("        from (\n");
		// substr skips the key prefix: 'cd_cur_dis=' is 11 characters, so position 12 starts the
		// code; likewise position 10 for 'cd_curso=' and 14 for 'cd_instituic='.
		sqlBuffer.append("            select substr(REGEXP_substr(si.business_data,'cd_cur_dis=[0-9A-Z]+'),12) cd_curso, \n");
		sqlBuffer.append("                   case when si.state_id in (4, 5) then 1 else 0 end participou,\n");
		sqlBuffer.append("                   case when si.is_valid_response = 'Y' and si.state_id in (4, 5) then 1 else 0 end respondeu\n");
		sqlBuffer.append("              from comquest.survey_instance si, comquest.profile_instance pi \n");
		sqlBuffer.append("             where si.profile_instance_id = pi.id \n");
		sqlBuffer.append("               and survey_id " + peaFilter + "\n");
		sqlBuffer.append("        ) group by cd_curso\n");
		sqlBuffer.append("        union \n");
		sqlBuffer.append("select cd_curso, null percent_pea, sum(participou) / count(*) * 100 percent_ped\n");
		// distinct collapses rows repeated by the join with answer, so an instance with several
		// answers for the same course counts once.
		sqlBuffer.append("  from (select distinct si.id, fill_date,\n");
		sqlBuffer.append("               substr(REGEXP_substr(pi.business_data,'cd_instituic=[0-9A-Z]+'),14) cd_instituic,\n");
		// The course comes from the answer's business data and falls back to the survey
		// instance's.
		sqlBuffer.append("               nvl(substr(REGEXP_substr(a.business_data, 'cd_curso=[0-9A-Z]+'),10),substr(REGEXP_substr(si.business_data, 'cd_curso=[0-9A-Z]+'),10)) cd_curso,\n");
		sqlBuffer.append("               case when si.state_id in (4, 5) then 1 else 0 end participou,\n");
		sqlBuffer.append("               case when si.is_valid_response = 'Y' and si.state_id in (4, 5) then 1 else 0 end respondeu\n");
		sqlBuffer.append("          from comquest.survey_instance si, comquest.answer a, comquest.profile_instance pi\n");
		sqlBuffer.append("         where a.survey_instance_id = si.id\n");
		sqlBuffer.append("           and pi.id = si.profile_instance_id\n");
		sqlBuffer.append("           and (substr(REGEXP_substr(a.business_data, 'cd_curso=[0-9A-Z]+'),10) is not null\n");
		sqlBuffer.append("                or substr(REGEXP_substr(si.business_data, 'cd_curso=[0-9A-Z]+'),10) is not null)\n");
		sqlBuffer.append("           and survey_id " + pedFilter + ")\n");
		sqlBuffer.append(" where cd_curso is not null\n");
		sqlBuffer.append(" group by cd_curso) pct, cursos c\n");
		sqlBuffer.append(" where pct.cd_curso = c.cd_curso \n");
		// quoted as a literal so the caller's value cannot alter the statement
		sqlBuffer.append("   and c.cd_instituic = '" + instituic.replace("'", "''") + "'\n");
		sqlBuffer.append(" group by c.cd_curso, c.nm_curso, c.nm_cur_abr, c.nm_curso\n");
		
		SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), sqlBuffer.toString(), SQLDialect.ORACLE);
		
		JSONResponseDataSetGrid<GenericBeanAttributes> responseUALGSurveyTotalsCourseData = new JSONResponseDataSetGrid<GenericBeanAttributes>((IDataSet) ds);
		responseUALGSurveyTotalsCourseData.addMandatorySort(new Sort(SortMode.ASCENDING, "\"key\""));
		
		return responseUALGSurveyTotalsCourseData;
		
	}
	
	/**
	 * Per-institution totals, built once per instance. Filled and total counts are summed over all
	 * courses before dividing, which weights courses by size: 10 of 20 and 30 of 40 give
	 * 40/60*100, about 66.7, not the average 62.5.
	 */
	public IJSONResponse getSurveyMonitorUALGSurveyTotalsData() throws MissingContextException, DataSetException, RuleGroupException, ConfigurationException {
		
		if (responseUALGSurveyTotalsData == null) {
			
			determineUALGSurveyIDs();
			
			String peaFilter = (getPeaIDs() == null ? " is null" : " in (" + getPeaIDs() + ")");
			String pedFilter = (getPedIDs() == null ? " is null" : " in (" + getPedIDs() + ")");
			
			StringBuffer sqlBuffer = new StringBuffer();
			
			sqlBuffer.append("select tbi.cd_instituic \"id\",\n");
			// Institution code 11 is shown with a fixed abbreviation and description instead of
			// its table values.
			sqlBuffer.append("       decode(tbi.cd_instituic,11,'DCBM',tbi.ds_inst_abr) \"key\",\n");
			sqlBuffer.append("       decode(tbi.cd_instituic,11,'Departamento de Ci\u00eancias Biom\u00e9dicas e Medicina',              tbi.ds_instituic) \"desc\",\n");
			sqlBuffer.append("       (sum(preenchidos_pea)/sum(total_pea)*100) \"percent_pea\",              (sum(preenchidos_ped)/sum(total_ped)*100) \"percent_ped\"\n");
			sqlBuffer.append("  from (");
			// to_number(null) gives the empty columns a numeric type, so both union branches have
			// matching column types.
			sqlBuffer.append("        select cd_curso, sum(participou) preenchidos_pea, count(*) total_pea, to_number(null) preenchidos_ped, to_number(null) total_ped\n");
			sqlBuffer.append("        from ( \n");
			sqlBuffer.append("            select substr(REGEXP_substr(si.business_data,'cd_cur_dis=[0-9A-Z]+'),12) cd_curso,\n");
			sqlBuffer.append("                   case when si.state_id in (4, 5) then 1 else 0 end participou,\n");
			sqlBuffer.append("                   case when si.is_valid_response = 'Y' and si.state_id in (4, 5) then 1 else 0 end respondeu\n");
			sqlBuffer.append("              from comquest.survey_instance si, comquest.profile_instance pi \n");
			sqlBuffer.append("             where si.profile_instance_id = pi.id \n");
			sqlBuffer.append("               and survey_id " + peaFilter + "\n");
			sqlBuffer.append("         ) group by cd_curso\n");
			sqlBuffer.append("        union \n");
			sqlBuffer.append("select cd_curso, to_number(null) preenchidos_pea, to_number(null) total_pea,               sum(participou) preenchidos_ped, count(*) total_ped\n");
			sqlBuffer.append("  from (select distinct si.id, fill_date,\n");
			sqlBuffer.append("               substr(REGEXP_substr(pi.business_data,                      'cd_instituic=[0-9A-Z]+'),14) cd_instituic,\n");
			sqlBuffer.append("               nvl(substr(REGEXP_substr(a.business_data, 'cd_curso=[0-9A-Z]+'),10),substr(REGEXP_substr(si.business_data, 'cd_curso=[0-9A-Z]+'),10)) cd_curso,\n");
			sqlBuffer.append("               case when si.state_id in (4, 5) then 1 else 0 end participou,\n");
			sqlBuffer.append("               case when si.is_valid_response = 'Y' and si.state_id in (4, 5) then 1 else 0 end respondeu\n");
			sqlBuffer.append("          from comquest.survey_instance si, comquest.answer a, comquest.profile_instance pi\n");
			sqlBuffer.append("         where a.survey_instance_id = si.id\n");
			sqlBuffer.append("           and pi.id = si.profile_instance_id\n");
			sqlBuffer.append("           and (substr(REGEXP_substr(a.business_data, 'cd_curso=[0-9A-Z]+'),10) is not null\n");
			sqlBuffer.append("                or substr(REGEXP_substr(si.business_data, 'cd_curso=[0-9A-Z]+'),10) is not null)\n");
			sqlBuffer.append("           and survey_id " + pedFilter + ")\n");
			sqlBuffer.append(" where cd_curso is not null\n");
			sqlBuffer.append(" group by cd_curso) pct, cursos c, tbinstituic tbi\n");
			sqlBuffer.append(" where pct.cd_curso = c.cd_curso \n");
			sqlBuffer.append("   and c.cd_instituic = tbi.cd_instituic\n");
			sqlBuffer.append(" group by tbi.cd_instituic, tbi.ds_instituic, tbi.ds_inst_abr");
			
			
			SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), sqlBuffer.toString(), SQLDialect.ORACLE);
			
			responseUALGSurveyTotalsData = new JSONResponseDataSetGrid<GenericBeanAttributes>((IDataSet) ds);
			responseUALGSurveyTotalsData.addMandatorySort(new Sort(SortMode.ASCENDING, "\"key\""));
			
		}
		
		return responseUALGSurveyTotalsData;
		
	}
	
}
