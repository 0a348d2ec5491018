/*
 * Shows how many mailings belong to a survey by counting survey mailing records whose survey
 * foreign key matches the survey's id. The service is fetched from the IoC registry on every call.
 */
package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Survey;
import pt.bratevex.comquest.model.data.SurveyMailing;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;

public class SurveyMailCountCalc extends AbstractCalcField implements ICalcField {

    public String getOrderByField() {
	    return null;
    }

	@Override
    public String getValue(Object record, String calcFieldID) {

		Survey survey = (Survey) record;

		IComQuestService service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);

		Query<SurveyMailing> query = service.getSurveyMailingDataSet().query();

		try {

			// Filters on the mailing's survey ID, compared with the survey id in string form.
			query.equals(SurveyMailing.FK().survey().ID(), survey.getId().toString());

			long total = query.count();

			// A count of zero is shown as an empty cell rather than 0.
			return (total == 0 ? "" : Long.toString(total));

		}
		catch (DataSetException e) {

			// On a data set failure the stack trace is printed and the cell falls back to empty,
			// the same as a count of zero.
			e.printStackTrace();

		}

		return "";
    }

}
