package pt.bratevex.comquest.business.presentation.taglibs;

import pt.bratevex.comquest.business.presentation.taglibs.definition.TargetEditorFieldDefinition;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput;
import pt.bratevex.utils.common.StringUtils;

/**
 * Defines a tag that creates and manages all the target definition and target assignment to accounts
 * 
 *         <br/>
 *         The tag <input type="hidden" id="{targetId}" value="target id">
 *         <div id="{targetId}Editor" label=""></div>
 * 
 */
public class TargetEditorField
    extends AbstractFormInput<TargetEditorFieldDefinition> {

    private static final long serialVersionUID = 819550893731047727L;

    private Long              accountID;

    private Boolean           allowClear       = false;

    private Boolean           allowProfilechange = true;

    private String            callback;

    private Boolean           createNewTargets;

    private Boolean           deleteTargets;

    private Boolean           editExistingTargets;

    private Boolean           hasGenerators    = false;

    private String            profileID;

    private Boolean           simpleSelectIfEmpty = false;

    private Target            target;

    private Long              targetID;

    private String            width            = null;

    /**
     * Default constructor
     */
    public TargetEditorField() {

    }

    /**
     * Restores every attribute reset here to its field default so a reused tag instance starts
     * clean. allowProfilechange goes back to true, the other flags go back to false or null.
     */
    @Override
    protected void customCleanUp() {

        this.setProfileID(null);
        this.setTargetID(null);
        this.width = null;
        this.setCreateNewTargets(null);
        this.setDeleteTargets(null);
        this.setEditExistingTargets(null);
        this.setTarget(null);
        this.setHasGenerators(false);
        this.setSimpleSelectIfEmpty(false);
        this.setAllowClear(false);
        this.setAllowProfilechange(true);
    }

    /**
     * Copies only the target id, profile ids, width and the three permission flags onto the given
     * instance. Every other field keeps whatever that instance already holds.
     */
    @Override
    protected Object customClone(Object instance) {

        TargetEditorField clone = (TargetEditorField) instance;
        clone.setTargetID(this.getTargetID());
        clone.setProfileID(this.getProfileID());
        clone.setWidth(this.getWidth());
        clone.setCreateNewTargets(this.getCreateNewTargets());
        clone.setDeleteTargets(this.getDeleteTargets());
        clone.setEditExistingTargets(this.getEditExistingTargets());
        return clone;
    }

    @Override
    protected TargetEditorFieldDefinition generateInputDefinition() {

        TargetEditorFieldDefinition definition = new TargetEditorFieldDefinition(this.getFormComponent());
        definition.setWidth(getWidth());
        definition.setTargetID(getTargetID());
        definition.setProfileID(getProfileID());
        definition.setCreateNewTargets(getCreateNewTargets());
        definition.setEditExistingTargets(getEditExistingTargets());
        definition.setDeleteTargets(getDeleteTargets());
        definition.setHasGenerators(getHasGenerators());
        definition.setCallback(getCallback());
        definition.setAllowClear(getAllowClear());
        definition.setSimpleSelectIfEmpty(getSimpleSelectIfEmpty());
        // Lists both inputs the form submits, separated by a comma: the hidden id field and its
        // description companion. For example, id "tgt" gives "tgt,tgtdesc".
        definition.setFormHTMLInputName(getId() + "," + getId() + "desc");
        definition.setAllowProfilechange(getAllowProfilechange());

        // An explicit accountID always wins. Otherwise the account is taken from the target's
        // account profile, which getTarget loads through joins.
        if (getAccountID() == null) {
            Long inferedAccountID = null;
            try {
                if (getTarget() != null) {
                    inferedAccountID = getTarget().getAccountProfile().getAccount().getId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inferedAccountID != null) {
                definition.setAccountID(inferedAccountID);
            }
        } else {
            definition.setAccountID(getAccountID());
        }

        // getTarget caches its result, so this call reuses the target loaded above when that load
        // succeeded. Errors are printed and leave the definition without a target.
        try {
            definition.setTarget(this.getTarget());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return definition;
    }

    /**
     * @return the accountID
     */
    public Long getAccountID() {

        return accountID;
    }

    /**
     * @return the allowClear
     */
    public Boolean getAllowClear() {

        return allowClear;
    }
    
    public Boolean getAllowProfilechange() {
    
        return allowProfilechange;
    }

    /**
     * @return the callback
     */
    public String getCallback() {

        return callback;
    }

    /**
     * @return the createNewTargets
     */
    public Boolean getCreateNewTargets() {

        return createNewTargets;
    }

    /**
     * @return the deleteTargets
     */
    public Boolean getDeleteTargets() {

        return deleteTargets;
    }

    /**
     * @return the editExistingTargets
     */
    public Boolean getEditExistingTargets() {

        return editExistingTargets;
    }

    /**
     * @return the hasGenerators
     */
    public Boolean getHasGenerators() {

        return hasGenerators;
    }

    /**
     * @return the profileID
     */
    public String getProfileID() {

        return profileID;
    }

    /**
     * @return the simpleSelectIfEmpty
     */
    public Boolean getSimpleSelectIfEmpty() {

        return simpleSelectIfEmpty;
    }

    /**
     * @return the target
     * @throws ParameterException
     * @throws DataSetException
     */
    public Target getTarget() throws DataSetException, ParameterException {

        // Loads the target lazily and caches it in this.target. Once set, later changes to
        // targetID or the value are ignored until setTarget(null) or customCleanUp clears it. The
        // id is taken, in order, from targetID, then the tag value, then the request parameter
        // named by the tag id.
        if (this.target == null) {
            String inferedTargetID = null;
            if (this.targetID != null) {
                inferedTargetID = this.targetID.toString();
            } else if (StringUtils.isNotBlank(this.getValue())) {
                inferedTargetID = this.getValue();
            } else {
                // No parameter may be declared under the tag id, in which case no id is inferred.
                IParameter<?> parameter = this.getParameter(this.getId());
                if (parameter != null) {
                    inferedTargetID = this.getParameter(this.getId()).getValueAsString(
                        this.getStageInstance().getContext());
                }
            }
            // A blank or missing id means no query runs and null is returned.
            if (StringUtils.isNotBlank(inferedTargetID)) {
                IComQuestService comQuestService = DIFIoCRegistry.getRegistry()
                    .getImplementation(IComQuestService.class);
                Query<Target> queryTarget = comQuestService.getTargetDataSet().query();
                // Joins account profile and account so generateInputDefinition can read the
                // account id from the loaded target.
                queryTarget.addJoin(Target.FK().accountProfile(), JoinType.NORMAL);
                queryTarget.addJoin(Target.FK().accountProfile().account(), JoinType.NORMAL);
                queryTarget.equals("id", inferedTargetID);
                this.target = queryTarget.singleValue();
            }
        }
        return this.target;
    }

    /**
     * @return the targetID
     */
    public Long getTargetID() {

        return targetID;
    }

    /**
     * Width of the component
     * 
     * @return the width
     */
    public String getWidth() {

        return width;
    }

    /**
     * @param accountID
     *            the accountID to set
     */
    public void setAccountID(Long accountID) {

        this.accountID = accountID;
    }

    /**
     * Allows the current selection to be cleared.
     * 
     * @param allowClear
     *            the allowClear to set
     */
    public void setAllowClear(Boolean allowClear) {

        this.allowClear = allowClear;
    }
    
    /**
     * @param allowProfilechange
     *            the allowProfilechange to set
     */
    public void setAllowProfilechange(Boolean allowProfilechange) {

        this.allowProfilechange = allowProfilechange;
    }

    /**
     * Name of the function to call back
     * 
     * @param callback
     *            the callback to set
     */
    public void setCallback(String callback) {

        this.callback = callback;
    }

    /**
     * Defines if the user is allowed to create new targets
     * 
     * @param createNewTargets
     *            the createNewTargets to set
     */
    public void setCreateNewTargets(Boolean createNewTargets) {

        this.createNewTargets = createNewTargets;
    }

    /**
     * Defines if the user is allowed to delete any existing targets
     * 
     * @param deleteTargets
     *            the deleteTargets to set
     */
    public void setDeleteTargets(Boolean deleteTargets) {

        this.deleteTargets = deleteTargets;
    }

    /**
     * Defines if the user is allowed to edit existing targets
     * 
     * @param editExistingTargets
     *            the editExistingTargets to set
     */
    public void setEditExistingTargets(Boolean editExistingTargets) {

        this.editExistingTargets = editExistingTargets;
    }

    /**
     * @param hasGenerators
     *            the hasGenerators to set
     */
    public void setHasGenerators(Boolean hasGenerators) {

        this.hasGenerators = hasGenerators;
    }

    /**
     * Id of account profile to filter, comma separated
     * 
     * @param profileID
     *            the profileID to set
     */
    public void setProfileID(String profileID) {

        this.profileID = profileID;
    }

    /**
     * It will default to false if not set.
     * 
     * @param simpleSelectIfEmpty
     *            the simpleSelectIfEmpty to set
     */
    public void setSimpleSelectIfEmpty(Boolean simpleSelectIfEmpty) {

        this.simpleSelectIfEmpty = simpleSelectIfEmpty;
    }

    /**
     * Can be used to set a target and requires the target to have calculated a correct account profile and account.
     * 
     * @param target
     *            the target to set
     */
    public void setTarget(Target target) {

        this.target = target;
    }

    /**
     * Method used when the id of the target is known and targetID (different to target object) will be used to infer
     * account and account profile
     * 
     * @param targetID
     *            the targetID to set
     */
    public void setTargetID(Long targetID) {

        this.targetID = targetID;
    }

    /**
     * Width of the component
     * 
     * @param width
     */
    public void setWidth(String width) {

        this.width = width;
        // Also pushes the width into a definition that was already generated, so a late change
        // still reaches the rendered component.
        if (this.inputDefinition != null) {
            this.getInputDefinition().setWidth(width);
        }
    }

}
