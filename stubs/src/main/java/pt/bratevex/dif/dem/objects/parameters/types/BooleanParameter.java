// Stand-in for the absent DIF host framework: a true/false parameter (e.g. a check box).
package pt.bratevex.dif.dem.objects.parameters.types;

/**
 * A true/false parameter (e.g. a check box): "true", "on", "Y", "S" and "1" are true (case ignored), any other value
 * false.
 */
public class BooleanParameter extends AbstractParameter<Boolean> {

	/**
	 * @return T if the text is a true value
	 */
	static boolean isTrue(String text) {
		if (text == null) {
			return false;
		}
		String value = text.trim();
		return "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value)
				|| "S".equalsIgnoreCase(value) || "1".equals(value);
	}

	@Override
	protected Boolean convert(Object value) {
		return value instanceof Boolean ? (Boolean) value : isTrue(value.toString());
	}
}
