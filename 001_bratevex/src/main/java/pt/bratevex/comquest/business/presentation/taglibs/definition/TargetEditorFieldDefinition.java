/*
 * Builds the HTML and browser scripts for a form field that keeps a target id in a hidden input
 * and shows the target's description in a read-only text box. Properties set through the setters
 * drive generateSpecificHTMLAfterContent. That method returns the two inputs and also pushes Ext
 * libraries, click bindings and scripts into the parent tag's contributions. When editing is
 * allowed, it writes a per-field showWindow function that creates an Ext target selection window
 * on first use, plus an optional simple window. Both windows are configured from these properties
 * and from stores of the account's profiles. Profile keys, names and ids, and non-numeric values,
 * pass through escapeJavaScript before they go into script string literals.
 */
package pt.bratevex.comquest.business.presentation.taglibs.definition;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.presentation.taglibs.TargetEditorField;
import pt.bratevex.comquest.entities.ComQuestData;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Renders a key/name pair for the selection of a target, grouped by profile type.
 * Fires a modal window with callback when editing it's value.
 *
 */
public class TargetEditorFieldDefinition extends AbstractInputDefinition {

	/**
	 * Account whose profiles fill the profile stores; it is also passed to both selection windows.
	 */
	private Long     accountID;
	private Boolean  allowClear;				// True if the field can be cleared
	/**
	 * Defaults to true and is written into the full window's configuration on every render with an
	 * edit link.
	 */
	private Boolean  allowProfilechange	= true;
	/**
	 * Script text that becomes the body of a no-argument function, given to the full window as
	 * callback; null or blank leaves it out.
	 */
	private String   callback	        	= null;
	/**
	 * createNewTargets, deleteTargets and editExistingTargets stay null unless set, and null
	 * leaves their key out of the window configuration.
	 */
	private Boolean  createNewTargets;
	private Boolean  deleteTargets;
	private Boolean  editExistingTargets;
	private Boolean  hasGenerators	        = false;
	private String   profileID;				// The target profileID
	private Boolean  simpleSelectIfEmpty    = false; // Set to true if only want to popup the main target selector if the current field has valid value (e.g. if previously selected) 
	/**
	 * When set, supplies the description text; if profileID is not set, it also supplies the
	 * preselected profile.
	 */
	private Target   target;
	private Long     targetID;
	/**
	 * Passed as-is to the description text field.
	 */
	private String   width					= null;

	public TargetEditorFieldDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	/**
	 * Renders the hidden value field, the read-only description field and the scripts
	 * behind the edit and clear links.
	 */
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ConfigurationException {
		// Only the two input fields go into this buffer; links and scripts reach the page through
		// the tag contributions.
		StringBuffer                         buffer     = new StringBuffer();
		// The cast expects the Ext-based implementation, because its getExtLib and
		// getAttachToEvent helpers are used below.
		AbstractWebUIJavascriptExtImpl       javascript = (AbstractWebUIJavascriptExtImpl)parentTag.getWebUIJavascriptAPI().getAPIImpl();
		InputTextDefinition                  textDefinition;
		
		// A separate text definition with the suffix desc (field tgt gives tgtdesc) shows the
		// description, while the real value stays in the hidden field named by getId().
		textDefinition = new InputTextDefinition(getFormDefinition());
		textDefinition.setId(getId()+"desc");
        textDefinition.setReadonly(true);
        textDefinition.setPlaceHolder(parentTag.getTagMessage("emptyText"));
        textDefinition.setWidth(getWidth());
        textDefinition.setFormContainerLayout(getFormContainerLayout());
        
        if (getTarget()!=null) {
            textDefinition.setValue(getTarget().getDescription());
            try {
	            // For a read-only field whose target belongs to a public profile, the
	            // readonlyTargetProfile message replaces the description; if the lookup throws,
	            // the stack trace is printed and the plain description stays.
	            if (isReadonly() && ComQuestAPI.getTargetProfile(getTarget().getId()).isPublicProfile())
	                textDefinition.setValue(parentTag.getTagMessage("readonlyTargetProfile"));
			}
			catch (DefinitionClassNotAnnotated e) {
				e.printStackTrace();
			}
			catch (DataSetException e) {
				e.printStackTrace();
			}
        }
        else
            textDefinition.setValue("");
        
        textDefinition.setLabel(getLabel());
        
        // Only an explicit false on both flags hides the edit link, and null counts as allowed.
        // For example, createNewTargets null with editExistingTargets false still shows the link,
        // but both false shows none.
        boolean hasEditLink = !isReadonly() && (!Boolean.valueOf(false).equals(getCreateNewTargets()) || !Boolean.valueOf(false).equals(getEditExistingTargets()));
        boolean hasClearLink = !isReadonly() && getAllowClear();
 
        String             innerContent = "";
        
        // The link ids are the field id plus EditLink or ClearLink; the click bindings added later
        // find the anchors by these ids.
        if (hasEditLink)
        	innerContent +=  "&nbsp;<a id='"+getId()+"EditLink' class='smallbuttons editIcon smallbuttonWithInput' href='#'>"+parentTag.getTagMessage("define")+"</a>";
        if (hasClearLink)
        	innerContent +=  "&nbsp;<a id='"+getId()+"ClearLink' class='smallbuttons clearIcon smallbuttonWithInput' href='#'>"+parentTag.getTagMessage("clear")+"</a>";
        
        if (StringUtils.isNotBlank(innerContent))
			textDefinition.setInnerComponentContent(innerContent);
		
        // Body content written between the TargetEditorField tags is appended after the links,
        // inside the same text component.
        if ((parentTag instanceof TargetEditorField) && (((TargetEditorField)parentTag).getBodyContent() != null)) {
			String innerHtml = textDefinition.getInnerComponentContent();
			innerHtml += ((TargetEditorField)parentTag).getBodyContent().getString();
			textDefinition.setInnerComponentContent(innerHtml);
		}

        // The Ext base script, the DIF components and the ComQuest common contributions are added
        // only when a link needs client-side behaviour.
        if (hasEditLink || hasClearLink) {
			parentTag.getContributions().addContributions(javascript.getExtLib(ExtDependencyLibs.ExtBaseScript, parentTag.getWebUIModeDescriptor()));
			parentTag.getContributions().addContributions(javascript.getExtLib(ExtDependencyLibs.DiFComponents, parentTag.getWebUIModeDescriptor()));
			ComQuestCommonContributions.addCommonContributions(parentTag);
        }
		// The hidden value field
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(getId(), getValue()));
		// The text field to show the description
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, textDefinition));
		// Events
		if (hasClearLink) 
			parentTag.getContributions().addContributions(javascript.getAttachToEvent(parentTag.getWebUIModeDescriptor(), getId()+"ClearLink", "click", "function(){Ext.get('"+getId()+"').dom.value = null; Ext.get('"+getId()+"desc').dom.value = null}"));
		
		// Show window function if with Edit ability
		if (hasEditLink) {
			// profileStore feeds the full window and starts with an all entry keyed -1.
			// simpleProfileStore feeds the simple window and has neither that entry nor the person
			// profile.
			StringBuffer profileStore = new StringBuffer();
			StringBuffer simpleProfileStore = new StringBuffer();
			
			profileStore.append("Ext.create('Ext.data.Store', {\n");
			profileStore.append("            fields: ['k', 'v'],\n");
			profileStore.append("            data : [\n");
            // The header is copied before the all entry is appended, which is what keeps that
            // entry out of the simple store.
            simpleProfileStore.append(profileStore);
			profileStore.append("              {'k':'-1', 'v':'"+parentTag.getTagMessage("all")+"'}");
			try {
				// first skips the separator before the simple store's first entry, because that
				// store has no leading entry. For example, profiles person, a and b give the full
				// data -1, person, a, b and the simple data a, b.
				boolean first = true;
				for (Option<String> option : ComQuestData.getProfiles(getAccountID(), parentTag.getLanguage())) {
					String line = "              {'k':'" + escapeJavaScript(option.getKey()) + "', 'v':'" + escapeJavaScript(option.getValue()) + "'}";
					// The full store can always prefix a comma, because the all entry comes before
					// every profile line.
					profileStore.append(",\n"+line);
	                if (!option.getKey().equals("person")) {
	                	if (first)
	                		first = false;
	                	else
	                		simpleProfileStore.append(",\n");
	                	simpleProfileStore.append(line);
	                }
						
				}
			}
			catch (DefinitionClassNotAnnotated e) {
				e.printStackTrace();
			}
			catch (DataSetException e) {
				e.printStackTrace();
			}
			// Both stores are closed even when the profile lookup threw, so the script literal
			// ends properly with whatever entries were added.
			profileStore.append("]})");
			simpleProfileStore.append("]})");
			
			StringBuffer jsFunc = new StringBuffer();
			// showWindow<id> takes an optional createOnly flag; when it is true, the windows are
			// built but not shown.
			jsFunc.append("showWindow"+getId()+" = function(createOnly) {\n");
			// The window is created once; later calls reuse the object held in the window<id>
			// variable declared in the page head.
			jsFunc.append("  if (window"+getId()+" == null) {\n");
			jsFunc.append("    window"+getId()+" = Ext.create('comquest.TargetSelectWindow', {\n");
			jsFunc.append("        id: '" + getId() + "comp',\n");
			if (StringUtils.isNotBlank(getValue())) {
				String targetIDValue;
				try {
					// A numeric value is trimmed and written as a bare number, so " 42 " becomes
					// 42. Any other value, such as abc, is written as the escaped quoted string
					// 'abc'.
					targetIDValue = String.valueOf(Long.parseLong(getValue().trim()));
				}
				catch (NumberFormatException e) {
					targetIDValue = "'" + escapeJavaScript(getValue()) + "'";
				}
				jsFunc.append("        targetID: " + targetIDValue + ",\n");
			}
			jsFunc.append("        accountID: " + getAccountID() + ",\n");
			jsFunc.append("        allowProfilechange: " + getAllowProfilechange() + ",\n");
			// An explicit profileID takes precedence; otherwise the target's account profile class
			// id is used, and with neither the key is left out.
			if (getProfileID() != null)
				jsFunc.append("        profileID: '" + escapeJavaScript(getProfileID()) + "',\n");
			else if (getTarget()!=null)
				jsFunc.append("        profileID: '" + escapeJavaScript(getTarget().getAccountProfile().getProfileClassId()) + "',\n");
               
			// hasGenerators defaults to false and is written only when true, while the three
			// target flags below are written whenever set, including explicit false.
			if (getHasGenerators())
				jsFunc.append("        hasGenerators: " + getHasGenerators() + ",\n");
			if (getCreateNewTargets()!=null)
				jsFunc.append("        newTargets: " + getCreateNewTargets() + ",\n");
			if (getEditExistingTargets()!=null)
				jsFunc.append("        editExistingTargets: " + getEditExistingTargets() + ",\n");
			if (getDeleteTargets()!=null)
				jsFunc.append("        deleteTargets: " + getDeleteTargets() + ",\n");
			if (StringUtils.isNotBlank(getCallback())) 
				jsFunc.append("        callback: function(){" + getCallback() + "},\n");
			jsFunc.append("        profileStore: " + profileStore + "});\n");
			jsFunc.append("  }\n");
			
			// Whenever simpleSelectIfEmpty is set, the simple window is built. The click-time
			// check below picks which window is shown.
			if (getSimpleSelectIfEmpty()) {
				jsFunc.append("  if (window"+getId()+"Simple == null) {\n");
				jsFunc.append("      window"+getId()+"Simple = Ext.create('comquest.TargetSelectWindowSimple', {\n");
				jsFunc.append("          id: '" + getId() + "Simplecomp',\n");
				jsFunc.append("          accountID: " + getAccountID() + ",\n");
				jsFunc.append("          profileStore: " + simpleProfileStore + "});\n");
				jsFunc.append("  }\n");
				jsFunc.append("  if (!Ext.isDefined(createOnly) || createOnly == false) {\n");
				// When the window is opened, an empty hidden value shows the simple window and an
				// existing selection shows the full one.
				jsFunc.append("      if (Ext.get('"+getId()+"').getValue() == '')\n");
				jsFunc.append("          window" + getId() + "Simple.show();\n"); 
				jsFunc.append("      else\n"); 
				jsFunc.append("          window" + getId() + ".show();\n");
				jsFunc.append("  }\n");
			}
			else {
				jsFunc.append("  if (!Ext.isDefined(createOnly) || createOnly == false) {\n");
				jsFunc.append("    window" + getId() + ".show();\n");
				jsFunc.append("  }\n");
			}
			jsFunc.append("}");
			// Declaring both variables as null in the head makes the == null checks in showWindow
			// pass on the first call; the Simple variable is declared even when no simple window
			// is ever built.
			parentTag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, "var window"+getId()+" = null;\nvar window"+getId()+"Simple = null;"));
			// The function is registered to run at page load, and the edit link's click binding
			// below refers to it by name.
			parentTag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsFunc.toString()));
			parentTag.getContributions().addContributions(javascript.getAttachToEvent(parentTag.getWebUIModeDescriptor(), getId()+"EditLink", "click", "showWindow"+getId()));
		}
		
		// Returns only the hidden and description inputs.
		return buffer.toString();
	}

    /**
     * Encodes a value for use inside a JavaScript string literal.
     */
    private static String escapeJavaScript(String value) {
        // Null input is returned unchanged as null.
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/' || c < 0x20 || c == 0x2028 || c == 0x2029)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

	/**
	 * Nothing is rendered before the content; all of the markup comes from
	 * generateSpecificHTMLAfterContent.
	 */
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
		StringBuffer                         buffer = new StringBuffer();
		
		return buffer.toString();
	}
    
    public Long getAccountID() {
		return accountID;
	}

	public void setAccountID(Long accountID) {
		this.accountID = accountID;
	}

	public Boolean getAllowClear() {
		return allowClear;
	}

	public void setAllowClear(Boolean allowClear) {
		this.allowClear = allowClear;
	}

	public Boolean getAllowProfilechange() {
		return allowProfilechange;
	}

	public void setAllowProfilechange(Boolean allowProfilechange) {
		this.allowProfilechange = allowProfilechange;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public Boolean getCreateNewTargets() {
		return createNewTargets;
	}

	public void setCreateNewTargets(Boolean createNewTargets) {
		this.createNewTargets = createNewTargets;
	}

	public Boolean getDeleteTargets() {
		return deleteTargets;
	}

	public void setDeleteTargets(Boolean deleteTargets) {
		this.deleteTargets = deleteTargets;
	}

	public Boolean getEditExistingTargets() {
		return editExistingTargets;
	}

	public void setEditExistingTargets(Boolean editExistingTargets) {
		this.editExistingTargets = editExistingTargets;
	}

	public Boolean getHasGenerators() {
		return hasGenerators;
	}

	public void setHasGenerators(Boolean hasGenerators) {
		this.hasGenerators = hasGenerators;
	}

	/**
	 * The field reports CUSTOM as its input type, and its markup comes from the generate methods
	 * in this class.
	 */
	public InputType getInputType() {
    	return InputType.CUSTOM;
    }

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public Boolean getSimpleSelectIfEmpty() {
		return simpleSelectIfEmpty;
	}

	public void setSimpleSelectIfEmpty(Boolean simpleSelectIfEmpty) {
		this.simpleSelectIfEmpty = simpleSelectIfEmpty;
	}

	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public Long getTargetID() {
		return targetID;
	}

	public void setTargetID(Long targetID) {
		this.targetID = targetID;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
