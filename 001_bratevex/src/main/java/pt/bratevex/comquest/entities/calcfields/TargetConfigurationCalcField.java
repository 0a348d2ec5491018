/*
 * Grid calculated field that renders, for a target record, an HTML description of its configured
 * filters and generators. getValue resolves the target's account profile, then reads the target's
 * filter and generator rows through two per-instance caches. Each cache is filled on first use by
 * one query over all rows of the account, grouped by target ID. Filter text comes first and
 * generator text after; each entry shows its description in bold, with its parameter description
 * as dash-prefixed lines. An optional survey ID limits generators to those tied to that survey.
 */
package pt.bratevex.comquest.entities.calcfields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IProfileAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileFilter;
import pt.bratevex.comquest.business.api.interfaces.IProfileGenerator;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class TargetConfigurationCalcField extends AbstractCalcField {
	
	private final Long      accountID;
	private final Long      surveyID;
	/**
	 * Maps target ID to its filter rows. It is null until the first getTargetFiltersFor call and
	 * is then kept for the instance's lifetime, so later data changes are not seen.
	 */
	Map<Long, List<TargetFilter>>
	                        targetFiltersCache = null;
	Map<Long, List<TargetGenerator>>
	                        targetGeneratorsCache = null;
    private final String    language;
	
	public TargetConfigurationCalcField(Long accountID, String language) {
		this(accountID, null, language);
	}
	
	public TargetConfigurationCalcField(Long accountID, Long surveyID, String language) {
		this.accountID = accountID;
		this.surveyID = surveyID;
		this.language = language;
	}
	
	public String getOrderByField() {
		return null;
	}


	public List<TargetFilter> getTargetFiltersFor(Long targetID) throws DataSetException {
		if (this.targetFiltersCache == null) {
			this.targetFiltersCache = new HashMap<Long, List<TargetFilter>>();
			List<TargetFilter> currentTargetFilterList = null;
			Long lastTarget = null;
			IComQuestService dataService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			// One query covers the whole account and is sorted by target ID, so each target's rows
			// arrive as one consecutive run.
			for (TargetFilter targetFilter: dataService.getTargetFilterDataSet().query()
					.equals(TargetFilter.FK().target().accountProfile().account().ID(), this.accountID.toString())
					.sortBy(TargetFilter.FK().target().ID())
					.asList()) {
				// A change of target ID closes the previous run. For example, target IDs 5,5,7
				// store 5 with two rows when 7 appears, and 7 with one row after the loop.
				if (lastTarget == null || ! lastTarget.equals(targetFilter.getTarget().getId())) {
					if (lastTarget != null) {
						this.targetFiltersCache.put(lastTarget, currentTargetFilterList);
					}
					lastTarget = targetFilter.getTarget().getId();
					currentTargetFilterList = new ArrayList<TargetFilter>();
				}
				if (currentTargetFilterList != null) {
			      currentTargetFilterList.add(targetFilter);
				}
			}
			if (lastTarget != null) {
				this.targetFiltersCache.put(lastTarget, currentTargetFilterList);
			}			
		}
		// Targets without rows get an empty list stored, so callers never receive null.
		if (this.targetFiltersCache.get(targetID) == null) {
			this.targetFiltersCache.put(targetID, new ArrayList<TargetFilter>());
		}
		return this.targetFiltersCache.get(targetID); 
	}

	/**
	 * Uses the same grouping as getTargetFiltersFor, over generator rows; the surveyID parameter,
	 * not the field, does the filtering.
	 */
	public List<TargetGenerator> getTargetGeneratorsFor(Long targetID, Long surveyID) throws DataSetException {
		if (this.targetGeneratorsCache == null) {
			this.targetGeneratorsCache = new HashMap<Long, List<TargetGenerator>>();
			List<TargetGenerator> currentTargetGeneratorList = null;
			Long lastTarget = null;
			IComQuestService dataService = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
			for (TargetGenerator targetGenerator: dataService.getTargetGeneratorDataSet().query()
					.equals(TargetGenerator.FK().target().accountProfile().account().ID(), this.accountID.toString())
					.sortBy(TargetGenerator.FK().target().ID())
					.asList()) {
				if (lastTarget == null || ! lastTarget.equals(targetGenerator.getTarget().getId())) {
					if (lastTarget != null) {
						this.targetGeneratorsCache.put(lastTarget, currentTargetGeneratorList);
					}
					lastTarget = targetGenerator.getTarget().getId();
					currentTargetGeneratorList = new ArrayList<TargetGenerator>();
				}
				if (currentTargetGeneratorList != null) {
			      currentTargetGeneratorList.add(targetGenerator);
				}
			}
			if (lastTarget != null) {
				this.targetGeneratorsCache.put(lastTarget, currentTargetGeneratorList);
			}			
		}
		if (this.targetGeneratorsCache.get(targetID) == null) {
			this.targetGeneratorsCache.put(targetID, new ArrayList<TargetGenerator>());
		}
		// With no survey, the cached list itself is returned. With a survey, a new list holds only
		// generators whose survey ID matches, and those with no survey are dropped.
		if (surveyID == null) {
		   return this.targetGeneratorsCache.get(targetID);
		} else {
			List<TargetGenerator> list = new ArrayList<TargetGenerator>();
			for (TargetGenerator targetGenerator: this.targetGeneratorsCache.get(targetID)) {
				if (targetGenerator.getSurvey() != null && targetGenerator.getSurvey().getId().equals(surveyID)) {
					list.add(targetGenerator);
				}
			}
			return list; 
		}
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		StringBuffer buffer = new StringBuffer();
		Target target = (Target)record;
		try {
			// Filter and generator class IDs stored on each row are looked up in this account's
			// profile instance, which supplies the descriptions.
			IProfileAccount<? extends IBeanAttributes> profile = ComQuestAPI.getProfile(target.getAccountProfile().getProfileClassId()).getAccountInstance(target.getAccountProfile().getAccount().getId());
			boolean first = true;
			for (TargetFilter targetFilterRecord: this.getTargetFiltersFor(target.getId())) {
				// Entries are separated by "<br/>". An entry whose class isn't found adds nothing
				// but still counts, so its separators still appear.
				if (! first) {
					buffer.append("<br/>");
				}
				IProfileFilter<? extends IBeanAttributes, ?, ? extends IBeanAttributes> filterClass = profile.getFilters().get(targetFilterRecord.getFilterClassId());
				if (filterClass != null) {
					buffer.append("<b>" + filterClass.getDescription() + "</b>");
					if (StringUtils.isNotBlank(targetFilterRecord.getParameterList())) {
					  // Prefixes each line of the parameter description with "- ", except lines
					  // that open a div, and restarts the dash after each closing div; e.g.
					  // "x<br/>y" becomes "<br/>- x<br/>- y".
					  buffer.append("<br/>- " + FilterConfigurationCalcField.getFilterConfigurationDescription(targetFilterRecord, this.language).replace("<br/>", "<br/>- ").replace("<br/>- <div", "<br/><div").replace("</div>", "</div>- "));
					}
				}
				first = false;				
			}
			// Ends the filter part with a break. Together with the break added before the first
			// generator, this gives two, e.g. "<b>F</b><br/><br/><b>G</b>" for one filter F and
			// one generator G.
			if (! first) {
				buffer.append("<br/>");
			}
			for (TargetGenerator targetGeneratorRecord: this.getTargetGeneratorsFor(target.getId(), this.surveyID)) {
				if (! first) {
					buffer.append("<br/>");
				}
				IProfileGenerator<? extends IBeanAttributes, ?, ? extends IBeanAttributes> generatorClass = profile.getGenerators().get(targetGeneratorRecord.getGeneratorClassId());
				if (generatorClass != null) {
					buffer.append("<b>" + generatorClass.getDescription() + "</b>");
					if (StringUtils.isNotBlank(targetGeneratorRecord.getParameterList())) {
					  buffer.append("<br/>- " + GeneratorConfigurationCalcField.getGeneratorConfigurationDescription(targetGeneratorRecord, this.language).replace("<br/>", "<br/>- ").replace("<br/>- <div", "<br/><div").replace("</div>", "</div>- "));
					}
				}
				first = false;
			}			
		} catch (Exception e) {
			new BusinessException("Error building the target configurations description", e).addToExceptionContext("Target", record).log(LogLevel.ERROR);
		}
		return buffer.toString();
	}
}
