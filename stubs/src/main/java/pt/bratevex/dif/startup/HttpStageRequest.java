// Stand-in for the absent DIF host framework: a request to a stage, read from an HTTP exchange.
package pt.bratevex.dif.startup;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.presentation.ajax.JSONResponseUtils;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * A request to a stage, read from an HTTP exchange. Its parameters are those of the query string, then those of the
 * body: the fields of a form (urlencoded or multipart, where a file becomes a {@link DocumentRepositoryEntry} whose
 * type is the file's extension), or, for any other body, the raw body as the parameter
 * {@value JSONResponseUtils#JSON_BODY_PARAMETER}. A name sent more than once gets its values separated by commas. A
 * POST, PUT or DELETE that is not a form is a REST request: its action is the HTTP method, and a path after "/" (e.g.
 * {@code PUT /12?stage=...}) is the record id, the parameter "id".
 */
public class HttpStageRequest implements IDIFRequest {

	private static final Pattern		FILE_NAME	= Pattern.compile("\\bfilename=\"([^\"]*)\"");
	private static final Pattern		NAME		= Pattern.compile("\\bname=\"([^\"]*)\"");

	/**
	 * @return the first group the pattern finds in the text, or null
	 */
	private static String find(Pattern pattern, String text) {
		Matcher matcher = pattern.matcher(text);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * @return the index of the bytes searched for in the data, from the given index, or -1
	 */
	private static int indexOf(byte[] data, byte[] searched, int from) {
		for (int i = from; i <= data.length - searched.length; i++) {
			int j = 0;
			while (j < searched.length && data[i + j] == searched[j]) {
				j++;
			}
			if (j == searched.length) {
				return i;
			}
		}
		return -1;
	}

	private final Map<String, Object>	parameters	= new LinkedHashMap<String, Object>();
	private final RESTAction			restAction;
	private final IDIFSession			session;

	/**
	 * Reads the request (its body included).
	 *
	 * @param exchange
	 *            the HTTP exchange
	 * @param session
	 *            the session of the client
	 */
	public HttpStageRequest(HttpExchange exchange, IDIFSession session) throws IOException {
		this.session = session;
		readURLEncoded(exchange.getRequestURI().getRawQuery());

		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		contentType = contentType == null ? "" : contentType.toLowerCase();
		byte[] body = exchange.getRequestBody().readAllBytes();
		boolean form = contentType.startsWith("application/x-www-form-urlencoded") || contentType.startsWith("multipart/form-data");

		if (contentType.startsWith("multipart/form-data")) {
			readMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (form) {
			readURLEncoded(new String(body, StandardCharsets.UTF_8));
		} else if (body.length > 0) {
			parameters.put(JSONResponseUtils.JSON_BODY_PARAMETER, new String(body, StandardCharsets.UTF_8));
		}

		String method = exchange.getRequestMethod().toUpperCase();
		boolean rest = !form && ("POST".equals(method) || "PUT".equals(method) || "DELETE".equals(method));
		restAction = rest ? RESTAction.valueOf(method) : null;
		String path = exchange.getRequestURI().getPath();
		if (rest && path.length() > 1 && !parameters.containsKey("id")) {
			parameters.put("id", path.substring(path.lastIndexOf('/') + 1));
		}
	}

	/**
	 * Adds a value sent; a name sent before gets the values separated by commas.
	 */
	private void add(String name, Object value) {
		parameters.merge(name, value, (before, after) -> before + "," + after);
	}

	@Override
	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	@Override
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * The values are kept as sent: the raw value is the text value itself.
	 */
	@Override
	public String getParameterRawValue(String name) {
		Object value = parameters.get(name);
		return value instanceof String ? (String) value : null;
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public RESTAction getRestAction() {
		return restAction;
	}

	@Override
	public IDIFSession getSession() {
		return session;
	}

	/**
	 * The parameter "popup" asks for the popup mode ("true").
	 */
	@Override
	public boolean isPopupMode() {
		return "true".equalsIgnoreCase(getParameterRawValue("popup"));
	}

	/**
	 * Reads the parts of a multipart body: a part with a file name (and content) is a document, another a text.
	 */
	private void readMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				return;
			}
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = find(NAME, headers);
			String fileName = find(FILE_NAME, headers);

			if (name != null && fileName == null) {
				add(name, new String(content, StandardCharsets.UTF_8));
			} else if (name != null && !fileName.isEmpty()) {
				DocumentRepositoryEntry document = new DocumentRepositoryEntry();
				String file = fileName.replaceAll(".*[/\\\\]", "");
				document.setFileName(file);
				document.setName(file);
				document.setMimeType(file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase() : null);
				document.setBytes(content);
				document.setCreationDate(new Date());
				document.setCreatorID(session.isLogged() ? session.getUser().getID() : null);
				parameters.put(name, document);
			}
			start = next;
		}
	}

	/**
	 * Reads "name=value&amp;..." pairs (URL encoded, UTF-8).
	 */
	private void readURLEncoded(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				String[] parts = pair.split("=", 2);
				add(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
	}
}
