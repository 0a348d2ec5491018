// Stand-in for the absent DIF host framework: a list of values bound to an attribute of a bean class.
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.utils.Option;

/**
 * A list of values bound to an attribute of a bean class: per language, the stored values and
 * their labels.
 */
public class LOVProviderDefinition {

	private Class<?>							beanClass;
	private String								attribute;
	private final Map<String, List<Option<String>>>	options	= new HashMap<String, List<Option<String>>>();

	/**
	 * @param language
	 *            the language of the label
	 * @param id
	 *            the stored value
	 * @param label
	 *            its label in the language
	 */
	public void addOption(String language, String id, String label) {
		options.computeIfAbsent(language, key -> new ArrayList<Option<String>>()).add(new Option<String>(id, label));
	}

	/**
	 * Binds the list to an attribute of a bean class, where it gives the attribute's values.
	 *
	 * @param beanClass
	 *            the bean class
	 * @param attribute
	 *            the attribute
	 * @return this list
	 */
	public LOVProviderDefinition bindTo(Class<?> beanClass, String attribute) {
		this.beanClass = beanClass;
		this.attribute = attribute;
		LOVProvider.bind(this);
		return this;
	}

	public String getAttribute() {
		return attribute;
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}
}
