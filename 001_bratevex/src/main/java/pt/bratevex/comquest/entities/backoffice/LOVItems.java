/*
 * Backs the back-office page that maintains the entries of one list of values, chosen by the lovId
 * request parameter. The list is loaded lazily into a cached field that execute, init, the SQL
 * endpoints and submitSQL all read. Entries are served as an account-filtered editable grid, and a
 * bulk delete runs in a background worker that reuses that grid's query. File uploads start an
 * import worker whose progress is polled through a separate AJAX call. For SQL-typed lists, the
 * stored query can be edited and run to preview its rows.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.entities.backoffice.workers.ImportLovItemsFromExternalFileWorker;
import pt.bratevex.comquest.model.ComQuestFactory;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.LovEntry;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IServerProcessExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "LOV items", service = "ManageSurveyService")
@View(target = "comquest/bo/LOVItems.jsp")
@Callback(CallbackType.SAVE_PARAMETERS)
public class LOVItems
    extends AbstractBackofficeStage {

  /**
   * Uploaded file bound from the documentUpload form and passed to the import worker in
   * submitFile.
   */
  @Parameter(linkToForm = "documentUpload", constraints = "maxfilesize=10240")
  protected DocumentRepositoryEntry docEntry;

  /**
   * Query text bound from sqlForm; execute preloads it from the stored list, and submitSQL writes
   * it back.
   */
  @Parameter(linkToForm = "sqlForm", trusted = true)
  protected String                  editorLOVSQL;

  @Parameter(constraints = "required", linkToForm = "listDetails")
  protected String                  itemKey;

  @Parameter(constraints = "required", linkToForm = "listDetails")
  protected String                  itemValue;

  /**
   * Identifies the list being edited; the grid filters, the cached list and the import worker
   * lookup are all keyed on it.
   */
  @Parameter
  protected Long                    lovId;

  @InjectMessages
  protected Map<String, String>     stageMessages;

  @View(target = "comquest/bo/importPersonsFailure.jsp")
  protected ViewObject              viewImportFailure;

  @View(target = "comquest/bo/importPersonsSuccess.jsp")
  protected ViewObject              viewImportSuccess;

  /**
   * Cache for getLov; it stays null while lovId is null.
   */
  private Lov                       lov = null;

  @OnAJAX("deleteall")
  public ServerProcessResult deleteAllInstances() throws NumberFormatException, EventException,
      IdentityManagerException, MissingContextException, DataSetException, RuleGroupException, FlowException,
      InternalFrameworkException, ComQuestException, BusinessException, ConfigurationException {

    // Read-only users get no worker at all, so the client receives a null result.
    if (user.isReadonlyUser()) {
      return null;
    }

    HashMap<String, Object> paramsForProcess = new HashMap<String, Object>();

    // Records are gathered only when no worker is stored under this session key, so later polls
    // that find one skip the query. The records are taken from getItems, so they carry the same
    // account and list filters as the grid.
    if (context.getSession().getAttribute("deleteLOVItemsWorker") == null) {
      paramsForProcess.putAll(context.getRequest().getParameters());
      paramsForProcess.put("records", getItems().getRawData(context).getResults());
    }

    return GenericServerProcessWorker.getInstance(new IServerProcessExecutor() {

      @SuppressWarnings("unchecked")
      public void execute(GenericServerProcessWorker worker, Map<String, Object> params, String language) {

        // The grid's raw results are cast back to LovEntry here, because the params map is
        // untyped.
        List<LovEntry> records = (List<LovEntry>) params.get("records");
        Integer total = records.size();
        Integer i = 0;
        for (LovEntry record : records) {
          try {
            LovEntry.getDataSetInstance().delete(record.getId().toString());
          } catch (Exception e) {
            new BusinessException("Error deleting a list entry", e).addToExceptionContext("Worker", worker)
                .addToExceptionContext("LovEntry", record).addToExceptionContext(params).log(LogLevel.ERROR);

          }
          // Progress counts every attempted entry, failed or not: with 3 records it reports 1/3,
          // 2/3, then 3/3.
          worker.notify("Executing...", ++i, total);
        }
      }
    }, context.getSession(), "deleteLOVItemsWorker", paramsForProcess, true).getResultAndCleanupAfterFinish();
  }

  @Execute
  public void execute()
      throws DataSetException {
    // Fills the SQL editor with the stored query so the form opens showing the current value.
    if (getLov() != null) {
      editorLOVSQL = getLov().getLovSql();
    }
  }

  public String getAccountID()
      throws ComQuestException {
    return user.getAccountId().toString();
  }

  @OnAJAX("items")
  public IJSONResponse getItems()
      throws DataSetException, EventException, IdentityManagerException, MissingContextException, RuleGroupException,
      InternalFrameworkException, ComQuestException, BusinessException, ConfigurationException {

    if (user.getAccountId() != null) {
      JSONResponseDataSetGrid<LovEntry> response = new JSONResponseDataSetGrid<LovEntry>(
          LovEntry.getDataSetInstance());
      response.setFields(LovEntry.Fields.values());
      // The first flag is always true, and the last three are false for read-only users.
      response.setHandleRESTActions(true, !user.isReadonlyUser(), !user.isReadonlyUser(), !user.isReadonlyUser(), null);

      // New rows created through the grid default their list reference to the current lovId.
      response.addDefaultValueForNewRecords(LovEntry.FK().lov().ID(), lovId.toString());

      response.addJoin(LovEntry.FK().lov().account(), JoinType.NORMAL);
      // Restricts rows to lists owned by the user's account, through the join on the list's
      // account added just above.
      response.addFilter(new Filter(LovEntry.FK().lov().account().ID(), FilterType.EQUALS, user.getAccountId()
          .toString()));
      response.addFilter(new Filter(LovEntry.FK().lov().ID(), FilterType.EQUALS, lovId.toString()));
      response.addDefaultSort(new Sort(SortMode.ASCENDING, "key"));

      return response;
    }

    // A user with no account gets an empty grid instead of the filtered one.
    return new JSONResponseGrid();
  }

  @OnAJAX("lovSQLResult")
  public IJSONResponse getLOVSQLResult()
      throws DataSetException {
    String sql = getLov() == null ? null : getLov().getLovSql();

    // A missing list, a null query or a whitespace-only query gives a null response and runs
    // nothing.
    if (StringUtils.isNotBlank(sql)) {
      ComQuestFactory.openTransaction();
      // The dialect is derived from the session's JDBC connection, so the stored SQL runs as raw
      // text against that same connection inside the transaction just opened.
      SQLDataSet ds = new SQLDataSet(ComQuestFactory.getSession(), sql, SQLDialect.getDialect(ComQuestFactory
          .getSession().connection()));
      JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(
          (IDataSet) ds);

      return response;
    }

    return null;
  }

  public Lov getLov()
      throws DataSetException {

    // Loads once per stage instance; later calls return the cached object without reading lovId
    // again.
    if (this.lov == null && this.lovId != null) {
      this.lov = Lov.getInstance(this.lovId);
    }

    return this.lov;
  }

  @Init
  public void init()
      throws DataSetException {

    boolean isSQL = false;
    if (getLov() != null) {
      // isSQL stays false when there is no list, as well as for non-SQL list types.
      isSQL = LOVType.SQL.equals(getLov().getLovType());
    }

    context.addStageResult("isSQL", isSQL);
  }

  @OnAJAX("ProcessImportItems")
  public synchronized ServerProcessResult startBatchImportacaoExcel() {
    // Looks up the import worker that submitFile registered for this session and lovId; with none,
    // the client gets null.
    ImportLovItemsFromExternalFileWorker importProcess = ImportLovItemsFromExternalFileWorker.getProcessInSession(
        context.getSession(), lovId);
    if (importProcess != null) {
      // A finished or failed run is cleared from the session, but its final result is still
      // returned on this call, so the next poll gets null.
      if (importProcess.getResult().isHasEnded() || importProcess.getResult().isHasFailed()) {
        importProcess.clearSession();
      }
      return importProcess.getResult();
    }

    return null;
  }

  @OnSubmit("documentUpload")
  public ViewObject submitFile()
      throws DataSetException, IdentityManagerException, InternalFrameworkException, ConfigurationException,
      InvalidUserException {
    // Read-only users are sent straight to the failure view, and no worker is created.
    if (user.isReadonlyUser()) {
      return viewImportFailure;
    }
    // The worker receives the session, list id, uploaded document and stage messages;
    // startBatchImportacaoExcel later polls it by session and lovId.
    ImportLovItemsFromExternalFileWorker importProcess = new ImportLovItemsFromExternalFileWorker(context.getSession(),
        lovId, docEntry, stageMessages);
    importProcess.initializeFromSessionOrRequest(context);
    return viewImportSuccess;
  }

  @OnAJAXSubmit("sqlForm")
  public void submitSQL()
      throws DataSetException, IdentityManagerException, InternalFrameworkException, ConfigurationException,
      InvalidUserException {
    if (user.isReadonlyUser()) {
      return;
    }
    // Called for its side effect of filling this.lov from lovId before the field is used directly.
    getLov();
    this.lov.setLovSql(editorLOVSQL);
    Lov.getDataSetInstance().update(this.lov);
  }

}
