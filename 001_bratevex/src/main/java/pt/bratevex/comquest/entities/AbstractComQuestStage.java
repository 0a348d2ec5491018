/*
 * Base for survey stages: gives stages option lists for filter dropdowns, with labels taken from
 * the stage's own localized messages, and creates the ComQuestFlow and ComQuestRules singletons on
 * first use and keeps them. The injected service and the context field are there for subclasses to
 * use.
 */
package pt.bratevex.comquest.entities;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.business.rules.ComQuestFlow;
import pt.bratevex.comquest.business.rules.ComQuestRules;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.Option;

public class AbstractComQuestStage {

	@Inject
	protected IComQuestService	comQuestDB;

	@Context
	protected IDIFContext		context;

	public List<Option<String>> getActiveAll() {

		// A subclass must also implement IStageInstance, or this cast throws ClassCastException
		// when the method is called.
		IStageInstance stage = (IStageInstance) this;

		List<Option<String>> list = new ArrayList<Option<String>>();

		// The option code "Y" stands for active-only and "N" for all; only the labels come from
		// the message keys.
		list.add(new Option<String>("Y", stage.getMessages().get("active")));
		list.add(new Option<String>("N", stage.getMessages().get("all")));

		return list;
	}

	/**
	 * @return the ID of the panel the page opens on, or null for the page's first panel
	 */
	public String getActivePanel() {
		return null;
	}

	private ComQuestFlow	comQuestFlow;

	public ComQuestFlow getComQuestFlow() throws MissingContextException, FlowException {

		// Fetched on first call and then reused for the life of this stage object.
		if (this.comQuestFlow == null) {
			this.comQuestFlow = ComQuestFlow.getInstance();
		}

		return this.comQuestFlow;
	}

	private ComQuestRules	comQuestRules;

	public ComQuestRules getComQuestRules() throws MissingContextException, RuleGroupException {

		if (this.comQuestRules == null) {
			this.comQuestRules = ComQuestRules.getInstance();
		}

		return this.comQuestRules;
	}

	public List<Option<String>> getYesNoAll() {

		IStageInstance stage = (IStageInstance) this;

		List<Option<String>> list = new ArrayList<Option<String>>();

		list.add(new Option<String>("Y", stage.getMessages().get("yes")));
		list.add(new Option<String>("N", stage.getMessages().get("no")));
		// Unlike getActiveAll, "N" here means no and "A" carries the all option.
		list.add(new Option<String>("A", stage.getMessages().get("all")));

		return list;
	}
	
}
