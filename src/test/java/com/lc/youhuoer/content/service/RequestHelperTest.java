/*
 * Exercises RequestHelper's get, post, delete and cached calls against a JDK HttpServer bound to a
 * loopback port, whose base URL setUp writes into PreferenceStore as the API server. The handler
 * records the method, path, raw query, decoded body and headers of the latest request into fields.
 * It builds its reply from the status, answer, lastModified and deflate fields. Each test sets
 * those reply fields first, makes its request, then asserts on what the server saw and on the
 * parsed response object. tearDown stops the server and clears the static session and cache
 * storage, so no login or cached list carries over to the next test.
 */
package com.lc.youhuoer.content.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garbera.common.http.HttpDataService;
import com.garbera.common.http.RequestTask;
import com.garbera.common.http.exception.RequestException;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.util.SignDigest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The request path RequestHelper → HttpDataService → ResponseParser against a loopback server made here.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

	/**
	 * Minimal entity for the parser to fill; its Date is fed both as epoch millis and as ISO text
	 * in the tests below.
	 */
	public static class Item implements ResponseMarker {
		public String name;
		public Date time;
	}

	/**
	 * Holds one nested entity and an entity array, so both object and array building are checked
	 * next to the inherited page and last fields.
	 */
	public static class ItemPage extends PageResponse {
		public Item owner;
		public Item[] content;
	}

	/**
	 * Recreated in setUp for every test, on a port chosen at that time.
	 */
	private HttpServer server;
	// what the last request carried, and what the next answer is
	private String method, path, query, body;
	private Map<String, String> headers;
	/**
	 * Reply sent next; the defaults give an empty JSON object with status 200 unless a test
	 * changes them.
	 */
	private int status = 200;
	private String answer = "{}";
	/**
	 * When set, it is sent as Last-Modified on every answer and compared with the request's
	 * If-Modified-Since to choose a 304.
	 */
	private String lastModified;
	/**
	 * When true, the answer bytes are deflate-compressed and marked with Content-Encoding:
	 * deflate, so the client has to inflate them.
	 */
	private boolean deflate;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, and the backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		// PreferenceStore needs the application before putString; the trailing slash lets a
		// relative name like streets arrive as the /streets path the tests expect.
		PreferenceStore.init(RuntimeEnvironment.getApplication());
		PreferenceStore.putString(PreferenceStore.API_SERVER, "http://localhost:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		// The session and the cache storage are set through static calls, so both are reset here
		// to keep one test's login or cache out of the next.
		server.stop(0);
		AppSession.close();
		HttpDataService.setCacheStorage(null);
	}

	private void handle(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		query = exchange.getRequestURI().getRawQuery();
		// Keys are kept case-insensitively and only each header's first value is taken, so lookups
		// such as USERID or If-Modified-Since work whatever case the client sent.
		headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
			headers.put(e.getKey(), e.getValue().get(0));
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		// The whole form body is URL-decoded at once, so tests compare form values in their
		// original characters; an empty body stays an empty string.
		body = URLDecoder.decode(buf.toString("UTF-8"), "UTF-8");
		if (lastModified != null) {
			exchange.getResponseHeaders().add("Last-Modified", lastModified);
		}
		// A 304 is chosen only when the client echoes exactly the Last-Modified text sent before;
		// length -1 means no body follows.
		if (lastModified != null && lastModified.equals(headers.get("If-Modified-Since"))) {
			exchange.sendResponseHeaders(304, -1);
		} else {
			byte[] bytes = answer.getBytes("UTF-8");
			if (deflate) {
				ByteArrayOutputStream packed = new ByteArrayOutputStream();
				try (DeflaterOutputStream zip = new DeflaterOutputStream(packed)) {
					zip.write(bytes);
				}
				bytes = packed.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "deflate");
			}
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			// The declared length is the byte count after UTF-8 encoding and optional compression,
			// which differs from the answer's character count.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
		// Closing the exchange finishes every branch, including the 304 that wrote no body.
		exchange.close();
	}

	@Test
	public void getFillsNestedEntitiesArraysAndPage() throws Exception {
		answer = "{\"page\":2,\"last\":true,\"owner\":{\"name\":\"老王\"},"
				+ "\"content\":[{\"name\":\"早点铺\",\"time\":1500000000000},{\"name\":\"面馆\"}]}";
		ItemPage page = RequestHelper.get("streets", new ItemPage(), RequestHelper.newPair("streetName", "面 馆"),
				RequestHelper.newIntPair("page", 2));

		assertEquals("GET", method);
		assertEquals("/streets", path);
		// Pairs go into the query in the order given, percent-encoded as UTF-8 with the space
		// written as %20, not +.
		assertEquals("streetName=%E9%9D%A2%20%E9%A6%86&page=2", query);
		assertTrue(page.isSuccess());
		assertEquals(2, page.page);
		assertTrue(page.last);
		assertEquals("老王", page.owner.name);
		assertEquals(2, page.content.length);
		assertEquals(new Date(1500000000000L), page.content[0].time);
		assertEquals("面馆", page.content[1].name);
	}

	@Test
	public void aDateGivenAsTextAndADeflatedBodyAreRead() throws Exception {
		// The body is compressed and the time arrives as ISO-8601 text instead of millis, so
		// inflating and text date parsing are both exercised.
		deflate = true;
		answer = "{\"owner\":{\"name\":\"老王\",\"time\":\"2026-06-01T08:00:00Z\"}}";
		ItemPage page = RequestHelper.get("streets", new ItemPage());

		assertEquals("老王", page.owner.name);
		// The millis equal the instant in the answer; its Z suffix makes the result independent of
		// the test machine's time zone.
		assertEquals(new Date(1780300800000L), page.owner.time);
	}

	@Test
	public void aGetTaskSendsItsParamsInTheQuery() throws Exception {
		// The URL already carries page=2, so the task's own params are appended after it with &,
		// leaving the existing query first.
		RequestTask task = RequestTask.create(PreferenceStore.resolve("streets") + "?page=2");
		task.method = RequestTask.Method.GET;
		task.params = new java.util.ArrayList<org.apache.http.NameValuePair>();
		task.params.add(RequestHelper.newPair("streetName", "老街"));
		HttpDataService.execute(task);

		assertEquals("GET", method);
		assertEquals("page=2&streetName=%E8%80%81%E8%A1%97", query);

		// A preference key can map to a path template with its own query; the call's pairs then
		// follow that query, as the assertion below shows.
		PreferenceStore.putString("streetsOfType", "streets?type=1"); // a template that holds a query
		RequestHelper.get("streetsOfType", new Response(), RequestHelper.newIntPair("page", 2));
		assertEquals("type=1&page=2", query);
	}

	@Test
	public void postSendsFormParamsWithTimestampUserAndSign() throws Exception {
		Account account = new Account();
		account.id = "u1";
		account.token = "secret";
		account.type = Account.TYPE_PUBLISHER;
		// Starting a session is what makes the post below carry USERID, TIMESTAMP and SIGN
		// headers.
		AppSession.start(account);

		// resource_id is not sent as a form field: it fills the path, so streetsDetail becomes
		// /streets/s9, while the other pairs stay in the body in call order.
		RequestHelper.post("streetsDetail", new Response(), RequestHelper.newPair("resource_id", "s9"),
				RequestHelper.newPair("streetName", "老街"), RequestHelper.newPair("contact", "王"));

		assertEquals("POST", method);
		assertEquals("/streets/s9", path);
		assertEquals("streetName=老街&contact=王", body);
		assertEquals("u1", headers.get("USERID"));
		String millis = headers.get("TIMESTAMP");
		// The signed text sorts the params by name (contact before streetName), then appends the
		// TIMESTAMP header and the token; only the signed text is sorted, not the body.
		assertEquals(SignDigest.digest("contact=王&streetName=老街" + millis + "secret"), headers.get("SIGN"));
	}

	@Test
	public void anonymousPostWithoutParamsCarriesNoUserOrSign() throws Exception {
		// With no session started and no pairs, the body comes out empty and the signing headers
		// are left off.
		RequestHelper.post("publishersSum", new Response());

		assertEquals("POST", method);
		assertEquals("", body);
		assertNull(headers.get("USERID"));
		assertNull(headers.get("SIGN"));
	}

	@Test
	public void deleteGoesToTheResource() throws Exception {
		// As with post, resource_id fills the path, here turning streetsGroupDetail into
		// /streetgroups/g7.
		Response response = RequestHelper.delete("streetsGroupDetail", new Response(), RequestHelper.newPair("resource_id", "g7"));

		assertEquals("DELETE", method);
		assertEquals("/streetgroups/g7", path);
		// The default {} answer with status 200 counts as success.
		assertTrue(response.isSuccess());
	}

	@Test
	public void lastModifiedComesBackAsIfModifiedSinceAndA304IsNotModified() throws Exception {
		lastModified = "Mon, 01 Jun 2026 08:00:00 GMT";
		answer = "{\"content\":[]}";
		Response first = RequestHelper.getWithSignMode("dictIndustries", 0, new Response());
		assertTrue(first.isSuccess());
		assertEquals(lastModified, first.lastModifyTime);

		// The earlier lastModifyTime is passed back as a last_modify_time pair, and the helper
		// sends it as If-Modified-Since, which the handler matches for a 304.
		Response second = RequestHelper.getWithSignMode("dictIndustries", 0, new Response(),
				RequestHelper.newPair("last_modify_time", first.lastModifyTime));
		assertEquals(lastModified, headers.get("If-Modified-Since"));
		// A 304 is reported through notModified and not as success, so callers need to check both.
		assertTrue(second.notModified());
		assertFalse(second.isSuccess());
	}

	@Test
	public void aCachedListIsRevalidatedAndA304IsServedFromTheCache() throws Exception {
		// A real cache storage is installed for this test only; tearDown sets it back to null.
		HttpDataService.setCacheStorage(HttpDataService.createCacheStorage(RuntimeEnvironment.getApplication(), "test-cache"));
		lastModified = "Tue, 02 Jun 2026 08:00:00 GMT";
		answer = "{\"page\":1,\"content\":[{\"name\":\"缓存\"}]}";
		ItemPage first = RequestHelper.getWithCache("posters", "posters_cache", RequestTask.CacheMode.READ_NETWORK, 0, new ItemPage());
		assertEquals("缓存", first.content[0].name);

		// The new answer is an empty list, but the request carries the earlier Last-Modified and
		// gets a 304, so the content comes from the cached first answer.
		answer = "{\"page\":1,\"content\":[]}";
		ItemPage second = RequestHelper.getWithCache("posters", "posters_cache", RequestTask.CacheMode.READ_NETWORK, 0, new ItemPage());
		assertEquals(lastModified, headers.get("If-Modified-Since"));
		assertTrue(second.isSuccess());
		assertEquals("缓存", second.content[0].name);

		// A 500 with no Last-Modified makes the network read fail, while the cache keeps the last
		// good list that READ_CACHE_ONLY then returns.
		status = 500;
		lastModified = null;
		answer = "{\"code\":500,\"msg\":\"服务器错误\"}";
		assertTrue(RequestHelper.getWithCache("posters", "posters_cache", RequestTask.CacheMode.READ_NETWORK, 0, new ItemPage()).hasError());
		ItemPage cached = RequestHelper.getWithCache("posters", "posters_cache", RequestTask.CacheMode.READ_CACHE_ONLY, 0, new ItemPage());
		assertEquals("缓存", cached.content[0].name);
	}

	@Test
	public void badRequestCarriesCodeAndMessage() throws Exception {
		// A 400 whose JSON carries code and msg is parsed into the response instead of thrown, so
		// callers read the server code through isError.
		status = 400;
		answer = "{\"code\":3002,\"msg\":\"该手机号未注册\"}";
		Response response = RequestHelper.post("streets", new Response(), RequestHelper.newPair("streetName", "x"));

		assertTrue(response.hasMessage());
		assertTrue(response.isError(3002));
		assertEquals("该手机号未注册", response.msg);
	}

	@Test
	public void unreachableServerThrows() throws Exception {
		// With the server stopped the connection fails, and the helper throws RequestException
		// instead of returning an error response.
		server.stop(0);
		try {
			RequestHelper.get("streets", new Response());
			fail("expected a RequestException");
		} catch (RequestException expected) {
			// the request could not be sent
		}
	}
}
