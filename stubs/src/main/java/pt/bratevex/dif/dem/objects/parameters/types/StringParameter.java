// Stand-in for the absent DIF host framework: a text parameter.
package pt.bratevex.dif.dem.objects.parameters.types;

/**
 * A text parameter.
 */
public class StringParameter extends AbstractParameter<String> {

	@Override
	protected String convert(Object value) {
		return value.toString();
	}
}
