// Stand-in for the absent DIF host framework: a grid column with the document of each record.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.entities.system.document.RetrieveDocument;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.utils.extensions.document.AbstractDocumentRepository;
import pt.bratevex.utils.common.StringUtils;

/**
 * A column with the document of each record: a download link when the record has one and, unless
 * read-only, a form that uploads a file for the record (posting the action, the document id, the
 * record id and the file under the given parameter names).
 */
public class FileUpload extends AbstractCalcField {

	private final String documentIDAttribute;
	private final String businessIDAttribute;
	private final String formName;
	private final String actionParameter;
	private final String documentIDParameter;
	private final String businessIDParameter;
	private final String fileParameter;
	private final String uploadLabel;
	private final boolean readonly;
	private final String allowedExtensions;

	/**
	 * @param context the context of the request
	 * @param documentIDAttribute the attribute holding the document id
	 * @param businessIDAttribute the attribute holding the record id
	 * @param formName the name of the upload form
	 * @param actionParameter the parameter of the upload action
	 * @param documentIDParameter the parameter of the document id
	 * @param businessIDParameter the parameter of the record id
	 * @param fileParameter the parameter of the file
	 * @param uploadLabel the text of the upload button
	 * @param deleteLabel the text of a delete action (not offered)
	 * @param readonly T to show only the download link
	 * @param allowedExtensions the file extensions accepted (comma separated), or null for any
	 */
	public FileUpload(IDIFContext context, String documentIDAttribute, String businessIDAttribute, String formName,
			String actionParameter, String documentIDParameter, String businessIDParameter, String fileParameter,
			String uploadLabel, String deleteLabel, boolean readonly, String allowedExtensions) {
		this.documentIDAttribute = documentIDAttribute;
		this.businessIDAttribute = businessIDAttribute;
		this.formName = formName;
		this.actionParameter = actionParameter;
		this.documentIDParameter = documentIDParameter;
		this.businessIDParameter = businessIDParameter;
		this.fileParameter = fileParameter;
		this.uploadLabel = uploadLabel;
		this.readonly = readonly;
		this.allowedExtensions = allowedExtensions;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String documentID = JSONResponseUtils.getValueAsString(record, documentIDAttribute);
		StringBuilder html = new StringBuilder();
		if (StringUtils.isNotBlank(documentID)) {
			try {
				html.append("<a href=\"").append(StringEscapeUtils.escapeHtml(TagLibUtils.getDocLink(RetrieveDocument.class.getSimpleName(),
						"document", "docHASH=" + AbstractDocumentRepository.getEncrypteDocumentId(Long.valueOf(documentID)))))
						.append("\">").append(documentID).append("</a>");
			} catch (Exception e) {
				throw new IllegalStateException("Cannot write the link of document " + documentID, e);
			}
		}
		if (!readonly) {
			html.append("<form name=\"").append(formName).append("\" method=\"post\" enctype=\"multipart/form-data\">")
					.append(hidden(actionParameter, "upload")).append(hidden(documentIDParameter, documentID))
					.append(hidden(businessIDParameter, JSONResponseUtils.getValueAsString(record, businessIDAttribute)))
					.append("<input type=\"file\" name=\"").append(fileParameter).append('"')
					.append(allowedExtensions == null ? "" : " accept=\"." + allowedExtensions.replace(",", ",.") + "\"")
					.append("/><input type=\"submit\" value=\"").append(StringEscapeUtils.escapeHtml(uploadLabel)).append("\"/></form>");
		}
		return html.toString();
	}

	/** @return a hidden input */
	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + StringEscapeUtils.escapeHtml(StringUtils.nvl(value, "")) + "\"/>";
	}
}
