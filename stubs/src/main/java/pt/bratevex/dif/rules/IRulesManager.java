// Stand-in for the absent DIF host framework: the manager that creates the rule group instances.
package pt.bratevex.dif.rules;

import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;

/**
 * Creates the instances of the registered {@code @RuleGroup} classes.
 */
public interface IRulesManager {

	/**
	 * @param ruleGroupClass
	 *            the abstract {@code @RuleGroup} class
	 * @return an instance of the rule group
	 */
	AbstractRuleGroup getRuleGroupInstance(Class<? extends AbstractRuleGroup> ruleGroupClass) throws MissingContextException,
			RuleGroupException;
}
