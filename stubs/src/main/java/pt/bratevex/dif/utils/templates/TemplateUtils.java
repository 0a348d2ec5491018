// Stand-in for the absent DIF host framework: fills "${name}" placeholders of a text template.
package pt.bratevex.dif.utils.templates;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Fills the placeholders {@code ${name}} of a template. A placeholder takes the value given for
 * its name, else the attribute of the bean with that name (a dotted name navigates through
 * related beans), else the empty text. A null template gives null.
 */
public class TemplateUtils {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

	/**
	 * @param template
	 *            the template
	 * @param bean
	 *            the bean whose attributes fill the placeholders
	 * @return the filled template
	 */
	public static String parseTemplateLine(String template, IBeanAttributes bean) {
		return parseTemplateLine(template, bean, null);
	}

	/**
	 * @param template
	 *            the template
	 * @param bean
	 *            the bean whose attributes fill the placeholders the values do not name, or null
	 * @param values
	 *            the values by placeholder name, or null
	 * @return the filled template
	 */
	public static String parseTemplateLine(String template, IBeanAttributes bean, Map<String, ?> values) {
		if (template == null)
			return null;

		Matcher matcher = PLACEHOLDER.matcher(template);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1).trim();
			Object value = values == null ? null : values.get(name);
			if (value == null && bean != null) {
				try {
					value = bean.getAttributeAsString(name);
				} catch (RuntimeException e) {
					// Not an attribute of the bean
				}
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * @param template
	 *            the template
	 * @param values
	 *            the values by placeholder name
	 * @return the filled template
	 */
	public static String parseTemplateLine(String template, Map<String, ?> values) {
		return parseTemplateLine(template, null, values == null ? Collections.<String, Object> emptyMap() : values);
	}
}
