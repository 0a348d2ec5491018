// Stand-in for the absent DIF host framework: the JSON answer of one bean and the beans it holds.
package pt.bratevex.dif.presentation.ajax;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.utils.annotations.JSONIgnore;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * The answer of one bean as a JSON object, with the beans it holds, nested: {"success", "result"}
 * ("result" a json-lib JSONObject, empty-null when there is no bean). A bean with attributes
 * gives its defined attributes and its related collections; other beans give their properties. Getters
 * marked {@link JSONIgnore} are left out, and so are the paths excluded for a class; an excluded
 * (or not loaded) related bean gives its key as "&lt;name&gt;Id", an excluded or not loaded
 * collection nothing. Aliases add a value read by path ("form_id=form.id"). Dates are written
 * as "yyyy-MM-dd'T'HH:mm:ss". A null value is written as json-lib writes a bean's null property: by its
 * type, "" for text, 0 for a number, false for a boolean, else null. A bean met again inside itself is
 * not written again.
 *
 * @param <T> the bean type
 */
public class JSONResponseBean<T> implements IJSONResponse {

	private final T bean;
	private final Map<Class<?>, List<String>> exclusions = new LinkedHashMap<Class<?>, List<String>>();
	private final Map<Class<?>, Map<String, String>> aliases = new LinkedHashMap<Class<?>, Map<String, String>>();

	/**
	 * @param bean the bean, or null
	 */
	public JSONResponseBean(T bean) {
		this.bean = bean;
	}

	/**
	 * @param beanClass the class (and its subclasses)
	 * @param paths the properties of the class left out
	 */
	public void addClassExclusions(Class<?> beanClass, String... paths) {
		addClassExclusions(beanClass, Arrays.asList(paths));
	}

	/**
	 * @param beanClass the class (and its subclasses)
	 * @param paths the properties of the class left out
	 */
	public void addClassExclusions(Class<?> beanClass, List<String> paths) {
		exclusions.computeIfAbsent(beanClass, key -> new ArrayList<String>()).addAll(paths);
	}

	/**
	 * @param beanClass the class (and its subclasses)
	 * @param alias "name=path": the value at the path written as the name
	 */
	public void addClassAttributeAliases(Class<?> beanClass, String alias) {
		int equals = alias.indexOf('=');
		aliases.computeIfAbsent(beanClass, key -> new LinkedHashMap<String, String>()).put(alias.substring(0, equals).trim(),
				alias.substring(equals + 1).trim());
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) {
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("success", Boolean.TRUE);
		response.put("result", bean == null ? new JSONObject(true)
				: JSONObject.fromObject(toMap(bean, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()))));
		return response;
	}

	@Override
	public JSONResponseRawData getRawData(IDIFContext context) {
		return new JSONResponseRawData(bean == null ? Collections.emptyList() : Collections.singletonList(bean));
	}

	/** @return T if the property of the class is excluded */
	private boolean isExcluded(Class<?> beanClass, String property) {
		for (Map.Entry<Class<?>, List<String>> exclusion : exclusions.entrySet())
			if (exclusion.getKey().isAssignableFrom(beanClass) && exclusion.getValue().contains(property))
				return true;
		return false;
	}

	/**
	 * @return the JSON map of a bean (its properties, then its aliases)
	 */
	private Map<String, Object> toMap(Object object, Set<Object> path) {
		Class<?> beanClass = Hibernate.getClass(object);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		path.add(object);
		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors()) {
				Method getter = property.getReadMethod();
				if (getter == null || getter.isAnnotationPresent(JSONIgnore.class) || !isWritten(object, property))
					continue;
				Object value = getter.invoke(object);
				boolean related = value instanceof IBeanAttributes;
				if (isExcluded(beanClass, property.getName()) || related && !Hibernate.isInitialized(value)) {
					if (related)
						result.put(property.getName() + "Id", JSONResponseUtils.getValue(object, property.getName() + ".id"));
				} else if (value instanceof Collection) {
					if (Hibernate.isInitialized(value))
						result.put(property.getName(), toList((Collection<?>) value, path));
				} else if (value == null)
					result.put(property.getName(), defaultValue(property.getPropertyType()));
				else if (!path.contains(value))
					result.put(property.getName(), toValue(value, path));
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot write " + beanClass.getSimpleName() + " as JSON", e);
		}
		for (Map.Entry<Class<?>, Map<String, String>> classAliases : aliases.entrySet())
			if (classAliases.getKey().isAssignableFrom(beanClass))
				for (Map.Entry<String, String> alias : classAliases.getValue().entrySet()) {
					Object value = JSONResponseUtils.getValue(object, alias.getValue());
					result.put(alias.getKey(), value == null ? defaultValue(typeOf(beanClass, alias.getValue())) : toValue(value, path));
				}
		path.remove(object);
		return result;
	}

	/**
	 * @return T if the property is written: for a bean with attributes, one of its defined
	 *         attributes or a collection of related beans; for another bean, any property
	 */
	private static boolean isWritten(Object object, PropertyDescriptor property) {
		if (!(object instanceof IBeanAttributes))
			return true;
		if (property.getPropertyType() != null && Collection.class.isAssignableFrom(property.getPropertyType())) {
			Type type = property.getReadMethod().getGenericReturnType();
			Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
			return element instanceof Class && IBeanAttributes.class.isAssignableFrom((Class<?>) element);
		}
		IBeanAttributes bean = (IBeanAttributes) object;
		return bean.getDefinitions() != null && bean.getDefinitions().getAttributesDefinition().containsKey(property.getName());
	}

	/** @return the value json-lib writes for a null of the type */
	private static Object defaultValue(Class<?> type) {
		return type == null ? null : new JsonConfig().findDefaultValueProcessor(type).getDefaultValue(type);
	}

	/** @return the type of the property at the path ("lov.id") of the class, or null when there is none */
	private static Class<?> typeOf(Class<?> beanClass, String path) {
		try {
			for (String name : path.split("\\.")) {
				Class<?> owner = beanClass;
				beanClass = null;
				for (PropertyDescriptor property : Introspector.getBeanInfo(owner).getPropertyDescriptors())
					if (property.getName().equals(name))
						beanClass = property.getPropertyType();
				if (beanClass == null)
					return null;
			}
			return beanClass;
		} catch (IntrospectionException e) {
			throw new IllegalStateException("Cannot read the path " + path, e);
		}
	}

	/** @return the JSON list of a collection */
	private List<Object> toList(Collection<?> collection, Set<Object> path) {
		List<Object> result = new ArrayList<Object>();
		for (Object item : collection)
			if (!path.contains(item))
				result.add(toValue(item, path));
		return result;
	}

	/** @return the JSON value of a property */
	private Object toValue(Object value, Set<Object> path) {
		if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String)
			return value;
		if (value instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) value);
		if (value instanceof Character || value instanceof Enum)
			return value.toString();
		if (value instanceof HibernateProxy)
			value = ((HibernateProxy) value).getHibernateLazyInitializer().getImplementation();
		if (value instanceof Collection)
			return toList((Collection<?>) value, path);
		return toMap(value, path);
	}
}
