// Stand-in for the absent DIF host framework: the page a tag is rendered in, written into a buffer.
package pt.bratevex.dif.startup;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;

/**
 * The page a tag is rendered in: what the tags call of it, their output written into a buffer and a request that holds
 * attributes (page scope and request scope alike) and gives the stage's request parameters. The JSP expression
 * language of {@code getELContext()} is not on the class path, so this class is abstract and {@link #newPage(Map)}
 * makes it concrete at run time, without that method.
 */
public abstract class TagPageContext extends PageContext {

	/**
	 * The writer of the page, into a buffer.
	 */
	private static final class BufferWriter extends JspWriter {

		private final StringBuilder buffer = new StringBuilder();

		private BufferWriter() {
			super(NO_BUFFER, false);
		}

		@Override
		public void clear() {
			buffer.setLength(0);
		}

		@Override
		public void clearBuffer() {
			buffer.setLength(0);
		}

		@Override
		public void close() {}

		@Override
		public void flush() {}

		@Override
		public int getRemaining() {
			return 0;
		}

		@Override
		public void newLine() {
			buffer.append('\n');
		}

		@Override
		public void print(boolean value) {
			buffer.append(value);
		}

		@Override
		public void print(char value) {
			buffer.append(value);
		}

		@Override
		public void print(char[] value) {
			buffer.append(value);
		}

		@Override
		public void print(double value) {
			buffer.append(value);
		}

		@Override
		public void print(float value) {
			buffer.append(value);
		}

		@Override
		public void print(int value) {
			buffer.append(value);
		}

		@Override
		public void print(long value) {
			buffer.append(value);
		}

		@Override
		public void print(Object value) {
			buffer.append(value);
		}

		@Override
		public void print(String value) {
			buffer.append(value);
		}

		@Override
		public void println() {
			newLine();
		}

		@Override
		public void println(boolean value) {
			print(value);
			newLine();
		}

		@Override
		public void println(char value) {
			print(value);
			newLine();
		}

		@Override
		public void println(char[] value) {
			print(value);
			newLine();
		}

		@Override
		public void println(double value) {
			print(value);
			newLine();
		}

		@Override
		public void println(float value) {
			print(value);
			newLine();
		}

		@Override
		public void println(int value) {
			print(value);
			newLine();
		}

		@Override
		public void println(long value) {
			print(value);
			newLine();
		}

		@Override
		public void println(Object value) {
			print(value);
			newLine();
		}

		@Override
		public void println(String value) {
			print(value);
			newLine();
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

	private static Class<?> concreteClass;

	/**
	 * @param parameters
	 *            the parameters of the stage's request, given by the page's request
	 * @return a new page
	 */
	public static synchronized TagPageContext newPage(Map<String, Object> parameters) throws Exception {
		if (concreteClass == null) {
			ClassPool pool = new ClassPool(true);
			pool.appendClassPath(new LoaderClassPath(TagPageContext.class.getClassLoader()));
			CtClass concrete = pool.makeClass(TagPageContext.class.getName() + "Impl", pool.get(TagPageContext.class.getName()));
			concreteClass = concrete.toClass(TagPageContext.class);
		}
		TagPageContext page = (TagPageContext) concreteClass.getDeclaredConstructor().newInstance();
		page.parameters = parameters;
		return page;
	}

	private final Map<String, Object>	attributes	= new HashMap<String, Object>();
	private Map<String, Object>			parameters;
	private final BufferWriter			out			= new BufferWriter();

	/**
	 * The request of the page: its attributes and the stage's request parameters (as text).
	 */
	private final ServletRequest		request		= (ServletRequest) java.lang.reflect.Proxy.newProxyInstance(
			ServletRequest.class.getClassLoader(), new Class<?>[] { ServletRequest.class }, (proxy, method, arguments) -> {
				switch (method.getName()) {
					case "getAttribute":
						return getAttribute((String) arguments[0]);
					case "setAttribute":
						setAttribute((String) arguments[0], arguments[1]);
						return null;
					case "removeAttribute":
						removeAttribute((String) arguments[0]);
						return null;
					case "getParameter":
						Object value = parameters.get(arguments[0]);
						return value == null ? null : value.toString();
					default:
						throw new UnsupportedOperationException("The page's request has no " + method.getName());
				}
			});

	@Override
	public Object findAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public void forward(String relativeUrlPath) {
		throw new UnsupportedOperationException("A tag's page forwards nowhere");
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public Object getAttribute(String name, int scope) {
		return attributes.get(name);
	}

	@Override
	public Enumeration<String> getAttributeNamesInScope(int scope) {
		return Collections.enumeration(attributes.keySet());
	}

	@Override
	public int getAttributesScope(String name) {
		return attributes.containsKey(name) ? REQUEST_SCOPE : 0;
	}

	@Override
	public Exception getException() {
		return null;
	}

	@Override
	public ExpressionEvaluator getExpressionEvaluator() {
		throw new UnsupportedOperationException("A tag's page has no expression language");
	}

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
	public Object getPage() {
		return null;
	}

	@Override
	public ServletRequest getRequest() {
		return request;
	}

	@Override
	public ServletResponse getResponse() {
		throw new UnsupportedOperationException("A tag's page has no response");
	}

	@Override
	public ServletConfig getServletConfig() {
		throw new UnsupportedOperationException("A tag's page has no servlet");
	}

	@Override
	public ServletContext getServletContext() {
		throw new UnsupportedOperationException("A tag's page has no servlet");
	}

	@Override
	public HttpSession getSession() {
		throw new UnsupportedOperationException("A tag's page has no HTTP session; the stage's session is its context's");
	}

	@Override
	public VariableResolver getVariableResolver() {
		throw new UnsupportedOperationException("A tag's page has no expression language");
	}

	@Override
	public void handlePageException(Exception e) {
		throw new UnsupportedOperationException("A tag's page handles no exceptions", e);
	}

	@Override
	public void handlePageException(Throwable t) {
		throw new UnsupportedOperationException("A tag's page handles no exceptions", t);
	}

	@Override
	public void include(String relativeUrlPath) {
		throw new UnsupportedOperationException("A tag's page includes nothing");
	}

	@Override
	public void include(String relativeUrlPath, boolean flush) {
		throw new UnsupportedOperationException("A tag's page includes nothing");
	}

	@Override
	public void initialize(Servlet servlet, ServletRequest request, ServletResponse response, String errorPageURL,
			boolean needsSession, int bufferSize, boolean autoFlush) {
		throw new UnsupportedOperationException("A tag's page is made by newPage");
	}

	@Override
	public void release() {}

	@Override
	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	@Override
	public void removeAttribute(String name, int scope) {
		attributes.remove(name);
	}

	@Override
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@Override
	public void setAttribute(String name, Object value, int scope) {
		setAttribute(name, value);
	}
}
