/*
 * Shows, for each list-of-values row, its total item count within one account. On the first
 * getValue call the totals for every list are fetched once from the rules layer, and later rows of
 * the same instance reuse them.
 */
package pt.bratevex.comquest.entities.backoffice.calcfields;

import java.util.Map;

import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.data.Lov;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

public class LOVTotalItemsCalcField extends AbstractCalcField{
	
	private Long accountID;
	/**
	 * Totals keyed by list ID as a string; null until first use.
	 */
	private Map<String, GenericBeanAttributes> totalsByLov = null;
	
	public LOVTotalItemsCalcField(Long id) throws DataSetException, EventException {
		accountID = id;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	private Map<String, GenericBeanAttributes> getTotalByLOV() throws DataSetException, MissingContextException, RuleGroupException {
		if(totalsByLov == null)
			totalsByLov = ComQuestRules.getInstance().getTotalItemsForLOVByAccount(accountID);
		
		return totalsByLov;
		
	}
	
	@Override
	public String getValue(Object obj, String calcFieldID) {
		Lov lov = (Lov) obj;
		// "-" stays when the list has no total entry or when the lookup fails.
		String result = "-";
		try {
			// Looks up by the string form of the row's Long ID so it matches the map keys.
			GenericBeanAttributes total = getTotalByLOV().get(lov.getId().toString());
			if(total != null){
				result = total.getAttributeAsString("total");
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
