/*
 * Holds a public respondent's e-mail and name behind the IBeanAttributes access by name. Reads and
 * writes match the names "email" and "name" case-insensitively. Getting an unknown name gives null
 * and setting one does nothing. The nested setters defer to the plain ones.
 */
package pt.bratevex.comquest.business.implementations.comquest;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributesDefinition;

/**
 * A respondent of a public survey: an e-mail and a name, either or both possibly unknown.
 */
public class PublicResponderBean implements IBeanAttributes {

	public static final String EMAIL = "email";
	public static final String NAME = "name";

	private String email;
	private String name;

	public PublicResponderBean(String email, String name) {
		this.email = email;
		this.name = name;
	}

	@Override
	public Object getAttribute(String attributeName) {
		return getAttributeAsString(attributeName);
	}

	@Override
	public String getAttributeAsString(String attributeName) {
		// Matching ignores case, so "EMAIL" and "Email" both read the e-mail.
		if (EMAIL.equalsIgnoreCase(attributeName))
			return email;
		else if (NAME.equalsIgnoreCase(attributeName))
			return name;
		else
			return null;
	}

	@Override
	public IBeanAttributesDefinition getDefinitions() {
		// There are no attribute definitions, so callers get null.
		return null;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
		// A non-null value is stored through its toString, and null clears the field.
		setAttributeFromString(attributeName, attributeValue == null ? null : attributeValue.toString());
	}

	@Override
	public void setAttributeFromString(String attributeName, String attributeValue) {
		// Any other name is ignored, so an unknown attribute is dropped without an error.
		if (EMAIL.equalsIgnoreCase(attributeName))
			email = attributeValue;
		else if (NAME.equalsIgnoreCase(attributeName))
			name = attributeValue;
	}

	@Override
	public void setNestedAttribute(String attributeName, Object attributeValue) {
		// There are no nested attributes, so a nested name is treated as a plain one.
		setAttribute(attributeName, attributeValue);
	}

	@Override
	public void setNestedAttributeFromString(String attributeName, String attributeValue) {
		setAttributeFromString(attributeName, attributeValue);
	}

	@Override
	public String toString() {
		return "PublicResponderBean [email=" + email + ", name=" + name + "]";
	}
}
