// Stand-in for the absent DIF host framework: the base of the model beans and of their relation paths.
package pt.bratevex.dif.model.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Base of the model beans: attributes read by dotted path ("survey.target.description") through
 * the related beans, and the {@link AbstractRelations} that build such paths.
 */
public abstract class AbstractBeanRelationsAttributes implements IBeanAttributes {

	/**
	 * Base of the Relations classes of the model beans: each method adds a property name to the
	 * current path, e.g. Survey.FK().target().ID() gives "target.id".
	 */
	public abstract static class AbstractRelations {

		private final String currentPath;

		/**
		 * @param bean the bean whose properties are named
		 * @param currentPath the path so far, null at the root
		 */
		public AbstractRelations(AbstractBeanRelationsAttributes bean, String currentPath) {
			this.currentPath = currentPath;
		}

		/**
		 * @param name the property name
		 * @return the current path followed by the property name
		 */
		protected String buildPath(String name) {
			return currentPath == null ? name : currentPath + "." + name;
		}

		/**
		 * @return the path of this relation
		 */
		public String path() {
			return currentPath;
		}

		/**
		 * @return the path of this relation, so that it can be joined to a property name
		 */
		@Override
		public String toString() {
			return currentPath;
		}
	}

	/**
	 * Copies this bean into a new bean of its class, to be stored as a new record: the properties
	 * and relations to single beans are copied, the collections are left as a new bean has them.
	 *
	 * @param withPK T to copy the primary key too
	 * @return the copy
	 */
	public AbstractBeanRelationsAttributes cloneRecord(boolean withPK) {
		List<String> pkFields = withPK || !(this instanceof IBeanAttributesDataSet) ? Collections.<String> emptyList()
				: ((IBeanAttributesDataSet<?>) this).getPKFields();
		try {
			AbstractBeanRelationsAttributes copy = getClass().getDeclaredConstructor().newInstance();
			for (Class<?> type = getClass(); type != AbstractBeanRelationsAttributes.class; type = type.getSuperclass())
				for (Field field : type.getDeclaredFields())
					if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0 && !Collection.class.isAssignableFrom(field.getType())
							&& !pkFields.contains(field.getName())) {
						field.setAccessible(true);
						field.set(copy, field.get(this));
					}
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy " + getClass().getName(), e);
		}
	}

	/**
	 * @param attributeName a property name (no path)
	 * @return the value of the property, or null
	 */
	protected abstract Object getAttributeNoGraphNavigation(String attributeName);

	/**
	 * Reads a property, or a dotted path through the related beans. A path through an empty
	 * relation, or a collection, gives null.
	 */
	@Override
	public Object getAttribute(String attributeName) {
		int dot = attributeName.indexOf('.');
		if (dot < 0)
			return getAttributeNoGraphNavigation(attributeName);
		Object related = getAttributeNoGraphNavigation(attributeName.substring(0, dot));
		return related instanceof IBeanAttributes ? ((IBeanAttributes) related).getAttribute(attributeName.substring(dot + 1))
				: null;
	}

	/**
	 * @param attributePath a dotted path
	 * @return the last property of the path as text, as the bean holding it formats it; null when
	 *         the path goes through an empty relation
	 */
	protected String getAttributeAsStringParseBeanPath(String attributePath) {
		int dot = attributePath.lastIndexOf('.');
		Object bean = getAttribute(attributePath.substring(0, dot));
		return bean instanceof IBeanAttributes ? ((IBeanAttributes) bean).getAttributeAsString(attributePath.substring(dot + 1))
				: null;
	}

	/**
	 * Sets a property, or the last property of a dotted path. An empty relation on the way gets
	 * a new bean of its type.
	 */
	@Override
	public void setNestedAttribute(String attributeName, Object attributeValue) {
		int dot = attributeName.indexOf('.');
		if (dot < 0)
			setAttribute(attributeName, attributeValue);
		else
			getOrCreateRelated(attributeName.substring(0, dot)).setNestedAttribute(attributeName.substring(dot + 1), attributeValue);
	}

	/**
	 * Sets from text a property, or the last property of a dotted path. An empty relation on the
	 * way gets a new bean of its type.
	 */
	@Override
	public void setNestedAttributeFromString(String attributeName, String attributeValue) {
		int dot = attributeName.indexOf('.');
		if (dot < 0)
			setAttributeFromString(attributeName, attributeValue);
		else
			getOrCreateRelated(attributeName.substring(0, dot)).setNestedAttributeFromString(attributeName.substring(dot + 1),
					attributeValue);
	}

	/**
	 * @return the related bean of the property, set to a new bean of the getter's type when empty
	 */
	private IBeanAttributes getOrCreateRelated(String property) {
		Object related = getAttributeNoGraphNavigation(property);
		if (related == null) {
			try {
				Method getter = getClass().getMethod("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1));
				related = getter.getReturnType().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot create the related bean of \"" + property + "\"", e);
			}
			setAttribute(property, related);
		}
		if (!(related instanceof IBeanAttributes))
			throw new IllegalArgumentException("\"" + property + "\" is not a related bean");
		return (IBeanAttributes) related;
	}
}
