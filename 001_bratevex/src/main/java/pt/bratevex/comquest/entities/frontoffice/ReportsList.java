/*
 * Serves the front-office reports list: form-bound filter fields plus an AJAX handler that turns
 * them into a grid query over survey report instances. The handler starts from the report instance
 * dataset and selects the fields. It adds calculated columns for download, combined title and
 * global flag, then joins to the profile and the survey account. Fixed filters (active reports,
 * visibility by the user's profile instances) go in before the optional form filters, and the rows
 * sort by descending id. getReportGlobalOptions supplies the selector labels whose codes the
 * handler compares with reportGlobalFilter.
 */
package pt.bratevex.comquest.entities.frontoffice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.model.data.SurveyReportInstance;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterExtendedSQL;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Checked2;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ConcatenateFields;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.FileUpload;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(
	name = "Reports List", 
	service = "FillSurveyService",
	id = "reportslist"
)
@View( 
	target = "comquest/fo/ReportsList.jsp"
)
@AccessControl(
	groups = {
		"Users"
	}
)
@Callback
public class ReportsList extends AbstractFrontofficeStage {
	
	@Parameter(
			linkToForm = "reportFilters"
	)
	protected Date endDateFilter;
	
	// With the default "A" the handler adds no global/private filter; any other non-blank value is
	// compared directly with the report's global flag.
	@Parameter(
			linkToForm = "reportFilters",
			defaultValue="A"
	)
	protected String reportGlobalFilter;
	
	// Read by getReportGlobalOptions under the keys "all", "globalReports" and "privateReports"; a
	// key absent from the map yields a null label.
	@InjectMessages
	protected Map<String, String> stageMessages;
	
	@Parameter(
			linkToForm = "reportFilters"
	)
	protected Date startDateFilter;
	
	@Parameter(
			linkToForm = "reportFilters"
	)
	String reportTitleFilter;
	
	// The codes here match what getReportsList tests: "A" skips the filter, while "Y" and "N" are
	// matched against the report's ISGLOBAL value.
	public List<Option<String>> getReportGlobalOptions() {		
		List<Option<String>> list = new ArrayList<Option<String>>(); 
        list.add(new Option<String>("A", stageMessages.get("all")));
        list.add(new Option<String>("Y", stageMessages.get("globalReports")));
        list.add(new Option<String>("N", stageMessages.get("privateReports")));  
		return list;
	}

	@OnAJAX("reports")
	public IJSONResponse getReportsList() 
		throws DataSetException, EventException, IdentityManagerException, DefinitionClassNotAnnotated, ConfigurationException {

		JSONResponseDataSetGrid<SurveyReportInstance> response;
		response = new JSONResponseDataSetGrid<SurveyReportInstance>(comQuestDB.getSurveyReportInstanceDataSet());
		
		String[] fields = {"id", "title", "documentId", "creationDate", SurveyReportInstance.FK().surveyReport().TITLE(), SurveyReportInstance.FK().surveyReport().survey().TITLE()};
		response.setFields(fields);
		
		response.setHandleRESTActions(false, false, false, true, null);
		
		// The "report" column is built from the row's documentId and id fields, which is why both
		// appear in the field list.
		response.addCalculatedField("report", new FileUpload(context, "documentId", "id", "reportDownload", "action", "formDocumentId", 
				"formBusinessId", "formFileId", "", "", true, null));
		
		// Joins the parent report title and the instance title with " - ", so a report "Quarterly"
		// with instance "March" shows "Quarterly - March".
		ConcatenateFields titleCF = new ConcatenateFields(SurveyReportInstance.FK().surveyReport().TITLE()+ "," + "title", " - ");
		response.addCalculatedField("title", titleCF);
		
		Checked2 globalCF = new Checked2(SurveyReportInstance.FK().surveyReport().ISGLOBAL(), "Y");
		response.addCalculatedField("global", globalCF);
		
		// The left outer join keeps instances that have no profile instance; the normal join on
		// the survey's account drops rows without one.
		response.addJoin(SurveyReportInstance.FK().profileInstance().accountProfile(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(SurveyReportInstance.FK().surveyReport().survey().account(), JoinType.NORMAL);
		
		// Only instances whose parent report is active are listed, regardless of form filters.
		response.addFilter(new Filter(SurveyReportInstance.FK().surveyReport().ISACTIVE(), FilterType.EQUALS, "Y"));
		
		// Lists only global reports and those tied to one of the current user's profile instances.
		// This applies whatever the form filters are. A user with no profile instance gets the global reports alone.
		String profileInstanceIDs = CollectionUtils.listToCommaSeparatedString(user.getProfileInstances(), "id");
		response.addFilter(new Filter(FilterType.SQL, "(is_global = 'Y'" + (StringUtils.isBlank(profileInstanceIDs) ? "" : " or profile_instance_id in ("+profileInstanceIDs+")") + ")"));
		
		// Single quotes are doubled so the title filter stays a literal inside the SQL
		if(StringUtils.isNotBlank(reportTitleFilter))
			response.addFilter(new FilterExtendedSQL("(lower({instanceTitle}) like '%"+reportTitleFilter.toLowerCase().replace("'", "''")+"%'" +
					" or lower({reportTitle}) like '%"+reportTitleFilter.toLowerCase().replace("'", "''")+"%')", new String[]
				{"instanceTitle","title","reportTitle",SurveyReportInstance.FK().surveyReport().TITLE()}));
		
		// The start bound uses greater-or-equal, so reports created on the start date are
		// included.
		if(startDateFilter != null)
			response.addFilter(new Filter("creationDate", FilterType.GRATER_OR_EQUALS_THAN, DateUtils.simpleDateToString(startDateFilter)));
		
		// The end bound moves one day forward and uses strict less-than, so an end date of 10
		// March becomes creationDate < 11 March and keeps reports created during 10 March.
		if(endDateFilter != null) {
			Calendar endCalendarFilter = Calendar.getInstance();
			endCalendarFilter.setTime(endDateFilter);
			endCalendarFilter.add(Calendar.DATE, 1);
			response.addFilter(new Filter("creationDate", FilterType.LESSER_THAN, DateUtils.simpleDateToString(endCalendarFilter.getTime())));
		}
		
		if(StringUtils.isNotBlank(reportGlobalFilter) && !"A".equals(reportGlobalFilter))
			response.addFilter(new Filter(SurveyReportInstance.FK().surveyReport().ISGLOBAL(), FilterType.EQUALS, reportGlobalFilter));
	
		// Newest instances (highest id) come first unless the grid asks for another order.
		response.addDefaultSort(new Sort(SortMode.DESCENDING, "id"));

		return response;
	}
}
