package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;
import apistandin.ApiServer.Raw;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * App properties, upgrade, server time, feedback, download and terms pages, dictionaries, OSS signing and the object store.
 */
class CommonHandlers {
	private final ApiServer server;
	private final Store store;

	CommonHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.open("GET", "/app/time", call -> Map.of("time", System.currentTimeMillis()));
		server.open("GET", "/app/properties", this::properties);
		server.open("GET", "/app/upgrade", this::upgrade);
		server.open("POST", "/app/feedback", this::feedback);
		server.open("GET", "/app/download/{type}", this::download);
		server.open("GET", "/app/terms", this::terms);
		server.open("GET", "/dict/areas", this::areas);
		server.open("GET", "/dict/area", this::areaByBaiduId);
		server.open("GET", "/dict/bareas", this::businessAreas);
		server.open("GET", "/dict/industries", this::industries);
		server.open("GET", "/dict/positions", this::positionGroups);
		server.device("GET", "/dict/positions/{id}", this::positionTemplate);
		server.open("POST", "/3th/aliyun/oss", this::ossToken);
		server.open("PUT", "/oss/{bucket}/{key}", this::putObject);
		server.open("GET", "/oss/{bucket}/{key}", this::getObject);
	}

	private Object properties(Call call) {
		call.lastModified = store.dictionaryModified;
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("benefits", store.seed.get("benefits"));
		result.put("teamOfServiceLink", server.baseUrl() + "app/terms");
		result.put("imageServer", server.baseUrl() + "oss/" + ossConfig("bucket") + "/");
		result.put("posterLink", server.baseUrl() + "app/download/poster");
		result.put("microPosterLink", server.baseUrl() + "app/download/microposter");
		return result;
	}

	private Object upgrade(Call call) {
		JsonObject upgrade = store.seed.getAsJsonObject("upgrade");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("version", upgrade.get("version").getAsInt());
		result.put("log", upgrade.get("log").getAsString());
		result.put("forceUpdate", upgrade.get("forceUpdate").getAsBoolean());
		result.put("link", server.baseUrl() + "app/download/app");
		return result;
	}

	private Object feedback(Call call) throws ApiError {
		Map<String, String> feedback = new LinkedHashMap<>();
		feedback.put("content", call.require("content"));
		feedback.put("contactNumber", call.param("contactNumber"));
		feedback.put("userId", call.user != null ? call.user.id : null);
		store.feedbacks.add(feedback);
		return Map.of();
	}

	private Object download(Call call) {
		String apk = store.seed.getAsJsonObject("upgrade").get("apk").getAsString();
		String html = "<html><head><meta charset=\"utf-8\"><title>有活儿</title></head><body><h1>有活儿</h1>"
				+ "<p><a href=\"" + server.baseUrl() + "app/" + apk + "\">下载 " + apk + "</a></p></body></html>";
		return new Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The terms of service page, its text from the seed */
	private Object terms(Call call) {
		JsonObject terms = store.seed.getAsJsonObject("terms");
		String title = terms.get("title").getAsString();
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>");
		for (JsonElement paragraph : terms.getAsJsonArray("paragraphs")) {
			html.append("<p>").append(paragraph.getAsString()).append("</p>");
		}
		html.append("</body></html>");
		return new Raw("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private Object areas(Call call) throws ApiError {
		call.lastModified = store.dictionaryModified;
		Integer parentId = call.intParam("parentId");
		List<JsonElement> children = new ArrayList<>();
		for (JsonElement area : store.seed.getAsJsonArray("areas")) {
			if (parentId != null && area.getAsJsonObject().get("parentId").getAsInt() == parentId) {
				children.add(area);
			}
		}
		return Map.of("content", children);
	}

	private Object areaByBaiduId(Call call) throws ApiError {
		String baiduId = call.require("baiduId");
		for (JsonElement area : store.seed.getAsJsonArray("areas")) {
			JsonObject o = area.getAsJsonObject();
			if (o.has("baiduId") && o.get("baiduId").getAsString().equals(baiduId)) {
				return o;
			}
		}
		throw new ApiError(400, 5001, "暂不支持该城市");
	}

	private Object businessAreas(Call call) throws ApiError {
		call.lastModified = store.dictionaryModified;
		Integer areaId = call.intParam("areaId");
		List<JsonElement> result = new ArrayList<>();
		for (JsonElement area : store.seed.getAsJsonArray("businessAreas")) {
			if (areaId != null && area.getAsJsonObject().get("areaId").getAsInt() == areaId) {
				result.add(area);
			}
		}
		return Map.of("content", result);
	}

	private Object industries(Call call) {
		call.lastModified = store.dictionaryModified;
		return Map.of("content", store.seed.getAsJsonArray("industries"));
	}

	private Object positionGroups(Call call) {
		call.lastModified = store.dictionaryModified;
		JsonArray groups = new JsonArray();
		for (JsonElement element : store.seed.getAsJsonArray("positionGroups")) {
			JsonObject group = element.getAsJsonObject();
			JsonObject out = new JsonObject();
			out.add("id", group.get("id"));
			out.add("name", group.get("name"));
			out.addProperty("parentId", -1);
			JsonArray positions = new JsonArray();
			for (JsonElement p : group.getAsJsonArray("positions")) {
				JsonObject position = new JsonObject();
				position.add("id", p.getAsJsonObject().get("id"));
				position.add("name", p.getAsJsonObject().get("name"));
				position.add("parentId", group.get("id"));
				positions.add(position);
			}
			out.add("positions", positions);
			groups.add(out);
		}
		return Map.of("page", 1, "last", true, "content", groups);
	}

	private Object positionTemplate(Call call) throws ApiError {
		JsonObject position = position(Integer.parseInt(call.id()));
		JsonObject template = position.getAsJsonObject("template").deepCopy();
		template.add("id", position.get("id"));
		template.add("parentId", position.get("parentId"));
		template.add("name", position.get("name"));
		return template;
	}

	/** @return the seed position with its group id as "parentId" */
	JsonObject position(int id) throws ApiError {
		for (JsonElement group : store.seed.getAsJsonArray("positionGroups")) {
			for (JsonElement p : group.getAsJsonObject().getAsJsonArray("positions")) {
				if (p.getAsJsonObject().get("id").getAsInt() == id) {
					JsonObject position = p.getAsJsonObject().deepCopy();
					position.add("parentId", group.getAsJsonObject().get("id"));
					return position;
				}
			}
		}
		throw new ApiError(400, 5001, "没有这个职位: " + id);
	}

	/** The positions' names, space separated */
	String positionNames(List<Integer> ids) throws ApiError {
		List<String> names = new ArrayList<>();
		for (int id : ids) {
			names.add(position(id).get("name").getAsString());
		}
		return String.join(" ", names);
	}

	private String ossConfig(String name) {
		return store.seed.getAsJsonObject("oss").get(name).getAsString();
	}

	/** The OSS V1 Authorization value of a string to sign. */
	private String ossSign(String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(ossConfig("accessKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
			return "OSS " + ossConfig("accessKeyId") + ":" + signature;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object ossToken(Call call) throws ApiError {
		return Map.of("token", ossSign(call.require("content")));
	}

	/** Stores the object if its Authorization signs this request (verb, MD5, type, date, x-oss headers, resource). */
	private Object putObject(Call call) throws ApiError {
		String resource = "/" + call.pathParams.get("bucket") + "/" + call.pathParams.get("key");
		String acl = call.headers.get("x-oss-object-acl");
		// Only the x-oss-object-acl header enters the string to sign here, while OSS V1 signing
		// takes every x-oss- header, lowercased and sorted by name, so this stub refuses a PUT
		// that carries other x-oss- headers even when OSS would accept it.
		String toSign = "PUT\n" + nullToEmpty(call.headers.get("Content-MD5")) + "\n" + nullToEmpty(call.headers.get("Content-Type"))
				+ "\n" + nullToEmpty(call.headers.get("Date")) + "\n" + (acl != null ? "x-oss-object-acl:" + acl + "\n" : "") + resource;
		if (!ossSign(toSign).equals(call.headers.get("Authorization"))) {
			// A bad signature gives a JSON body here, while OSS itself answers 403 with an XML
			// error document whose code is SignatureDoesNotMatch.
			throw new ApiError(403, 1004, "SignatureDoesNotMatch");
		}
		store.objects.put(resource, call.body);
		// A stored object gets an empty text/plain answer here, with no ETag header, while OSS
		// sends an ETag for each successful PUT.
		return new Raw("text/plain", new byte[0]);
	}

	private Object getObject(Call call) throws ApiError {
		byte[] bytes = store.objects.get("/" + call.pathParams.get("bucket") + "/" + call.pathParams.get("key"));
		if (bytes == null) {
			// A missing key gives a JSON body here, while OSS answers 404 with an XML error
			// document whose code is NoSuchKey.
			throw new ApiError(404, 5001, "NoSuchKey");
		}
		// Every stored object is served as image/jpeg here, whatever Content-Type its upload
		// carried, while OSS returns the type stored with the object.
		return new Raw("image/jpeg", bytes);
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}
}
