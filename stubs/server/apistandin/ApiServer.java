package apistandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the youhuoer backend, which can't be had: an in-memory HTTP server on this machine's loopback
 * address that implements the endpoints the app calls (paths as in the app's settings asset), doing the work
 * on its own state. No SMS is sent: verify codes are printed and kept for {@link Store#lastCode}.
 * Run alone with {@code main [port]}.
 */
public class ApiServer {
	/** An answer other than 200 with JSON. */
	static class ApiError extends Exception {
		final int status;
		final int code;

		ApiError(int status, int code, String msg) {
			super(msg);
			this.status = status;
			this.code = code;
		}
	}

	/** A response body that is not JSON. */
	static class Raw {
		final String contentType;
		final byte[] body;

		Raw(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** One request, with its params (query and form), path params and caller. */
	static class Call {
		String method;
		String path;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, String> pathParams = new LinkedHashMap<>();
		final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		byte[] body;
		Store.User user;
		/** Last-Modified of the answer; a matching If-Modified-Since gives 304. */
		String lastModified;

		String param(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? null : value;
		}

		String require(String name) throws ApiError {
			String value = param(name);
			if (value == null) {
				throw new ApiError(400, 1001, "缺少参数 " + name);
			}
			return value;
		}

		Integer intParam(String name) throws ApiError {
			String value = param(name);
			try {
				return value == null ? null : Integer.valueOf(value);
			} catch (NumberFormatException e) {
				throw new ApiError(400, 1001, "参数格式错误 " + name);
			}
		}

		Double doubleParam(String name) throws ApiError {
			String value = param(name);
			try {
				return value == null ? null : Double.valueOf(value);
			} catch (NumberFormatException e) {
				throw new ApiError(400, 1001, "参数格式错误 " + name);
			}
		}

		String id() {
			return pathParams.get("id");
		}

		Store.User caller() throws ApiError {
			if (user == null) {
				throw new ApiError(401, 1003, "请先登录");
			}
			return user;
		}

		Store.User publisher() throws ApiError {
			if (caller().type != AccountHandlers.PUBLISHER) {
				throw new ApiError(400, 1003, "不是发布人");
			}
			return user;
		}

		/** One page (1-based "page", "size" 20 by default) of the records, as {page, last, content}. */
		Map<String, Object> page(List<?> records) throws ApiError {
			int page = Math.max(1, intParam("page") != null ? intParam("page") : 1);
			int size = intParam("size") != null ? intParam("size") : 20;
			int from = Math.min(records.size(), (page - 1) * size);
			int to = Math.min(records.size(), from + size);
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("page", page);
			result.put("last", to >= records.size());
			result.put("content", new ArrayList<>(records.subList(from, to)));
			return result;
		}
	}

	interface Handler {
		Object handle(Call call) throws ApiError;
	}

	private enum Sign { NONE, TOKEN, DEVICE }

	private static class Route {
		final String method;
		final Pattern pattern;
		final List<String> names = new ArrayList<>();
		final Sign sign;
		final Handler handler;

		Route(String method, String path, Sign sign, Handler handler) {
			this.method = method;
			this.sign = sign;
			this.handler = handler;
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
			StringBuffer regex = new StringBuffer();
			while (m.find()) {
				names.add(m.group(1));
				m.appendReplacement(regex, "([^/]+)");
			}
			m.appendTail(regex);
			pattern = Pattern.compile(regex.toString());
		}
	}

	static final Gson GSON = new GsonBuilder().create();

	final Store store;
	private final List<Route> routes = new ArrayList<>();
	private final HttpServer server;

	public ApiServer(int port) throws IOException {
		store = new Store();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::serve);
		new CommonHandlers(this).register();
		new AccountHandlers(this).register();
		new SeekerHandlers(this).register();
		new PublisherHandlers(this).register();
		new JobHandlers(this).register();
		new StreetHandlers(this).register();
		new PosterHandlers(this).register();
		new InterviewHandlers(this).register();
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8700);
		server.start();
		System.out.println("API stand-in listening on " + server.baseUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	/** The base URL the app's "apiserver" setting points at. */
	public String baseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public Store store() {
		return store;
	}

	/** A route that needs no sign. */
	void open(String method, String path, Handler handler) {
		routes.add(new Route(method, path, Sign.NONE, handler));
	}

	/** A route signed with the caller's token when logged in (USERID header). */
	void token(String method, String path, Handler handler) {
		routes.add(new Route(method, path, Sign.TOKEN, handler));
	}

	/** A route signed with the device id. */
	void device(String method, String path, Handler handler) {
		routes.add(new Route(method, path, Sign.DEVICE, handler));
	}

	private void serve(HttpExchange exchange) throws IOException {
		Call call = new Call();
		call.method = exchange.getRequestMethod();
		call.path = exchange.getRequestURI().getPath();
		exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k, v.get(0)));
		call.body = readAll(exchange.getRequestBody());
		parseParams(exchange.getRequestURI().getRawQuery(), call.params);
		String contentType = call.headers.get("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			parseParams(new String(call.body, StandardCharsets.UTF_8), call.params);
		}
		int status = 200;
		Object result;
		try {
			Route route = match(call);
			synchronized (store) {
				authenticate(route.sign, call);
				result = route.handler.handle(call);
			}
		} catch (ApiError e) {
			status = e.status;
			Map<String, Object> error = new LinkedHashMap<>();
			if (e.code != 0 || status != 403) {
				error.put("code", e.code);
			}
			error.put("msg", e.getMessage());
			result = error;
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			result = Map.of("code", 9999, "msg", "服务器错误: " + e);
		}
		if (call.lastModified != null) {
			exchange.getResponseHeaders().add("Last-Modified", call.lastModified);
			if (status == 200 && call.lastModified.equals(call.headers.get("If-Modified-Since"))) {
				exchange.sendResponseHeaders(304, -1);
				exchange.close();
				return;
			}
		}
		byte[] body;
		if (result instanceof Raw) {
			exchange.getResponseHeaders().add("Content-Type", ((Raw) result).contentType);
			body = ((Raw) result).body;
		} else {
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			body = GSON.toJson(result == null ? Map.of() : result).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Route match(Call call) throws ApiError {
		boolean pathFound = false;
		for (Route route : routes) {
			Matcher m = route.pattern.matcher(call.path);
			if (m.matches()) {
				pathFound = true;
				if (route.method.equals(call.method)) {
					for (int i = 0; i < route.names.size(); i++) {
						call.pathParams.put(route.names.get(i), decode(m.group(i + 1)));
					}
					return route;
				}
			}
		}
		throw new ApiError(pathFound ? 405 : 404, 5001, "没有这个接口: " + call.method + " " + call.path);
	}

	/**
	 * The caller is the USERID header's user; a TOKEN request of a caller carries SIGN = MD5 of the sorted params,
	 * the TIMESTAMP and the token; a DEVICE request SIGN = MD5 of deviceId, deviceType, TIMESTAMP, sorted params.
	 */
	private void authenticate(Sign sign, Call call) throws ApiError {
		String userId = call.headers.get("USERID");
		if (userId != null) {
			call.user = store.users.get(userId);
			if (call.user == null || call.user.token == null) {
				throw new ApiError(403, 0, "账号状态已变更");
			}
		}
		String expected = null;
		if (sign == Sign.TOKEN && call.user != null) {
			expected = sortedParams(call) + call.headers.get("TIMESTAMP") + call.user.token;
		} else if (sign == Sign.DEVICE) {
			expected = call.headers.get("deviceId") + call.headers.get("deviceType") + call.headers.get("TIMESTAMP") + sortedParams(call);
		}
		if (expected != null && !md5(expected).equals(call.headers.get("SIGN"))) {
			throw new ApiError(403, 1004, "签名错误");
		}
	}

	private static String sortedParams(Call call) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(call.params).entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseParams(String query, Map<String, String> into) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
