/*
 * Abstract rule group whose instances come from the rules manager, looked up once from the IoC
 * registry.
 */
package pt.bratevex.dsign.rules;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.annotations.RuleGroup;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;

@RuleGroup(name="DSignRules")
public abstract class DSignRules extends AbstractRuleGroup {
	
	/**
	 * Set during class loading, so the registry must already hold an IRulesManager before this
	 * class is first used.
	 */
	private static IRulesManager ruleManager =  DIFIoCRegistry.getRegistry().getImplementation(IRulesManager.class);
	
	public static DSignRules getInstance() throws MissingContextException, RuleGroupException {
		// The manager returns the instance, cast here to DSignRules.
		return (DSignRules) ruleManager.getRuleGroupInstance(DSignRules.class);
	}

}
