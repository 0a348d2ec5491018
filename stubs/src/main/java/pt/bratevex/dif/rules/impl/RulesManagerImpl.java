// Stand-in for the absent DIF host framework: the rules manager.
package pt.bratevex.dif.rules.impl;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.annotations.RuleGroup;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;

/**
 * Hands out one instance of each {@code @RuleGroup} class that a bound {@link IRulesRegistrator}
 * registers (see {@link RegisteredClassesInstantiator}).
 */
public class RulesManagerImpl extends RegisteredClassesInstantiator implements IRulesManager {

	@Override
	public AbstractRuleGroup getRuleGroupInstance(Class<? extends AbstractRuleGroup> ruleGroupClass) throws RuleGroupException {
		try {
			return (AbstractRuleGroup) getInstance(ruleGroupClass, RuleGroup.class);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new RuleGroupException("Cannot create the rule group " + ruleGroupClass.getName(), e);
		}
	}

	@Override
	protected void register(ClassesRegistry registry) {
		for (IRulesRegistrator registrator : DIFIoCRegistry.getRegistry().getImplementations(IRulesRegistrator.class)) {
			registrator.registerRules(registry);
		}
	}
}
