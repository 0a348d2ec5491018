// Stand-in for the absent DIF host framework: where a parameter's value lives.
package pt.bratevex.dif.dem.objects.parameters;

/**
 * Where a parameter's value lives: REQUEST, in the parameters of the request.
 */
public enum ParameterScope {
	REQUEST
}
