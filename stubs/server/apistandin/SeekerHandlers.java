package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeker profiles: the caller's own and the friends' the caller manages (list, create, read, update, delete).
 */
class SeekerHandlers {
	private final ApiServer server;
	private final Store store;

	SeekerHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.token("GET", "/seeker/self", this::self);
		server.token("GET", "/seekers", this::list);
		server.token("POST", "/seekers", call -> {
			Store.Seeker seeker = new Store.Seeker();
			seeker.seekerId = store.newId("s");
			seeker.userId = call.caller().id;
			store.seekers.put(seeker.seekerId, seeker);
			return info(edit(call, seeker), call.caller());
		});
		server.token("GET", "/seekers/{id}", call -> info(managed(call), call.caller()));
		server.token("POST", "/seekers/{id}", call -> info(edit(call, managed(call)), call.caller()));
		server.token("DELETE", "/seekers/{id}", this::delete);
	}

	/** A profile the caller manages */
	private Store.Seeker managed(Call call) throws ApiError {
		Store.Seeker seeker = store.seekers.get(call.id());
		if (seeker == null || !seeker.userId.equals(call.caller().id)) {
			throw new ApiError(404, 5001, "没有这份求职资料");
		}
		return seeker;
	}

	/** The caller's own profile first, then the friends' */
	private Object list(Call call) throws ApiError {
		Store.User user = call.caller();
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Seeker seeker : store.seekers.values()) {
			if (seeker.userId.equals(user.id)) {
				Map<String, Object> entity = new LinkedHashMap<>();
				entity.put("seekerId", seeker.seekerId);
				entity.put("avatarUrl", seeker.avatarUrl);
				entity.put("isSeeking", seeker.isSeeking);
				entity.put("jobPositionNames", new CommonHandlers(server).positionNames(seeker.positions));
				content.add(seeker.seekerId.equals(user.seekerId) ? 0 : content.size(), entity);
			}
		}
		return Map.of("content", content);
	}

	/** Takes the fields present. */
	private Store.Seeker edit(Call call, Store.Seeker seeker) throws ApiError {
		if (call.param("realname") != null) seeker.realname = call.param("realname");
		if (call.param("avatarUrl") != null) seeker.avatarUrl = call.param("avatarUrl");
		if (call.param("gender") != null) seeker.gender = call.intParam("gender");
		if (call.param("birthYear") != null) seeker.birthYear = call.intParam("birthYear");
		if (call.param("requirement") != null) seeker.requirement = call.param("requirement");
		if (call.param("isSeeking") != null) seeker.isSeeking = call.intParam("isSeeking") == 1;
		if (call.param("workType") != null) seeker.workType = call.intParam("workType");
		if (call.param("experience") != null) seeker.experience = call.intParam("experience");
		if (call.param("highestEducation") != null) seeker.highestEducation = call.intParam("highestEducation");
		if (call.param("longitude") != null) seeker.longitude = call.doubleParam("longitude");
		if (call.param("latitude") != null) seeker.latitude = call.doubleParam("latitude");
		if (call.param("areaId") != null) seeker.areaId = call.intParam("areaId");
		if (call.param("jobPositionIdList") != null) {
			seeker.positions = new ArrayList<>();
			for (String id : JobHandlers.ids(call.param("jobPositionIdList"))) {
				seeker.positions.add(new CommonHandlers(server).position(Integer.parseInt(id)).get("id").getAsInt());
			}
		}
		seeker.modified = store.stamp();
		return seeker;
	}

	/** A friend's profile; the own one stays. */
	private Object delete(Call call) throws ApiError {
		Store.Seeker seeker = managed(call);
		if (seeker.seekerId.equals(call.caller().seekerId)) {
			throw new ApiError(400, 1001, "不能删除自己的求职资料");
		}
		store.seekers.remove(seeker.seekerId);
		return Map.of();
	}

	/** The caller's own profile, with Last-Modified (304 when unchanged). */
	private Object self(Call call) throws ApiError {
		Store.User user = call.caller();
		Store.Seeker seeker = store.seekers.get(user.seekerId);
		if (seeker == null) {
			throw new ApiError(400, 5001, "没有求职者资料");
		}
		call.lastModified = seeker.modified;
		return info(seeker, user);
	}

	/** E-SeekerInfo of a profile; the invite counts are the managing user's. */
	Map<String, Object> info(Store.Seeker seeker, Store.User owner) throws ApiError {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("seekerId", seeker.seekerId);
		result.put("realname", seeker.realname);
		result.put("avatarUrl", seeker.avatarUrl);
		result.put("gender", seeker.gender);
		result.put("birthYear", seeker.birthYear);
		result.put("age", seeker.age());
		result.put("requirement", seeker.requirement);
		result.put("isSeeking", seeker.isSeeking);
		List<Map<String, Object>> positions = new ArrayList<>();
		for (int id : seeker.positions) {
			JsonObject position = new CommonHandlers(server).position(id);
			positions.add(Map.of("id", id, "name", position.get("name").getAsString()));
		}
		result.put("jobPositionList", positions);
		result.put("workType", seeker.workType);
		result.put("experience", seeker.experience);
		result.put("highestEducation", seeker.highestEducation);
		result.put("inviteCount", owner.inviteCount);
		result.put("invited", owner.invited);
		return result;
	}
}
