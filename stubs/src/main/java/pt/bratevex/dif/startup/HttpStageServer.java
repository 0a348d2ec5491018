// Stand-in for the absent DIF host framework: the HTTP dispatcher of the stages (the JSP renderer is not rebuilt).
package pt.bratevex.dif.startup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.Document;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * Serves the stages over HTTP on the loopback address: {@code /?stage=<id>[&event=<name>][&<parameter>=...]}, the
 * parameters in the query string and the body (see {@link HttpStageRequest}). The session is kept by cookie
 * ({@link HttpStageSession}); HTTP Basic credentials sign the user in against the identity manager (no credentials:
 * the session's user, or a guest). {@code @AccessControl} of the stage, else of its service (the class of that id beside
 * the stage), answers 401 to a guest and 403 to a user of none of its groups.
 * <p>
 * The stage object ({@link StageInstanceFactory}) runs, then the answer is, by the handler of the event:
 * <ul>
 * <li>{@code @OnAJAX}: the JSON of its answer ({@link IJSONResponse#getResponse} for an {@link IJSONResponse});</li>
 * <li>{@code @OnDocument}: the bytes of its {@link IDocumentResponse}, with its type and file name;</li>
 * <li>no event, or a submit ({@code @OnSubmit}, {@code @OnAJAXSubmit}, of the form named by the event or by the
 * parameter {@value StageInstanceFactory#FORM_SUBMIT_NAME}; a form without a handler is validated only): the page, as
 * JSON {@code {view, stageResults, messages, parameterErrors, redirect}};</li>
 * <li>{@code &tag=<tag class>&<attribute>=...}: the HTML of the tag rendered in the stage's page, then the page's
 * contributions.</li>
 * </ul>
 * An exception answers 500 with {@code {"error": message}}.
 */
public class HttpStageServer {

	private static final String			JSON_TYPE	= "application/json; charset=UTF-8";
	private static final List<String>	RESERVED	= Arrays.asList("stage", "event", "tag");

	/**
	 * Writes an answer and ends the exchange.
	 */
	private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	private static void answerJSON(HttpExchange exchange, int status, Object value) throws IOException {
		answer(exchange, status, JSON_TYPE, JSONResponseUtils.toJSONString(value).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the status the access control of the stage (else of its service) gives: 200 (allowed), 401 (not signed in)
	 *         or 403 (in none of the groups)
	 */
	private static int getAccessStatus(Class<?> stageClass, IDIFSession session) {
		List<AccessControl> controls = new ArrayList<AccessControl>();
		controls.add(stageClass.getAnnotation(AccessControl.class));
		StageDefinition definition = stageClass.getAnnotation(StageDefinition.class);
		if (controls.get(0) == null && definition != null && !definition.service().isEmpty()) {
			try {
				String serviceClass = stageClass.getPackage().getName() + "." + definition.service();
				controls.add(Class.forName(serviceClass, false, stageClass.getClassLoader()).getAnnotation(AccessControl.class));
			} catch (ClassNotFoundException e) {
				// a service found elsewhere sets no access control here
			}
		}
		for (AccessControl control : controls) {
			if (control == null) {
				continue;
			}
			if (!session.isLogged()) {
				return 401;
			}
			List<String> groups = new ArrayList<String>();
			for (String value : control.groups()) {
				for (String group : value.split(",")) {
					if (!group.trim().isEmpty()) {
						groups.add(group.trim());
					}
				}
			}
			if (!groups.isEmpty() && Collections.disjoint(groups, session.getUser().getGroupIDs())) {
				return 403;
			}
		}
		return 200;
	}

	/**
	 * @return the error of an exception as JSON, from the exception a reflective call or a tag wraps
	 */
	private static Map<String, Object> getError(Throwable exception) {
		Throwable cause = exception;
		while (cause instanceof InvocationTargetException && cause.getCause() != null) {
			cause = cause.getCause();
		}
		return Collections.singletonMap("error", cause.getMessage() == null ? cause.toString() : cause.getMessage());
	}

	/**
	 * @return the session id of the request's cookie, or null
	 */
	private static String getSessionID(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			String[] parts = cookie.trim().split("=", 2);
			if (parts.length == 2 && parts[0].equals(HttpStageSession.COOKIE_NAME)) {
				return parts[1];
			}
		}
		return null;
	}

	/**
	 * @return the view of the stage class (or of its superclasses), or null
	 */
	private static String getView(Class<?> stageClass) {
		for (Class<?> type = stageClass; type != null; type = type.getSuperclass()) {
			if (type.isAnnotationPresent(View.class)) {
				return type.getAnnotation(View.class).target();
			}
		}
		return null;
	}

	/**
	 * @return the value as JSON can hold it: texts, numbers, booleans, maps and lists as they are, others as their text
	 */
	private static Object toPlain(Object value) {
		if (value == null || value instanceof Number || value instanceof Boolean || value instanceof CharSequence) {
			return value;
		}
		if (value instanceof Map) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				result.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
			}
			return result;
		}
		if (value instanceof Collection) {
			List<Object> result = new ArrayList<Object>();
			for (Object item : (Collection<?>) value) {
				result.add(toPlain(item));
			}
			return result;
		}
		return value.toString();
	}

	private final ExecutorService	executor	= Executors.newCachedThreadPool();
	private final int				port;
	private HttpServer				server;

	/**
	 * @param port
	 *            the port to serve on (0: any free port)
	 */
	public HttpStageServer(int port) {
		this.port = port;
	}

	/**
	 * Answers the page of a stage: its view, stage results, messages, parameter errors and redirect.
	 */
	private void answerPage(HttpExchange exchange, IStage stage, IStageInstance stageInstance, Object result) throws IOException {
		DIFContext context = (DIFContext) stageInstance.getContext();
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		for (DIFContext.ResultMessage message : context.getResultMessages()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("type", message.type);
			item.put("title", message.title);
			item.put("description", message.description);
			messages.add(item);
		}
		Map<String, Object> errors = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, ParameterErrorList> entry : stageInstance.getParameterErrors().getAllParameterErrors().entrySet()) {
			List<String> texts = new ArrayList<String>();
			for (ParameterError error : entry.getValue().getErrors()) {
				texts.add(error.getErrorMessage());
			}
			errors.put(entry.getKey(), texts);
		}

		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("view", result instanceof ViewObject ? ((ViewObject) result).getTarget() : getView(stage.getStageClass()));
		page.put("stageResults", toPlain(context.getStageResults()));
		page.put("messages", messages);
		page.put("parameterErrors", errors);
		page.put("redirect", context.getRedirectStageID());
		answerJSON(exchange, 200, page);
	}

	/**
	 * Answers a document: its bytes, its type (a short type such as "pdf" is made a MIME type) and its file name.
	 */
	private void answerDocument(HttpExchange exchange, IDocumentResponse document) throws IOException {
		if (document == null) {
			answerJSON(exchange, 404, Collections.singletonMap("error", "The stage gave no document"));
			return;
		}
		String type = document.getMimeType() == null ? "application/octet-stream" : document.getMimeType();
		if (!type.contains("/")) {
			String known = URLConnection.getFileNameMap().getContentTypeFor("file." + type);
			type = known == null ? "application/" + type : known;
		}
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + document.getFileName() + "\"");
		try (InputStream data = document.getData()) {
			answer(exchange, 200, type, data == null ? new byte[0] : data.readAllBytes());
		}
	}

	/**
	 * @return the port served on
	 */
	public int getPort() {
		return server == null ? port : server.getAddress().getPort();
	}

	/**
	 * Serves one request.
	 */
	private void handle(HttpExchange exchange) {
		try {
			HttpStageSession session = HttpStageSession.getSession(getSessionID(exchange));
			exchange.getResponseHeaders().add("Set-Cookie", HttpStageSession.COOKIE_NAME + "=" + session.getSessionID() + "; Path=/; HttpOnly");
			if (!signIn(exchange, session)) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"DIF\"");
				answerJSON(exchange, 401, Collections.singletonMap("error", "Unknown user or wrong password"));
				return;
			}

			HttpStageRequest request = new HttpStageRequest(exchange, session);
			DIFContext context = new DIFContext(request);
			String event = request.getParameterRawValue("event");
			String form = request.getParameterRawValue(StageInstanceFactory.FORM_SUBMIT_NAME);
			String tag = request.getParameterRawValue("tag");
			IStage stage = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(request.getParameterRawValue("stage"));
			if (stage == null) {
				answerJSON(exchange, 404, Collections.singletonMap("error", "No stage \"" + request.getParameterRawValue("stage") + "\""));
				return;
			}
			int access = getAccessStatus(stage.getStageClass(), session);
			if (access != 200) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"DIF\"");
				answerJSON(exchange, access, Collections.singletonMap("error", access == 401 ? "Sign in first" : "Not allowed"));
				return;
			}

			IStageInstance stageInstance = StageInstanceFactory.newStageInstance(stage, context);
			String handled = tag != null ? null : event != null ? event : form;
			StageInstanceFactory.Handler handler = handled == null ? null : StageInstanceFactory.getHandler(stageInstance, handled);
			if (event != null && tag == null && handler == null) {
				answerJSON(exchange, 404, Collections.singletonMap("error", "The stage " + stage.getID() + " has no event \"" + event + "\""));
				return;
			}
			boolean submit = handler != null && handler.isSubmit();
			if (submit && form == null) {
				request.addParameter(StageInstanceFactory.FORM_SUBMIT_NAME, event);
			}

			Object result = StageInstanceFactory.execute(stageInstance, handler);

			if (tag != null) {
				answer(exchange, 200, "text/html; charset=UTF-8", renderTag(tag, stageInstance, request).getBytes(StandardCharsets.UTF_8));
			} else if (handler == null || submit || context.getRedirectStageID() != null) {
				answerPage(exchange, stage, stageInstance, result);
			} else if (handler.kind == OnDocument.class) {
				answerDocument(exchange, (IDocumentResponse) result);
			} else {
				answerJSON(exchange, 200, result instanceof IJSONResponse ? ((IJSONResponse) result).getResponse(context) : result);
			}
		} catch (Throwable e) {
			DIFLogger.getLogger().error("The request " + exchange.getRequestURI() + " failed", e);
			HibernateUtil.endThreadSessions(false);
			try {
				answerJSON(exchange, 500, getError(e));
			} catch (IOException | RuntimeException answerFailure) {
				// the answer had begun: nothing more can be told
			}
		} finally {
			try {
				HibernateUtil.endThreadSessions(true);
			} finally {
				exchange.close();
			}
		}
	}

	/**
	 * Renders a tag in the stage's page: the stage object is the page's request attribute
	 * {@link AbstractDIFTag#STAGE_INSTANCE_ATTRIBUTE}, and the request parameters that name properties of the tag set
	 * them.
	 *
	 * @return the tag's HTML, then the page's contributions
	 */
	private String renderTag(String className, IStageInstance stageInstance, HttpStageRequest request) throws Exception {
		Tag tag = (Tag) Class.forName(className).getDeclaredConstructor().newInstance();
		TagPageContext page = TagPageContext.newPage(request.getParameters());
		page.getRequest().setAttribute(AbstractDIFTag.STAGE_INSTANCE_ATTRIBUTE, stageInstance);
		tag.setPageContext(page);
		for (Map.Entry<String, Object> parameter : request.getParameters().entrySet()) {
			if (!RESERVED.contains(parameter.getKey()) && PropertyUtils.isWriteable(tag, parameter.getKey())) {
				BeanUtils.setProperty(tag, parameter.getKey(), parameter.getValue());
			}
		}
		tag.doStartTag();
		tag.doEndTag();
		return page.getHTML() + Document.getDocument(page.getRequest()).getContributions().getHTML();
	}

	/**
	 * Signs in the user of the request's HTTP Basic credentials, if any.
	 *
	 * @return false when the credentials name no user or a wrong password
	 */
	private boolean signIn(HttpExchange exchange, HttpStageSession session) throws Exception {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			return true;
		}
		String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		IDIFUser user = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(credentials[0]);
		if (user == null || credentials.length < 2 || !credentials[1].equals(user.getPassword())) {
			return false;
		}
		session.signIn(user);
		return true;
	}

	/**
	 * Starts serving on the loopback address.
	 */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * Stops serving.
	 */
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
		executor.shutdown();
	}
}
