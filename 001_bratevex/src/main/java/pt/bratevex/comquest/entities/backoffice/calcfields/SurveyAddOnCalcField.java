/*
 * Builds an HTML description of the add-on bound to a survey row. getValue reads the add-on class
 * ID and the optional question ID from the row and resolves the add-on implementation registered
 * under that ID. It passes both to getDescriptionForAddOn. That method appends, inside a gray
 * span, the add-on type, the survey state changes it is bound to, and the title of the linked
 * question when one exists. Labels come from application messages loaded once for the language
 * given to the constructor.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.addons.IAddOn;
import pt.bratevex.comquest.business.api.addons.SurveyStateChange;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.SurveyQuestionAddon;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class SurveyAddOnCalcField extends AbstractCalcField {

	private Map<String, String> appMessages;
	private String language;

	public SurveyAddOnCalcField(String language) {
		this.language = language;
		// Messages are loaded once per instance, so one instance serves one language.
		appMessages   = ComQuestUtils.getComQuestApplicationMessages(language);
	}

	/**
	 * Public so other code can format an add-on description without a row; a null add-on returns
	 * null.
	 */
	public String getDescriptionForAddOn(IAddOn addOnDef, String questionID) {
		
		if(addOnDef == null)
			return null;
		
		String description = addOnDef.getDescription(language);
		// The span opened here is closed at the end whatever follows, so the markup stays
		// balanced.
		description+="<br/><span class=\"gray\"> - "+appMessages.get("type")+": "+StringUtils.camelCaseToString(addOnDef.getType().name().toLowerCase());
		description+="<br/> - "+appMessages.get("bindedTo")+": ";
		
		// The flag puts ", " between timings only, never before the first one.
		boolean first = true;
		for(SurveyStateChange actionBind : addOnDef.getActionTimings()) {
			if(first)
				first = false;
			else
				description+=", ";
			
			description += StringUtils.camelCaseToString(actionBind.name().toLowerCase());
		}

		if(StringUtils.isNotBlank(questionID)) {
			// The question title is looked up through the question data set once per row that has
			// a question ID.
			IDataSet<Question> questionDS = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class).getQuestionDataSet();
			try {
				Question question = questionDS.get(questionID);
				
				if(question != null)
					description+="<br/> - "+appMessages.get("question")+": "+escapeHtml(question.getTitle());
			}
			catch (DataSetException e) {
				// A database error is logged with the question ID and the add-on, and the
				// description is returned without the question line.
				new BusinessException("Error getting question gtom the database to build the question-associated-AddOn description", e)
					.addToExceptionContext("Question ID", questionID)
					.addToExceptionContext("AddOn", addOnDef)
					.log(LogLevel.ERROR);
			}
		}
		description+="</span>";
		return description;
	}

	public String getOrderByField() {
		return null;
	}

	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder b = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	@Override
	public String getValue(Object bean, String calcFieldID) {
		IBeanAttributes addDefOnRecord  = (IBeanAttributes) bean;
		String          addOnID         = addDefOnRecord.getAttributeAsString("addonClassId");
		String          questionID      = addDefOnRecord.getAttributeAsString(SurveyQuestionAddon.FK().question().ID());
		// Resolves the implementation registered under the add-on class ID; a null result makes
		// the cell null.
		IAddOn          addOnDef        = DIFIoCRegistry.getRegistry().getImplementation(IAddOn.class, addOnID);

		return getDescriptionForAddOn(addOnDef, questionID);
	}

}
