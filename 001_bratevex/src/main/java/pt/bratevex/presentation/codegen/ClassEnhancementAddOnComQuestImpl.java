/*
 * Contributes StageInstanceCGTemplateComQuestPart, by canonical name, as the only stage-instance
 * part of this add-on.
 */
package pt.bratevex.presentation.codegen;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;

public class ClassEnhancementAddOnComQuestImpl implements IClassEnhancementAddOn {

	@Override
	public List<String> getStageInstancePartsClassNames() {
		List<String> list = new ArrayList<String>();
		list.add(StageInstanceCGTemplateComQuestPart.class.getCanonicalName());
		return list;
	}

}
