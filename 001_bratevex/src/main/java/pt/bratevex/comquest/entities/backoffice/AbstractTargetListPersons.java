/*
 * Manages the persons of one target list, chosen by targetListId, inside the user's account. Grid
 * endpoints list and edit persons and person types, always filtered to the user's account. Bulk
 * delete and file import run as session-held background workers; their progress is polled through
 * AJAX events. The persons grid is reused by the bulk delete, so deletion covers exactly the rows
 * that the current filters select. Read-only users are blocked from delete, import and grid
 * writes.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.api.exceptions.InvalidUserException;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.entities.backoffice.workers.ImportPersonsFromExternalFileWorker;
import pt.bratevex.comquest.model.data.PersonType;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IServerProcessExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;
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

/**
 * Shared base for target list person stages; every query is scoped by the user's account and by
 * targetListId.
 */
public class AbstractTargetListPersons extends AbstractBackofficeStage {

    /**
     * Fields linked to listDetails hold the person form input, with name, email, person type and
     * type required.
     */
    @Parameter(linkToForm = "listDetails")
    protected String              contacts;
    /**
     * Uploaded file for the import; the maxfilesize constraint is checked by the framework before
     * submitFile runs.
     */
    @Parameter(linkToForm = "documentUpload", constraints = "maxfilesize=10240")
    protected DocumentRepositoryEntry docEntry;
    @Parameter(constraints = "required", linkToForm = "listDetails")
    protected String              email;
    /**
     * The personFilters fields narrow the persons grid; a null or blank filter adds no condition.
     */
    @Parameter(linkToForm = "personFilters")
    protected String              personContactsFilter;
    @Parameter(linkToForm = "personFilters")
    protected String              personEmailFilter;
    @Parameter(linkToForm = "personFilters")
    protected Long                personIDFilter;
    @Parameter(linkToForm = "personFilters")
    protected String              personNameFilter;
    @Parameter(linkToForm = "personFilters")
    protected String              personNotesFilter;
    @Parameter(linkToForm = "listDetails", constraints = "required")
    protected String              personType;
    @Parameter(linkToForm = "personFilters")
    protected Long                personTypeFilter;
    @Parameter(constraints = "required", linkToForm = "listDetails")
    protected String              name;
    @Parameter(linkToForm = "listDetails")
    protected String              notes;
    /**
     * Stage messages, used for the invalid email error and passed to the import worker.
     */
    @InjectMessages
    protected Map<String, String> stageMessages;
    /**
     * Returned when a read-only user submits a file, so no import starts.
     */
    @View(target = "comquest/bo/importPersonsFailure.jsp")
    protected ViewObject          viewImportFailure;
    @View(target = "comquest/bo/importPersonsSuccess.jsp")
    protected ViewObject          viewImportSuccess;
    @Parameter(constraints = "required", linkToForm = "listDetails")
    protected Long                type;
    /**
     * Selects the target list; getPersons and the import dereference it, so it must be present for
     * those calls.
     */
    @Parameter
    protected Long                targetListId;

    /**
     * Cache filled on the first getTargetList call.
     */
    private TargetList            targetList = null;

    /**
     * Deletes all persons that the persons grid currently returns, in a background worker stored
     * in the session under deletePersonsWorker, and returns its progress result.
     */
    @OnAJAX("deleteall")
    public ServerProcessResult deleteAllInstances() throws NumberFormatException, EventException, IdentityManagerException, MissingContextException, DataSetException, RuleGroupException, FlowException, InternalFrameworkException, ComQuestException, BusinessException, ConfigurationException {
        // The grid disables writes for read-only users; this check keeps the bulk delete closed to
        // them as well.
        if (user.isReadonlyUser()) {
            throw new BusinessException("Read-only users cannot delete target list persons");
        }
        HashMap<String, Object> paramsForProcess = new HashMap<String, Object>();

        // Records are gathered only when no worker is stored under the key, so later polls do not
        // run the query again.
        if (context.getSession().getAttribute("deletePersonsWorker") == null) {
            paramsForProcess.putAll(context.getRequest().getParameters());
            // getPersons applies the account, list and request filters, so the deleted set matches
            // what the user sees.
            paramsForProcess.put("records", getPersons().getRawData(context).getResults());
        }

        return GenericServerProcessWorker.getInstance(new IServerProcessExecutor() {
            @Override
            public void execute(GenericServerProcessWorker worker, Map<String, Object> params, String language) {
                // The list put under records is the one built above.
                List<TargetListPerson> records = (List<TargetListPerson>) params.get("records");
                Integer total = records.size();
                Integer i = 0;
                for (TargetListPerson record : records) {
                    try {
                        // Each delete is separate; a failure is logged and the loop goes on to the
                        // next record.
                        comQuestDB.getTargetListPersonDataSet().delete(record.getId().toString());
                    } catch (Exception e) {
                        new BusinessException("Error deleting a target list person", e).addToExceptionContext("Worker", worker).addToExceptionContext("TargetListPerson", record).addToExceptionContext(params).log(LogLevel.ERROR);
                    }

                    // Progress counts failed records too; with 3 records it reports 1/3, 2/3, then
                    // 3/3.
                    worker.notify("Executing...", ++i, total);
                }
            }
        }, context.getSession(), "deletePersonsWorker", paramsForProcess, true).getResultAndCleanupAfterFinish();
    }

    /**
     * Account id as text for the view; throws NullPointerException if the user has no account id.
     */
    public String getAccountID() throws ComQuestException {
        return user.getAccountId().toString();
    }

    /**
     * Combo box of person types labelled by description, limited to the user's account.
     */
    @OnAJAX("personTypes")
    protected IJSONResponse getPersonTypes() throws DataSetException, InternalFrameworkException, IdentityManagerException, ComQuestException {
        JSONResponseDataSetComboBox<PersonType> response = new JSONResponseDataSetComboBox<>(comQuestDB.getPersonTypeDataSet(), "description");
        response.addFilter(new Filter(PersonType.FK().account().ID(), FilterType.EQUALS, user.getAccountId().toString()));
        return response;
    }

    /**
     * Editable grid of the account's person types.
     */
    @OnAJAX("personTypesForEdit")
    public IJSONResponse getPersonTypesForEdit()
    throws DataSetException, InternalFrameworkException, IdentityManagerException, ComQuestException, ConfigurationException {
        JSONResponseDataSetGrid<PersonType> response = new JSONResponseDataSetGrid<>(comQuestDB.getPersonTypeDataSet());
        response.addFilter(new Filter(PersonType.FK().account().ID(), FilterType.EQUALS, user.getAccountUser().getAccount().getId().toString()));
        response.setHandleRESTActions(true, true, true, true, null);
        if (context.getRequest().getRestAction() == RESTAction.POST) {
            // On POST the account id is written into the request body attributes, so a new type is
            // tied to the user's account.
            response.getBeanAttributesFromJSONRequestBody(context).put("account.id", user.getAccountId().toString());
        }
        return response;
    }

    /**
     * Returns an empty grid when the user has no account id; otherwise a filtered, editable grid
     * of this list's persons.
     */
    @OnAJAX("persons")
    public IJSONResponse getPersons() throws DataSetException, EventException, IdentityManagerException, MissingContextException, RuleGroupException, InternalFrameworkException, ComQuestException,
        BusinessException, ConfigurationException {
        if (user.getAccountId() != null) {
            String[] fields = new String[] { "id", "name", "email", "contacts", "notes", TargetListPerson.FK().personType().ID() };

            JSONResponseDataSetGrid<TargetListPerson> response = new JSONResponseDataSetGrid<>(comQuestDB.getTargetListPersonDataSet(), fields);
            // The first REST flag stays on; the other three are off for read-only users.
            response.setHandleRESTActions(true, !user.isReadonlyUser(), !user.isReadonlyUser(), !user.isReadonlyUser(), null);
            Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
            if (context.getRequest().getRestAction() == RESTAction.POST) {
                // New persons are attached to the current target list through the foreign key.
                params.put(TargetListPerson.FK().targetList().ID(), targetListId.toString());
            } else if (context.getRequest().getRestAction() == RESTAction.PUT) {
                // Logic to check if any email being send does not pass validation
                String email = params.get("email");
                if (StringUtils.isNotBlank(email)) {
                    int emailCount = email.split(",").length;
                    ProcessedEmails processedEmails = new ProcessedEmails().addMail("email", email);
                    if (processedEmails.getEmails().size() != emailCount) {
                        throw new BusinessException(stageMessages.get("invalidEmail"));
                    }
                }
            }

            // Joins person type and the list's account so the filters below can use their ids.
            response.addJoin(TargetListPerson.FK().personType(), JoinType.NORMAL);
            response.addJoin(TargetListPerson.FK().targetList().account(), JoinType.NORMAL);

            response.addFilter(new Filter(TargetListPerson.FK().targetList().account().ID(), FilterType.EQUALS, user.getAccountId().toString()));
            response.addFilter(new Filter(TargetListPerson.FK().targetList().ID(), FilterType.EQUALS, targetListId.toString()));
            // Newest persons first unless the client asks for another sort.
            response.addDefaultSort(new Sort(SortMode.DESCENDING, "id"));

            // Id and type filters need exact matches; the text filters further down use LIKE.
            if (personIDFilter != null) {
                response.addFilter(new Filter("id", FilterType.EQUALS, personIDFilter.toString()));
            }
            if (personTypeFilter != null) {
                response.addFilter(new Filter(TargetListPerson.FK().personType().ID(), FilterType.EQUALS, personTypeFilter.toString()));
            }
            if (StringUtils.isNotBlank(personNameFilter)) {
                response.addFilter(new Filter("name", FilterType.LIKE, personNameFilter));
            }
            if (StringUtils.isNotBlank(personEmailFilter)) {
                response.addFilter(new Filter("email", FilterType.LIKE, personEmailFilter));
            }
            if (StringUtils.isNotBlank(personContactsFilter)) {
                response.addFilter(new Filter("contacts", FilterType.LIKE, personContactsFilter));
            }
            if (StringUtils.isNotBlank(personNotesFilter)) {
                response.addFilter(new Filter("notes", FilterType.LIKE, personNotesFilter));
            }

            return response;
        }

        return new JSONResponseGrid();
    }

    /**
     * Loads the list once per stage instance; stays null while targetListId is null.
     */
    public TargetList getTargetList() throws DataSetException {
        if (targetList == null && targetListId != null) {
            targetList = comQuestDB.getTargetListDataSet().get(targetListId.toString());
        }
        return targetList;
    }

    @OnAJAX("ProcessImportPersons")
    public synchronized ServerProcessResult startBatchImportacaoExcel() {
        // Finds the import worker stored in the session for this target list.
        ImportPersonsFromExternalFileWorker importProcess = ImportPersonsFromExternalFileWorker.getProcessInSession(context.getSession(), targetListId);
        if (importProcess != null) {
            // Once the import has ended or failed, the session entry is cleared, but this call
            // still returns the final result.
            if (importProcess.getResult().isHasEnded() || importProcess.getResult().isHasFailed()) {
                importProcess.clearSession();
            }
            return importProcess.getResult();
        }
        // Null means no import is known for this list in the session.
        return null;
    }

    @OnSubmit("documentUpload")
    public ViewObject submitFile() throws DataSetException, IdentityManagerException, InternalFrameworkException, ConfigurationException, InvalidUserException {
        if (user.isReadonlyUser()) {
            return viewImportFailure;
        }
        // The worker gets the session, list id, uploaded file and messages it needs to run outside
        // the request.
        ImportPersonsFromExternalFileWorker importProcess = new ImportPersonsFromExternalFileWorker(context.getSession(), targetListId, docEntry, stageMessages);
        importProcess.initializeFromSessionOrRequest(context);

        // The success view means the import was started; its progress is read through
        // ProcessImportPersons.
        return viewImportSuccess;
    }
}
