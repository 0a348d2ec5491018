/*
 * JSP tag that embeds the FormRenderer stage in an iframe for one form. customDoStartTag packs the
 * readonly flag, businessID, formID and layout into a single encoded formHash parameter, sets the
 * inherited Component to load that stage as an iframe, then defers to the parent start tag.
 * cleanUp puts the attributes back to their defaults so a reused tag instance starts fresh.
 */
package pt.bratevex.comquest.business.presentation.taglibs;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.comquest.entities.backoffice.FormRenderer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.Component;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class CustomFormIFrame extends Component {

	private static final long serialVersionUID = -840922368364895678L;
	
	protected String businessID = null;
	protected Long formID = null;
	/**
	 * Defaults to "poll"; cleanUp restores this same value.
	 */
	private String layout = "poll";
	private boolean lockToPerformChanges = false;
	private boolean readonly = false;

	/**
	 * JSP containers may pool and reuse tag handlers, so each attribute is reset to its declared
	 * default before the parent clean-up runs.
	 */
	@Override
	protected void cleanUp() {
		
		businessID = null;
		formID = null;
		layout = "poll";
		lockToPerformChanges = false;
		readonly = false;
		
		super.cleanUp();
	}

	@Override
	public int customDoStartTag() throws JspException {
		try {
			
			// The values travel as one formHash produced by DIFEncryptator rather than as plain
			// parameters; a null formID is passed on as null through toStringOrNull.
			String parametersEncoded = 
					"showpagetitle=false"
					+ "&formHash=" 
					+ DIFEncryptator.encode(CollectionUtils.toMap(true,
							"readonly", Boolean.toString(readonly),
							"businessID", businessID, 
							"formID", StringUtils.toStringOrNull(formID), 
							"layout", layout
							));
			
			// The stage is named by FormRenderer's simple class name, so renaming that class
			// changes the stage requested.
			setStageID(FormRenderer.class.getSimpleName());
			setIframe(true);
			setRenderImmediate(false);
			setParameters(parametersEncoded);
		} catch (CryptoException | UnsupportedEncodingException exception) {
			throw new JspException(exception);
		}

		// The parent tag runs with the stage ID, iframe mode and parameters set above.
		return super.customDoStartTag();
	}


	/********************************************************************
	 * Getters & Setters
	 ********************************************************************/
	

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public Long getFormID() {
		return formID;
	}

	public void setFormID(Long formID) {
		this.formID = formID;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public boolean isLockToPerformChanges() {
		return lockToPerformChanges;
	}

	public void setLockToPerformChanges(boolean lockToPerformChanges) {
		this.lockToPerformChanges = lockToPerformChanges;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
}
