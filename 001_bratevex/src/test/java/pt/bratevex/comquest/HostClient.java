package pt.bratevex.comquest;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFHost;

/**
 * Sends requests to the running program over HTTP on loopback, as a user of identity.properties
 * signs in (HTTP Basic, then the session cookie). The host is started once per test run.
 */
public class HostClient {

	private static DIFHost host;

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private final String user;

	/**
	 * @param user the user name (its password is the same in identity.properties), or null for a guest
	 */
	public HostClient(String user) {
		synchronized (HostClient.class) {
			if (host == null)
				host = DIFHost.start(0);
		}
		this.user = user;
	}

	/**
	 * Adds a user to the identity stand-in, its password the same as its id, so that each test
	 * signs in as users of its own.
	 *
	 * @param id the user id
	 * @param group the main group (Administrators, AccountAdministrators, BackOffice, BackOfficeReadonly, Users)
	 * @return a client signed in as that user
	 */
	public static HostClient newUser(String id, String group) throws Exception {
		HostClient client = new HostClient(id);
		DIFUserImpl user = new DIFUserImpl();
		user.setID(id);
		user.setNick(id);
		user.setName(id);
		user.setEmail(id + "@localhost");
		user.setPassword(id);
		user.setProfileID(group);
		DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).addUser(user);
		return client;
	}

	/** An answer: its HTTP status and body. */
	public static class Answer {
		public final int status;
		public final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public JSONObject json() {
			return new JSONObject(body);
		}
	}

	/**
	 * @param query the query string, e.g. "stage=LOVItems&event=items&lovId=1"
	 */
	public Answer get(String query) throws Exception {
		return send("GET", "", query, null, null);
	}

	/** A JSON body, as a REST action or a form's save sends it. */
	public Answer json(String method, String path, String query, String json) throws Exception {
		return send(method, path, query, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	/** An urlencoded form submit. */
	public Answer post(String query, Map<String, String> fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
		return send("POST", "", query, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A multipart submit with its fields and one file. */
	public Answer upload(String query, Map<String, String> fields, String fileField, String fileName, byte[] file) throws Exception {
		String boundary = "----cq" + System.nanoTime();
		StringBuilder head = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet())
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
				.append(field.getValue()).append("\r\n");
		head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
			.append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		byte[] start = head.toString().getBytes(StandardCharsets.UTF_8);
		byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = new byte[start.length + file.length + end.length];
		System.arraycopy(start, 0, body, 0, start.length);
		System.arraycopy(file, 0, body, start.length, file.length);
		System.arraycopy(end, 0, body, start.length + file.length, end.length);
		return send("POST", "", query, "multipart/form-data; boundary=" + boundary, body);
	}

	private Answer send(String method, String path, String query, String contentType, byte[] body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.getPort() + "/" + path + "?" + query))
			.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		if (contentType != null)
			request.header("Content-Type", contentType);
		if (user != null)
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
		HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		return new Answer(response.statusCode(), response.body());
	}
}
