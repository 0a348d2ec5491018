// Stand-in for the absent DIF host framework: reads the fields of an object as text.
package pt.bratevex.utils.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.proxy.HibernateProxy;

import pt.bratevex.dif.model.sql.GenericBeanAttributes;

/**
 * Reads the values of an object as a map of texts.
 */
public class BeanInspector {

	/**
	 * Generic beans give their attributes; other objects (Hibernate proxies: the entity behind)
	 * their instance fields (of the class and
	 * its superclasses) holding text, numbers, flags or dates. Empty values are left out.
	 *
	 * @param object the object
	 * @return the field name to value text map
	 */
	public static Map<String, String> getObjectFieldsAsMapOfStrings(Object object) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (object instanceof GenericBeanAttributes) {
			for (Map.Entry<String, String> value : ((GenericBeanAttributes) object).getValuesAsStringMap().entrySet())
				if (value.getValue() != null)
					result.put(value.getKey(), value.getValue());
			return result;
		}
		if (object instanceof HibernateProxy)
			object = ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
		for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass())
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || result.containsKey(field.getName()))
					continue;
				Object value;
				try {
					field.setAccessible(true);
					value = field.get(object);
				} catch (RuntimeException | IllegalAccessException e) {
					continue;
				}
				if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
						|| value instanceof Character || value instanceof Date)
					result.put(field.getName(), value.toString());
			}
		return result;
	}
}
