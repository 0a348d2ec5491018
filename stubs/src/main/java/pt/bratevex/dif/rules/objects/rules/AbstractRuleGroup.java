// Stand-in for the absent DIF host framework: base class of the @RuleGroup classes.
package pt.bratevex.dif.rules.objects.rules;

/**
 * Base class of the {@code @RuleGroup} classes.
 */
public abstract class AbstractRuleGroup {
}
