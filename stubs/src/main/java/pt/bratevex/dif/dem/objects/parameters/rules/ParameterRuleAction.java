// Stand-in for the absent DIF host framework: what a presentation rule does to the parameters it acts on.
package pt.bratevex.dif.dem.objects.parameters.rules;

/**
 * What a presentation rule does to the parameters it acts on: HIDE them (a hidden parameter is neither shown nor
 * validated).
 */
public enum ParameterRuleAction {
	HIDE
}
