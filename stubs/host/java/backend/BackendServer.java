/*
 * Backend replacement: stands in for the app's own servers and the outside services it calls by
 * name (stubs/hosts maps every name to 127.0.0.1). One small HTTP server on 127.0.0.1, ports 8080
 * and 80. It keeps what the app sends and answers the app's reads from that store and from the
 * data files in stubs/host/data. Each job's endpoints are registered by a *Routes class below.
 * Tests and the start command start it in-process with BackendServer.start().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

	public interface Handler {
		Response handle(Request request) throws IOException;
	}

	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String body;
		/** The caller's address as the server sees it. */
		public final String caller;
		private final String query;
		private final Matcher match;

		Request(String method, String host, String path, String query, String body, String caller, Matcher match) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.body = body;
			this.caller = caller;
			this.match = match;
		}

		/** A capture group of the route's path pattern. */
		public String group(int index) {
			return match.group(index);
		}

		public int intGroup(int index) {
			return Integer.parseInt(match.group(index));
		}

		/** A query parameter, decoded, or null. */
		public String param(String name) throws UnsupportedEncodingException {
			if (query == null)
				return null;
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].equals(name))
					return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
			}
			return null;
		}

		public JsonElement json() {
			return JsonParser.parseString(body);
		}
	}

	public static final class Response {
		final int status;
		final String body;
		final String type;
		/** Set for a binary answer (an image), sent instead of body. */
		private byte[] bytes;

		private Response(int status, String body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}

		public static Response status(int status) {
			return new Response(status, null, null);
		}

		public static Response json(Object value) {
			return new Response(200, GSON.toJson(value), "application/json");
		}

		public static Response text(String text) {
			return new Response(200, text, "text/plain");
		}

		public static Response bytes(byte[] content, String type) {
			Response response = new Response(200, null, type);
			response.bytes = content;
			return response;
		}
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.handler = handler;
		}
	}

	static final Gson GSON = new Gson();
	private static final List<Route> ROUTES = new CopyOnWriteArrayList<Route>();
	private static final Map<String, List<JsonElement>> STORE = new ConcurrentHashMap<String, List<JsonElement>>();
	private static final List<HttpServer> SERVERS = new ArrayList<HttpServer>();

	private BackendServer() {
	}

	/** Starts the server once per process; later calls only clear what it keeps. */
	public static synchronized void start() throws IOException {
		STORE.clear();
		if (!SERVERS.isEmpty())
			return;
		registerRoutes();
		for (int port : new int[] { 8080, 80 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", BackendServer::serve);
			server.start();
			SERVERS.add(server);
		}
	}

	/** Each job's endpoints. */
	private static void registerRoutes() {
		ReminderRoutes.register();
		RegistrationRoutes.register();
		SettingsRoutes.register();
		GeocodeRoutes.register();
		CallSnoozeRoutes.register();
		ForecastRoutes.register();
		PushRoutes.register();
		ContactRoutes.register();
		UpgradeRoutes.register();
		LocationContextRoutes.register();
		AtsRoutes.register();
		SleepRoutes.register();
	}

	/** Registers an endpoint: method, path as a regular expression, and its handler. */
	public static void on(String method, String path, Handler handler) {
		ROUTES.add(new Route(method, path, handler));
	}

	/** Keeps an item under a key, e.g. "reminders/42". */
	public static void keep(String key, JsonElement item) {
		kept(key).add(item);
	}

	/** What is kept under a key, in the order it came; a live list. */
	public static List<JsonElement> kept(String key) {
		return STORE.computeIfAbsent(key, k -> new CopyOnWriteArrayList<JsonElement>());
	}

	/** Reads a data file of stubs/host/data. */
	public static JsonElement data(String file) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/host/data", file)),
				StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		Response response = Response.status(404);
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (Route route : ROUTES) {
				Matcher match = route.path.matcher(path);
				if (route.method.equals(method) && match.matches()) {
					response = route.handler.handle(new Request(method, exchange.getRequestHeaders().getFirst("Host"),
							path, exchange.getRequestURI().getRawQuery(), body,
							exchange.getRemoteAddress().getAddress().getHostAddress(), match));
					break;
				}
			}
		} catch (RuntimeException e) {
			response = Response.status(400);
		}
		byte[] bytes = response.bytes != null ? response.bytes
				: response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
		if (response.type != null)
			exchange.getResponseHeaders().set("Content-Type", response.type);
		exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
