/*
 * Backoffice stage that serves the AJAX grids for form groups, forms, lists of values (LOVs),
 * table definitions and table columns. It also handles form import from an uploaded JSON file, LOV
 * duplication and saving table template data kept in the session. Each grid handler builds a
 * JSONResponseDataSetGrid over one data set and configures its fields, joins, filters, calculated
 * fields and sorts. For some REST actions (POST on forms, PUT on tables) the handler writes
 * records itself before returning the grid. The annotated fields hold request parameters and form
 * beans that the handlers read: lovId drives both the active panel and makeCopy, tableDefinitionID
 * scopes the column grid, and tableInstanceIDHash selects the session grid to save.
 */
package pt.bratevex.comquest.entities.backoffice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.exceptions.ComQuestException;
import pt.bratevex.comquest.business.presentation.taglibs.objects.AutoNumberType;
import pt.bratevex.comquest.business.presentation.taglibs.objects.TableDefinitionHandler;
import pt.bratevex.comquest.business.presentation.taglibs.objects.TableDefinitionInstance;
import pt.bratevex.comquest.business.rules.LOVType;
import pt.bratevex.comquest.entities.ComQuestData;
import pt.bratevex.comquest.entities.backoffice.calcfields.LOVActionCalcFieldActions;
import pt.bratevex.comquest.entities.backoffice.calcfields.LOVTotalItemsCalcField;
import pt.bratevex.comquest.model.data.Form;
import pt.bratevex.comquest.model.data.FormGroup;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.TableColumn;
import pt.bratevex.comquest.model.data.TableDefinition;
import pt.bratevex.comquest.model.data.TableInstance;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.IncludeMessagesFromStages;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.model.ParameterBean;
import pt.bratevex.dif.dem.annotations.model.RuleForAttribute;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.DataSetRESTfulExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractActionCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ConstantValue;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Decode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.NVL;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Stage bound to the Formularios.jsp view, which also pulls in messages from the
 * FileBundlesExplorer stage.
 */
@StageDefinition(name = "Formulários", service = "FormulariosDinamicosService")
@View(target = "comquest/bo/Formularios.jsp")
@Callback
@IncludeMessagesFromStages(value = "FileBundlesExplorer")
public class Formularios extends AbstractBackofficeStage {

	/**
	 * Static, so the value is shared by every instance of this stage; getShowForms reads it, and
	 * changing it affects all users at once.
	 */
	public static boolean showForms = true;

	@Context
	protected IDIFContext context;
	
	@Parameter(constraints = "required", linkToForm = "lovDetails")
	protected String description;

		
    /**
     * The dependent rule ties autoNumberType, autoNumberDynamic and autoNumberTemplate to the
     * autoNumber attribute when it holds the value 1.
     */
    @ParameterBean(
    		linkToForm = "formForm",
    		rules = {
    			@RuleForAttribute(
    					attributeID = "autoNumber", ruleId = "dependent", value = "1",
    					parameters = "autoNumberType,autoNumberDynamic,autoNumberTemplate")
    		})    
    protected Form form;
    
    /**
     * The required uploaded file is read by importFormForm, and its size is capped by the
     * maxfilesize constraint of 1000000.
     */
    @Parameter(linkToForm = "importFormForm", constraints = "required,maxfilesize=1000000")
    protected DocumentRepositoryEntry importFormJSON;
    
    /**
     * When set, getActivePanel selects the LOV panel and makeTargetListCopy duplicates this list.
     */
    @Parameter
    protected Long lovId;
    
    @InjectMessages
    protected Map<String, String> messages;
    
    /**
     * Defaults to false, so getForms hides archived forms unless the request asks for them.
     */
    @Parameter(defaultValue = "false")
	protected Boolean showArchived;
    
    
	@ParameterBean(linkToForm = "tableColumnsForm")
	protected TableColumn tableColumn;

	@Parameter
	protected Long tableDefinitionID;
	
	/**
	 * Encrypted id of a table instance; saveTableTemplateData decodes it to find the grid kept in
	 * the session.
	 */
	@Parameter
	protected String tableInstanceIDHash;

	@Parameter(constraints = "required", linkToForm = "lovDetails")
	protected String title;
	
	@Override
	public String getActivePanel() {
		
		// Only the presence of lovId matters here; when it is null the method returns null, so no
		// panel is forced.
		if (lovId != null) {
			return "lovsPanel";
		}
		
		return null;
	}
    
    @OnAJAX("tipoforms")
	protected IJSONResponse getFormGroups() {

		JSONResponseDataSetGrid<FormGroup> response = new JSONResponseDataSetGrid<FormGroup>(FormGroup.getDataSetInstance());
		// All four REST actions are enabled for form groups, with no extra rules.
		response.setHandleRESTActions(true, true, true, true);
		
		return response;
	}
    
    
    @OnAJAX("forms")
	protected IJSONResponse getForms() throws DataSetException {

		JSONResponseDataSetGrid<Form> response = new JSONResponseDataSetGrid<>(Form.getDataSetInstance());
		response.setFields(Form.Fields.values());
		response.addFields(Form.FK().formGroup(), FormGroup.Fields.values());
		response.addJoin(Form.FK().formGroup(), JoinType.LEFT_OUTER_JOIN);

		response.setHandleRESTActions(true, true, true, true);

		// The request body is read before the POST branch because the new form's title comes from
		// it.
		Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
		if (context.getRequest().getRestAction() == RESTAction.POST) {
			// On POST the form is built here instead of by the generic executor, so every new form
			// starts with auto-numbering off, LETTERS as its auto-number type and page mode 'S'.
			Form form = new Form();
			form.setTitle(params.get("title"));
			form.setAutoNumber(false);
			form.setAutoNumberDynamic(false);
			form.setAutoNumberType(AutoNumberType.LETTERS.toBDRepresentation());
			form.setPageMode('S');
			form = Form.getDataSetInstance().insert(form);

			DataSetRESTfulExecutor<Form> executer = response.getRESTfulExecutor();
			// The record is read back by its new id, so the client receives the stored row as the
			// action response.
			response.setActionResponse(executer.get(form.getId().toString()));
		}
		
		// Archived forms are filtered out by comparing isArchived to the string "false".
		if (! showArchived) {
			response.addFilter(new Filter("isArchived", FilterType.EQUALS, "false"));
		}
		
		response.addCalculatedField("actions", new ComQuestFormActionsCalc("formEditorField", context.getLanguage()));
		response.addCalculatedField("toUpdate", new ConstantValue(""));

		// NVL puts the localized noGroup message in place of a null group name, so forms without a
		// group still show a label. The default sort then uses that group name first.
		response.addCalculatedField(Form.FK().formGroup().NAME(), new NVL(Form.FK().formGroup().NAME(), messages.get("noGroup")));
		response.addDefaultSort(new Sort(SortMode.ASCENDING, Form.FK().formGroup().NAME()));

		// The secondary sort by id keeps a stable order for forms in the same group.
		response.addDefaultSort(new Sort(SortMode.ASCENDING, "id"));
		
		return response;
	}

    @OnAJAX("lovLists")
    public IJSONResponse getLOVLists() throws DataSetException, EventException, IdentityManagerException, MissingContextException, RuleGroupException, InternalFrameworkException, ComQuestException, ConfigurationException {
		
		// Without an account id the user gets an empty JSONResponseGrid, so no LOVs are exposed.
		if (this.user.getAccountId() != null) {
		
	    	JSONResponseDataSetGrid<Lov> response = new JSONResponseDataSetGrid<>(Lov.getDataSetInstance());
	    	// Read-only users can still list LOVs, but the create, update and delete flags are
	    	// turned off for them.
	    	response.setHandleRESTActions(true, ! user.isReadonlyUser(), ! user.isReadonlyUser(), ! user.isReadonlyUser(), null);		
	    	response.addDefaultValueForNewRecords(Lov.FK().account().ID(), user.getAccountId().toString());
	    	// Decode turns the stored lovType into a label: STATIC becomes the lovType.lov message
	    	// and SQL becomes the lovType.sql message.
	    	response.addCalculatedField("typeCalc", new Decode("lovType", CollectionUtils.toMap(new String[] { LOVType.STATIC.toString(), messages.get("lovType.lov"), LOVType.SQL.toString(), messages.get("lovType.sql")})));
	    	response.addCalculatedField("items" , new LOVTotalItemsCalcField(this.user.getAccountId()));	
	    	response.addCalculatedField("actions", new LOVActionCalcFieldActions(messages, this.getUser()));
	
	    	response.addJoin(Lov.FK().account(), JoinType.NORMAL);
	    	// Together with the default value above, this filter keeps each user's reads and
	    	// inserts inside their own account.
	    	response.addFilter(new Filter(Lov.FK().account().ID(), FilterType.EQUALS, this.user.getAccountId().toString()));
	    	
	    	response.addDefaultSort(new Sort(SortMode.DESCENDING, "id"));
	    	
	    	return response;
	    } else {
		 
	    	return new JSONResponseGrid();
		} 
    }
	
	public boolean getShowForms() {

		return showForms;
	}
	
	@OnAJAX("tableColumns")
	public IJSONResponse getTableColumns() {
		
		// Without a table definition id no grid is built and null is returned.
		if (tableDefinitionID == null) {

			return null;
		}
		
		JSONResponseDataSetGrid<TableColumn> response = new JSONResponseDataSetGrid<TableColumn>(TableColumn.getDataSetInstance());
		response.setHandleRESTActions(true, true, true, true);
		response.addFilter(new Filter(TableColumn.FK().tableDefinition().ID(), FilterType.EQUALS, this.tableDefinitionID.toString()));
		// New columns are attached to the selected table definition by default.
		response.addDefaultValueForNewRecords(TableColumn.FK().tableDefinition().ID(), tableDefinitionID);

		return response;
	}
	
	@OnAJAX("tables")
	public IJSONResponse getTables() throws DataSetException {
		
		JSONResponseDataSetGrid<TableDefinition> response = new JSONResponseDataSetGrid<TableDefinition>(TableDefinition.getDataSetInstance());
		response.setHandleRESTActions(true, true, true, true);
		// The empty actionToExecute column gives each row the attribute that the client fills in
		// on a PUT, which the branch below reads.
		response.addCalculatedField("actionToExecute", new ConstantValue(""));
		response.addCalculatedField("actions", new AbstractActionCalcField() {

			@Override
			protected List<String> getActions(Object record) throws ConfigurationException {
				
				TableDefinition table = (TableDefinition) record;
				List<String> list = new ArrayList<String>();
				
				// The define-fields link is always added. A table without an instance then gets a
				// create link (two links in all), and a table with one gets edit and delete links
				// (three in all). Names are escaped for JavaScript because they are placed inside
				// quoted script arguments.
				list.add(TagLibUtils.getLink("javascript:openTableColumnsdialog(" + table.getId() + ",'" + StringEscapeUtils.escapeJavaScript(table.getName()) + "');", null, messages.get("defineFieldsShort"), messages.get("defineFieldsShort"), null, null));
				if (table.getTableInstanceId() == null) {
					list.add(TagLibUtils.getLink("javascript:createTableTemplateDialog(" + table.getId() + ",'" + StringEscapeUtils.escapeJavaScript(table.getName()) + "');", null, messages.get("createTableTemplate"), messages.get("createTableTemplate"), null, null));
				} else {
					try {
						// The edit link carries the instance id encrypted, matching what
						// saveTableTemplateData decodes from tableInstanceIDHash.
						list.add(TagLibUtils.getLink("javascript:openTableTemplateDialog('" + DIFEncryptator.encode(StringUtils.toStringOrNull(table.getTableInstanceId())) + "','" + StringEscapeUtils.escapeJavaScript(table.getName()) + "');", null, messages.get("editTableTemplate"), messages.get("editTableTemplate"), null, null));
					} catch (CryptoException | UnsupportedEncodingException e) {
						// getActions may only throw ConfigurationException, so the encryption
						// exceptions are wrapped in an unchecked one.
						throw new RuntimeException(e);
					}
					list.add(TagLibUtils.getLink("javascript:deleteTableTemplateDialog(" + table.getId() + ");", null, "<img src=\"img/s.gif\" class=\"deleteIcon iconImageInlineGridLeft\"/>", messages.get("deleteTableTemplate"), null, null));
				}
				return list;
			}

			@Override
			public int getTotalVisibleActions(Object record) {
				
				// Three is the most links getActions builds for one record.
				return 3;
			}
		});
		
		// A PUT that carries both an id and an actionToExecute runs the template action on that
		// table definition before the grid is returned.
		if (context.getRequest().getRestAction() == RESTAction.PUT) {
			Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
			String id = StringUtils.toStringOrNull(params.get("id"));
			String actionToExecute = StringUtils.toStringOrNull(params.get("actionToExecute"));
			
			if (StringUtils.isNotBlank(id) && StringUtils.isNotBlank(actionToExecute)) {
				TableDefinition tableDefinition = TableDefinition.getDataSetInstance().get(id);
				
				switch (actionToExecute) {
				// Inserts a TableInstance linked to the definition and stores its new id in the
				// parsed request attributes under the tableInstance foreign key.
				case "CreateTemplate":
					TableInstance tableInstance = new TableInstance();
					tableInstance.setTableDefinition(tableDefinition);
					tableInstance = TableInstance.getDataSetInstance().insert(tableInstance);
					
					params.put(TableDefinition.FK().tableInstance().ID(), tableInstance.getId().toString());
					break;

				// The foreign key is cleared through the executor first, and the instance is
				// deleted only if that update succeeds. This way the definition never points at a
				// deleted instance. If the definition has no instance, nothing happens.
				case "DeleteTemplate":
					if (tableDefinition.getTableInstanceId() != null) {
						params.put(TableDefinition.FK().tableInstance().ID(), null);
						RESTfullResponse result = response.getRESTfulExecutor().update(id, params);
						response.setActionResponse(result);
						
						if (result.getSuccess()) {
							TableInstance.getDataSetInstance().delete(tableDefinition.getTableInstanceId().toString());
						}
					}
				}			
			}
		}
		
	    return response;
	}
	
	 @OnAJAXSubmit(value="importFormForm")
	  public void importFormForm() throws Exception {
		// The upload is parsed as a JSON form definition, and its id is set to 0 so it is
		// processed as a new form under POST.
		String json = new String(importFormJSON.getBytes());
		
		JSONObject jsonRepresentation = (JSONObject) JSONSerializer.toJSON(json);
		jsonRepresentation.put("id", 0l);
		
		Form newForm = new Form();

		newForm = ComQuestData.processChangesToForm(context, newForm, jsonRepresentation, RESTAction.POST, true);
		
	  }
	 
	 @OnAJAX("makeCopy")
	  public Boolean makeTargetListCopy() throws DataSetException, MissingContextException, RuleGroupException, IdentityManagerException,
	      InternalFrameworkException, ConfigurationException, ComQuestException {
	      
	    // Only a non-read-only user with a selected LOV can duplicate it; the result is true when
	    // duplicateLOV returns a copy.
	    if (lovId != null && !user.isReadonlyUser()) {
	      return getComQuestRules().duplicateLOV(lovId) != null;
	    }
	    return false;		
	  }
	 
	 
	  @OnAJAX(value="saveTableTemplateData")
	  public boolean saveTableTemplateData() throws Exception {
		  
		  // The decoded id builds the session key, for example id 42 gives
		  // "FormTableDefinitionTemplateInstance42".
		  String tableInstanceID = DIFEncryptator.decodeToString(tableInstanceIDHash, true);
		  String gridInRAMID = "FormTableDefinitionTemplateInstance" + StringUtils.toStringOrNull(tableInstanceID);
		  TableDefinitionInstance instance = TableDefinitionHandler.getRAMInstance(context.getSession(), gridInRAMID);
		  
		  // If no grid is stored under that key in the session, nothing is saved and false is
		  // returned.
		  if (instance != null) {
			  
			  instance.persistChanges();
			  
			  return true;
		  } else {
			  
			  return false;
		  }
	  }
}
