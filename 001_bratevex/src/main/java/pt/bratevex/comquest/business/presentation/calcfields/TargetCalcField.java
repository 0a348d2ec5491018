/*
 * Grid calculated field that turns a target ID stored on the row's bean into that target's
 * description, looked up in the ComQuest service's target data set.
 */
package pt.bratevex.comquest.business.presentation.calcfields;

import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class TargetCalcField extends AbstractCalcField {

	private String targetIDFieldName;
	
	/**
	 * Fetched once from the IoC registry in the constructor and reused for every row this field
	 * renders.
	 */
	IComQuestService 	comQuestService;

	public TargetCalcField(String targetIDFieldName) {
		super();
		this.targetIDFieldName = targetIDFieldName;
		comQuestService 	= DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
	}
	

	@Override
	public String getOrderByField() {
		// Returns null, so this column supplies no order-by field.
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		IBeanAttributes bean = (IBeanAttributes) record;
		
		String targetID = bean.getAttributeAsString(targetIDFieldName);

		StringBuffer buffer = new StringBuffer();
		try {
			// A blank ID skips the lookup; an unknown ID or any exception leaves the buffer empty,
			// so the cell shows an empty string rather than failing the grid.
			if (StringUtils.isNotBlank(targetID)) {
				
				Target target = comQuestService.getTargetDataSet().get(targetID);
				if ( target != null ) {
					buffer.append(target.getDescription());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer.toString();
		
		
	}

}
