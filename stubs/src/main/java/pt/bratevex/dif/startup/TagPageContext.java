// Stand-in for the absent DIF host framework: the page a tag is rendered in, written into a buffer.
package pt.bratevex.dif.startup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;

/**
 * The page a tag is rendered in, with only what the tags call of it: its writer, into a buffer, and its request, which
 * holds attributes and gives the stage's request parameters as text. The page and its writer are abstract classes
 * ({@code PageContext.getELContext()} names a type of the JSP expression language, which is not on the class path)
 * that {@link #newPage(Map)} makes concrete at run time; a method left out fails when called.
 */
public abstract class TagPageContext extends PageContext {

	/**
	 * The writer of the page, into a buffer.
	 */
	abstract static class BufferWriter extends JspWriter {

		private final StringBuilder buffer = new StringBuilder();

		BufferWriter() {
			super(NO_BUFFER, false);
		}

		@Override
		public void print(String value) {
			buffer.append(value);
		}

		@Override
		public void println(Object value) {
			buffer.append(value).append('\n');
		}

		@Override
		public void println(String value) {
			println((Object) value);
		}

		@Override
		public String toString() {
			return buffer.toString();
		}

		@Override
		public void write(char[] characters, int offset, int length) {
			buffer.append(characters, offset, length);
		}
	}

	private static final Map<Class<?>, Class<?>> CONCRETE_CLASSES = new ConcurrentHashMap<Class<?>, Class<?>>();

	/**
	 * @return a new object of a run-time subclass of an abstract class of this package, which adds no methods
	 */
	private static <T> T newConcrete(Class<T> type) throws ReflectiveOperationException {
		Class<?> concrete = CONCRETE_CLASSES.computeIfAbsent(type, key -> {
			try {
				ClassPool pool = new ClassPool(true);
				pool.appendClassPath(new LoaderClassPath(key.getClassLoader()));
				CtClass made = pool.makeClass(key.getName().replace('$', '_') + "Impl", pool.get(key.getName()));
				return made.toClass(TagPageContext.class);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot make " + key.getName() + " concrete", e);
			}
		});
		return type.cast(concrete.getDeclaredConstructor().newInstance());
	}

	/**
	 * @param parameters
	 *            the parameters of the stage's request, given by the page's request
	 * @return a new page
	 */
	public static TagPageContext newPage(Map<String, Object> parameters) throws ReflectiveOperationException {
		TagPageContext page = newConcrete(TagPageContext.class);
		page.parameters = parameters;
		page.out = newConcrete(BufferWriter.class);
		return page;
	}

	private final Map<String, Object>	attributes	= new HashMap<String, Object>();
	private BufferWriter				out;
	private Map<String, Object>			parameters;

	/**
	 * The request of the page: its attributes, and the stage's request parameters as text.
	 */
	private final ServletRequest		request		= (ServletRequest) java.lang.reflect.Proxy.newProxyInstance(
			ServletRequest.class.getClassLoader(), new Class<?>[] { ServletRequest.class }, (proxy, method, arguments) -> {
				switch (method.getName()) {
					case "getAttribute":
						return attributes.get(arguments[0]);
					case "setAttribute":
						return attributes.put((String) arguments[0], arguments[1]);
					case "removeAttribute":
						return attributes.remove(arguments[0]);
					case "getParameter":
						return parameters.get(arguments[0]) == null ? null : parameters.get(arguments[0]).toString();
					default:
						throw new UnsupportedOperationException("The page's request has no " + method.getName());
				}
			});

	/**
	 * @return what the tags wrote
	 */
	public String getHTML() {
		return out.toString();
	}

	@Override
	public JspWriter getOut() {
		return out;
	}

	@Override
	public ServletRequest getRequest() {
		return request;
	}
}
