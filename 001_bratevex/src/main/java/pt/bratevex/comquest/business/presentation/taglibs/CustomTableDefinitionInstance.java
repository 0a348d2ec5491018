/*
 * JSP tag that renders the grid of one table instance. At the end tag it loads the TableInstance
 * for tableInstanceID together with its table definition, asks TableDefinitionHandler for a grid
 * panel definition under an ID built from the instance, and writes the grid HTML from the web UI
 * generator inside a div. Nothing is written when no ID is set or no row matches. templateMode is
 * handed through to the handler.
 */
package pt.bratevex.comquest.business.presentation.taglibs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.comquest.business.presentation.taglibs.objects.TableDefinitionHandler;
import pt.bratevex.comquest.model.data.TableInstance;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class CustomTableDefinitionInstance extends AbstractInnerDIFTag {
	
	/**
	 * Prefix of the grid ID built in customDoEndTag; the instance ID is appended to it.
	 */
	public static final String FORM_TABLE_DEFINITION_TEMPLATE_INSTANCE = "FormTableDefinitionTemplateInstance";

	private static final long serialVersionUID = 1266477768279503884L;

	private Long tableInstanceID;
	private boolean templateMode = false;
	
	/**
	 * Resets the attributes after the parent clean-up so a reused handler does not keep the
	 * previous instance ID or mode.
	 */
	@Override
	protected void cleanUp() {
		super.cleanUp();
		tableInstanceID = null;
		templateMode = false;
	}
	
	@Override
	protected void customDoEndTag() throws JspException,
			ConfigurationException, IdentityManagerException,
			UnsupportedEncodingException, DataSetException,
			WorkflowException {
		
		TableInstance tableInstance = null;
		
		if (getTableInstanceID() != null) {
			// The join loads the table definition along with the instance, since
			// getTableDefinition is read below; the ID is compared as a string.
			tableInstance = pt.bratevex.comquest.model.data.TableInstance
					.getDataSetInstance().query()
							.equals("id", tableInstanceID.toString())
							.addJoin(TableInstance.FK().tableDefinition(), JoinType.NORMAL)
							.singleValue();
		}
		
		// A null ID, or an ID with no matching row, leaves tableInstance null and the tag outputs
		// nothing.
		if (tableInstance != null) {
		
			@SuppressWarnings("deprecation")
			String gridRAMID = FORM_TABLE_DEFINITION_TEMPLATE_INSTANCE + tableInstance.getId().toString();
			
			try {
				// The definition, instance ID, a false flag and the template mode are passed
				// straight to the handler.
				GridPanelDefinition<GridDefinition> gridPanelDef = TableDefinitionHandler.getGridPanelDefinitionfor(this, gridRAMID, tableInstance.getTableDefinition(), tableInstance.getId(), false, isTemplateMode());
				
				JspWriter out = pageContext.getOut();
				
				out.println("<div class=\"marginbottom10\">");
				out.println(getWebUIHTMLGenerator().getGrid(this, gridPanelDef, false, false));
				out.println("</div>");
			} catch (IOException |IllegalAccessException | InstantiationException e) {
				throw new JspException("Could not write to the page!", e);
			} catch (CryptoException e) {
				throw new JspException("Could not write to the page!", e);
			}
		}
	}

	/********************************************************************
	 * Getters & Setters
	 ********************************************************************/
		

	public Long getTableInstanceID() {
		return tableInstanceID;
	}

	public void setTableInstanceID(Long tableInstanceID) {
		this.tableInstanceID = tableInstanceID;
	}

	public boolean isTemplateMode() {
		return templateMode;
	}

	public void setTemplateMode(boolean templateMode) {
		this.templateMode = templateMode;
	}
	
	/********************************************************************
	 * End Getters & Setters
	 ********************************************************************/
}
