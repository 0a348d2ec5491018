/*
 * Merges HTML, CSS and JavaScript contributions from survey add-ons into text fields of a bean,
 * and turns a stored answer into a value fit for display. addContributions reads whatever the
 * named fields already hold, appends each contribution in list order, and writes the results back.
 * The Answer overload fixes the CSS and JavaScript field names, and clearContributions resets
 * those same fields. getAnswerValue picks its decoding by question type: option lists,
 * list-of-values lookups, document download links, or the raw value.
 */
package pt.bratevex.comquest.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.comquest.business.api.addons.SurveyContentContribution;
import pt.bratevex.comquest.business.presentation.taglibs.CustomForm;
import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class ComQuestContentGeneratorUtils {

	

	public static Answer addContributions(Answer destinationInstance, 
			String htmlRecipientField,
			List<SurveyContentContribution> contribs
			){
		
			// Uses the Answer field names cssContrib, javaScriptContrib and javaScriptLibs, the
			// same fields clearContributions resets.
			return (Answer)addContributions(destinationInstance,
					htmlRecipientField, 
					"cssContrib",
					"javaScriptContrib",
					"javaScriptLibs",
					contribs);

		
	}
	
	/**
	 * Appends to existing field contents, so calling this twice on the same bean adds the
	 * contributions twice.
	 */
	public static IBeanAttributes addContributions(IBeanAttributes destinationInstance, 
			String htmlRecipientField,
			String cssRecipientField,
			String javaScriptRecipientField,
			String javaScriptLIBsRecipientField,
			List<SurveyContentContribution> contribs
			){
		
		// Starts from the field's current value so earlier contributions are kept. A null field
		// name or null value starts the buffer empty.
		StringBuffer 	htmlContent 		= new StringBuffer();
		
		if(htmlRecipientField!=null && destinationInstance.getAttributeAsString(htmlRecipientField)!=null)
			htmlContent.append(destinationInstance.getAttributeAsString(htmlRecipientField));
		
		StringBuffer 	cssContent 			= new StringBuffer();
		
		if(cssRecipientField!=null && destinationInstance.getAttributeAsString(cssRecipientField)!=null)
			cssContent.append(destinationInstance.getAttributeAsString(cssRecipientField));
		
		StringBuffer 	javaScriptContent 	= new StringBuffer();
		
		// Unlike the HTML and CSS fields, the JavaScript field name is read with no null check.
		if(destinationInstance.getAttributeAsString(javaScriptRecipientField)!=null)
			javaScriptContent.append(destinationInstance.getAttributeAsString(javaScriptRecipientField));
		
		List<String> 	javaScriptLIBs 		= new ArrayList<String>();
		
		// The stored library list is comma separated. "a.js,b.js" gives two entries, and
		// duplicates are kept.
		if(destinationInstance.getAttributeAsString(javaScriptLIBsRecipientField)!=null) {
			for(String lib : destinationInstance.getAttributeAsString(javaScriptLIBsRecipientField).split(","))
				javaScriptLIBs.add(lib);
		}
		
		
		// Contributions are applied in list order, so that order sets the order of the
		// concatenated code.
		for(SurveyContentContribution contrib : contribs){

			if(contrib.hasHtmlContent())
				htmlContent.append(contrib.getHtmlContent());
					
			// CSS is collected only when a CSS field was named. HTML is collected in any case but
			// written back only when an HTML field was named.
			if(cssRecipientField!=null && contrib.hasCssContent())
				cssContent.append(contrib.getCssContent());
				
			if(contrib.hasJavaScriptContent())
				javaScriptContent.append(contrib.getJavaScriptContent());
			
			if(contrib.hasJavaScriptLibs()) {
				for(String lib : contrib.getJavaScriptLibs().split(","))
					javaScriptLIBs.add(lib);
			}
			
		}
		
		// Each named field is overwritten with the merged text, even when no contribution added
		// anything.
		if(htmlRecipientField!=null)
			destinationInstance.setAttributeFromString(htmlRecipientField, htmlContent.toString());
		
		if(cssRecipientField!=null)
			destinationInstance.setAttributeFromString(cssRecipientField, cssContent.toString());
			
		destinationInstance.setAttributeFromString(javaScriptRecipientField, javaScriptContent.toString());
		// Joins existing and contributed libraries into one comma separated value, keeping any
		// repeats.
		destinationInstance.setAttributeFromString(javaScriptLIBsRecipientField, CollectionUtils.listToCommaSeparatedString(javaScriptLIBs));
		
		

		return destinationInstance;
	}
	
	
	/**
	 * Clears the HTML field passed in and the three contribution fields that the Answer overload
	 * fills.
	 */
	public static void clearContributions(Answer destinationInstance, 
			String htmlRecipientField ){
		
		destinationInstance.setAttribute(htmlRecipientField, null);
		destinationInstance.setJavaScriptContrib(null);
		destinationInstance.setJavaScriptLibs(null);
		destinationInstance.setCssContrib(null);
	}
	
	

	/**
	 * Returns null for a null answer, a missing question, or a question whose active flag does not
	 * equal 'Y'.
	 */
	public static String getAnswerValue(Answer currentAnswer) throws DocumentRepositoryException, InternalFrameworkException, UnsupportedEncodingException, CryptoException, DataSetException {
		String result = null;
		if (currentAnswer != null) {
			String answerValue = currentAnswer.getValue();
			Question question = HibernateUtil.getOrLazyLoad(currentAnswer.getQuestion());
			// getIsActive is compared with the char 'Y' boxed as a Character, so the flag's type
			// decides whether this matches.
			if (question != null && question.getIsActive().equals('Y')) {
				HashMap<String, String> allOptionsMap = new HashMap<String, String>();
				List<String> allOptions = new ArrayList<String>();
				
				// Vamos percorrer todas as opcoes da questao para extrair
				// o valor real das respostas
				// Para isso vamos 'alimentar' o mapa de opcoes possiveis,
				// para depois a partir do indice obter a descricao real
				if (question.getType().equals("CheckList")
						|| question.getType().equals("Radio")) {
					// The type configuration lists options separated by "|||". Each option holds
					// up to three "###" parts: description, checked flag, code.
					String optionList = question.getTypeConfig();
					String[] optionArray = optionList.split("\\|\\|\\|");
					// Option indexes start at 1 and count only options with at least two parts,
					// matching the index stored in a Radio answer.
					Long count = 1L;
					for (String optionDef : optionArray) {
						// Example: "Yes###true###Y|||No###false" makes option 1 map to "Yes|Y".
						// "No" is counted as option 2 but not mapped, because its flag is not
						// "true".
						String[] optionDefParams = optionDef.split("###");
						// O formato da definicao das opcoes eh : descricao###checked###codigo
						// Vamos entao agora criar um mapa indexado pelo indice onde teremos
						// o codigo ou a descricao se nao houver o respetivo codigo
						if (optionDefParams.length > 1) {
							if ("true".equalsIgnoreCase(optionDefParams[1])) {
								if (optionDefParams.length > 2) {
									allOptionsMap.put(count.toString(), optionDefParams[0] + "|" + optionDefParams[2]);
								} else {
									allOptionsMap.put(count.toString(), optionDefParams[0]);
								}
							}
							allOptions.add(optionDef);
							count++;
						}
					}
					
					// Vamos obter o valor pelo respetivo indice
					String option = allOptionsMap.get(answerValue);
					// A CheckList answer holds the selected options' texts, not an index, so it
					// does not need the lookup.
					if (option != null || ("CheckList".equals(question.getType()) && answerValue != null)) {
						// For Radio the result is the mapped option, for example "Yes|Y" for
						// answer "1". An unmapped index leaves the result null.
						result = option;
						if ("CheckList".equals(question.getType())) {
							result = "";
							String value = StringUtils.nvl(answerValue, "");
							// A CheckList answer "A|||B" becomes "A,B". Each selected text is
							// copied as is, with a comma placed before every entry after the
							// first.
							List<String> selectedValues = Arrays.asList(value.split("\\|\\|\\|"));
							for (String response : selectedValues) {
								if (StringUtils.isNotBlank(result)) {
									result += ",";
								}
								result += response;
							}
						}
					}
				} else if (question.getType().equals("ComboBox")) {
					// With no list of values on the question the result stays null.
					LinkedHashMap<String,String> map = null;
					if (question.getLov() != null) {
						Lov lov = HibernateUtil.getOrLazyLoad(question.getLov());
						// Labels come from the Portuguese options of the list of values, whatever
						// the caller's language.
						map = CustomForm.getLovOptions(lov, "pt");
						// O mapa da LOV tem como chave o valor e como valor a descricao
						result = map.get(answerValue);
					}
					
				} else if (question.getType().equals("File")) {
					StringBuffer doclink = new StringBuffer();
					if (StringUtils.isNotBlank(answerValue)) {
						IDocumentRepositoryManager documentRepository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
						// The answer holds a numeric document id. A value that is not a number
						// makes Long.valueOf throw NumberFormatException.
						DocumentRepositoryEntry document = documentRepository.getDocument(Long.valueOf(answerValue));
						if (document != null) {
							doclink = AbstractDIFTag.getWebUIHTMLGenerator().getDownload(document, "oneLineLayout", true, true);
						}
					}
					// A blank answer or a document that is not found yields an empty string, not
					// null.
					result = doclink.toString();
				} else {
					// Everything else result will be the answer value
					result = answerValue;
				}
			}
		}
		return result;
	}
}
