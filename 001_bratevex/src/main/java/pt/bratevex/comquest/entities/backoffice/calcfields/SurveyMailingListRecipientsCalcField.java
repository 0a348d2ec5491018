/*
 * Shows the sending progress of a survey mailing row as text plus an HTML progress bar. While a
 * worker thread is processing the mailing, the counts and state come live from that thread.
 * Otherwise two count queries over the mailing's instances give the number sent against the total
 * number of recipients.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.utils.MailingListWorker;
import pt.bratevex.comquest.business.utils.SurveyMailingInstanceState;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.comquest.model.data.SurveyMailingInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;

public class SurveyMailingListRecipientsCalcField extends AbstractCalcField {

	private Map<String, String> messages;

	public SurveyMailingListRecipientsCalcField(Map<String, String> messages) {
		super();
		this.messages = messages;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object mailing, String calcFieldID) {
		IComQuestService comQuestDB = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		SurveyMailing surveyMailing = (SurveyMailing) mailing;
		
		// is the mailing currently being processed
		MailingListWorker.SurveyMailingProcessorThread mailingListProcessor = MailingListWorker.getMailingProcessingThread(surveyMailing.getId());
		
		// Example: with 40 of 100 processed the cell reads "<state> | 40/100", followed by a bar
		// with value 40 and max 100.
		if(mailingListProcessor != null)
			return mailingListProcessor.getCurrentState() + " | "+mailingListProcessor.getTotalProcessed()+"/"+mailingListProcessor.getTotalToProcess()+"&nbsp;<progress class=\"width100px\" value=\""+mailingListProcessor.getTotalProcessed()+"\" max=\""+mailingListProcessor.getTotalToProcess()+"\"></progress>";
		else {
			try {
				// Counts every instance of this mailing, whatever its state.
				long totalRecepients = comQuestDB.getSurveyMailingInstanceDataSet()
						.query()
						.equals(SurveyMailingInstance.FK().surveyMailing().ID(), surveyMailing.getId().toString())
						.count();
				// Same filter narrowed to instances in the SENT state; both queries run for each
				// row, so each cell costs two counts.
				long totalSent       = comQuestDB.getSurveyMailingInstanceDataSet()
						.query()
						.equals(SurveyMailingInstance.FK().surveyMailing().ID(), surveyMailing.getId().toString())
						.in("state", SurveyMailingInstanceState.SENT.getId().toString())
						.count();

				// Example: 3 sent of 10 gives "3/10" and a bar with value 3 and max 10.
				return totalSent+"/"+totalRecepients+"&nbsp;<progress class=\"width100px\" value=\""+totalSent+"\" max=\""+totalRecepients+"\"></progress>";
			} catch (DataSetException e) {
				// A query failure is logged, and the cell falls through to null.
				new BusinessException("Error calculating survey mailing list recepient actions list", e)
					.addToExceptionContext("mailing", surveyMailing)
					.log(LogLevel.ERROR);
			}
		}
		
		return null;
	}

}
